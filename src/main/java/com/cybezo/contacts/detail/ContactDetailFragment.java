/*
 * Shows one contact's details and lets the viewer star or unstar that contact as frequently used.
 * createPageView binds either a cached UserDetail or the contact passed in the arguments through
 * ContactDetailHolder, and for an enterprise user with network access it also starts loadDetail,
 * which fetches fresh detail in a BaseProcessable task, persists it and rebinds on the UI thread.
 * Tapping the star runs MarkUserTask or UnMarkUserTask behind a loading dialog; on success they
 * flip the flag on userDetail, save it and refresh the star. DataLoadedListener hears about loads,
 * updates and a missing cache entry, and handleNetworkError filters server errors for these
 * requests.
 */
package com.cybezo.contacts.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.MessageBoxFactory.OnLoadingDialogDismissedListener;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.ContactService;
import com.cybezo.orm.service.UserDetailService;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.view.HeightBasedChildListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人信息
 */
public class ContactDetailFragment extends BaseFragment {
    /**
     * The full detail currently shown: set from the cache in createPageView or from a successful
     * loadDetail, and read by both mark tasks for the user id.
     */
    UserDetail userDetail;
    /**
     * Created in createPageView; loadDetail and the mark tasks bind through it, so they depend on
     * createPageView having run first.
     */
    ContactDetailHolder contactHolder;
    /**
     * Optional. createPageView calls it synchronously, so it must be set before the view is
     * created to receive the first onDataLoaded or onDataMissing.
     */
    ContactDetailFragment.DataLoadedListener dataLoadedListener;
    /**
     * Lazily filled by getUserInfo; use that method instead of reading this field.
     */
    private UserInfo userInfo;

    /**
     * The loading dialog shown here is later dismissed either directly by the task's failure
     * branch or by the dismissal listener of showMarkResult.
     */
    private void toggleMark(boolean isMark) {
        BaseProcessable task = isMark ? new MarkUserTask() : new UnMarkUserTask();
        MessageBoxFactory.showLoading(this.getSupportFragmentManager(), this.getString(R.string.request_with_ending));
        TaskBuilder.getInstance().execute(task);
    }

