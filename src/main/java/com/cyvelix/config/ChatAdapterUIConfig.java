// Replaces a missing part of the bundled help-desk SDK: text styling of chat messages.
package com.cyvelix.config;

import android.graphics.Color;

/**
 * Colours and size of received chat texts and their links.
 */
public class ChatAdapterUIConfig {

    private int textColor = Color.BLACK;
    /**
     * Defaults are black text at size 16 with blue links, used unless the values are changed.
     */
    private int textSize = 16;
    private int linkTextColor = Color.BLUE;

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getLinkTextColor() {
        return linkTextColor;
    }
}
