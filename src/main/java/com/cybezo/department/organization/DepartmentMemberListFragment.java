/*
 * Page listing a department's child departments and its members in one RecyclerView, with a search
 * entry that opens contact search through the host activity. The department comes from the
 * "department" argument or, failing that, from the stored root. Two obtainers load the department
 * info and its contacts, and a MultiObtainer groups them. Each obtainer writes its part into the
 * adapter, and when all of them report finished the loading state is cleared and the list is
 * shown. Tapping a child department opens the same kind of page for it, and tapping a contact
 * opens that contact.
 */
package com.cybezo.department.organization;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.contacts.processor.DepartmentContactObtainer;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersAdapter;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.dataObtainer.MultiObtainer;
import com.cybezo.model.DataTypes.DepartmentContactsBundle;
import com.cybezo.model.DataTypes.DepartmentInfoBundle;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.orm.service.DepartmentService;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;

public class DepartmentMemberListFragment extends BaseFragment {

    /**
     * May be replaced by the department returned from a network load, and read again by both
     * obtainers through getOrCreateDepartment.
     */
    protected Department department;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;

    IColleagueSearchManageView searchManageView;
    DepartmentChildrenAndMembersAdapter adapter;

    /**
     * Created in setupObtainers during createPageView, so onLoad and pull-to-refresh depend on the
     * page view having been built first.
     */
    MultiObtainer obtainer;

    private void setupList() {
        final FragmentActivity hostContext = getActivity();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                obtainer.execute(false, true);
            }
        });
        // The list stays hidden behind the loading state until onAllFinished makes it visible.
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostContext));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(hostContext));
        adapter = createAdapter();
        adapter.setDepartment(department);
        recyclerView.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(hostContext, getString(R.string.has_no_colleague)));
        pageContainer.setIsEmpty(false);
        pageContainer.observeAdapter(adapter);
    }

    /**
     * Tries the stored root again if department is still null. The id-0 placeholder is returned
     * but not kept, so the next call looks up the root again.
     */
    final Department getOrCreateDepartment() {
        if (department == null) {
            department = DepartmentService.getInstance(getContext()).getRoot();
        }
        // fall back to a placeholder department with id 0
        Department result;
        if (department == null) {
            result = new Department();
            result.setId(0L);
        } else {
            result = department;
        }
        return result;
    }


    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        // Must run before setupList, which uses the injected views.
        ViewBinder.injectViews(this, view);
        setupList();
        setupObtainers();
        return view;
    }

    @Override
    protected String getPageName() {
        return DepartmentMemberListFragment.class.getSimpleName();
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayout) {
        super.onActionLayoutReady(actionLayout);
        // With no argument and no stored root the page shows the unnamed placeholder until loaded.
        if (actionLayout != null)
            actionLayout.setTitle(getOrCreateDepartment().getName());
    }

    @Override
    public void onLoad(boolean actionLayoutReadyLoad, Bundle extArgs) {
        super.onLoad(actionLayoutReadyLoad, extArgs);
        // Starts the info and contact loads with the same arguments used by pull-to-refresh.
        obtainer.execute(false, true);
    }

    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        DepartmentChildrenAndMembersAdapter adapter = new DepartmentChildrenAndMembersAdapter(getActivity());
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                // The search row delegates to the host activity cast in onAttach.
                searchManageView.openContactSearch(ContactType.contact);
            }
        });
        adapter.addDelegate(delegate);
        adapter.setContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                CybezoRedirector.openContactManager(DepartmentMemberListFragment.this, item);
            }
        });
        adapter.setDepartmentClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                // Opens another page of this kind for the tapped child department.
                FragmentRedirector.openDepartmentMembers(DepartmentMemberListFragment.this, item);
            }
        });
        return adapter;
    }

    /**
     * filter out current user in certain situation
     *
     * @return true when current user should be filtered out
     */
    protected boolean isCurrentUserExcluded() {
        return false;
    }


    void setupObtainers() {
        obtainer = new MultiObtainer() {
            @Override
            public void onAllFinished() {
                // The UI changes are posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        pageContainer.setIsLoading(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.refresh();
                    }
                });
            }
        };

        DepartmentMemberInfoObtainer departmentInfo = new DepartmentMemberInfoObtainer(this) {
            @Override
            public void onDataLoaded(boolean fromNetwork, DepartmentInfoBundle result) {
                // Only network results are applied and reported as finished. A library result from
                // DepartmentMemberInfoObtainer is ignored here.
                if (fromNetwork) {
                    if (result != null) {
                        if (result.department != null) {
                            adapter.setDepartments(result.department.getChildren());
                        }
                        // Assigned even when null, in which case getOrCreateDepartment falls back
                        // to the root lookup again.
                        department = result.department;
                        adapter.setDepartment(department);
                    }
                    obtainer.onObtainerFinished(this);
                }
            }

            @Override
            public Department getDepartment() {
                return getOrCreateDepartment();
            }
        };
        DepartmentContactObtainer departmentContactInfo = new DepartmentContactObtainer(this) {
            @Override
            public void onDataLoaded(boolean fromNetwork, DepartmentContactsBundle result) {
                // Members are set only for a successful network result. Completion is reported in
                // every case, so the group can still finish after a failed or library load.
                if (fromNetwork && result != null && result.success) {
                    if (result.users != null && isCurrentUserExcluded()) {
                        UserInfo info = SettingProvider.getContact(getHostContext());
                        ArrayList<Contact> members = result.users;
                        // Removes only the first member whose id matches the current user's. For
                        // example, users [7, 12, 7] with current id 7 become [12, 7]. Breaking out
                        // right after the removal also keeps the index loop valid.
                        for (int i = 0; i < members.size(); i++) {
                            Contact temp = members.get(i);
                            if (temp.getId() == info.getId()) {
                                result.users.remove(i);
                                break;
                            }
                        }
                    }
                    adapter.setMembers(result.users);
                }
                obtainer.onObtainerFinished(this);
            }

            @Override
            public Department getDepartment() {
                return getOrCreateDepartment();
            }
        };
        obtainer.addObtainer(departmentInfo);
        // Registered with departmentInfo as its second argument; both obtainers read the
        // department through getOrCreateDepartment.
        obtainer.addObtainer(departmentContactInfo, departmentInfo);

    }

    public IColleagueSearchManageView getSearchManageView() {
        return searchManageView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IColleagueSearchManageView, otherwise this cast throws
        // ClassCastException.
        searchManageView = (IColleagueSearchManageView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            department = (Department) bundle.getSerializable("department");
        }
        // Falls back to the stored root when there is no argument or it holds no department; this
        // may still leave department null.
        if (department == null) {
            department = DepartmentService.getInstance(getContext()).getRoot();
        }
    }
}
