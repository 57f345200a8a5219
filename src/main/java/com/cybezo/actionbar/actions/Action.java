/*
 * Lists the action-bar actions and maps most of them to view ids from the app's resources, through
 * a static map filled when the enum class initializes. getId reads that map and returns -1 for any
 * constant that has no entry, such as property.
 */
package com.cybezo.actionbar.actions;

import com.cybezo.pousheng.R;

import java.util.HashMap;
import java.util.Map;

public enum Action {
    add,search,mark_read,more,share,collaber,select,property,label,invite,close,sort_file,preview_open,preview_close,mark,unmark,view,multi_select,clear;
    /**
     * The map is public and mutable, so entries put or removed by other code change what getId
     * returns.
     */
    public static final Map<Action,Integer> actionIdMap = new HashMap<>();
    static {
        actionIdMap.put(Action.add, R.id.action_add);
        actionIdMap.put(Action.search, R.id.action_search);
        actionIdMap.put(Action.mark_read, R.id.action_mark_read);
        actionIdMap.put(Action.more, R.id.more);
        actionIdMap.put(Action.share, R.id.share);
        actionIdMap.put(Action.collaber, R.id.collaber);
        actionIdMap.put(Action.select, R.id.select);
        actionIdMap.put(Action.label, R.id.label);
        actionIdMap.put(Action.invite, R.id.invite);
        actionIdMap.put(Action.close, R.id.close);
        actionIdMap.put(Action.sort_file, R.id.sort_file);
        actionIdMap.put(Action.preview_open, R.id.preview_open);
        actionIdMap.put(Action.preview_close, R.id.preview_close);
        actionIdMap.put(Action.mark, R.id.mark);
        actionIdMap.put(Action.unmark, R.id.unmark);
        actionIdMap.put(Action.view, R.id.view);
        actionIdMap.put(Action.multi_select, R.id.multi_select);
        actionIdMap.put(Action.clear, R.id.clear);
    }
    public int getId() {
        // The containsKey check keeps a missing entry from unboxing null into int, which would
        // throw NullPointerException.
        if(actionIdMap.containsKey(this)) {
            return actionIdMap.get(this);
        }
        // ActionIconBeen treats a negative id as "take the id from the action", so -1 here leaves
        // such a bean with id -1.
        return -1;
    }
}
