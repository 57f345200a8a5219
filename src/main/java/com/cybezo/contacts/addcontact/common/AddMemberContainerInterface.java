/*
 * Host callbacks for the member grid: the add tile was tapped, or the members changed.
 */
package com.cybezo.contacts.addcontact.common;

public interface AddMemberContainerInterface {

    void onAddMemberClicked();

    void onMembersChanged();
}
