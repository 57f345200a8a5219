/*
 * A ViewAnimator that speaks the current date when its window state changes. On such an
 * accessibility event it replaces the event text with dateMillis, formatted with weekday, date and
 * year. All other events go to the default handling. Until setDateMillis is called the value is 0,
 * so the epoch instant is announced.
 */
package com.cybezo.widget.datetimepicker.date;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

import com.cybezo.widget.Utils;

/**
 * 窗口状态变化时，为无障碍服务填写当前日期信息
 */
public class AccessibleDateAnimator extends ViewAnimator {
    private long dateMillis;

    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Existing text is cleared so only the date is announced. Returning true ends the
            // dispatch without visiting child views.
            event.getText().clear();
            String dateString = DateUtils.formatDateTime(getContext(), dateMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
            event.getText().add(dateString);
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }
}
