/*
 * Callback a bookmark screen receives when a bookmark bean is added or removed.
 */
package com.cybezo.workbench.bookmark.view;

import com.cybezo.model.bookmark.IBookMarkBean;

public interface IBookMarkView {

    void onBookMarkUpdated(IBookMarkBean bean, boolean isAdd);

}
