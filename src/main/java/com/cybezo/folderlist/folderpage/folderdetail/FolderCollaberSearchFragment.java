/*
 * Searches one item's collaborators by keyword and lists the matches. The arguments supply the
 * item and the current user's collaborator entry. Each keyword from setSearchKeyword starts a
 * single-page search, whose core fetches the collaboration info filtered by that keyword. Tapping
 * a match opens its detail page.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.adapters.delegates.CollaberItemDelegate;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;

public class FolderCollaberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {
    /**
     * Read from "ItemInfo"; its id scopes the search, and its owner's enterprise id decides
     * whether a match counts as outside.
     */
    BaseItem item;
    Collaber currentCollaber;

    @Override
    protected void initAdapter(BaseSearchableAdapter adapter) {
        adapter.addDelegate(new CollaberItemDelegate(getContext()) {
            @Override
            public void onItemClick(View v, Collaber target, int position) {

                // The last argument is true when the enterprise ids differ. Example: an owner in
                // enterprise 5 and a target in enterprise 7 give true.
                CybezoRedirector.openCollaberDetail(FolderCollaberSearchFragment.this, target, currentCollaber, item, item.owned_by.getEnterprise_id() != target.getEnterprise_id());

            }
        });
    }

    @Override
    public void setSearchKeyword(String keyword) {
        searchCore.searchFirstPage(keyword);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // All matches come in one response, so no further pages are requested.
        return false;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult requestSearchResult(String keyword, int pageNum) throws NetworkException {
                // Runs the request synchronously; a NetworkException propagates to the search core
                // through the declared throws.
                FolderCollaber folderCollabernew = NetEngine.get().withParams(FileFolderApi.getCollabInfoOnItem(item.id, keyword)).request(FolderCollaber.class)
                        .execute();
                return new SimpleSearchResult<>(keyword, folderCollabernew.collab_users_info);
            }

            @Override
            protected void onSearchPage(String keyword, int pageNum, int totalCount) {
                // After a page arrives, the empty view shows only when the adapter holds no data.
                if (getAdapter().getDataCount() == 0) {
                    setEmptyVisible(true);
                } else {
                    setEmptyVisible(false);
                }
                setLoading(false);
            }

            @Override
            protected void setLoadingState(boolean isRefresh, boolean fromRefresh) {
                // The loading indicator is shown only for a fresh search that is not part of a
                // refresh.
                if (!isRefresh && !fromRefresh) {
                    setLoading(true);
                }
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.item = (BaseItem) getArguments().getSerializable("ItemInfo");
        this.currentCollaber = (Collaber) getArguments().getSerializable("collaber_current");
    }
}
