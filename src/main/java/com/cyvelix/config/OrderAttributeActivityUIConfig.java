// Replaces a missing part of the bundled help-desk SDK: title of the ticket fields screen.
package com.cyvelix.config;

/**
 * Whether the ticket fields screen shows a title, and which.
 */
public class OrderAttributeActivityUIConfig {

    /**
     * The title is shown by default, and tvTitleContent starts null.
     */
    private boolean tvTitleVisible = true;
    private String tvTitleContent;

    public boolean isTvTitleVisible() {
        return tvTitleVisible;
    }

    public String getTvTitleContent() {
        return tvTitleContent;
    }
}
