package com.cybezo.settings;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.contacts.holder.BaseUserItemHolder;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.Utils;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.BadgeView;
import com.renvanix.TransportManagerNew;
import com.renvanix.download.DownloadQueueManager;
import com.renvanix.upload.UploadQueueManager;

/**
 * The "mine" page shows the saved profile and storage use, links to other pages, and badges the
 * transfer entry with the total queue count.
 */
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
    private BaseUserItemHolder userItemHolder;
    BadgeView badgeView;

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        AppDebug.logDebug(getPageName(), " ================================>>>> onCreateView");
        View view = inflater.inflate(R.layout.layout_mine, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run before any @ViewBind field is used, since they are null until injected.
        ViewBinder.injectViews(this, view);
        badgeView = new BadgeView(inflater.getContext(), downloadItemView);
        // Stays hidden until updateBadge sees a count above 0.
        badgeView.hide();
        userItemHolder = new BaseUserItemHolder(userInfoArea);
        // Fills the page from the locally saved contact. The network refresh is started from
        // onLoad.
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
        // The network fetch runs only when loadData is set. The local refresh and badge update
        // always run.
        if (loadData) {
            TaskBuilder.getInstance().execute(new HomeMineFragmentV2$GetUserAccountTask(this));
        }
        refreshUserInfo();
        updateBadge(TransportManagerNew.getTotalQueueCount());
    }

    @Override
    public boolean handleNetworkError(NetworkException e) {
        // Closes any loading dialog before the base error handling runs.
        MessageBoxFactory.dismissLoading(getSupportFragmentManager());
        return super.handleNetworkError(e);
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    void refreshUserInfo() {
        UserInfo userInfo = SettingProvider.getContact(getActivity());
        nameView.setText(userInfo.getName());
        loginView.setText(userInfo.getLogin());
        userItemHolder.showUserAvatar(avatarView, avatarText, userInfo);

        // A space_total that doesn't parse as a number is treated as 0, which shows the area with
        // an empty bar.
        long totalSpace = 0;
        try {
            totalSpace = Long.valueOf(userInfo.getSpace_total());
        } catch (NumberFormatException e) {

        }
        // A total of -1 hides the whole storage area.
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
            // Text is "used/total", and only the used part is highlighted in the theme color.
            String usedSpace = usedSpaceValue > 0 ? Utils.formatFileSizeText(userInfo.getSpace_used(), getString(R.string.no_limited)) : "0 B";
            String text = usedSpace + "/" + Utils.formatFileSizeText(userInfo.getSpace_total(), getString(R.string.no_limited));
            serverSpaceText.setText(SpannableHelper.highlight(text, usedSpace, ContextCompat.getColor(getActivity(), R.color.application_theme_color)));

            if (totalSpace > 0) {
                // Multiplies before dividing to get a whole percent. For example, 300 used of 1000
                // total gives 30.
                int progress = (int) (usedSpaceValue * 100 / totalSpace);
                // Any non-zero use shows at least 1. For example, 5 of 1000 gives 0, which is
                // raised to 1.
                if (progress <= 0 && usedSpaceValue > 0)
                    progress = 1;
                spaceProgress.setProgress(progress);
            } else {
                // A total of 0, including an unparsed one, skips the division and leaves the bar
                // empty.
                spaceProgress.setProgress(0);
            }
        }
        // Personal users get no contacts area.
        contactArea.setVisibility(userInfo.isPersonal_user() ? View.GONE : View.VISIBLE);
    }

    void bindClickListeners() {
        userInfoArea.setOnClickListener(new HomeMineFragmentV2$5(this));
        contactsView.setOnClickListener(new HomeMineFragmentV2$6(this));
        transportView.setOnClickListener(new HomeMineFragmentV2$7(this));

        settingView.setOnClickListener(new HomeMineFragmentV2$8(this));
        aboutView.setOnClickListener(new HomeMineFragmentV2$9(this));
    }

    private void updateBadge(final int count) {
        // Applied after 100 ms. The runnable keeps the count as it was at call time.
        postDelayed(new HomeMineFragmentV2$10(this, count), 100);
    }

    // Lets the queue listeners reach the private updateBadge
    static void accessUpdateBadge(HomeMineFragmentV2 fragment, int count) {
        fragment.updateBadge(count);
    }

    /**
     * Every listener re-reads the combined upload and download count, so any add or removal
     * refreshes the badge.
     */
    DownloadQueueManager.OnQueueAddedListener downloadAddedListener = new HomeMineFragmentV2$1(this);
    DownloadQueueManager.OnQueueItemRemovedListener downloadRemovedListener = new HomeMineFragmentV2$2(this);

    UploadQueueManager.OnQueueAddedListener uploadAddedListener = new HomeMineFragmentV2$3(this);
    UploadQueueManager.OnQueueItemRemovedListener uploadRemovedListener = new HomeMineFragmentV2$4(this);

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. Queue changes while stopped show up at the
        // next updateBadge call.
        UploadQueueManager.addQueueAddedListener(uploadAddedListener);
        UploadQueueManager.addQueueItemRemovedListener(uploadRemovedListener);
        DownloadQueueManager.addQueueAddedListener(downloadAddedListener);
        DownloadQueueManager.addQueueItemRemovedListener(downloadRemovedListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must mirror onStart so the statically registered queue managers stop holding this
        // fragment.
        UploadQueueManager.removeQueueAddedListener(uploadAddedListener);
        UploadQueueManager.removeQueueItemRemovedListener(uploadRemovedListener);
        DownloadQueueManager.removeQueueAddedListener(downloadAddedListener);
        DownloadQueueManager.removeQueueItemRemovedListener(downloadRemovedListener);
    }
}
