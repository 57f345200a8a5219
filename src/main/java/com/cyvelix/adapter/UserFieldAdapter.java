// Replaces a missing part of the bundled help-desk SDK: the list adapter of the ticket fields screen.
package com.cyvelix.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model.UserField;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * One row (layout kf5_user_field_item) per field: its title and the ticket's value.
 */
public class UserFieldAdapter extends BaseAdapter {

    private final List<UserField> fields;
    private final Activity activity;

    public UserFieldAdapter(List<UserField> fields, Activity activity) {
        this.fields = fields;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return fields.size();
    }

    @Override
    public UserField getItem(int position) {
        return fields.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(ResourceIDFinder.getLayoutId("kf5_user_field_item"), parent, false);
        }
        UserField field = getItem(position);
        ((TextView) view.findViewById(ResourceIDFinder.getViewId("kf5_user_field_item_name"))).setText(field.getName());
        ((TextView) view.findViewById(ResourceIDFinder.getViewId("kf5_user_field_item_value"))).setText(field.getValue());
        return view;
    }
}
