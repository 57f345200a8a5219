/*
 * Callback the invite presenter uses to ask its screen to redraw.
 */
package com.cybezo.collab.presenter;

public interface ICollabInviteView {
    void refresh();
}
