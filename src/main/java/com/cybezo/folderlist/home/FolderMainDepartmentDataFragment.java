/*
 * List data source for the home screen's main-department section, showing at most three
 * departments with their direct item counts. startLoading first fills the list from department ids
 * cached in settings through the local DepartmentService, then asks the server for the user's
 * departments. Each result goes through updateDepartments, which replaces the list, notifies
 * stateListener and starts a background item-count request. The loaded flag, the departments list
 * and the itemCounts map are shared by these steps. getItemCount and getItem use loaded to show a
 * single loading row until a result arrives.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.contacts.business.ContactOperatorHelper;
import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.folderlist.adapters.element.ItemLoadingDelegate;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.DepartmentService;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderMainDepartmentDataFragment extends BaseMixedListDataFragment implements IBookMarkView {
    /**
     * Set to true by updateDepartments. startLoading resets it so that the server result counts as
     * a first load.
     */
    private boolean loaded = false;
    final ArrayList<Department> departments = new ArrayList<>();
    /**
     * Maps a department id to its direct item count from the last count request; -1 marks a failed
     * request.
     */
    final HashMap<Long, Integer> itemCounts = new HashMap<>();
    BookMarkPresenter bookMarkPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookMarkPresenter = new BookMarkPresenter(this, this);
    }

    /**
     * reach is true only for server results, and only those are saved to settings. A null list
     * clears the rows and still marks the data loaded.
     */
    protected void updateDepartments(boolean reach, List<Department> departmentList) {
        boolean oldLoaded = loaded;
        loaded = true;
        departments.clear();
        if (departmentList != null) {
            departments.addAll(departmentList);
            //只更新服务器返回的结果
            if (reach) {
                // Ids are gathered before trimming, so every returned department is cached. With
                // five results, five ids are saved but only the first three are shown.
                List<Long> ids = new ArrayList<>();
                for (Department department : departments) {
                    ids.add(department.getId());
                }
                SettingProvider.saveMainDepartmentIds(getActivity(), ids);
            }
            while (departments.size() > 3) {
                departments.remove(departments.size() - 1);
            }
        }
        if (stateListener != null) {
            // The first load after loaded was false reports onLoadComplete. Later updates only
            // request a redraw.
            if (!oldLoaded) {
                stateListener.onLoadComplete(true);
            } else {
                stateListener.onDataChanged();
            }
        }
        // Counts are requested only when at least one department remains.
        if (departments.size() > 0) {
            loadItemCounts();
        }
    }

    /**
     * Copies each known count onto its department; departments without an entry keep their current
     * count.
     */
    final synchronized void applyItemCounts() {
        for (Department department : departments) {
            Integer directItemCount = itemCounts.get(department.getId());
            if (directItemCount != null) {
                department.setDirect_item_count(directItemCount);
            }
        }
        if (stateListener != null)
            stateListener.onDataChanged();
    }

    private void loadLocalDepartments() {
        List<Long> ids = SettingProvider.getMainDepartmentIds(getActivity());
        if (ids != null && !ids.isEmpty()) {
            Long[] mainIds = new Long[ids.size()];
            ids.toArray(mainIds);
            // A null result from getByIds leaves the list untouched.
            List<Department> localDepartments = DepartmentService.getInstance(getActivity()).getByIds(mainIds);
            if (localDepartments != null) {
                updateDepartments(false, localDepartments);
            }
        }
    }

    //取得部门
    private void loadContacts() {
        ContactOperatorHelper.loadUserDepartments(getActivity(),
                new ContactOperatorHelper.OperatorCallBack<List<Department>>() {
                    @Override
                    public void onError(NetworkException e) {
                        handleException(e);
                    }

                    @Override
                    public boolean isAttached() {
                        return true;
                    }

                    @Override
                    public boolean onResult(final List<Department> t) {
                        // The list and stateListener are updated on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDepartments(true, t);
                            }
                        });
                        return true;
                    }
                });
    }

    @Override
    public Object getItem(int position) {
        // Before the first result, position 0 yields a loading placeholder; after that, positions
        // index into departments directly.
        return departments.size() <= 0 && !loaded ? new ItemLoadingDelegate.LoadingElement() : departments.get(position);
    }

    @Override
    public void onBookMarkUpdated(IBookMarkBean bookMark, boolean value) {
        if (stateListener != null) {
            stateListener.onDataChanged();
        }
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegateList) {
        Context context = getContext();
        delegateList.add(new ItemLoadingDelegate(context));
        delegateList.add(createDepartmentDelegate());
    }

    @Override
    public void onLoad(boolean stak, Bundle savedInstanceState) {
        super.onLoad(stak, savedInstanceState);
        // When stak is false, the cached departments are loaded.
        if (!stak) {
            loadLocalDepartments();
        }
    }

    @Override
    public int getItemCount() {
        int size = departments.size();
        // With nothing loaded yet this gives 1 row for the loading placeholder; once loaded with
        // no departments it gives 0.
        return (size <= 0 && !loaded) ? 1 : size;
    }

    protected void loadItemCounts() {
        // The ids are copied now, so the background request uses the list as it was when counting
        // started.
        final List<Long> departmentIds = new ArrayList<>();
        for (Department department : departments) {
            departmentIds.add(department.getId());
        }
        TaskBuilder.getInstance().execute(new BaseProcessable() {

            @Override
            protected Object process(Bundle task) {
                return requestItemCounts(task);
            }

            protected void onItemCountsLoaded(DataTypes.SpaceItemCountResponse counts) {
                itemCounts.clear();
                // A null response stores -1 for every shown department.
                if (counts == null) {
                    for (Department department : departments) {
                        itemCounts.put(department.getId(), -1);
                    }
                } else {
                    for (Department department : departments) {
                        long id = department.getId();
                        itemCounts.put(id, counts.get(id));
                    }
                }
                applyItemCounts();
            }

            @Override
            protected void onResult(Object result) {
                onItemCountsLoaded((DataTypes.SpaceItemCountResponse) result);
            }

            protected DataTypes.SpaceItemCountResponse requestItemCounts(Bundle bundle) {
                return NetworkManager.getOrCreateInstance(getActivity()).getDepartmentItemCounts(departmentIds, FolderMainDepartmentDataFragment.this);
            }
        });
    }

    protected DepartmentSpaceItemDelegate createDepartmentDelegate() {
        DepartmentSpaceItemDelegate delegate = new DepartmentSpaceItemDelegate(getContext()) {
            @Override
            public void onItemClick(View view, Department item, int position) {
                // The fragment is cast to FragmentStackContext to open the department space, then
                // the click is tracked.
                FragmentRedirector.openDepartmentSpace((FragmentStackContext) FolderMainDepartmentDataFragment.this, item);
                AnalysisManager.trackDepartmentClick(FolderMainDepartmentDataFragment.this.getContext(), item);
            }

            @Override
            public void onSwipeMenuClick(View v, String action, Department di, int position) {
                // Swipe actions are handed to the bookmark presenter together with the department.
                bookMarkPresenter.handleMenuAction(di, action);
            }
        };
        delegate.setShowRootIcon(true);
        return delegate;
    }

    @Override
    public void startLoading() {
        // Only a fragment that is not loaded reads the local cache first. loaded is then cleared,
        // so the server result reports onLoadComplete again instead of only onDataChanged.
        // Meanwhile getItemCount keeps showing any cached rows, because a non-empty list ignores
        // the flag.
        if (!loaded) {
            loadLocalDepartments();
        }
        loaded = false;
        loadContacts();
    }
}
