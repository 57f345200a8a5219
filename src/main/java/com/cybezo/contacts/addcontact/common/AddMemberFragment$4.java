package com.cybezo.contacts.addcontact.common;

/**
 * Clears only the new selection and keeps the original users.
 */
class AddMemberFragment$4 implements Runnable {
    final AddMemberFragment fragment;

    AddMemberFragment$4(AddMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.selectedUsers.clear();
        fragment.refreshItems();
    }
}
