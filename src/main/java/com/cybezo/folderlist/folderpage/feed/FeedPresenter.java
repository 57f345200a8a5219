/*
 * Turns taps on activity-feed entries into navigation, and loads the feed list one page at a time.
 * The fragment calls loadFeeds, and the network callback hands the parsed feeds back through the
 * IFeedView this presenter was built with. onFeedClicked reads a feed's action, targets and
 * objects, then switches a tab, opens a folder or comment list, or opens a file. When the chosen
 * target carries a new version id, the file's version list is first fetched behind a loading
 * dialog, and the matching version is then opened on the UI thread.
 */
package com.cybezo.folderlist.folderpage.feed;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;

import java.util.ArrayList;
import java.util.List;

public class FeedPresenter extends BaseEventPresenter {

    /**
     * Receives every result of this presenter: loading state, feed lists, tab switches and file
     * opening.
     */
    IFeedView view;

    public FeedPresenter(BasePageInterface page, IFeedView view) {
        super(page);
        this.view = view;
    }

    /**
     * Shows a cancelable loading dialog, then asks ItemOperatorHelper for the item's file
     * versions. The callback first dismisses the dialog. On success it walks file_versions and
     * opens the version whose id equals feedItem.new_version_id. A null result, a null list or no
     * match ends with nothing opened. On failure the job's exception is cast to NetworkException
     * and shown.
     */
    private void previewNewVersion(final BaseItem item, final Feed.FeedItem feedItem) {
        // The tag "history_preview_data_loading" is the key that dismiss uses to find this same
        // dialog.
        LoadingBuilder.builder().setMessage(getText(R.string.loading_1_with_ending)).setCancelable(true).build().show(getPage().getSupportFragmentManager(), "history_preview_data_loading");
        ItemOperatorHelper.getInstance(getPageContext()).getFileVersions(item, new JobExecutedCallback<DataTypes.FileVersionBundle>() {
            @Override
            public void onJobExecuted(JobDescription<DataTypes.FileVersionBundle> fileVersionBundleJobDescription) {
                // Dismissing the dialog and launching the browser both touch the UI, so both are
                // posted with runOnUiThread.
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "history_preview_data_loading");
                    }
                });
                if (fileVersionBundleJobDescription.isSuccessed) {
                    if (fileVersionBundleJobDescription.result == null) return;
                    ArrayList<DataTypes.FileVersion> list = fileVersionBundleJobDescription.result.file_versions;
                    if (list == null) return;
                    // open the first version matching the feed's new version
                    for (final DataTypes.FileVersion version : list) {
                        if (feedItem.new_version_id == version.id) {
                            getPage().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CybezoRedirector.openFileVersionBrowser(getPage().getBaseActivity(), version);
                                }
                            });
                            // The loop stops at the first match, so at most one version browser is
                            // opened.
                            break;
                        }
                    }
                } else {
                    showError((NetworkException) fileVersionBundleJobDescription.exception);
                }
            }
        });

    }

    /**
     * Sorts the click by where entityOrder stands in the feed: among the targets, among the
     * objects, or in neither. Example: for an upload feed whose targets contain entityOrder, the
     * first target's FeedItem goes to openNewVersion. If entityOrder is only an object, the file
     * tab is selected. Otherwise the first object is opened, if it is a folder.
     */
    public void onFeedClicked(BaseFragment fragment, Feed feed, BaseItem entityOrder) {
        List<Feed.FeedItem> targets = feed.getTargets();
        List<BaseItem> targetBaseItems = feed.getTargetBaseItems();
        // Without a target list no case can be decided, so the click is dropped.
        if (targetBaseItems == null) return;
        boolean isFolder = entityOrder.isFolder();
        List<BaseItem> objects = feed.getObjects();
        boolean target_clicked = targetBaseItems.contains(entityOrder);
        boolean object_clicked = objects != null && objects.contains(entityOrder);
        String object_name = objects == null || objects.isEmpty() ? null : objects.get(0).name;
        // Only the first object can be opened as a folder. A null or empty object list gives null,
        // which openFolder ignores.
        BaseItem object_item = objects == null || objects.isEmpty() ? null : objects.get(0);
        int target_size = targetBaseItems.size();
        // An action string that names no Feed.Action constant, or null, makes the click do nothing.
        Feed.Action action;
        try {
            action = Feed.Action.valueOf(feed.getAction());
        } catch (IllegalArgumentException e) {
            return;
        } catch (NullPointerException e) {
            return;
        }
        // An action with no case below leaves the click without effect.
        switch (action) {
            case create:
            case copy:
            case move:
            case save:
            case rename:
            case restore: {
                if (target_clicked) {//click on target
                    // A folder target selects the file tab. A file target goes to openNewVersion
                    // with the first target's FeedItem, whatever position entityOrder has in the
                    // list.
                    if (isFolder) {
                        view.showFileTab();
                    } else {
                        openNewVersion(entityOrder, targets.get(0));
                    }
                } else if (object_clicked) {//click on object
                    view.showFileTab();
                } else {
                    openFolder(fragment, object_item);
                }
                break;
            }
            // update and upload skip the isFolder check used above, so a target click always goes
            // to openNewVersion.
            case update:
            case upload: {
                if (target_clicked) {//click on target
                    openNewVersion(entityOrder, targets.get(0));
                } else if (object_clicked) {//click on object
                    view.showFileTab();
                } else {
                    openFolder(fragment, object_item);
                }
                break;
            }
            // delete and leave ignore the target list and look only at objects.
            case delete:
            case leave: {
                if (object_clicked) {
                    view.showFileTab();
                } else {
                    openFolder(fragment, object_item);
                }
                break;
            }
            // A comment feed opens the comment list of the first target, not of entityOrder. An
            // empty target list does nothing.
            case comment: {
                if (!targetBaseItems.isEmpty()) {
                    BaseItem item = targetBaseItems.get(0);
                    CybezoRedirector.openFileCommentList(getPage().getBaseActivity(), item.id, false);
                }
                break;
            }
            // When entityOrder is not a target, the first target is opened on its collab tab. This
            // works only if that target is a FolderItem.
            case collab: {
                if (target_clicked) {
                    view.showCollabTab();
                } else {
                    openCollabFolder(fragment, !targetBaseItems.isEmpty() ? targetBaseItems.get(0) : null);
                }
                break;
            }
        }

    }

    /**
     * Null and non-folder items are ignored, so callers can pass whichever object or target they
     * picked without checking it.
     */
    public void openFolder(BaseFragment fragment, BaseItem item) {
        if (item == null || !(item instanceof FolderItem)) return;
        FragmentRedirector.openFolderDetail(fragment, (FolderItem) item, null);
    }

    /**
     * offset is the paging cursor. Zero or less asks for the first page and replaces the list; the
     * fragment passes back the time_start of the previous response for later pages. A Gson built
     * with Feed.FeedJsonDeserializer registered parses each Feed in the response.
     */
    public void loadFeeds(BaseItem item, final long offset) {
        NetEngine.get()
                .withParams(FileFolderApi.getFeedsList(item.getItemTypedId(), offset))
                .request(DataTypes.FeedListResponse.class)
                .setGson(JSON.createGsonBuilder()
                        .registerTypeAdapter(Feed.class, new Feed.FeedJsonDeserializer())
                        .create())
                .request(new NetCallBack<DataTypes.FeedListResponse>() {
                    @Override
                    public void onSuccess(DataTypes.FeedListResponse feedListResponse) {
                        // Loading is finished before the list changes. On failure, finishLoading
                        // is called before the error is shown.
                        view.finishLoading();
                        // no offset means the first page
                        if (offset <= 0) {
                            view.showFeeds(feedListResponse.feeds, feedListResponse.time_start);
                        } else {
                            view.appendFeeds(feedListResponse.feeds, feedListResponse.time_start);
                        }
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        view.finishLoading();
                        showError(e);
                    }
                });
    }

    /**
     * targets is a single FeedItem. Without new_version_id, a FileItem is opened through the view
     * and any other item does nothing. With one, the version list is fetched and the matching
     * version is previewed.
     */
    public void openNewVersion(BaseItem item, Feed.FeedItem targets) {
        if (targets == null) return;
        if (targets.new_version_id == null) {
            if (item instanceof FileItem) {
                view.openFile((FileItem) item);
            }
        } else {
            previewNewVersion(item, targets);
        }
    }

    public void openUser(User user) {
        CybezoRedirector.openUserDetail(page.getBaseActivity(), user);
    }

    /**
     * Same null and FolderItem check as openFolder, but the folder detail opens with the collab
     * tab's name as its type.
     */
    public void openCollabFolder(BaseFragment fragment, BaseItem item) {
        if (item == null || !(item instanceof FolderItem)) return;
        FragmentRedirector.openFolderDetailWithType(fragment, (FolderItem) item, FolderDetailFragment.TAG.collab.name(), null, true);
    }
}
