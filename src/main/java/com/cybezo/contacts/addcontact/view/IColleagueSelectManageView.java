package com.cybezo.contacts.addcontact.view;

/**
 * Lets the view switch between a loading state, its content and an error state.
 */
public interface IColleagueSelectManageView {
    void showProgress();

    void showContent();

    void showError();
}
