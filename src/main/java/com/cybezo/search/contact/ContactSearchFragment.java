/*
 * Runs a single-page contact search whose results mix contacts, groups and departments, each drawn
 * by its own delegate that opens the matching screen on tap. The search settings arrive as a
 * serialized ContactSearchParams in the fragment arguments and are read in onCreate. The anonymous
 * search core later uses them to choose a file-scoped, review-scoped or plain query, and to filter
 * what comes back. Its onSearchPage callback then toggles the empty view and clears the loading
 * indicator.
 */
package com.cybezo.search.contact;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import adapterdelegates.ItemClickListener;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactSearchFragment extends SearchBaseFragment implements ISearchPageInterface {
    /**
     * Stays null until onCreate reads it from the arguments, and the search core dereferences it
     * directly, so no search may start before onCreate.
     */
    ContactSearchParams searchParams;

    @Override
    protected String getPageName() {return "ContactSearchPage";}

    @Override
    protected void initAdapter(BaseSearchableAdapter adapter) {
        Context context = getContext();
        // Each delegate here gets false for its flag; the selectable subclass passes true and adds
        // check-state callbacks.
        ContactItemDelegate delegate = new ContactItemDelegate(context, false);
        delegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact o, int position) {
                // Contacts open with the fragment itself, while departments and groups below open
                // from getBaseActivity().
                CybezoRedirector.openContactManager(ContactSearchFragment.this, o);
            }
        });
        adapter.addDelegate(delegate);
        DepartmentItemDelegate departmentItemDelegate = new DepartmentItemDelegate(context, false);
        departmentItemDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department o, int position) {
                CybezoRedirector.openDepartmentList(getBaseActivity(), o, false);
            }
        });
        adapter.addDelegate(departmentItemDelegate);
        GroupItemDelegate groupItemDelegate = new GroupItemDelegate(context, false);
        groupItemDelegate.setOnItemClickListener(new ItemClickListener<Group>() {
            @Override
            public void onItemClick(View view, Group o, int position) {
                CybezoRedirector.openGroupMembers(getBaseActivity(), o, false);
            }
        });
        adapter.addDelegate(groupItemDelegate);
    }

    @Override
    public void setSearchKeyword(String keyword) {
        // Every new keyword restarts the search at the first page.
        searchCore.searchFirstPage(keyword);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult requestSearchResult(String keyword, int page) {
                try {
                    DataTypes.ContactsItemBundle bundle;
                    // Both ids default to 0 in ContactSearchParams, and any value of 0 or below
                    // counts as unset.
                    long fileId = searchParams.getFileId();
                    long reviewId = searchParams.getReviewId();
                    // The file id wins over the review id: with fileId 12 and reviewId 7 the file
                    // query runs. The plain search in the else branch takes the group flag before
                    // the department flag, unlike the file and review calls.
                    if (fileId > 0) {
                        bundle = NetworkManager.getOrCreateInstance(activity).getContactsForFile(keyword, fileId, searchParams.containContact(), searchParams.containDepartment(), searchParams.contaGroup(), page);
                    } else if (reviewId > 0) {
                        bundle = NetworkManager.getOrCreateInstance(activity).getContactsForReview(keyword, reviewId, searchParams.containContact(), searchParams.containDepartment(), searchParams.contaGroup(), page);
                    } else {
                        // Neither a file nor a review is given: plain contact search
                        bundle = NetworkManager.getOrCreateInstance(activity).searchContactsPaged(null, keyword, searchParams.containContact(), searchParams.contaGroup(), searchParams.containDepartment(), false, page);
                    }

                    // The merged list always orders contacts, then groups, then departments. Each
                    // kind is filtered again by the params and skipped when the bundle field is
                    // null. For example, types "contact,department" drop any groups the server
                    // returns.
                    ArrayList<Serializable> serializables = new ArrayList<>();
                    if (searchParams.containContact() && bundle.contacts != null) {
                        serializables.addAll(bundle.contacts);
                    }
                    if (searchParams.contaGroup() && bundle.groups != null) {
                        serializables.addAll(bundle.groups);
                    }
                    if (searchParams.containDepartment() && bundle.departments != null) {
                        serializables.addAll(bundle.departments);
                    }
                    return new SimpleSearchResult(keyword, serializables);
                } catch (NetworkException e) {
                    // A network failure is only logged, and execution falls through to the empty
                    // result below, so the search still completes.
                    e.printStackTrace();
                }
                return new SimpleSearchResult(keyword, new ArrayList<Serializable>());
            }

            @Override
            protected void onSearchPage(String keyword, int page, int total) {
                // The check uses the adapter's item count, not the size of the returned list.
                if (getAdapter().getDataCount() == 0) {
                    setEmptyVisible(true);
                } else {
                    setEmptyVisible(false);
                }
                setLoading(false);
            }

            @Override
            protected void setLoadingState(boolean fullScreen, boolean firstPage) {
                // Only the case that is neither full-screen nor first-page turns the indicator on
                // here; onSearchPage turns it off.
                if (!fullScreen && !firstPage) {
                    setLoading(true);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The value stored under KEY_CONTACT_TYPE is cast to ContactSearchParams;
        // ContactSearchTabFragment hands over its own arguments under that key.
        searchParams = (ContactSearchParams) bundle.getSerializable(ContactSearchTabFragment.KEY_CONTACT_TYPE);
    }
}
