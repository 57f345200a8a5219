/*
 * Checked exception raised while building SQL, carrying a title as well as the message. toString
 * frames the message under the title between separator lines, and printStackTrace also sends that
 * text to AppDebug.logError.
 */
package com.cybezo.orm.common;

import com.cybezo.utils.AppDebug;

public class ConditionException extends Exception {
    private String title;

    public ConditionException(String title, String detailMessage) {
        super(detailMessage);
        this.title = title;
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
        AppDebug.logError("ConditionException", this.toString());
    }

    @Override
    public String toString() {
        StringBuilder msg = new StringBuilder(title).append("\n");
        msg.append("====================================================").append("\n");
        msg.append(getMessage()).append("\n");
        msg.append("====================================================").append("\n");

        return msg.toString();
    }
}
