/*
 * Shows the colleague list as one RecyclerView: a search entry, an optional organization section
 * of departments, an optional section title, the contacts sorted by name and an optional footer
 * line. On first resume two background tasks run, one reading cached contacts and one fetching
 * contacts and the current user's detail from the network. They share the netLoaded flag so a
 * cached result is not shown once a network result has been delivered. Subclasses supply the
 * contact sources, section title and footer text. Contacts and user detail survive recreation
 * through the saved instance state. The invite action fetches a link in the background, stores it
 * in SettingProvider and then opens the send screen from the stored value.
 */
package com.cybezo.contacts;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.common.Blankpage;
import com.cybezo.common.UserGuide;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.department.holder.DepartmentItemHolderV2;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactType;
import com.cybezo.sort.ContactSort;
import com.cybezo.sort.Sort.Order;
import com.cybezo.sort.Sort.Type;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 同事列表的主界面
 */
public abstract class HomeContactBaseFragment extends BaseFragment {
    /**
     * The three views below are filled by ViewBinder.injectViews in createPageView and stay null
     * until then.
     */
    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;

    /**
     * Kept so the delayed invite guide in onLoad can reach the right-hand view of the action bar.
     */
    protected ActionLayoutManager actionLayoutManager2;
    /**
     * Last list passed to showContacts; it is saved in onSaveInstanceState, and when it is
     * non-empty loadContacts shows it again instead of loading.
     */
    private ArrayList<Contact> contacts;
    /**
     * Current user's detail, read from SettingProvider by the cache loader or fetched by the
     * network loader; it decides whether the organization section is shown.
     */
    UserDetail userDetail;
    /**
     * Set true when the network loader delivers a result, and reset to false before a new cache
     * load; while it is true, cached results are not shown.
     */
    boolean netLoaded = false;

    /**
     * Items are a mix of SearchElement, TitleElement, Department, DividerElement, Contact and
     * String (footer); each registered delegate renders the items of its own class.
     */
    private ListDelegationAdapter<Serializable> adapter;
    DepartmentSpaceItemDelegate departmentDelegate;

    /**
     * Picks the subclass from the current user's star setting: HomeContactEnterpriseFragment when
     * it is on, HomeContactCommonFragment otherwise.
     */
    public static HomeContactBaseFragment create(Context context) {
        return SettingProvider.getContact(context).isShowContactStar() ?
                new HomeContactEnterpriseFragment() : new HomeContactCommonFragment();
    }

    /**
     * Called from ContactFromCacheLoader.process; a null result means nothing is shown from the
     * cache.
     */
    protected abstract ArrayList<Contact> loadCachedContacts();

    /**
     * Called from ContactFromNetWorkLoader.fetchContacts; a null result leaves the current rows in
     * place and only ends the loading state.
     */
    protected abstract ArrayList<Contact> loadNetworkContacts();

    /**
     * An empty or null title adds no title row above the contacts.
     */
    protected abstract String getSectionTitle();

    /**
     * An empty or null text adds no footer row; a non-empty one is added as a plain String item.
     */
    protected abstract String getFooterText();

    /**
     * Sorts in place by name, ascending, and returns the same list. A null list is ignored.
     */
    final ArrayList<Contact> sortContacts(ArrayList<Contact> contacts) {
        // The list is sorted in place, so the caller's own list is reordered.
        if (contacts != null)
            Collections.sort(contacts, new ContactSort(Type.name, Order.asc).comparator());
        return contacts;
    }

