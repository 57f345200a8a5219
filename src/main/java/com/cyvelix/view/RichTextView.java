// Replaces a missing part of the bundled help-desk SDK: the text view of chat messages with links.
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for message texts whose links CustomTextView makes clickable.
 */
public class RichTextView extends TextView {

    /**
     * Only the two-argument constructor exists, the one that layout inflation uses.
     */
    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
