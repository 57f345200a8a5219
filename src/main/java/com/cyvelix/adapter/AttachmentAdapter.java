// Replaces a missing part of the bundled help-desk SDK: the attachment rows of a ticket comment.
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model.Attachment;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * One row (layout kf5_attachment_item) per attachment name.
 */
public class AttachmentAdapter extends BaseAdapter {

    private final Context context;
    private final List<Attachment> attachments;

    public AttachmentAdapter(Context context, List<Attachment> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Attachment getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceIDFinder.getLayoutId("kf5_attachment_item"), parent, false);
        }
        ((TextView) view.findViewById(ResourceIDFinder.getViewId("kf5_attachment_item_name"))).setText(getItem(position).getName());
        return view;
    }
}
