/*
 * Callback run when the close control on a transfer row is tapped.
 */
package com.cybezo.transfer.delegate;

import com.cybezo.model.item.LocalItem;

public interface CloseButtonClickListener {
    void onCloseClick(LocalItem localItem);
}
