// Replaces a missing part of the bundled help-desk SDK: the conversation rows of a feedback ticket.
package com.cyvelix.adapter;

import android.app.Activity;
import android.view.View;

import com.cyvelix.adapter.listener.AttachmentItemClickListener;
import com.cyvelix.adapter.listener.AttachmentItemLongClickListener;
import com.cyvelix.model.Comment;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.NoScrollGridView;

import java.util.List;

/**
 * One row (layout kf5_comment_item) per comment: author, time, text and its attachments; a tap on
 * an image attachment opens the viewer, a long press offers the download.
 */
public class CommentAdapter extends RowAdapter<Comment> {

    private final Activity activity;

    /**
     * The activity is kept because the attachment listeners take an Activity to open the viewer or
     * offer the download.
     */
    public CommentAdapter(Activity activity, List<Comment> comments) {
        super(activity, comments, "kf5_comment_item");
        this.activity = activity;
    }

    @Override
    protected void bind(View row, Comment comment) {
        setText(row, "kf5_comment_item_author", comment.getAuthor_name());
        setText(row, "kf5_comment_item_date", Utils.formatTime(comment.getCreated_at()));
        setText(row, "kf5_comment_item_content", comment.getContent());
        // The grid's adapter and listeners are replaced on every bind, since a recycled row may
        // still hold the previous comment's attachments.
        NoScrollGridView attachments = (NoScrollGridView) row.findViewById(ResourceIDFinder.getViewId("kf5_comment_item_attachments"));
        attachments.setAdapter(new AttachmentAdapter(activity, comment.getAttachments()));
        // All three get the same list, so a tapped position indexes the attachment the grid shows
        // at that place.
        attachments.setOnItemClickListener(new AttachmentItemClickListener(comment.getAttachments(), activity));
        attachments.setOnItemLongClickListener(new AttachmentItemLongClickListener(comment.getAttachments(), activity));
    }
}
