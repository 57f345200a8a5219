// Replaces a missing part of the bundled help-desk SDK: the list adapter of the help-center screens.
package com.cyvelix.adapter;

import android.app.Activity;
import android.view.View;

import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.model.HelpCenterItem;

import java.util.List;

/**
 * One row (layout kf5_help_center_item, text kf5_help_center_item_title) per category, forum or
 * post title.
 */
public class HelpCenterAdapter extends RowAdapter<HelpCenterItem> {

    public HelpCenterAdapter(List<HelpCenterItem> items, Activity activity, HelpCenterActivityUIConfig uiConfig) {
        super(activity, items, "kf5_help_center_item");
    }

    @Override
    protected void bind(View row, HelpCenterItem item) {
        // The same layout serves categories, forums and post titles, so only the item's value is
        // shown.
        setText(row, "kf5_help_center_item_title", item.getValue());
    }
}
