/*
 * Gives callers access to the shared multi-select presenter of type T.
 */
package com.cybezo.folderlist.folderpage.select;

public interface MultiSelectManageInterface<T> {
    MultiSelectPresenter<T> getPresenter();
}
