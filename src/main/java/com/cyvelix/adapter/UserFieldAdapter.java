// Replaces a missing part of the bundled help-desk SDK: the list adapter of the ticket fields screen.
package com.cyvelix.adapter;

import android.app.Activity;
import android.view.View;

import com.cyvelix.model.UserField;

import java.util.List;

/**
 * One row (layout kf5_user_field_item) per field: its title and the ticket's value.
 */
public class UserFieldAdapter extends RowAdapter<UserField> {

    public UserFieldAdapter(List<UserField> fields, Activity activity) {
        super(activity, fields, "kf5_user_field_item");
    }

    @Override
    protected void bind(View row, UserField field) {
        // Both texts are set on every bind, so a recycled row never shows another field's value.
        setText(row, "kf5_user_field_item_name", field.getName());
        setText(row, "kf5_user_field_item_value", field.getValue());
    }
}
