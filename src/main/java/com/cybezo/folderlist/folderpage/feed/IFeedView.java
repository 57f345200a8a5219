/*
 * Callbacks through which FeedPresenter drives the feed page. The implementing fragment moves list
 * changes onto the UI thread itself.
 */
package com.cybezo.folderlist.folderpage.feed;

import com.cybezo.model.Feed;
import com.cybezo.model.item.FileItem;

import java.util.List;

public interface IFeedView {

    void finishLoading();


    void showFeeds(List<Feed> feeds, long time_start);

    void showFileTab();

    void showCollabTab();


    void appendFeeds(List<Feed> feeds, long time_start);

    void openFile(FileItem fileItem);
}
