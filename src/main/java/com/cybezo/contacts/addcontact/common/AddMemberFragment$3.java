package com.cybezo.contacts.addcontact.common;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.common.MenuItemBeen;

/**
 * Action cells are identified by their text key. These keys must match the ones in refreshItems.
 */
class AddMemberFragment$3 implements ItemClickListener<MenuItemBeen> {
    final AddMemberFragment fragment;

    AddMemberFragment$3(AddMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, MenuItemBeen item, int position) {
        if ("action_add".equals(item.text)) {
            fragment.container.onAddMemberClicked();
        } else if ("action_delete".equals(item.text)) {
            // The delete cell toggles selection mode. A full refresh redraws every user cell in
            // the new mode.
            fragment.userDelegate.setSelectionMode(!fragment.userDelegate.getSelectionMode());
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
