// Replaces a missing part of the bundled help-desk SDK: Enter key of the forum list search field.
package com.valvavia.cyvelix;

import android.view.KeyEvent;
import android.view.View;

import com.cyvelix.utils.Utils;

/**
 * Enter in the search field searches for its text and hides the keyboard.
 */
class SearchEditOnKeyListener implements View.OnKeyListener {
    private final HelpCenterTypeActivity activity;

    SearchEditOnKeyListener(HelpCenterTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter acts, so one press triggers a single search.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            Utils.hideSoftInput(activity, activity.searchEdit);
            // Leading and trailing spaces are trimmed before the keyword is searched.
            activity.searchKeyword(activity.searchEdit.getText().toString().trim());
            return true;
        }
        // Other keys, and the key-down of Enter, go on to the field's default handling.
        return false;
    }
}
