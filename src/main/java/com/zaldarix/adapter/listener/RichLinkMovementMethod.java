// Replaces a missing part of the bundled help-desk SDK: link clicks in received chat texts.
package com.zaldarix.adapter.listener;

import android.text.method.LinkMovementMethod;

import com.cyvelix.config.ChatAdapterUIConfig;

/**
 * Lets the links of a chat text receive clicks; keeps the chat styling it was made for.
 */
public class RichLinkMovementMethod extends LinkMovementMethod {

    private final ChatAdapterUIConfig uiConfig;

    /**
     * Link hit-testing and click dispatch are inherited unchanged from LinkMovementMethod.
     */
    public RichLinkMovementMethod(ChatAdapterUIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }
}
