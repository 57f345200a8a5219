// Replaces a missing part of the bundled help-desk SDK: the conversation rows of a feedback ticket.
package com.cyvelix.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
public class CommentAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Comment> comments;

    public CommentAdapter(Activity activity, List<Comment> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Comment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(ResourceIDFinder.getLayoutId("kf5_comment_item"), parent, false);
        }
        Comment comment = getItem(position);
        ((TextView) view.findViewById(ResourceIDFinder.getViewId("kf5_comment_item_author"))).setText(comment.getAuthor_name());
        ((TextView) view.findViewById(ResourceIDFinder.getViewId("kf5_comment_item_date"))).setText(Utils.formatTime(comment.getCreated_at()));
        ((TextView) view.findViewById(ResourceIDFinder.getViewId("kf5_comment_item_content"))).setText(comment.getContent());
        NoScrollGridView attachments = (NoScrollGridView) view.findViewById(ResourceIDFinder.getViewId("kf5_comment_item_attachments"));
        attachments.setAdapter(new AttachmentAdapter(activity, comment.getAttachments()));
        attachments.setOnItemClickListener(new AttachmentItemClickListener(comment.getAttachments(), activity));
        attachments.setOnItemLongClickListener(new AttachmentItemLongClickListener(comment.getAttachments(), activity));
        return view;
    }
}
