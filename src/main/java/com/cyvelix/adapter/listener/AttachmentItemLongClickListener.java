package com.cyvelix.adapter.listener;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zaldarix.model.FilePath;
import com.cyvelix.base.BaseItemLongClickListener;
import com.cyvelix.model.Attachment;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.view.ChatDialog;

import java.io.File;
import java.util.List;

/**
 * A long press offers to download the attachment, unless a file with the same name is already in
 * the save directory.
 */
public class AttachmentItemLongClickListener extends BaseItemLongClickListener {
    private List<Attachment> attachments;
    private ChatDialog dialog;


    public AttachmentItemLongClickListener(List<Attachment> attachments, Context context) {
        super(context);
        this.attachments = attachments;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Attachment attachment = attachments.get(position);
        // Only the last path segment of the name is used, so "a/b.pdf" is checked and saved as
        // "b.pdf".
        if (new File(FilePath.SAVE_DIR + localFileName(attachment.getName())).exists()) {
            Toast.makeText(context, ResourceIDFinder.getStringId("kf5_downed"), Toast.LENGTH_SHORT).show();
        } else {
            // A new dialog each time so that the confirm button downloads the attachment just pressed
            dialog = new ChatDialog(context);
            dialog.setTitle("温馨提示").setMessage("是否下载当前文件？")
                    .setLeftButton("取消", null)
                    .setRightButton("确定", new AttachmentItemLongClickListener$1(this, attachment));
            dialog.show();
        }

        // Returning true consumes the long press, whether or not the dialog was shown.
        return true;
    }

    private static String localFileName(String name) {
        return name == null ? null : new File(name).getName();
    }

}
