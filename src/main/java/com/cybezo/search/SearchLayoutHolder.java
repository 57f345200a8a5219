/*
 * Wraps the search bar views. The constructor binds the icon, text field and cancel button from
 * the root view, tints the icon, caps input at 100 characters, and relays text changes to an
 * OnSearchTextChangeListener. Owners set the listener, the cancel action and the hint afterwards,
 * and drive the keyboard through showKeyboard and hideKeyboard.
 */
package com.cybezo.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.utils.ViewUtils;

public class SearchLayoutHolder {


    @ViewBind(viewId = R.id.search_icon)
    private ImageView searchIcon;
    @ViewBind(viewId = R.id.searchContent)
    private EditText searchContent;
    @ViewBind(viewId = R.id.cancel)
    private TextView cancelButton;

    OnSearchTextChangeListener textChangeListener;
    private Context context;

    public SearchLayoutHolder(Context context, View rootView) {
        this.context = context;
        // Fills the ViewBind-annotated fields from rootView; every later call assumes these
        // lookups found their views.
        ViewBinder.injectViews(this, rootView);
        ViewUtils.setBackgroundTintRes(searchIcon, R.drawable.vector_search, context.getResources().getColor(R.color.search_image_color));
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (textChangeListener != null) {
                    textChangeListener.onTextEdited(str);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s.toString());
                }
            }
        });
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard. Returning false leaves the action to the
                // field's default handling, and the search itself is driven by text changes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SystemHelper.hideSoftInput(v);
                }
                return false;
            }
        });
        // The same 100 is formatted into the string passed along with the limit.
        CybezoTextUtils.setMaxLength(searchContent, 100, context.getString(R.string.words_most_num, String.valueOf(100)));
    }

    public String getText() {
        return searchContent.getText().toString();
    }

    public void setCancelClickListener(View.OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

    public void setTextChangeListener(OnSearchTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setHint(String hint) {
        searchContent.setHint(hint);
    }

    public void showKeyboard() {
        SystemHelper.showSoftInput(searchContent);
    }

    public void hideKeyboard() {
        SystemHelper.hideSoftInput(searchContent);
    }
}
