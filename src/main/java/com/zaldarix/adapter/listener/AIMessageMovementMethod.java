// Replaces a missing part of the bundled help-desk SDK: link clicks in robot (AI) message texts.
package com.zaldarix.adapter.listener;

import android.text.method.LinkMovementMethod;

/**
 * Lets the AIURLSpans of a message text receive clicks.
 */
public class AIMessageMovementMethod extends LinkMovementMethod {
}
