// Replaces a missing part of the bundled help-desk SDK: copy button of CopyTextLongClickListener's dialog.
package com.cyvelix.adapter.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.cyvelix.view.ChatDialog;

/**
 * Copies the listener's text to the clipboard.
 */
class CopyTextLongClickListener$1 implements ChatDialog.onClickListener {
    final CopyTextLongClickListener listener;

    CopyTextLongClickListener$1(CopyTextLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(ChatDialog dialog) {
        ClipboardManager clipboard = (ClipboardManager) listener.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", listener.text));
        Toast.makeText(listener.context, "已复制", Toast.LENGTH_SHORT).show();
    }
}