    /**
     * Does nothing once the activity is gone or finishing; otherwise shows a success or fault
     * message whose dismissal also closes the loading dialog opened by toggleMark.
     */
    private void showMarkResult(boolean isSuccess, String tip) {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            OnLoadingDialogDismissedListener listener = new OnLoadingDialogDismissedListener() {
                @Override
                public void onLoadingDialogDismissed() {
                    MessageBoxFactory.dismissLoading(ContactDetailFragment.this.getSupportFragmentManager());
                }
            };
            if (isSuccess) {
                MessageBoxFactory.showSuccessLoadingWithListener(this.getSupportFragmentManager(), tip, listener);
            } else {
                MessageBoxFactory.showFaultLoadingWithListener(this.getSupportFragmentManager(), tip, listener);
            }

        }
    }

    /**
     * Runs requestUserDetail inside the task, then moves to the UI thread before touching views,
     * and skips all work if the activity is no longer alive.
     */
    private void loadDetail(final Contact contact) {
        BaseProcessable process = new BaseProcessable() {
            @Override
            protected Object process(Bundle data) {
                return requestUserDetail(contact);
            }

            @Override
            protected void onResult(final Object data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (AppStateManager.isActivityAlive(getActivity())) {
                            // Only a successful UserDetailBundle replaces userDetail and is
                            // persisted; any other result, including null, falls back to binding
                            // the contact that was passed in.
                            if (data != null && data instanceof DataTypes.UserDetailBundle && ((DataTypes.UserDetailBundle) data).success) {
                                userDetail = ((DataTypes.UserDetailBundle) data).user;
                                UserDetailService.getInstance(activity).saveSafely(userDetail);
                                saveContact(userDetail);
                                contactHolder.bindContact(userDetail);
                            } else {
                                contactHolder.bindContact(contact);
                            }

                            // Fires on both outcomes, so together with the cached bind in
                            // createPageView a listener can get onDataLoaded twice.
                            if (dataLoadedListener != null) {
                                dataLoadedListener.onDataLoaded();
                            }

                        }
                    }
                });
            }
        };
        TaskBuilder.getInstance().execute(process, new Bundle());
    }

    /**
     * Persists only for an enterprise (non-personal) user and only for a contact in the same
     * enterprise: with the user in enterprise 12, a contact of enterprise 12 is saved and one of
     * enterprise 7 is skipped. A null contact or null user info saves nothing.
     */
    final void saveContact(Contact contact) {
        if (contact != null) {
            UserInfo info = this.getUserInfo();
            if (info != null && !info.isPersonal_user() && contact.getEnterprise_id() == info.getEnterprise_id()) {
                ContactService.getInstance(activity).saveContact(contact);
            }

        }
    }

    /**
     * A null result from SettingProvider is not remembered, so the next call queries again.
     */
    final UserInfo getUserInfo() {
        if (this.userInfo != null) {
            return this.userInfo;
        } else {
            this.userInfo = SettingProvider.getContact(this.activity);
            return this.userInfo;
        }
    }

    /**
     * Without a "contact" argument nothing is bound and the listener is never called.
     */
    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_detail, null);
        this.contactHolder = new ContactDetailHolder(this, this.activity, view);
        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("contact")) {
            Contact contact = (Contact) bundle.getSerializable("contact");
            UserInfo userInfo = this.getUserInfo();
            // The online path needs an enterprise user, a contact and network; everything else
            // simply shows the passed contact as it is.
            if (userInfo != null && !userInfo.isPersonal_user() && contact != null && SystemHelper.isNetworkAvailable(this.activity)) {
                // Looks up the cached detail by contact id. On a miss the listener gets
                // onDataMissing and nothing is bound until loadDetail finishes.
                this.userDetail = UserDetailService.getInstance(this.activity).getWithContact(contact.getId());
                if (this.userDetail == null) {
                    if (this.dataLoadedListener != null) {
                        this.dataLoadedListener.onDataMissing();
                    }
                } else {
                    // Merges the fields of the passed contact into the cached detail before
                    // binding it, so the page shows the cache at once.
                    this.userDetail.updateByContact(contact, false);
                    this.contactHolder.bindContact(this.userDetail);
                    if (this.dataLoadedListener != null) {
                        this.dataLoadedListener.onDataLoaded();
                    }
                }

                // Runs whether or not the cache hit, refreshing the page from the server.
                this.loadDetail(contact);
            } else {
                this.contactHolder.bindContact(contact);
                if (this.dataLoadedListener != null) {
                    this.dataLoadedListener.onDataLoaded();
                }
            }
        }

        return view;
    }

    /**
     * The folder id defaults to -1 when the arguments lack "FolderID"; the fragment itself is
     * passed as the last argument of the request.
     */
    protected DataTypes.UserDetailBundle requestUserDetail(Contact contact) {
        Bundle bundle = this.getArguments();
        long folderId = -1L;
        if (bundle != null && bundle.containsKey("FolderID")) {
            folderId = bundle.getLong("FolderID", -1L);
        }

        return NetworkManager.getOrCreateInstance((Context) activity).getUserDetailInFolder(contact.getId(), folderId, this);
    }

    @Override
    protected String getPageName() {
        return "ContactDetail";
    }

    public void setDataLoadedListener(ContactDetailFragment.DataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    /**
     * Permission-denied and validation errors return false without reaching the base class. The
     * frequently-used limit error shows a fault message on the UI thread, which also closes the
     * loading dialog, and returns false. All other errors are delegated to super.
     */
    @Override
    public boolean handleNetworkError(NetworkException exception) {
        boolean result = false;
        if (!NetworkException.NetExcep.action_permission_denied.equals(exception.getExceptionType()) && !NetworkException.NetExcep.action_validation_error.equals(exception.getExceptionType())) {
            if (NetworkException.NetExcep.cannot_add_more_frequently_used_user.equals(exception.getExceptionType())) {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        ContactDetailFragment.this.showMarkResult(false, ContactDetailFragment.this.activity.getString(R.string.cannot_add_more_marked_user));
                    }
                });
            } else {
                result = super.handleNetworkError(exception);
            }
        }

        return result;
    }

    public UserDetail getUserDetail() {
        return this.userDetail;
    }

    /**
     * Stars the contact: process sends addBookmarkUser for userDetail's id and onResult casts the
     * result to SimpleResponse.
     */
    private class MarkUserTask extends BaseProcessable {

        protected DataTypes.SimpleResponse markUser(Bundle data) {
            return NetworkManager.getOrCreateInstance((Context) ContactDetailFragment.this.activity).addBookmarkUser(ContactDetailFragment.this.userDetail.getId(), ContactDetailFragment.this);
        }

        @Override
        protected Object process(Bundle data) {
            return this.markUser(data);
        }

        /**
         * On success the flag is set and saved and onDataUpdated is called on the task's result
         * thread; only the star refresh and message are posted to the UI thread.
         */
        protected void handleResponse(DataTypes.SimpleResponse result) {
            if (result != null && result.success) {
                ContactDetailFragment.this.userDetail.set_frequently_used_user(true);
                ContactDetailFragment.this.saveContact(ContactDetailFragment.this.userDetail);
                if (ContactDetailFragment.this.dataLoadedListener != null) {
                    ContactDetailFragment.this.dataLoadedListener.onDataUpdated();
                }

                ContactDetailFragment.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ContactDetailFragment.this.contactHolder.updateMarkStar(ContactDetailFragment.this.userDetail);
                        ContactDetailFragment.this.showMarkResult(true, ContactDetailFragment.this.activity.getString(R.string.has_added_to_may_marked));
                    }
                });
            } else {
                // On failure only the loading dialog is closed; any error message comes through
                // handleNetworkError.
                ContactDetailFragment.this.runOnUiThread(new Runnable() {
                    public void run() {
                        MessageBoxFactory.dismissLoading(ContactDetailFragment.this.getSupportFragmentManager());
                    }
                });
            }
        }

        @Override
        protected void onResult(Object data) {
            this.handleResponse((DataTypes.SimpleResponse) data);
        }
    }

    /**
     * Unstars the contact with removeBookmarkUser, mirroring MarkUserTask with the flag cleared
     * and a different success text.
     */
    private class UnMarkUserTask extends BaseProcessable {

        protected DataTypes.SimpleResponse unmarkUser(Bundle data) {
            return NetworkManager.getOrCreateInstance((Context) ContactDetailFragment.this.activity).removeBookmarkUser(ContactDetailFragment.this.userDetail.getId(), ContactDetailFragment.this);
        }

        @Override
        protected Object process(Bundle data) {
            return this.unmarkUser(data);
        }

        /**
         * Same success and failure handling as MarkUserTask.handleResponse, but the flag is set to
         * false.
         */
        protected void handleResponse(DataTypes.SimpleResponse result) {
            if (result != null && result.success) {
                ContactDetailFragment.this.userDetail.set_frequently_used_user(false);
                ContactDetailFragment.this.saveContact(ContactDetailFragment.this.userDetail);
                if (ContactDetailFragment.this.dataLoadedListener != null) {
                    ContactDetailFragment.this.dataLoadedListener.onDataUpdated();
                }

                ContactDetailFragment.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ContactDetailFragment.this.contactHolder.updateMarkStar(ContactDetailFragment.this.userDetail);
                        ContactDetailFragment.this.showMarkResult(true, ContactDetailFragment.this.activity.getString(R.string.cancel_mark_success));
                    }
                });
            } else {
                ContactDetailFragment.this.runOnUiThread(new Runnable() {
                    public void run() {
                        MessageBoxFactory.dismissLoading(ContactDetailFragment.this.getSupportFragmentManager());
                    }
                });
            }
        }

        @Override
        protected void onResult(Object data) {
            this.handleResponse((DataTypes.SimpleResponse) data);
        }
    }

    /**
     * Looks up the views once, and bindContact can run again on the same views, first from the
     * cache and then from the network, so most rows set their visibility in both directions.
     */
    class ContactDetailHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView groupView;
        private TextView telView;
        private TextView emailView;
        private ImageView smsButton;
        private ImageView phoneButton;
        private View landlinePhoneLayout;
        private ImageView emailButton;
        private View landlineEmailLayout;
        private View emailLayout;
        private View landlineDepartmentLayout;
        private View departmentLayout;
        private HeightBasedChildListView departmentList;
        private ImageView markStar;
        private Context context;
        private View phoneLayout;
        final ContactDetailFragment fragment;

        public ContactDetailHolder(ContactDetailFragment fragment, Context context, View view) {
            this.fragment = fragment;
            this.context = context;
            this.avatarView = (ImageView) view.findViewById(R.id.img_contact);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.groupView = (TextView) view.findViewById(R.id.group);
            this.telView = (TextView) view.findViewById(R.id.tel_number);
            this.emailView = (TextView) view.findViewById(R.id.email_addr);
            this.smsButton = (ImageView) view.findViewById(R.id.sms);
            this.phoneButton = (ImageView) view.findViewById(R.id.img_phone);
            this.phoneLayout = view.findViewById(R.id.lin_phone);
            this.emailButton = (ImageView) view.findViewById(R.id.email);
            this.emailLayout = view.findViewById(R.id.lin_email);
            this.landlinePhoneLayout = view.findViewById(R.id.Landline_phone);
            this.landlineEmailLayout = view.findViewById(R.id.landline_email);
            this.landlineDepartmentLayout = view.findViewById(R.id.landline_department);
            this.departmentLayout = view.findViewById(R.id.lin_department);
            this.departmentList = (HeightBasedChildListView) view.findViewById(R.id.department_list);
            this.markStar = (ImageView) view.findViewById(R.id.user_mark_star);
        }

        /**
         * The star is hidden when there is no user info, when the contact is the viewer, when star
         * display is off for the viewer, when the enterprises differ or when the contact is
         * deleted. Otherwise the icon shows the frequently-used flag and a tap asks for the
         * opposite of the flag the captured detail holds.
         */
        private void updateMarkStar(final UserDetail userDetail) {
            if (markStar != null) {
                UserInfo userInfo = this.fragment.getUserInfo();
                boolean noNeedToShowMarkStar = userInfo == null || userInfo.getId() == userDetail.getId() || !userInfo.isShowContactStar() || userInfo.getEnterprise_id() != userDetail.getEnterprise_id() || userDetail.is_deleted();
                if (!noNeedToShowMarkStar) {
                    this.markStar.setVisibility(View.VISIBLE);
                    this.markStar.setImageResource(userDetail.is_frequently_used_user() ? R.drawable.vector_generaled : R.drawable.vector_general);
                    this.markStar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ContactDetailFragment.this.toggleMark(!userDetail.is_frequently_used_user());
                        }
                    });
                } else {
                    markStar.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Only a UserDetail fills the department list and star; a plain Contact hides both.
         */
        public void bindContact(final Contact contact) {
            if (this.nameView != null) {
                // An empty name falls back to the login.
                if (TextUtils.isEmpty(contact.getName())) {
                    this.nameView.setText(contact.getLogin());
                } else {
                    this.nameView.setText(contact.getName());
                }

                this.nameView.setVisibility(View.VISIBLE);
            }

            if (this.groupView != null) {
                // The contact's first department, where the detail carries visible departments.
                List<Department> departments = contact instanceof UserDetail && ((UserDetail) contact).isDepartment_visible() ? ((UserDetail) contact).getDepartments() : null;
                this.groupView.setText(departments != null && !departments.isEmpty() ? departments.get(0).getName() : "");
            }

            if (this.emailView != null) {
                String email = contact.getEmail();
                // Falls back to the login only when the email is null and login is by email; an
                // empty string email stays empty and hides the email rows.
                if (email == null && contact.isLoginByEmail()) {
                    email = contact.getLogin();
                }

                if (email != null && !"".equals(email)) {
                    this.emailView.setText(email);
                    this.emailLayout.setVisibility(View.VISIBLE);
                    this.landlineEmailLayout.setVisibility(View.VISIBLE);
                } else {
                    this.emailLayout.setVisibility(View.GONE);
                    this.landlineEmailLayout.setVisibility(View.GONE);
                }

                // The click listener is attached even when the email rows are hidden, carrying the
                // address chosen above.
                if (this.emailButton != null) {
                    final String address = email;
                    this.emailButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Calls skipLockFor with the activity's class before handing the
                            // address to the external email composer.
                            LockManager.getInstance().skipLockFor(fragment.getActivity().getClass());
                            ThirdPartyRedirect.composeEmailWithoutBody((BasePageInterface) fragment.activity, address);
                        }
                    });
                }
            }

            if (this.avatarView != null) {
                // Resets to the default picture first so a rebind without a picture key does not
                // keep the previous avatar; the loader replaces it when a key exists.
                this.avatarView.setImageResource(R.drawable.contacts_figure_default);
                if (contact.getProfile_pic_key() != null) {
                    ImageLoaderHelper loader = ImageLoaderHelper.getInstance(fragment.activity);
                    loader.displayProfilePic(this.avatarView, contact.getProfile_pic_key(), contact.getId());
                }
            }

            boolean isTelValid = contact.is_phone_public();
            // Phone rows hide when the number is empty. When the number is not public its text is
            // replaced by a notice and the SMS and call buttons use 0 (VISIBLE) or 8 (GONE).
            if (TextUtils.isEmpty(contact.getPhone())) {
                this.phoneLayout.setVisibility(View.GONE);
                this.landlinePhoneLayout.setVisibility(View.GONE);
            } else {
                this.phoneLayout.setVisibility(View.VISIBLE);
                this.landlinePhoneLayout.setVisibility(View.VISIBLE);
                if (this.telView != null) {
                    this.telView.setText(contact.is_phone_public() ? contact.getPhone() : this.context.getString(R.string.phone_not_public));
                    int visibility = contact.is_phone_public() ? 0 : 8;
                    this.smsButton.setVisibility(visibility);
                    this.phoneButton.setVisibility(visibility);
                }

                // The SMS and call listeners read contact.getPhone() when tapped.
                if (this.smsButton != null) {
                    this.smsButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            LockManager.getInstance().skipLockFor(fragment.getActivity().getClass());
                            ThirdPartyRedirect.composeSms((BasePageInterface) fragment.activity, contact.getPhone());
                        }
                    });
                }

                if (this.phoneButton != null) {
                    this.phoneButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            LockManager.getInstance().skipLockFor(fragment.getActivity().getClass());
                            ThirdPartyRedirect.dialPhone((BasePageInterface) fragment.activity, contact.getPhone());
                        }
                    });
                }
            }

            if (contact instanceof UserDetail) {
                // Departments count only when the detail marks them visible and the list is
                // non-null and non-empty.
                boolean isDepartmentValid = ((UserDetail) contact).isDepartment_visible() && ((UserDetail) contact).getDepartments() != null && ((UserDetail) contact).getDepartments().size() > 0;
                int visibility = isDepartmentValid ? 0 : 8;
                if (this.departmentLayout != null) {
                    this.departmentLayout.setVisibility(visibility);
                    if (visibility == View.VISIBLE) {
                        int departmentSize = ((UserDetail) contact).getDepartments().size();
                        List<Map<String, String>> departmentList = new ArrayList();
                        // Each department path is built relative to the root department's name and
                        // joined with "-", then stored under the key "path".
                        String rootDepartmentName = ((UserDetail) contact).getRoot_department().getName();

                        for (int k = 0; k < departmentSize; ++k) {
                            Department department = ((UserDetail) contact).getDepartments().get(k);
                            HashMap itemMap = new HashMap();
                            itemMap.put("path", department.getPathByCondition(rootDepartmentName, false, true, "-"));
                            departmentList.add(itemMap);
                        }

                        // SimpleAdapter maps the "path" key of each row onto the depart_path text
                        // view of the item layout.
                        SimpleAdapter departmentListAdapter = new SimpleAdapter(this.fragment.activity, departmentList, R.layout.simple_departmemt_item, new String[]{"path"}, new int[]{R.id.depart_path});
                        this.departmentList.setAdapter(departmentListAdapter);
                    } else {
                        this.landlineDepartmentLayout.setVisibility(View.GONE);
                    }
                }

                // The star is refreshed on every bind of a UserDetail, so it follows the latest
                // frequently-used flag.
                this.updateMarkStar((UserDetail) contact);
            } else {
                // A plain Contact has no department data or mark state, so those rows and the star
                // are hidden.
                this.departmentLayout.setVisibility(View.GONE);
                this.landlineDepartmentLayout.setVisibility(View.GONE);
                if (this.markStar != null) {
                    this.markStar.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * onDataLoaded fires after a bind in createPageView or loadDetail, onDataUpdated after a
     * successful mark or unmark, and onDataMissing when the online path finds no cached detail.
     */
    public interface DataLoadedListener {
        /**
         * 数据加载完毕
         */
        void onDataLoaded();

        /**
         * 数据更新完毕
         */
        void onDataUpdated();

        /**
         * 数据缺失
         */
        void onDataMissing();

    }
}
