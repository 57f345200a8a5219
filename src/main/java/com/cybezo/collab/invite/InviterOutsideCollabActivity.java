/*
 * Lets the user invite people outside the enterprise, with phone and email tabs hosted by the
 * action bar in R.id.container. onCreate builds a CollabInvitePresenter from the item, the owner
 * and the current user's collaborator. The tab fragments reach that presenter through
 * getPresenter. Send forwards to presenter.notifyView, and setLoading lets the presenter show a
 * loading state in the action bar.
 */
package com.cybezo.collab.invite;

import android.os.Bundle;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.collab.BaseCollabActivity;
import com.cybezo.collab.presenter.CollabInvitePresenter;
import com.cybezo.framework.tab.TabInfo;
import com.cybezo.pousheng.R;

/**
 * 说明:公司外部成员邀请
 */
public class InviterOutsideCollabActivity extends BaseCollabActivity implements CollabInvitePresenter.PresenterGetInterface {

    /**
     * Created in onCreate and null before it runs.
     */
    CollabInvitePresenter presenter;

    /**
     * The constant names serve as the tab tags.
     */
    enum TAB {
        phone, email;
    }

    @Override
    public void setLoading(boolean isLoading) {
        getActionLayoutManager().showLoading(isLoading);
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager manager = getActionLayoutManager();
        // Send starts disabled and nothing in this class enables it.
        manager.setParams(ActionLayoutManager.Params.builder().setLeftText(getString(R.string.cancel)).setRightText(getString(R.string.send))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.notifyView();
                    }
                }).setRightEnabled(false).build());
        manager.setupTabs(getSupportFragmentManager(), R.id.container,
                new TabInfo(getString(R.string.phone), TAB.phone.name(), OutSidePhoneFragment.class, null),
                new TabInfo(getString(R.string.email), TAB.email.name(), OutSideMailFragment.class, null));
        return true;
    }

    @Override
    public CollabInvitePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs after super.finish(), matching the inside-invite screen.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        presenter = new CollabInvitePresenter(this,
                itemInfo, collaberOwner, collabInfo.getCurrentUserCollaber(this));
    }
}
