// Replaces a missing part of the bundled help-desk SDK: the list adapter of the help-center screens.
package com.cyvelix.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * One row (layout kf5_help_center_item, text kf5_help_center_item_title) per category, forum or
 * post title.
 */
public class HelpCenterAdapter extends BaseAdapter {

    private final List<HelpCenterItem> items;
    private final Activity activity;
    private final HelpCenterActivityUIConfig uiConfig;

    public HelpCenterAdapter(List<HelpCenterItem> items, Activity activity, HelpCenterActivityUIConfig uiConfig) {
        this.items = items;
        this.activity = activity;
        this.uiConfig = uiConfig;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HelpCenterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(ResourceIDFinder.getLayoutId("kf5_help_center_item"), parent, false);
        }
        TextView title = (TextView) view.findViewById(ResourceIDFinder.getViewId("kf5_help_center_item_title"));
        title.setText(getItem(position).getValue());
        return view;
    }
}
