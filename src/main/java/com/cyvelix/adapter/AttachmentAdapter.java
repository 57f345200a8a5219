// Replaces a missing part of the bundled help-desk SDK: the attachment rows of a ticket comment.
package com.cyvelix.adapter;

import android.content.Context;
import android.view.View;

import com.cyvelix.model.Attachment;

import java.util.List;

/**
 * One row (layout kf5_attachment_item) per attachment name.
 */
public class AttachmentAdapter extends RowAdapter<Attachment> {

    /**
     * The list is kept by reference, so later changes to it show once notifyDataSetChanged is
     * called.
     */
    public AttachmentAdapter(Context context, List<Attachment> attachments) {
        super(context, attachments, "kf5_attachment_item");
    }

    @Override
    protected void bind(View row, Attachment attachment) {
        // Only the name is shown here. Taps and long presses are wired on the grid by
        // CommentAdapter.
        setText(row, "kf5_attachment_item_name", attachment.getName());
    }
}
