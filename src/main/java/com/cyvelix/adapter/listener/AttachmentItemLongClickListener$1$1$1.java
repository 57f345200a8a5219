package com.cyvelix.adapter.listener;

import android.widget.Toast;

import com.zaldarix.model.FilePath;
import com.cyvelix.utils.ResourceIDFinder;

/**
 * Shows the "kf5_downing_ok" string with FilePath.SAVE_DIR as its format argument.
 */
class AttachmentItemLongClickListener$1$1$1 implements Runnable {
    final AttachmentItemLongClickListener$1$1 outer;

    AttachmentItemLongClickListener$1$1$1(AttachmentItemLongClickListener$1$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Toast.makeText(outer.dialogListener.listener.context, outer.dialogListener.listener.context.getResources().getString(ResourceIDFinder.getStringId("kf5_downing_ok"), FilePath.SAVE_DIR), Toast.LENGTH_SHORT).show();

    }
}
