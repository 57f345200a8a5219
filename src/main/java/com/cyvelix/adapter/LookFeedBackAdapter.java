// Replaces a missing part of the bundled help-desk SDK: the rows of the feedback list.
package com.cyvelix.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model.Requester;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.Utils;

import java.util.List;

/**
 * One row (layout kf5_look_feed_back_item) per ticket: first message, status and last update.
 */
public class LookFeedBackAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Requester> requests;

    public LookFeedBackAdapter(Activity activity, List<Requester> requests) {
        this.activity = activity;
        this.requests = requests;
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public Requester getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(ResourceIDFinder.getLayoutId("kf5_look_feed_back_item"), parent, false);
        }
        Requester request = getItem(position);
        ((TextView) view.findViewById(ResourceIDFinder.getViewId("kf5_look_feed_back_item_content"))).setText(request.getDescription());
        ((TextView) view.findViewById(ResourceIDFinder.getViewId("kf5_look_feed_back_item_status"))).setText(request.getStatus());
        ((TextView) view.findViewById(ResourceIDFinder.getViewId("kf5_look_feed_back_item_date"))).setText(Utils.formatTime(request.getUpdated_at()));
        return view;
    }
}
