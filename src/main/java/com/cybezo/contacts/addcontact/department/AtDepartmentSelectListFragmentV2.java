/*
 * Picks departments in the shared member-select page. Arguments carry an item_typed_id that
 * onCreate reads and that every load sends in its scene map. The inner presenter loads through a
 * task whose process step calls loadDepartmentBundle with no department id, so it fetches the
 * whole department list. A network failure there becomes an empty bundle, so the callback still
 * runs. Rows use DepartmentItemDelegate with checks stored through the base class's SelectManager
 * methods, and the search row opens department contact search on the hosting activity.
 */
package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppDebug;

import java.util.HashMap;
import java.util.List;

public class AtDepartmentSelectListFragmentV2 extends MemberSelectListFragmentV2<Department> {
    /**
     * Null or empty leaves the scene map without an item_typed_id entry.
     */
    private String itemTypedId;

    public static Bundle createArguments(String itemTypedId) {
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads back.
        bundle.putString("item_typed_id", itemTypedId);
        return bundle;
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        if (actionLayoutManager != null) {
            // Replaces the right-click listener that super just set with one that also ends the
            // selection on the hosting select view.
            actionLayoutManager.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getColleagueSelectView().finishSelection();
                }
            });
        }
    }

    /**
     * A blocking network call that throws NetworkException. A null or empty id fetches the
     * department contacts, and any other id searches contacts under that department.
     */
    protected DataTypes.ContactsItemBundle loadDepartmentBundle(String departmentId) throws NetworkException {
        BaseActivity activity = (BaseActivity) getActivity();
        HashMap<String, Object> scene = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(itemTypedId)) {
            scene.put("item_typed_id", itemTypedId);
        }
        AppDebug.logDebug(getPageName(), "=============================>>>>>>>>>>>>>>>>>>> item_typed_id " + itemTypedId);
        if (departmentId == null || departmentId.equals("")) {
            return NetworkManager.getOrCreateInstance(activity).getDepartmentContacts(scene, true, this);
        } else {
            return NetworkManager.getOrCreateInstance(activity).searchContacts(scene, departmentId, true, 1);
        }
    }

    /**
     * Set from the activity in onCreate; a tap on the search row does nothing while it is null.
     */
    IColleagueSearchManageView searchManageView3;

    @Override
    public AddMemberPresenter<Department> createPresenter() {
        // Called inside super.onCreate before itemTypedId is read below; the presenter only reads
        // it when a load runs, which is later.
        return new AtDepartmentSelectPresenter(this, this);
    }

    public class AtDepartmentSelectPresenter extends AddMemberPresenter<Department> {
        public AtDepartmentSelectPresenter(BasePageInterface basePageInterface, IMemberSelectView memberSelectView) {
            super(basePageInterface, memberSelectView);
        }

        @Override
        protected String getSearchHint() {
            return getString(R.string.search_departments);
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.select_department);
        }

        @Override
        protected String getSortKey(Department department) {
            return department.getName_first_letter();
        }

        @Override
        public void addDelegates(ListDelegationAdapter adapter) {
            // onItemClick is empty, so tapping a row changes nothing; selection changes only
            // through onItemCheckedChanged.
            adapter.addDelegate(new DepartmentItemDelegate(AtDepartmentSelectListFragmentV2.this.getActivity(), true){
                @Override
                public void onItemClick(View view, Department department, int position) {
                }

                @Override
                public void onItemCheckedChanged(View view, Department department, int position, boolean checked) {
                    // Writes into the same SelectManager store that isDepartmentChecked and
                    // isDepartmentEnabled read, so rebound rows show the new state.
                    AtDepartmentSelectListFragmentV2.this.setItemSelected(department, checked);
                }

                @Override
                protected boolean isDepartmentChecked(Department department) {
                    return AtDepartmentSelectListFragmentV2.this.isItemSelected(department);
                }

                @Override
                protected boolean isDepartmentEnabled(Department department) {
                    return AtDepartmentSelectListFragmentV2.this.isItemSelectable(department);
                }
            });
            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
            adapter.addDelegate(searchElementDelegate);
            searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View v, SearchElement searchElement, int position) {
                    if (AtDepartmentSelectListFragmentV2.this.searchManageView3 != null) {
                        AtDepartmentSelectListFragmentV2.this.searchManageView3.openContactSearch(ContactType.department);
                    }
                }
            });
        }

        @Override
        protected void loadMembers(final NetCallBack<List<Department>> back) {
            // process produces the bundle that onResult then receives and passes on.
            TaskBuilder.getInstance().execute(new BaseProcessable() {
                @Override
                protected void onResult(Object result) {
                    notifyResult((DataTypes.ContactsItemBundle) result);
                }

                @Override
                protected Object process(Bundle ownData) {
                    return loadDepartments(ownData);
                }

                protected DataTypes.ContactsItemBundle loadDepartments(Bundle ownData) {
                    DataTypes.ContactsItemBundle bundle = null;
                    try {
                        // The id is always null here, so this always loads the full department
                        // list.
                        bundle = loadDepartmentBundle(null);
                    } catch (NetworkException e) {
                        e.printStackTrace();
                    }
                    // Covers both a caught NetworkException and a null result, so the callback
                    // still gets a bundle.
                    if (bundle == null) {
                        bundle = new DataTypes.ContactsItemBundle();
                    }
                    return bundle;
                }

                protected void notifyResult(DataTypes.ContactsItemBundle result) {
                    // Only the departments field reaches the presenter; the rest of the bundle is
                    // dropped.
                    back.onSuccess(result.departments);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be set, as from createArguments, or this throws NullPointerException.
        itemTypedId = getArguments().getString("item_typed_id");
        searchManageView3 = (IColleagueSearchManageView) getActivity();
    }
}
