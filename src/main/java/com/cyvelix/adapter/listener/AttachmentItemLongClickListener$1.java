package com.cyvelix.adapter.listener;

import android.widget.Toast;

import com.zaldarix.model.FilePath;
import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.model.Attachment;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.view.ChatDialog;

import java.io.File;

/**
 * Confirm handler for the download dialog. It holds the attachment captured when the dialog was
 * built.
 */
class AttachmentItemLongClickListener$1 implements ChatDialog.onClickListener {
    final AttachmentItemLongClickListener listener;
    private final Attachment attachment;

    AttachmentItemLongClickListener$1(final AttachmentItemLongClickListener listener, final Attachment attachment) {
        this.listener = listener;
        this.attachment = attachment;
    }

    @Override
    public void onClick(ChatDialog dialog) {
        // Dismisses first, then shows the "kf5_downing" toast and starts the download into
        // FilePath.SAVE_DIR.
        dialog.dismiss();
        Toast.makeText(listener.context, listener.context.getResources().getString(ResourceIDFinder.getStringId("kf5_downing")), Toast.LENGTH_SHORT).show();
        HttpRequestManager.getInstance(listener.context).downloadFile(attachment.getContent_url(), FilePath.SAVE_DIR, localFileName(attachment.getName()), new AttachmentItemLongClickListener$1$1(this));
    }

    /**
     * Must produce the same name as the existing-file check in the listener. Otherwise an already
     * saved file would be fetched again.
     */
    private static String localFileName(String name) {
        return name == null ? null : new File(name).getName();
    }
}
