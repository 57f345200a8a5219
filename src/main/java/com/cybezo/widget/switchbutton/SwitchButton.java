package com.cybezo.widget.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch that can also be set without animation and without telling its listener.
 */
public class SwitchButton extends SwitchCompat {
    /**
     * Kept here so the listener can be put back after a silent change.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Moves the thumb straight to the new state, without the sliding animation.
     */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }

    /**
     * Sets the state without animation; the listener hears of it only when notify is true.
     */
    public void setCheckedState(boolean checked, boolean notify) {
        if (notify) {
            setCheckedImmediately(checked);
        } else {
            // The listener is detached for this one change so no callback fires, then the saved
            // one is put back.
            super.setOnCheckedChangeListener(null);
            setCheckedImmediately(checked);
            super.setOnCheckedChangeListener(checkedChangeListener);
        }
    }
}
