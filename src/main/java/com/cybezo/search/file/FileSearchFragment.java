/*
 * Runs a paged keyword search over files and folders, optionally limited to one folder whose id
 * comes from the arguments. buildArguments is how the tab page sets that id, and onCreate reads it
 * back, with 0 meaning search everything. createSearchCore supplies the request plus callbacks
 * that switch the empty view and the loading state. initAdapter renders the results and routes
 * taps, and setSearchKeyword restarts from the first page for each keyword.
 */
package com.cybezo.search.file;

import adapterdelegates.ItemClickListener;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.network.NetworkException;
import com.cybezo.network.SearchRequestManager;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;

/**
 * One page of file and folder search: everything, or only inside one folder (argument
 * "search_in_folder"). A found folder opens in the folder browser, a file in the file browser.
 */
public class FileSearchFragment extends SearchBaseFragment implements ISearchPageInterface {
    /**
     * Passed to searchItems as the scope on every page; 0 searches all files.
     */
    long folderId;

    static Bundle buildArguments(long folderId) {
        Bundle bundle = new Bundle();
        bundle.putLong("search_in_folder", folderId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key both give 0, which searches everything.
        folderId = getArguments() == null ? 0L : getArguments().getLong("search_in_folder", 0L);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore<BaseItem>() {
            @Override
            protected ISearchResult<BaseItem> requestSearchResult(String keyword, int page) throws NetworkException {
                // Reads folderId at request time, so each page uses the scope set in onCreate.
                return SearchRequestManager.searchItems(keyword, page, folderId);
            }

            @Override
            protected void onSearchPage(String keywords, int pageCount, int pageNumber) {
                // After each page, the empty view shows only when the adapter holds no rows at all
                // across the loaded pages.
                setEmptyVisible(getAdapter().getDataCount() == 0);
                setLoading(false);
            }

            @Override
            protected void onSearchError(String keywords, int page, NetworkException e) {
                handleNetworkError(e);
            }

            @Override
            protected void setLoadingState(boolean isLoading, boolean isEmpty) {
                // Turns loading on only when the core reports neither loading nor empty; every
                // other combination leaves it unchanged, and onSearchPage turns it off.
                if (!isLoading && !isEmpty) {
                    setLoading(true);
                }
            }
        };
    }

    @Override
    protected void initAdapter(BaseSearchableAdapter adapter) {
        FileItemDelegate delegate = new FileItemDelegate(getContext(), false);
        delegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // Folders open in the simple folder browser at that folder and files open in the
                // item browser; other item kinds do nothing on tap.
                if (item instanceof FolderItem) {
                    CybezoRedirector.openSimpleFolderBrowser(getContext(), new SpaceLocation((FolderItem) item), "");
                } else if (item instanceof FileItem) {
                    CybezoRedirector.openItemBrowser(getActivity(), item, null, false);
                }
            }
        });
        adapter.addDelegate(delegate);
    }

    @Override
    public void setSearchKeyword(String keyword) {
        // Every new keyword starts again from the first page.
        getSearchCore().searchFirstPage(keyword);
    }

    @Override
    protected String getPageName() {
        return FileSearchFragment.class.getSimpleName();
    }
}
