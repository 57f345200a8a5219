// Replaces a missing part of the bundled help-desk SDK: the rows of the feedback list.
package com.cyvelix.adapter;

import android.app.Activity;
import android.view.View;

import com.cyvelix.model.Requester;
import com.cyvelix.utils.Utils;

import java.util.List;

/**
 * One row (layout kf5_look_feed_back_item) per ticket: first message, status and last update.
 */
public class LookFeedBackAdapter extends RowAdapter<Requester> {

    public LookFeedBackAdapter(Activity activity, List<Requester> requests) {
        super(activity, requests, "kf5_look_feed_back_item");
    }

    @Override
    protected void bind(View row, Requester request) {
        // The description stands for the ticket's first message.
        setText(row, "kf5_look_feed_back_item_content", request.getDescription());
        setText(row, "kf5_look_feed_back_item_status", request.getStatus());
        // The date is the last update, not the creation time, so a ticket with new replies shows a
        // newer time.
        setText(row, "kf5_look_feed_back_item_date", Utils.formatTime(request.getUpdated_at()));
    }
}
