/*
 * Carries out bookmark ("common use") actions for a page: adding, removing, pinning or unpinning,
 * and opening a bookmark. Each change is posted through NetEngine, and only on a successful
 * response does the callback update the bean's marked flag or pin time, write the bookmark and its
 * target to the local bookmark, department and file tables, and notify the view. Loading dialogs
 * are opened and closed by tag, "bookmark_loading" for adds and "bookmark_delete" for removals.
 * handleMenuAction maps menu labels to these actions.
 */
package com.cybezo.workbench.bookmark;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.BookmarkApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.orm.service.BookMarkService;
import com.cybezo.orm.service.DepartmentService;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.bookmark.view.IBookMarkListView;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

public class BookMarkPresenter extends BaseEventPresenter {
    /**
     * Pin changes reach the view through refreshBookMark only when it also implements
     * IBookMarkListView; all views receive onBookMarkUpdated.
     */
    IBookMarkView view;

    public BookMarkPresenter(BasePageInterface page, IBookMarkView view) {
        super(page);
        this.view = view;
    }

    /**
     * 取消收藏之后同步本地数据库
     */
    private void syncLocalBookMark(IBookMarkBean bean) {
        // The bookmark row is removed by the bean's item id and type. The bean itself, whose
        // marked flag removeBookMark has just cleared, is then written back to its own department
        // or file table.
        BookMarkService.getInstance(getPageContext()).removeByTypeAndId(bean.getItemId(), bean.getBookMarkType());

        if (bean instanceof Department) {
            DepartmentService.getInstance(getPageContext()).saveDepartment((Department) bean);
        } else if (bean instanceof BaseItem) {
            FileFolderService.getInstance(getPageContext()).saveItem((BaseItem) bean);
        } else if (bean instanceof BookMarkItem) {
            // For a BookMarkItem it is the nested target that is saved, and only for department,
            // file and folder types; any other type makes no further write.
            BookMarkItem item = (BookMarkItem) bean;
            //这里不做user,enterprise的更新
            if (BookMarkType.department.equals(item.getBookMarkType())) {
                if (item.getDepartment() != null) {
                    DepartmentService.getInstance(getPageContext()).saveDepartment(item.getDepartment());
                }
            } else if (BookMarkType.file.equals(item.getBookMarkType()) || BookMarkType.folder.equals(item.getBookMarkType())) {
                if (item.getItem() != null) {
                    FileFolderService.getInstance(getPageContext()).saveItem(item.getItem().convertItem());
                }
            }
        }

    }

    /**
     * Saves the bookmark row and then its nested target, using the same type rules as
     * syncLocalBookMark, so both tables stay consistent after an add.
     */
    private void syncBookMarkItem(BookMarkItem item) {
        BookMarkService.getInstance(getPageContext()).saveItem(item);
        if (BookMarkType.department.equals(item.getBookMarkType())) {
            if (item.getDepartment() != null) {
                DepartmentService.getInstance(getPageContext()).saveDepartment(item.getDepartment());
            }
        } else if (BookMarkType.file.equals(item.getBookMarkType()) || BookMarkType.folder.equals(item.getBookMarkType())) {
            if (item.getItem() != null) {
                FileFolderService.getInstance(getPageContext()).saveItem(item.getItem().convertItem());
            }
        }
    }

