package com.cybezo.widget.optiondialog;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The OptionDialogs shown over one activity, by tag.
 */
public class OptionDialogManager {
    private final Activity activity;
    private final LinkedHashMap<String, OptionDialog> dialogs = new LinkedHashMap<>();

    public OptionDialogManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers a dialog being shown; one shown before under the same tag is dismissed.
     */
    void add(String tag, OptionDialog dialog) {
        OptionDialog old = dialogs.put(tag, dialog);
        if (old != null && old != dialog) {
            old.dismiss();
        }
    }

    void remove(OptionDialog dialog) {
        for (Map.Entry<String, OptionDialog> entry : new ArrayList<>(dialogs.entrySet())) {
            if (entry.getValue() == dialog) {
                dialogs.remove(entry.getKey());
            }
        }
    }

    public boolean isShowing() {
        for (OptionDialog dialog : dialogs.values()) {
            if (dialog.isDialogShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes every dialog of the activity at once, e.g. when it is destroyed.
     */
    public void destroy() {
        for (OptionDialog dialog : new ArrayList<>(dialogs.values())) {
            dialog.dismissNow();
        }
        dialogs.clear();
    }
}
