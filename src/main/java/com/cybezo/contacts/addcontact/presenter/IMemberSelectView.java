package com.cybezo.contacts.addcontact.presenter;

import java.io.Serializable;
import java.util.List;

/**
 * A member list fed by AddMemberPresenter: the flat rows (search row, section titles, members)
 * and the section letters for the sidebar.
 */
public interface IMemberSelectView<T extends Serializable> {

    /**
     * One flat list in display order: search row, section titles and members.
     */
    void showItems(List<Serializable> items);

    /**
     * The letters shown in the sidebar, one per section.
     */
    void setLetters(List<String> letters);
}
