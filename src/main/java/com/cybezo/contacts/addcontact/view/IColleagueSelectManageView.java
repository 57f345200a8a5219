package com.cybezo.contacts.addcontact.view;

/**
 * Implemented by the picker activities: open the department picker, open the group picker, and
 * finish with the current selection.
 */
public interface IColleagueSelectManageView {
    void showDepartmentSelection();

    void showGroupSelection();

    void finishSelection();
}
