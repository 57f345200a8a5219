/*
 * Supplies a one-row list section holding a single divider element. The optional
 * "isDividerLineHide" argument, read in onCreate, decides whether that divider's line is drawn.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListAdapterDelegate;

import android.os.Bundle;

import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.framework.BaseMixedListDataFragment;

import java.util.List;

public class HomeDividerFragment extends BaseMixedListDataFragment {
    boolean hideDivider = false;

    @Override
    public Object getItem(int position) {
        // Passes the inverse of hideDivider, so the element gets true when the line should be
        // visible. A new element is built on each call.
        return new DividerElement(!hideDivider);
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        delegates.add(new DividerElementDelegate(getContext()));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or without the key, hideDivider stays false and the line is shown.
        Bundle args = getArguments();
        if (args != null) {
            hideDivider = args.getBoolean("isDividerLineHide", false);
        }
    }
}
