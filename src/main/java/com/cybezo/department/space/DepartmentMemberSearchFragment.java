/*
 * Search page that finds a department's members by keyword and pages through the results. The
 * search core posts DepartmentApi.getUserList for the department and the requested page, then
 * wraps the users and paging numbers in a SimpleSearchResult. After each page it toggles the empty
 * view and the loading indicator. The department is read from the "department" argument in
 * onCreate, and both initAdapter and the requests use it, so it must be set before either runs.
 */
package com.cybezo.department.space;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.department.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.utils.SettingProvider;

public class DepartmentMemberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {

    /**
     * Set once in onCreate; a null value makes initAdapter and every search request throw.
     */
    Department department;

    @Override
    protected void initAdapter(BaseSearchableAdapter adapter) {
        Context hostContext = getContext();
        DepartmentMemberItemDelegate itemDelegate = new DepartmentMemberItemDelegate(
                hostContext, SettingProvider.getContact(hostContext), false) {
            @Override
            public void onItemClick(View v, Contact item, int position) {
                // Tapping a member opens that user's detail screen.
                CybezoRedirector.openUserDetail(getActivity(), item);
            }
        };
        ((DepartmentMemberItemDelegate) itemDelegate).setCurrentUser(department.getDirector());
        adapter.addDelegate(itemDelegate);
    }

    @Override
    public void setSearchKeyword(String initialKeyword) {
        // Starts a new search for the keyword at the first page.
        searchCore.searchFirstPage(initialKeyword);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult requestSearchResult(String keyword, int page) throws NetworkException {
                DataTypes.DepartmentContactsBundle bundle = NetEngine.post()
                        .withParams(DepartmentApi.getUserList(department.getId(), keyword, false, page))
                        .request(DataTypes.DepartmentContactsBundle.class)
                        .execute();
                SimpleSearchResult result = new SimpleSearchResult(keyword, bundle.users);
                // Paging numbers are copied from the response so the core can track its position
                // across pages.
                result.setPageCount(bundle.page_count);
                result.setPageNumber(bundle.page_number);
                return result;
            }

            @Override
            protected void onSearchPage(String keyword, int pageNo, int totalCount) {
                // The empty view follows the adapter's row count, not totalCount: zero rows shows
                // it and any rows hide it. Loading is cleared in both cases.
                if (getAdapter().getDataCount() == 0) {
                    setEmptyVisible(true);
                } else {
                    setEmptyVisible(false);
                }
                setLoading(false);
            }

            @Override
            protected void setLoadingState(boolean refresh, boolean isLoadingMore) {
                // The full loading indicator appears only for a plain search, not for a refresh or
                // a load-more.
                if (!refresh && !isLoadingMore) {
                    setLoading(true);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Throws NullPointerException if the fragment has no arguments; a missing key leaves
        // department null.
        department = (Department) arguments.getSerializable("department");
    }
}
