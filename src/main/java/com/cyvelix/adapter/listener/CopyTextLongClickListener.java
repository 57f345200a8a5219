/*
 * Offers to copy a fixed text to the clipboard when a view is long-pressed. The first long-press
 * builds a confirm dialog, and later presses show that same dialog again. Its "copy" button,
 * OnCopyClick, stores the listener's text on the system clipboard as plain text and shows a short
 * "copied" toast.
 */
package com.cyvelix.adapter.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.cyvelix.base.BaseLongClickListener;
import com.cyvelix.view.ChatDialog;

public class CopyTextLongClickListener extends BaseLongClickListener {
    String text;
    private ChatDialog dialog;


    public CopyTextLongClickListener(Context context, String text) {
        super(context);
        this.text = text;
    }


    @Override
    public boolean onLongClick(View v) {
        // The dialog is built once and reused. Because OnCopyClick reads listener.text at click
        // time, the text copied is whatever the field holds when the button is pressed.
        if (dialog == null) {
            dialog = new ChatDialog(context);
            dialog.setMessage("是否复制文本内容?")
                    .setLeftButton("取消", null)
                    .setRightButton("复制", new OnCopyClick(this));
        }
        dialog.show();
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }

    // Replaces a missing part of the bundled help-desk SDK: copy button of CopyTextLongClickListener's dialog.

    /**
     * Copies the listener's text to the clipboard.
     */
    static class OnCopyClick implements ChatDialog.onClickListener {
        final CopyTextLongClickListener listener;

        OnCopyClick(CopyTextLongClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(ChatDialog dialog) {
            ClipboardManager clipboard = (ClipboardManager) listener.context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "text" is only the clip's label; the copied content is listener.text.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", listener.text));
            Toast.makeText(listener.context, "已复制", Toast.LENGTH_SHORT).show();
        }
    }
}
