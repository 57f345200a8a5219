/*
 * Builds the account page: the current user's name, login, avatar and storage usage from the
 * contact saved by SettingProvider, a badge with the total transfer queue count, and rows that
 * open contacts, transfers, settings and about. createPageView inflates the layout, fills the
 * @ViewBind fields through ViewBinder and then draws the saved contact. onLoad redraws it and,
 * when asked to load data, runs GetUserAccountTask, which fetches the account over the network,
 * saves it and redraws on the UI thread. Four queue listeners, added in onStart and removed in
 * onStop, recompute the badge whenever uploads or downloads are queued or removed. Listeners and
 * tasks are static nested classes that hold the fragment explicitly.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.contacts.holder.BaseUserItemHolder;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.item.LocalItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.BadgeView;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.renvanix.TransportManagerNew;
import com.renvanix.download.DownloadQueueManager;
import com.renvanix.upload.UploadQueueManager;

import java.util.ArrayList;

public class HomeMineFragmentV2 extends BaseFragment {
    @ViewBind(viewId = R.id.image)
    private ImageView avatarView;

    /**
     * 用户名的标志,在用户头像上显示
     */
    @ViewBind(viewId = R.id.image_text)
    private TextView avatarText;

    @ViewBind(viewId = R.id.name)
    private TextView nameView;

    @ViewBind(viewId = R.id.info)
    private TextView loginView;

    @ViewBind(viewId = R.id.user_info_area)
    private View userInfoArea;

    @ViewBind(viewId = R.id.space_progress)
    private ProgressBar spaceProgress;

    @ViewBind(viewId = R.id.server_space)
    private TextView serverSpaceText;

    @ViewBind(viewId = R.id.lin_contacts)
    private View contactsView;

    @ViewBind(viewId = R.id.lin_transport)
    private View transportView;

    @ViewBind(viewId = R.id.lin_setting)
    private View settingView;

    @ViewBind(viewId = R.id.lin_about)
    private View aboutView;

    @ViewBind(viewId = R.id.view_download_item)
    private View downloadItemView;

    @ViewBind(viewId = R.id.area_contact)
    private View contactArea;

    @ViewBind(viewId = R.id.space_area)
    private View spaceArea;
    /**
     * Draws the avatar image or its text mark for a UserInfo. It is created over userInfoArea in
     * createPageView.
     */
    private BaseUserItemHolder userItemHolder;
    /**
     * Package-private so ShowBadgeCount can reach it. It is anchored to downloadItemView and is
     * null before createPageView.
     */
    BadgeView badgeView;

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        AppDebug.logDebug(getPageName(), " ================================>>>> onCreateView");
        View view = inflater.inflate(R.layout.layout_mine, null);
        // The layout is inflated without a parent, so the root's own layout parameters are not
        // applied. Setting them here makes the page fill its container.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewBinder.injectViews(this, view);
        badgeView = new BadgeView(inflater.getContext(), downloadItemView);
        // Stays hidden until a positive queue count is posted through updateBadge.
        badgeView.hide();
        userItemHolder = new BaseUserItemHolder(userInfoArea);
        // Draws the locally saved contact at once, so the page has content before any network
        // fetch finishes.
        refreshUserInfo();
        bindClickListeners();
        return view;
    }

    @Override
    protected String getPageName() {
        return HomeMineFragmentV2.class.getSimpleName();
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager layoutManager) {
        super.onActionLayoutReady(layoutManager);
        if (layoutManager != null) {
            layoutManager.setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.mine)).setBackVisible(false).build());
        }
    }

    @Override
    public void onLoad(boolean loadData, Bundle savedInstanceState) {
        super.onLoad(loadData, savedInstanceState);
        // Only the network fetch depends on loadData. The saved contact and the badge are redrawn
        // on every load, which also covers queue changes missed while the listeners were removed
        // in onStop.
        if (loadData) {
            TaskBuilder.getInstance().execute(new GetUserAccountTask(this));
        }
        refreshUserInfo();
        updateBadge(TransportManagerNew.getTotalQueueCount());
    }

    @Override
    public boolean handleNetworkError(NetworkException e) {
        // Closes the loading dialog that OnUserInfoClick may have opened, so it is not left on
        // screen when the account fetch fails.
        MessageBoxFactory.dismissLoading(getSupportFragmentManager());
        return super.handleNetworkError(e);
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    void refreshUserInfo() {
        // Reads the contact saved by SettingProvider, which GetUserAccountTask and
        // MyUserDetailActivity write. Its getters are called directly, so a saved contact must
        // exist here.
        UserInfo userInfo = SettingProvider.getContact(getActivity());
        nameView.setText(userInfo.getName());
        loginView.setText(userInfo.getLogin());
        userItemHolder.showUserAvatar(avatarView, avatarText, userInfo);

        long totalSpace = 0;
        try {
            // A space_total that doesn't parse stays 0, which shows the area with an empty bar.
            // The value -1 hides the space area entirely.
            totalSpace = Long.valueOf(userInfo.getSpace_total());
        } catch (NumberFormatException e) {

        }
        if (totalSpace == -1) {
            spaceArea.setVisibility(View.GONE);
        } else {
            spaceArea.setVisibility(View.VISIBLE);
            // A space_used that doesn't parse as a number is treated as 0.
            long usedSpaceValue = 0;
            try {
                usedSpaceValue = Long.valueOf(userInfo.getSpace_used());
            } catch (NumberFormatException e) {

            }
            // A zero or unparseable used value is shown as the literal "0 B" instead of going
            // through formatFileSizeText.
            String usedSpace = usedSpaceValue > 0 ? Utils.formatFileSizeText(userInfo.getSpace_used(), getString(R.string.no_limited)) : "0 B";
            String text = usedSpace + "/" + Utils.formatFileSizeText(userInfo.getSpace_total(), getString(R.string.no_limited));
            // Only the used part of the "used/total" text is coloured with the theme colour.
            serverSpaceText.setText(SpannableHelper.highlight(text, usedSpace, ContextCompat.getColor(getActivity(), R.color.application_theme_color)));

            if (totalSpace > 0) {
                // The percentage is a whole number, computed in long before the cast. For example,
                // 5242880 bytes used of 10737418240 gives 524288000 / 10737418240 = 0, which the
                // next check raises to 1 so any real usage leaves a visible sliver.
                int progress = (int) (usedSpaceValue * 100 / totalSpace);
                if (progress <= 0 && usedSpaceValue > 0)
                    progress = 1;
                spaceProgress.setProgress(progress);
            } else {
                // A total of 0 skips the division and leaves the bar empty.
                spaceProgress.setProgress(0);
            }
        }
        // Personal users get no contacts row.
        contactArea.setVisibility(userInfo.isPersonal_user() ? View.GONE : View.VISIBLE);
    }

    void bindClickListeners() {
        userInfoArea.setOnClickListener(new OnUserInfoClick(this));
        contactsView.setOnClickListener(new OnContactsClick(this));
        transportView.setOnClickListener(new OnTransportClick(this));

        settingView.setOnClickListener(new OnSettingClick(this));
        aboutView.setOnClickListener(new OnAboutClick(this));
    }

    private void updateBadge(final int count) {
        // The count is captured now and applied by ShowBadgeCount 100 ms later through the
        // fragment's postDelayed. Several quick changes each post their own update, and each sets
        // the badge in turn.
        postDelayed(new ShowBadgeCount(this, count), 100);
    }

    // Lets the queue listeners reach the private updateBadge
    static void accessUpdateBadge(HomeMineFragmentV2 fragment, int count) {
        fragment.updateBadge(count);
    }

    /**
     * Created once per fragment instance so onStop removes exactly the objects that onStart added.
     */
    DownloadQueueManager.OnQueueAddedListener downloadAddedListener = new DownloadAddedListener(this);
    DownloadQueueManager.OnQueueItemRemovedListener downloadRemovedListener = new DownloadRemovedListener(this);

    UploadQueueManager.OnQueueAddedListener uploadAddedListener = new UploadAddedListener(this);
    UploadQueueManager.OnQueueItemRemovedListener uploadRemovedListener = new UploadRemovedListener(this);

    @Override
    public void onStart() {
        super.onStart();
        // The badge follows queue changes only between onStart and onStop, and the removals in
        // onStop match these registrations one for one.
        UploadQueueManager.addQueueAddedListener(uploadAddedListener);
        UploadQueueManager.addQueueItemRemovedListener(uploadRemovedListener);
        DownloadQueueManager.addQueueAddedListener(downloadAddedListener);
        DownloadQueueManager.addQueueItemRemovedListener(downloadRemovedListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        UploadQueueManager.removeQueueAddedListener(uploadAddedListener);
        UploadQueueManager.removeQueueItemRemovedListener(uploadRemovedListener);
        DownloadQueueManager.removeQueueAddedListener(downloadAddedListener);
        DownloadQueueManager.removeQueueItemRemovedListener(downloadRemovedListener);
    }

    static class DownloadAddedListener implements DownloadQueueManager.OnQueueAddedListener {
        final HomeMineFragmentV2 fragment;

        DownloadAddedListener(HomeMineFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemsAdded(ArrayList<LocalItem> downloadItem) {
            // The added items are ignored. Like the other three listeners, this one re-reads the
            // overall count from TransportManagerNew, so the badge always shows a total rather
            // than a running sum of changes.
            HomeMineFragmentV2.accessUpdateBadge(this.fragment, TransportManagerNew.getTotalQueueCount());
        }
    }

    static class DownloadRemovedListener implements DownloadQueueManager.OnQueueItemRemovedListener {
        final HomeMineFragmentV2 fragment;

        DownloadRemovedListener(HomeMineFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemRemoved(LocalItem item) {
            HomeMineFragmentV2.accessUpdateBadge(this.fragment, TransportManagerNew.getTotalQueueCount());
        }
    }

    static class UploadAddedListener implements UploadQueueManager.OnQueueAddedListener {
        final HomeMineFragmentV2 fragment;

        UploadAddedListener(HomeMineFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onQueueAdded(ArrayList<LocalItem> adds) {
            HomeMineFragmentV2.accessUpdateBadge(this.fragment, TransportManagerNew.getTotalQueueCount());
        }
    }

    static class UploadRemovedListener implements UploadQueueManager.OnQueueItemRemovedListener {
        final HomeMineFragmentV2 fragment;

        UploadRemovedListener(HomeMineFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onQueueItemRemoved(LocalItem item) {
            HomeMineFragmentV2.accessUpdateBadge(this.fragment, TransportManagerNew.getTotalQueueCount());
        }
    }

    static class OnUserInfoClick implements View.OnClickListener {
        final HomeMineFragmentV2 fragment;

        OnUserInfoClick(HomeMineFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            UserInfo userSpace = SettingProvider.getContact(this.fragment.getActivity());
            // A saved contact opens the detail page directly. Without one, a fetch runs only if
            // the network is available and no loading dialog is already up, which keeps repeated
            // taps from stacking fetches. Otherwise the page opens with whatever the contact
            // lookup returns.
            if (userSpace != null) {
                CybezoRedirector.openMyUserDetail(this.fragment, userSpace, true);
            } else if (SystemHelper.isNetworkAvailable(this.fragment.getActivity()) && !MessageBoxFactory.isLoadingShown(this.fragment.getSupportFragmentManager())) {
                MessageBoxFactory.showLoading(this.fragment.getChildFragmentManager(), this.fragment.getString(R.string.getting_user_info));
                // An empty Bundle is passed as the task parameter, and fetchUserInfo does not read
                // it.
                TaskBuilder.getInstance().execute(new OpenUserDetailTask(this), new Bundle());
            } else {
                CybezoRedirector.openMyUserDetail(this.fragment, SettingProvider.getContact(this.fragment.getActivity()), true);
            }
        }

        /**
         * Reuses the parent's fetch, unread-count update, save and redraw. It then closes the
         * loading dialog and opens the detail page with the fetched result, which can be null.
         */
        static class OpenUserDetailTask extends GetUserAccountTask {
            final OnUserInfoClick listener;

            OpenUserDetailTask(OnUserInfoClick listener) {
                super(listener.fragment);
                this.listener = listener;
            }

            @Override
            protected void handleUserInfo(UserInfo result) {
                // Called first so the contact is saved before the detail page opens with it.
                super.handleUserInfo(result);
                MessageBoxFactory.dismissLoading(this.listener.fragment.getSupportFragmentManager());
                CybezoRedirector.openMyUserDetail(this.listener.fragment, result, true);
            }
        }
    }

    static class OnContactsClick implements View.OnClickListener {
        final HomeMineFragmentV2 fragment;

        OnContactsClick(HomeMineFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            CybezoRedirector.openHomeContacts(this.fragment);
        }
    }

    static class OnTransportClick implements View.OnClickListener {
        final HomeMineFragmentV2 fragment;

        OnTransportClick(HomeMineFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            CybezoRedirector.openTransportList(this.fragment, true);
            // Records each visit to the transfer list as an analytics event.
            AnalysisManager.trackEvent(this.fragment.getContext(), EventType.Click_Goto_TransportList);
        }
    }

    static class OnSettingClick implements View.OnClickListener {
        final HomeMineFragmentV2 fragment;

        OnSettingClick(HomeMineFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            CybezoRedirector.openSettings(this.fragment.getActivity());
        }
    }

    static class OnAboutClick implements View.OnClickListener {
        final HomeMineFragmentV2 fragment;

        OnAboutClick(HomeMineFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            CybezoRedirector.openAbout(this.fragment.getActivity());
        }
    }

    /**
     * Shows the count as text when it is positive (3 becomes "3") and hides the badge for 0 or
     * less. It does nothing while badgeView is still null.
     */
    static class ShowBadgeCount implements Runnable {
        final HomeMineFragmentV2 fragment;
        final int count;

        ShowBadgeCount(HomeMineFragmentV2 fragment, int count) {
            this.fragment = fragment;
            this.count = count;
        }

        @Override
        public void run() {
            if (this.fragment.badgeView != null) {
                if (this.count > 0) {
                    this.fragment.badgeView.setText("" + this.count);
                    this.fragment.badgeView.show();
                    return;
                }
                this.fragment.badgeView.hide();
            }
        }
    }

    /**
     * process runs fetchUserInfo, and onResult casts its return to UserInfo and passes it to
     * handleUserInfo. Subclasses can hook into either step.
     */
    static class GetUserAccountTask extends BaseProcessable {
        final HomeMineFragmentV2 owner;

        GetUserAccountTask(HomeMineFragmentV2 owner) {
            this.owner = owner;
        }

        @Override
        protected Object process(Bundle parameter) {
            return fetchUserInfo(parameter);
        }

        protected void handleUserInfo(UserInfo result) {
            // A null result changes nothing: the unread count, saved contact and page stay as they
            // were.
            if (result != null) {
                MessageUnReadManager.getInstance().setUnReadCount(result.getUnread_message_count());
                FragmentActivity activity = this.owner.getActivity();
                // The activity is null once the fragment is detached. The save is then skipped,
                // but the redraw below still runs if the app is in the foreground.
                if (activity != null) {
                    SettingProvider.saveContact(activity, result);
                }
                // No redraw is posted while the app is in the background; the next onLoad redraws
                // from the saved contact instead.
                if (!this.owner.isAppInBackground()) {
                    this.owner.runOnUiThread(new RefreshUserInfoOnUi(this));
                }
            }
        }

        @Override
        protected void onResult(Object result) {
            // The cast relies on process returning fetchUserInfo's UserInfo or null.
            handleUserInfo((UserInfo) result);
        }

        /**
         * Protected as a hook for subclasses. The fragment is passed to getAccountInfo along with
         * its activity.
         */
        protected UserInfo fetchUserInfo(Bundle parameter) {
            return NetworkManager.getOrCreateInstance(this.owner.getActivity()).getAccountInfo(this.owner);
        }

        static class RefreshUserInfoOnUi implements Runnable {
            final GetUserAccountTask task;

            RefreshUserInfoOnUi(GetUserAccountTask getUserAccountTask) {
                this.task = getUserAccountTask;
            }

            @Override
            public void run() {
                // Re-reads the saved contact rather than the fetched result, so if the save was
                // skipped the page shows the older data.
                this.task.owner.refreshUserInfo();
            }
        }
    }
}
