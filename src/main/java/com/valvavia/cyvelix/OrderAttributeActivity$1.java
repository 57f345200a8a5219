package com.valvavia.cyvelix;

import java.util.List;

/**
 * Applies one attribute result on the UI thread: status 0 appends the fields, anything else shows
 * msg.
 */
class OrderAttributeActivity$1 implements Runnable {
    final OrderAttributeActivity activity;
    private final int posstion;
    private final List attributes;
    private final String msg;

    OrderAttributeActivity$1(OrderAttributeActivity activity, int posstion, List attributes, String msg) {
        this.activity = activity;
        this.posstion = posstion;
        this.attributes = attributes;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (posstion == 0) {
            // Appends rather than replaces, so a second successful result adds its fields after
            // the first ones.
            this.activity.userFields.addAll(attributes);
            // The adapter shares the list, so it only needs a refresh after the append.
            this.activity.userFieldAdapter.notifyDataSetChanged();
        } else {
            this.activity.showErrorDialog(msg);
        }
    }
}
