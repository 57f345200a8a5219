/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text. A tap
 * that ends on the icon empties the text. The view is its own focus listener and text watcher;
 * both paths call setClearIconVisible, which swaps only the right compound drawable and keeps the
 * other three. Replacing the focus listener from outside stops focus from showing or hiding the
 * icon.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cybezo.widget.R;

/**
 * 带有删除按钮的输入框
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private boolean hasFocus;
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right drawable: one set in XML is reused as the icon, otherwise the
        // default vector is loaded.
        Drawable drawable = getCompoundDrawables()[2];
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.vector_input_delete);
        }
        setClearIcon(drawable);

        // Hidden at first until the field has both focus and text.
        setClearIconVisible(false);

        this.setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes update the icon only while focused; hasFocus is kept by onFocusChange.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is null while the icon is hidden, so taps are checked only when
            // it shows.
            if (getCompoundDrawables()[2] != null) {
                // Only x is checked: the tap must lie between the start of the total right padding
                // and the inner right padding, which spans the icon and its drawable padding.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // Clearing the text fires onTextChanged, which hides the icon, and the event
                    // still goes to super.
                    this.setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setClearIcon(Drawable clearIcon) {
        this.clearIcon = clearIcon;
        int btnSize = getResources().getDimensionPixelOffset(R.dimen.clear_edit_text_btn_size);
        int dw = this.clearIcon.getIntrinsicWidth();
        int dh = this.clearIcon.getIntrinsicHeight();
        if (dw > btnSize) {
            // Wide icons are scaled down to btnSize, keeping the aspect ratio; for example, 48x36
            // with btnSize 24 becomes 24x18. Only the width is checked.
            dh = (int) (dh * (btnSize * 1.0f / dw));
            dw = btnSize;
        }
        // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set here.
        this.clearIcon.setBounds(0, 0, dw, dh);
        setCompoundDrawablePadding(10);
    }

    protected void setClearIconVisible(boolean visible) {
        // The left, top and bottom drawables are passed back unchanged.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

}
