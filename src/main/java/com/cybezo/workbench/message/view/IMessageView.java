/*
 * Callbacks a view receives when one message is removed or updated.
 */
package com.cybezo.workbench.message.view;

import com.cybezo.model.message.IMessageBean;

public interface IMessageView {
    void onMessageRemoved(IMessageBean message);

    void onMessageUpdated(IMessageBean message);
}
