/*
 * Holds one action-bar action: icon resource, view id, action, label and an optional click
 * listener. A negative id with a non-null action is replaced by the action's mapped id, which may
 * itself be -1.
 */
package com.cybezo.actionbar.actions;

import android.view.View;

public class ActionIconBeen {
    public int iconRes;
    public View.OnClickListener clickListener;
    public String text;
    public int id;
    public Action action;

    public ActionIconBeen(int icon, int id, Action action, String text) {
        this(icon, id, action, text, null);
    }

    public ActionIconBeen(int icon, int id, Action action, String text, View.OnClickListener clickListener) {
        this.iconRes = icon;
        this.id = id;
        this.action = action;
        if (this.id < 0 && action != null) {
            this.id = action.getId();
        }
        this.text = text;
        this.clickListener = clickListener;
    }

    public ActionIconBeen(int icon, Action action, String text) {
        this(icon, -1, action, text, null);
    }
}
