// Replaces a missing part of the bundled help-desk SDK: long press on a chat message text.
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvelix.adapter.listener.CopyTextLongClickListener;

/**
 * Offers to copy the pressed message text (row position of the message in the chat list).
 */
public class MessageTextLongListener implements View.OnLongClickListener {

    private final Context context;
    private final int position;

    public MessageTextLongListener(Context context, int position) {
        this.context = context;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only a TextView has text to copy. Returning false lets the long press go on unhandled.
        if (!(v instanceof TextView)) {
            return false;
        }
        // Copies the text as currently displayed, not a stored message string.
        return new CopyTextLongClickListener(context, ((TextView) v).getText().toString()).onLongClick(v);
    }
}