    /**
     * Inflates the page layout, injects its sub-views and sets them up.
     *
     * @param inflater inflater to inflate views
     * @return root view of the page
     */
    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        // Views must be injected before initViews, which uses the bound fields directly.
        ViewBinder.injectViews(this, result);
        initViews();
        return result;
    }

    @Override
    protected String getPageName() {
        return HomeContactBaseFragment.class.getSimpleName();
    }

    /**
     * Returns a new list without the contacts whose id matches the signed-in user, leaving the
     * input unchanged; for example, ids 3, 7 and 9 with user 7 give 3 and 9. A null input returns
     * null.
     */
    protected ArrayList<Contact> filterSelf(ArrayList<Contact> contacts) {
        if (contacts == null) return null;
        UserInfo user = SettingProvider.getContact(getActivity());
        ArrayList<Contact> tmpContacts = new ArrayList<>();
        for (Contact cont : contacts) {
            if (cont.getId() != user.getId()) {
                tmpContacts.add(cont);
            }
        }
        return tmpContacts;
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        // The action bar is only configured when a manager is supplied; actionLayoutManager2 stays
        // unset otherwise.
        if (actionLayoutManager != null) {
            this.actionLayoutManager2 = actionLayoutManager;
            Params.Builder builder = Params.builder().setTitle(getString(R.string.Contacts));
            if (SettingProvider.getContact(getActivity()).isCan_invite()) {   //是否显示邀请图标
                // The right-hand text starts the invite flow; without this permission the action
                // bar has a title only and no right view.
                builder.setRightText(getString(R.string.invite)).setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteContacts();
                    }
                });
            }
            actionLayoutManager.setParams(builder.build());
        }
    }

    /**
     * Finds the first adapter item equal to the contact and removes it from the list returned by
     * getItems, then notifies that position. A contact that is not listed changes nothing.
     */
    protected void removeContact(Contact contact) {
        List<Serializable> datas = adapter.getItems();
        int index = datas.indexOf(contact);
        if (index >= 0) {
            datas.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void onLoad(boolean initResume, Bundle savedBundle) {
        super.onLoad(initResume, savedBundle);
        // Loading starts only on the first resume; later resumes keep the rows already shown.
        if (initResume) {
            showLoading();
            loadContacts();
            if (SettingProvider.getContact(getActivity()).isCan_invite()) {
                //guide
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (actionLayoutManager2 != null && actionLayoutManager2.getRightView() != null) {
                            UserGuide.showInviteColleagueGuide(getContext(), actionLayoutManager2.getRightView());
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Rows are built in this order: search, then the organization title, root department, other
     * departments and a divider, then the section title, contacts and footer. The empty page is
     * shown only when there is neither an organization section nor any contact.
     */
    protected void showContacts(ArrayList<Contact> contactList) {
        contacts = contactList;
        boolean enableContentEmpty = true;

        List<Serializable> result = new ArrayList<>();
        result.add(new SearchElement(getString(R.string.search_colleagues)));
        if (userDetail != null && userDetail.isDepartment_visible()) {
            result.add(new TitleElement(getString(R.string.organization)));
            ArrayList<Department> departmentList = new ArrayList<>();
            if (userDetail.getDepartments() != null) {
                for (Department department : userDetail.getDepartments()) {
                    // Skips any department whose path equals the root's name, so the root is not
                    // listed twice; for example, with a root named A and paths A and A/B, only the
                    // A/B department stays before the root is put first.
                    if (!department.getPath().equals(userDetail.getRoot_department().getName())) {
                        departmentList.add(department);
                    }
                }
            }
            departmentList.add(0, userDetail.getRoot_department());

            // After the root is inserted at index 0 the list has at least one entry, so a visible
            // organization section by itself keeps the empty page hidden.
            if (departmentList.size() > 0) {
                enableContentEmpty = false;
            }
            result.addAll(departmentList);
            // Each department row is bound against this root in bindDepartmentPath, so the root
            // must be set before the adapter rebinds.
            departmentDelegate.setRootDepartment(userDetail.getRoot_department());
            result.add(new DividerElement());
        }
        if (contacts != null && contacts.size() > 0) {
            enableContentEmpty = false;
        }

        String sectionTitle = getSectionTitle();
        if (!TextUtils.isEmpty(sectionTitle)) {
            result.add(new TitleElement(sectionTitle));
        }

        result.addAll(contacts);

        String footText = getFooterText();
        if (!TextUtils.isEmpty(footText)) {
            result.add(footText);
        }

        // The items are replaced before the loading state ends, and the empty flag is set last,
        // after the final row list is known.
        adapter.setItems(result);
        showContent2();
        pageContainer.setIsEmpty(enableContentEmpty);
    }

    /**
     * Ends the refresh spinner and loading state and shows the list; it is wrapped in
     * runOnUiThread so either loader can call it.
     */
    void showContent2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Starts the invite-link task with an empty bundle; the outcome is handled in
     * GetEnterpriseInviteLink.
     */
    void inviteContacts() {
        TaskBuilder.getInstance().execute(new GetEnterpriseInviteLink(this), new Bundle());
    }

    /**
     * The list is hidden while the loading indicator is on; showContent2 reverses both.
     */
    void showLoading() {
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Pull-to-refresh reloads from the network only. Each delegate is registered once and handles
     * one item class, so every item type listed in the adapter comment has a renderer.
     */
    public void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshFromNetwork();
            }
        });

        pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(getContext(), getString(R.string.has_no_colleague)));
        pageContainer.setIsEmpty(false);//初始化状态有loading那就防止显示空面
        adapter = new ListDelegationAdapter<>();
        departmentDelegate = new DepartmentSpaceItemDelegate(getActivity());
        departmentDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                // Opens the department list for the tapped department, using the activity field
                // from BaseFragment.
                CybezoRedirector.openDepartmentList(activity, department, true);
            }
        });
        adapter.addDelegate(departmentDelegate);
        ContactItemDelegate contactItemDelegate = new ContactItemDelegate(getActivity(), false);
        contactItemDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact contact, int position) {
                CybezoRedirector.openContactManager(HomeContactBaseFragment.this, contact);
            }
        });
        adapter.addDelegate(contactItemDelegate);
        adapter.addDelegate(new TitleElementDelegate(getActivity()));
        SearchElementDelegate delegate = new SearchElementDelegate(getActivity());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                // Opens colleague search limited to contacts, with selection turned off.
                CybezoRedirector.openColleagueSearch(HomeContactBaseFragment.this, ContactSearchParams.buildByType(ContactType.contact).setSelectable(false));
            }
        });
        adapter.addDelegate(delegate);
        adapter.addDelegate(new DividerElementDelegate(getActivity()));
        adapter.addDelegate(new FooterItemDelegate(getActivity()));
        // The divider decoration, linear layout manager and adapter are set last, after every
        // delegate has been added.
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * With contacts already in memory (restored or earlier), they are shown again without any
     * fetch. Otherwise netLoaded is reset and both loaders start, so the cache can fill the list
     * until the network result arrives.
     */
    public void loadContacts() {
        if (contacts != null && contacts.size() > 0) {  //已经离开了联系人展示
            showContacts(contacts);
        } else {
            // The refresh layout is null-checked because this public method can be called before
            // the views are injected.
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            netLoaded = false;
            TaskBuilder.getInstance().execute(new ContactFromCacheLoader());
            TaskBuilder.getInstance().execute(new ContactFromNetWorkLoader());
        }
    }

    /**
     * When the fragment is no longer attached, no fetch is started and the spinner is simply
     * stopped.
     */
    protected void refreshFromNetwork() {
        if (getActivity() != null) {
            TaskBuilder.getInstance().execute(new ContactFromNetWorkLoader());
        } else if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 25 comes back from the contact screen; the intent may carry a deleted
        // contact and a changed flag, handled independently.
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            final Contact deleteContact = (Contact) data.getSerializableExtra("deleted_contact");
            if (deleteContact != null) {  //从联系人中删除联系人，刷新该联系人列表
                // The removal is posted 200 ms later instead of running immediately.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeContact(deleteContact);
                    }
                }, 200);
            }
            if (data.hasExtra("contact_changed")) {//修改过联系人
                // Clearing netLoaded lets the cache reload show its result; only the cache is read
                // here, not the network.
                netLoaded = false;
                TaskBuilder.getInstance().execute(new ContactFromCacheLoader());
            }
        }
    }

    /**
     * Reads contacts through the subclass's cache source and shows them, provided no network
     * result has been delivered first.
     */
    class ContactFromCacheLoader extends BaseProcessable {

        @Override
        protected Object process(Bundle arg0) {
            return loadCachedContacts(arg0);
        }

        @Override
        protected void onResult(Object arg0) {
            deliverContacts((ArrayList<Contact>) arg0);
        }

        protected void deliverContacts(ArrayList<Contact> contacts) {
            // Results that arrive after the activity is gone or finishing are dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            UserInfo cont = SettingProvider.getContact(activity);
            // User detail is read from stored settings for the current user id each time,
            // replacing the field, so it reflects what the network loader last saved.
            userDetail = SettingProvider.getUserDetail(activity, cont.getId());
            // Nothing is shown without both contacts and user detail, or after the network result,
            // so a late cache read never overwrites network data.
            if (contacts != null && userDetail != null && !netLoaded) {
                sortContacts(contacts);
                final ArrayList<Contact> finalContacts = contacts;
                runOnUiThread(new Runnable() {
                    public void run() {
                        showContacts(finalContacts);
                    }
                });
            }
        }

        protected ArrayList<Contact> loadCachedContacts(Bundle arg0) {
            return HomeContactBaseFragment.this.loadCachedContacts();
        }
    }

    /**
     * Fetches contacts and the current user's detail; the detail is saved so that later cache
     * loads can find it.
     */
    class ContactFromNetWorkLoader extends BaseProcessable {

        @Override
        protected Object process(Bundle arg0) {
            return fetchContacts(arg0);
        }

        @Override
        protected void onResult(Object arg0) {
            deliverContacts((ArrayList<Contact>) arg0);
        }

        protected void deliverContacts(ArrayList<Contact> contacts) {
            // The flag is set before the null check, so even an empty network result blocks
            // pending cached results.
            netLoaded = true;
            if (contacts != null) {
                sortContacts(contacts);
                final ArrayList<Contact> tempCont = contacts;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContacts(tempCont);
                    }
                });
            } else {
                // With no network contacts, the current rows are kept and only the loading state
                // ends.
                showContent2();
            }
        }

        protected ArrayList<Contact> fetchContacts(Bundle arg0) {
            ArrayList<Contact> networkContacts = loadNetworkContacts();
            Contact cont = SettingProvider.getContact(getActivity());
            DataTypes.UserDetailBundle userDetailBundle = NetworkManager
                    .getOrCreateInstance(getActivity()).getUserDetail(cont.getId(), HomeContactBaseFragment.this);
            // The stored detail is replaced only when the response carries a user; otherwise the
            // previous detail stays.
            if (userDetailBundle != null && userDetailBundle.user != null) {
                HomeContactBaseFragment.this.userDetail = userDetailBundle.user;
                SettingProvider.saveUserDetail(HomeContactBaseFragment.this.activity, HomeContactBaseFragment.this.userDetail);
            }
            return networkContacts;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored contacts that are non-empty make loadContacts redisplay them without starting
        // the loaders.
        if (savedInstanceState != null) {
            contacts = (ArrayList<Contact>) savedInstanceState.getSerializable("ContactsList");
            userDetail = (UserDetail) savedInstanceState.getSerializable("user_detail");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate.
        outState.putSerializable("ContactsList", contacts);
        outState.putSerializable("user_detail", userDetail);
        super.onSaveInstanceState(outState);

    }

    /**
     * Requests the enterprise invite link in the background. A missing link opens the
     * link-creation screen, used-up seats show an alert with the server message, and other errors
     * go to the activity's exception handler. The callback returns false in every case.
     */
    private static class GetEnterpriseInviteLink extends BaseProcessable {

        private HomeContactBaseFragment fragment;

        private GetEnterpriseInviteLink(HomeContactBaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object process(Bundle bundle) {
            DataTypes.InviteLinkResponse response = NetworkManager
                    .getOrCreateInstance(fragment.getActivity()).getInviteLink(new ExceptionHandleCallBack() {
                        @Override
                        public boolean handleException(final NetworkException networkException) {
                            // No error handling is done once the activity is gone or finishing.
                            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                                return false;
                            }
                            if (networkException != null && networkException.getExceptionType() == NetExcep.invite_link_not_exist) {
                                fragment.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CybezoRedirector.openUserInviterCreate(fragment.getActivity());
                                    }
                                });
                            } else if (networkException != null && networkException.getExceptionType() == NetExcep.enterprise_seats_used_up) {
                                fragment.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageBoxFactory.createAlertBox(fragment.getString(R.string.tips), fragment.getString(R.string.ok),
                                                MessageBoxFactory.ALERT_TYPE.ERROR, networkException.getMessage()).show(fragment.getChildFragmentManager(), "enterprise_up");
                                    }
                                });
                            } else {
                                ((BaseActivity) fragment.getActivity()).handleException(networkException);
                            }
                            return false;
                        }
                    });
            // A failed request clears the stored link, so onResult does not open the send
            // screen with an old link.
            if (response != null) {
                SettingProvider.saveInviteLink(fragment.getActivity(), response);
            } else {
                SettingProvider.clearInviteLink(fragment.getActivity());
            }

            // The return value is not read by onResult, which uses the stored link instead.
            return true;
        }

        @Override
        protected void onResult(Object o) {
            // Any loading box is dismissed before the stored link is checked.
            MessageBoxFactory.dismissLoading(fragment.getSupportFragmentManager());
            DataTypes.InviteLinkResponse inviteLink = SettingProvider.getInviteLink(fragment.getActivity());
            // The send screen opens only when a link is stored; after a failed request it was
            // cleared, so nothing opens.
            if (inviteLink != null) {
                CybezoRedirector.openInviterSend(fragment.getActivity(), inviteLink);
            }
        }
    }

    /**
     * Renders Department items. Each row shows its path relative to the root department set by
     * showContacts and gets the divider drawable unless it equals highlightedDepartment.
     */
    private static class DepartmentSpaceItemDelegate extends ListAdapterDelegate {
        private LayoutInflater layoutInflater;
        private Department rootDepartment;
        private Department highlightedDepartment;
        private Context context;
        private Drawable divider;

        public DepartmentSpaceItemDelegate(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
            // The divider drawable is loaded once and shared by every department row.
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new DepartmentItemHolderV2(layoutInflater.inflate(R.layout.department_item_v2, parent, false));
        }

        @Override
        protected Class getItemClass() {
            return Department.class;
        }

        public void setRootDepartment(Department rootDepartment) {
            this.rootDepartment = rootDepartment;
        }

        /**
         * The divider is passed as null only for the highlighted department; every other row gets
         * the shared drawable.
         */
        protected void bindDepartment(Department item, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
            ((DepartmentItemHolderV2) viewHolder).bindDepartmentPath(item, rootDepartment, item.equals(highlightedDepartment) ? null : divider);
        }

        @Override
        protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List payloads) {
            bindDepartment((Department) item, position, viewHolder, payloads);
        }
    }

    /**
     * Renders the String footer item with the contact_footer layout, putting the text into its
     * contact_count view.
     */
    private static class FooterItemDelegate extends ListAdapterDelegate {

        private LayoutInflater layoutInflater;

        public FooterItemDelegate(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(layoutInflater.inflate(R.layout.contact_footer, parent, false));
        }

        @Override
        protected Class getItemClass() {
            return String.class;
        }

        protected void bindFooter(String item, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
            ((ViewHolder) viewHolder).setCount(item);
        }

        @Override
        protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List payloads) {
            bindFooter((String) item, position, viewHolder, payloads);
        }

        /**
         * The count TextView is bound by ViewBinder from the inflated footer view.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            @ViewBind(viewId = R.id.contact_count)
            private TextView contactCount;

            public ViewHolder(View itemView) {
                super(itemView);
                ViewBinder.injectViews(this, itemView);
            }

            public void setCount(String text) {
                contactCount.setText(text);
            }
        }
    }
}
