package com.valvavia.cyvelix;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvelix.model.HelpCenterItem;

/**
 * Opens the clicked row: child categories for list results, the article details screen for search
 * results.
 */
class HelpCenterTypeActivity$ItemClick implements AdapterView.OnItemClickListener {

    public HelpCenterTypeActivity$ItemClick(HelpCenterTypeActivity activity) {
        this.activity = activity;
    }

    final HelpCenterTypeActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is the list header and count+1 is the footer, so neither maps to an item;
        // item rows are shifted by one.
        if (position == 0 || position == activity.adapter.getCount() + 1) {
            return;
        }
        HelpCenterItem item = activity.adapter.getItem(position - 1);
        Intent intent = new Intent();
        intent.putExtra("id", item.getKey());
        intent.putExtra("title", item.getValue());
        if (!activity.showingDetails) {
            intent.setClass(activity.activity, HelpCenterTypeChildActivity.class);
        } else {
            intent.setClass(activity.activity, HelpCenterTypeDetailsActivity.class);
        }
        activity.startActivity(intent);
    }

}
