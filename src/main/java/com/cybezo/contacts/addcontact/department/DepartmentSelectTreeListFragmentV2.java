/*
 * Shows a department tree as a checkable list for picking departments, fetching each branch from
 * the server when it is opened. With nothing saved, the page starts from a placeholder root with
 * id 0 and loads its children. Tapping a row's arrow either collapses an expanded branch or
 * fetches it; during the fetch, pendingDepartment marks that row so the adapter shows a spinner.
 * Check state is read from and written to SelectManager for this fragment. The action bar's add
 * button shows the selected count and hands control back to the host activity, which must
 * implement IColleagueSelectManageView.
 */
package com.cybezo.contacts.addcontact.department;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.DataTypes.DepartmentInfoBundle;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import java.io.Serializable;
import java.util.List;

public class DepartmentSelectTreeListFragmentV2 extends BaseFragment {
    @ViewBind(viewId = R.id.listView)
    private RecyclerView listView;
    @ViewBind(viewId = R.id.emptypage)
    private FrameLayout emptyPageView;
    @ViewBind(viewId = R.id.loading)
    protected View loadingView;
    /**
     * Last department passed to showDepartment; saved in onSaveInstanceState and read back in
     * onLoad under the "department_info" key.
     */
    private Department currentDepartment;
    DepartmentTreeAdapter adapter;
    IColleagueSelectManageView colleagueSelectView;
    /**
     * Department whose children are being fetched. isCurrent matches rows against it to show their
     * spinner, and it is cleared once the fetch succeeds.
     */
    Department pendingDepartment;

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.departmentlist, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewBinder.injectViews(this, view);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // Check, enable and spinner states are answered live from SelectManager and
        // pendingDepartment, so a row reflects the latest state whenever it is rebound.
        adapter = new DepartmentTreeAdapter(activity) {
            @Override
            protected boolean isChecked(Department member) {
                return isDepartmentSelected(member);
            }

            @Override
            protected boolean isCheckable(Department member) {
                return isDepartmentSelectable(member);
            }

            @Override
            protected boolean isCurrent(Department member) {
                return member.equals(pendingDepartment);
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                // Tapping a department's name opens that department's own list through the
                // redirector instead of expanding it in this tree.
                CybezoRedirector.openDepartmentList(activity, department, false);

            }
        });
        adapter.setOnExpandClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                // An expanded department collapses; any other loads its children.
                if (adapter.isExpanded(department)) {
                    adapter.collapseDepartment(department);
                } else {
                    loadDepartment(department);
                }
            }
        });
        adapter.setOnCheckedChangeListener(new ItemCheckedChangeListener<Department>() {
            @Override
            public void onItemCheckedChanged(View view, Department department, int position, boolean checked) {
                selectDepartment(department, checked);
            }
        });
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    protected String getPageName() {
        return DepartmentSelectTreeListFragmentV2.class.toString();
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        String text = getString(R.string.add);
        StringBuilder stringBuffer = new StringBuilder(text);
        List<Serializable> list = SelectManager.getSelectedItems(this, true);
        int size = list.size();
        // With three items selected, the right text becomes the add label followed by "(3)". With
        // none it stays the bare label and the button is disabled.
        if (!list.isEmpty()) {
            stringBuffer.append("(");
            stringBuffer.append(String.valueOf(size));
            stringBuffer.append(")");
        }
        actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.select_department))
                .setRightText(stringBuffer.toString())
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ending the selection is left to the host activity captured in onCreate.
                        colleagueSelectView.finishSelection();
                    }
                })
                .setRightEnabled(!list.isEmpty())
                .build());
    }

    @Override
    public boolean isActionBarMode() {
        // The picker hosts this page straight in its activity, so the page has its own bar.
        return true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // The host calls this when the selection changes, so the add button follows the count.
        super.onBundleReady(bundle);
        onActionLayoutReady(getActionLayoutManager());
    }

    /**
     * Marks the department pending and rebinds its row so the arrow turns into a spinner before
     * the request goes out. The response is applied on the UI thread, and only while the activity
     * is alive.
     */
    protected void loadDepartment(final Department department) {
        pendingDepartment = department;
        adapter.refreshDepartment(pendingDepartment);
        NetEngine.post().withParams(DepartmentApi.getDepartmentInfo(department.getId(), false))
                .request(DepartmentInfoBundle.class)
                .request(new NetCallBack<DepartmentInfoBundle>() {
                    @Override
                    public void onSuccess(final DepartmentInfoBundle departmentInfoBundle) {
                        // A null body or a dead activity drops the response without touching the
                        // list, so pendingDepartment stays set.
                        if (departmentInfoBundle == null || !AppStateManager.isActivityAlive(getActivity())) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // showDepartment inserts the children first. Clearing
                                // pendingDepartment before refreshing the row lets the rebind hide
                                // the spinner again.
                                showDepartment(departmentInfoBundle.department);
                                DepartmentSelectTreeListFragmentV2.this.pendingDepartment = null;
                                adapter.refreshDepartment(departmentInfoBundle.department);
                            }
                        });
                    }

                    @Override
                    public void onFailure(NetworkException netException) {
                        // Only a missing department gets its own dialog; every other failure,
                        // including a null exception, goes to the shared network error handling.
                        if (netException != null
                                && netException.getExceptionType() == NetworkException.NetExcep.department_not_found) {
                            if (!AppStateManager.isActivityAlive(getActivity())) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDepartmentNotExist(pendingDepartment);
                                }
                            });
                        } else {
                            DepartmentSelectTreeListFragmentV2.this.handleNetworkError(netException);
                        }

                    }
                });
    }

    public void selectDepartment(Department department, boolean selected) {
        // Stores the checked state in SelectManager under this fragment; the row itself is not
        // rebound here.
        SelectManager.setSelected(this, department, selected);
    }

    /**
     * Kept in a field so the dialog's own click handler can dismiss it.
     */
    BaseMessageBox messageBox;

    /**
     * Shows an error box whose button collapses the failed department's row and dismisses the box.
     * The page's loading view is hidden at once, since no data will arrive.
     */
    final void showDepartmentNotExist(final Department department) {
        messageBox = MessageBoxFactory.createErrorBox(activity, getString(R.string
                        .department_not_exist),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.collapseDepartment
                                (department);
                        if (messageBox != null) {
                            messageBox.dismiss();
                        }
                    }
                });
        messageBox.show(getActivity().getSupportFragmentManager(), "confirm");
        loadingView.setVisibility(View.GONE);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("department_info", currentDepartment);
    }

    /**
     * Placeholder with id 0 and no other fields set, used as the starting node when nothing was
     * saved.
     */
    private Department createRootDepartment() {
        Department department = new Department();
        department.setId(0);
        return department;
    }

    @Override
    public void onLoad(boolean isVisibleToUser, Bundle data) {
        super.onLoad(isVisibleToUser, data);
        if (isVisibleToUser) {
            // With no saved data the page starts from the placeholder root, then forces the
            // loading view back on and hides the list, because showDepartment just made the list
            // visible and hid the loader; the root's departments are then loaded.
            if (data == null) {
                showDepartment(createRootDepartment());
                loadingView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                // currentDepartment is now the placeholder root, so this fetches the top level of
                // the tree.
                loadDepartment(currentDepartment);
            } else {
                // Restores the department saved under the same key by onSaveInstanceState; a
                // missing value leaves the page unchanged.
                currentDepartment = (Department) data.getSerializable("department_info");
                if (currentDepartment != null) {
                    showDepartment(currentDepartment);
                }
            }
        }
    }

    /**
     * Records the department as current and puts it in the tree. A root replaces the whole tree
     * with its children, and any other department has its children toggled in under its own node;
     * null shows the blank page. Every path ends by making the list visible and hiding the loading
     * view.
     */
    final void showDepartment(Department department) {
        currentDepartment = department;
        if (department == null) {
            showEmptyPage();
        } else {
            if (department.isRoot()) {
                adapter.initTree(department, department.getChildren());
            } else {
                adapter.toggleNode(department, department.getChildren());
            }
            showContent4();
        }
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean handleNetworkError(NetworkException exception) {
        return super.handleNetworkError(exception);
    }

    /**
     * Selection and enablement are kept per fragment in SelectManager, so the rows and the add
     * counter read the same state.
     */
    public boolean isDepartmentSelected(Department department) {
        return SelectManager.isSelected(this, department);
    }

    public boolean canSwipeBack() {
        return true;
    }

    public boolean isDepartmentSelectable(Department department) {
        return SelectManager.isEnabled(this, department);
    }

    protected void showEmptyPage() {
        // Fills the blank page only while it is not already on screen, so repeated calls do not
        // rebuild it.
        if (!emptyPageView.isShown()) {
            Blankpage.fillBlankPage(getActivity(),
                    emptyPageView,
                    activity.getString(R.string.current_list_empty),
                    R.drawable.idon_blank_department);
            emptyPageView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    protected void showContent4() {
        emptyPageView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement IColleagueSelectManageView, or this cast throws
        // ClassCastException when the fragment is created.
        colleagueSelectView = (IColleagueSelectManageView) getActivity();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