    public void toggleTop(final BookMarkItem item) {
        // The new state is computed once, before the request, and the callback uses it, so the
        // local update matches what was sent to the server.
        final boolean top = !item.isTop();
        NetEngine.post().withParams(BookmarkApi.setTopBookmark(item.getId(), top)).request(DataTypes.SimpleResponse.class)
                .request(new NetCallBack<DataTypes.SimpleResponse>() {

                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        // A null or unsuccessful response changes nothing locally and shows no
                        // error.
                        if (response != null && response.success) {
                            if (top) {
                                // The pin time is stored in seconds, and it becomes the sort key
                                // for pinned items in BookMarkListObtainer; 0 marks the item as
                                // unpinned.
                                item.setTop(System.currentTimeMillis() / 1000L);
                            } else {
                                item.setTop(0);
                            }
                            BookMarkService.getInstance(getPageContext()).saveItem(item);
                            if (view instanceof IBookMarkListView) {
                                ((IBookMarkListView) view).refreshBookMark(item, top);
                            }

                        }
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        showError(e);
                    }
                });
    }

    /**
     * JSONItem targets are attached as they are, while any other BaseItem is copied into a new
     * JSONItem. Bean types not matched here leave the item's target unchanged.
     */
    public void setBookMarkTarget(BookMarkItem item, IBookMarkBean bookMark) {
        if (bookMark instanceof Department) {
            item.setDepartment((Department) bookMark);
        } else if (bookMark instanceof User) {
            item.setUser((User) bookMark);
        } else if (bookMark instanceof Enterprise) {
            item.setEnterprise((Enterprise) bookMark);
        } else if (bookMark instanceof JSONItem) {
            item.setItem((JSONItem) bookMark);
        } else if (bookMark instanceof BaseItem) {
            JSONItem jsonItem = new JSONItem();
            jsonItem.updateItem((BaseItem) bookMark);
            item.setItem((jsonItem));
        }
    }


    public void addBookMark(BookMarkType type, long id, final IBookMarkBean bean) {
        // The loading tag must match the one passed to showResult or dismissLoading. On a
        // non-successful response dismissLoading is called.
        showLoading(getText(R.string.request_with_ending), "bookmark_loading");
        AnalysisManager.trackEvent(getPageContext(), EventType.Send_Request_mark);
        NetEngine.post().withParams(BookmarkApi.addBookmark(type, id)).request(DataTypes.BookMarkAddResponse.class).request(new NetCallBack<DataTypes.BookMarkAddResponse>() {
            @Override
            public void onSuccess(DataTypes.BookMarkAddResponse response) {
                if (response != null && response.success) {
                    bean.setMarked(true);
                    if (response.new_frequently_used_item != null) {
                        // The server's new item gets the local bean as its target before it is
                        // saved, so syncBookMarkItem writes that target to the department or file
                        // table too.
                        setBookMarkTarget(response.new_frequently_used_item, bean);
                        syncBookMarkItem(response.new_frequently_used_item);
                    }
                    view.onBookMarkUpdated(bean, true);
                    showResult(true, "设为常用成功", "bookmark_loading");
                } else {
                    dismissLoading("bookmark_loading");
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                showError(e);
                dismissLoading("bookmark_loading");
            }
        });
    }

    public boolean handleMenuAction(IBookMarkBean bookMarkBean, String item) {
        // Labels are compared with localized strings. An unrecognized label returns false so the
        // caller can handle it. Both pin labels go to toggleTop, which decides the direction from
        // the current isTop, and a bean that is not a BookMarkItem still returns true without
        // doing anything.
        if (getText(R.string.set_as_common_use).equals(item)) {
            addBookMark(bookMarkBean.getBookMarkType(), bookMarkBean.getItemId(), bookMarkBean);
        } else if (getText(R.string.delete_common_use).equals((item))) {
            removeBookMark(bookMarkBean.getBookMarkType(), bookMarkBean.getItemId(), bookMarkBean);
        } else if (getText(R.string.cancel_from_top).equals(item) || getText(R.string.set_to_top).equals((item))) {
            if (bookMarkBean instanceof BookMarkItem) {
                toggleTop((BookMarkItem) bookMarkBean);
            }
        } else {
            return false;
        }
        return true;
    }

    public void openBookMark(BookMarkItem item) {
        if (item != null) {
            BookMarkType type = item.getBookMarkType();
            SpaceLocation location = null;
            // A file opens the preview directly and leaves location null. A folder is built from
            // the nested item, and collab and own map to fixed space types. Any type not listed
            // also leaves location null, so nothing is opened for it.
            switch (type) {
                case folder:
                    location = new SpaceLocation(item.getItem().convertToFolder());
                    break;
                case file:
                    CybezoRedirector.openPreviewBrowser(getPage().getBaseActivity(), item.getItem().convertToFile(), false, null,null);
                    break;
                case collab:
                    location = new SpaceLocation(new SpaceType(SpaceType.Type.collab_space));
                    break;
                case own:
                    location = new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
                    break;
                case department:
                    location = new SpaceLocation(new SpaceType(item.getDepartment()));
                    break;
                case user:
                    location = new SpaceLocation(new SpaceType(item.getUser()));
                    break;
                case enterprise:
                    location = new SpaceLocation(new SpaceType(item.getEnterprise()));
                    break;

            }
            if (location != null)
                CybezoRedirector.openSimpleFolderBrowser(getPageContext(), location, "");

        }
    }

    public void removeBookMark(BookMarkType type, long id, final IBookMarkBean bean) {
        showLoading(getText(R.string.request_with_ending), "bookmark_delete");
        AnalysisManager.trackEvent(getPageContext(), EventType.Send_Request_unMark);
        NetEngine.post().withParams(BookmarkApi.deleteBookmark(type, id)).request(DataTypes.SimpleResponse.class).request(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response != null && response.success) {
                    bean.setMarked(false);
                    // The marked flag is cleared before the sync so that the saved bean carries
                    // it, and the view is notified only after the local tables are updated.
                    syncLocalBookMark(bean);
                    view.onBookMarkUpdated(bean, false);
                    showResult(true, "已取消常用", "bookmark_delete");
                } else {
                    dismissLoading("bookmark_delete");
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                showError(e);
                // After a network failure the error is shown and the loading dialog is closed
                // under the same tag used to open it.
                dismissLoading("bookmark_delete");
            }
        });
    }
}
