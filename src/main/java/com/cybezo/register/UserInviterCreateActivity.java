/*
 * Lets the user pick a validity period and request an invite link from the server, then opens the
 * send screen with it. The label in expireTimeView is both the display and the source of the
 * request value: the dialog writes a label, and the create button parses it back. createInviteLink
 * runs the network call through TaskBuilder behind a loading box and delivers the response on the
 * UI thread to onInviteLinkCreated, which subclasses override. The current link survives
 * recreation through saved instance state. A static instance points at the live activity between
 * onCreate and finish or onDestroy.
 */
package com.cybezo.register;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SetNewExpireTimeDialog;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes.InviteLinkResponse;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;

public class UserInviterCreateActivity extends BaseActionBarActivity {
    protected TextView expireTimeView;
    protected TextView createButton;
    protected InviteLinkResponse inviteLink;
    protected SetNewExpireTimeDialog expireDialog;
    public static UserInviterCreateActivity instance;
    protected Handler handler = new Handler();
    // Maps the chosen dialog option to a duration in seconds; one day by default
    private long getExpireDuration(int id){
        long duration = 24 * 3600;
        // Example: id 0 gives 3600, id 1 gives 43200 and id 3 gives 604800; id 2, -1 or any other
        // value keeps 86400.
        switch (id){
            case 0:
                duration = 3600;
                break;
            case 1:
                duration = 3600 * 12;
                break;
            case 3:
                duration = 3600 * 24 * 7;
                break;
            }
        return duration;
    }
    final void showExpireTimeDialog() {
        expireDialog = new SetNewExpireTimeDialog();
        expireDialog.setOnMenuItemClickListener(new SetNewExpireTimeDialog.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(View view, final int id) {
                // The dialog is dismissed first, and the label update is posted 150 ms later on
                // the activity's handler.
                expireDialog.dismiss();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expireTimeView.setText(TimeUtils.formatDurationLabel(getResources(), getExpireDuration(id)));
                    }
                },150);
            }
        });
        Bundle arg = new Bundle();
        arg.putString("Title_Name",getString(R.string.validity));
        expireDialog.setArguments(arg);
        expireDialog.show(getSupportFragmentManager(), "ExpireTimeSet");
    }

    @Override
    public boolean handleException(NetworkException exception) {
        if(exception.getExceptionType() == NetExcep.enterprise_seats_used_up){
            // Returning true marks the seats-used-up error as handled here; every other exception
            // type goes to the base handler.
            MessageBoxFactory.createInfoBox(getString(R.string.tips),getString(R.string.ok),exception.getMessage()).show(getSupportFragmentManager(),"noseats");
            return true;
        }else {
            return super.handleException(exception);
        }
    }

    protected void onInviteLinkCreated(long duration){
        if(inviteLink!=null){
            // The link is stored so that EditInviterLinkActivity can later load it as its starting
            // value.
            SettingProvider.saveInviteLink(this,inviteLink);
            CybezoRedirector.openInviterSendWithTime(this,inviteLink,TimeUtils.formatDurationLabel(getResources(),duration));
            // The screen closes only when the task's root is the login activity; otherwise it
            // stays open.
            if (AppStateManager.isRootActivityNamed(this,"com.cybezo.login.UserLoginActivity")) {
                supportFinishAfterTransition();
            }
        }
    }

    public void createInviteLink(final long timeinmills) {
        // A visible loading box means a request is already running, so repeated taps are ignored
        // until it is dismissed.
        if(MessageBoxFactory.isLoadingShown(getSupportFragmentManager())){
            return;
        }
        MessageBoxFactory.showLoading(getSupportFragmentManager(),getString(R.string.creating_link));
        Bundle arg = new Bundle();
        arg.putLong("expire_time",timeinmills);
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            // Copied from the bundle in process so that onResult can pass the same value on to
            // onInviteLinkCreated.
            long expireTime;
            @Override
            protected Object process(Bundle bundle) {
                expireTime = bundle.getLong("expire_time");
                return NetworkManager.getOrCreateInstance(UserInviterCreateActivity.this).createInviteLink(expireTime,UserInviterCreateActivity.this);
            }

            @Override
            protected void onResult(final Object result) {
                // isFinishing is checked again inside the runnable, since the activity may start
                // finishing between posting and running. A null or non-InviteLinkResponse result
                // only dismisses the loading box.
                if(!isFinishing()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                            if(!isFinishing()&&result!=null&&result instanceof InviteLinkResponse){
                                inviteLink = (InviteLinkResponse) result;
                                onInviteLinkCreated(expireTime);
                            }
                        }
                    });
                }
            }
        },arg);
    }

    @Override
    public boolean onContentReady() {
        // Inside an existing root task the bar shows a plain title with back navigation. Otherwise
        // it offers a skip action that opens the main screen and a second button that only closes
        // this one.
        if(AppStateManager.hasRootTask(this)){
            ActionBarHelperNew.setActionBarTitle(this,getString(R.string.invite_member),true);
        }else {
            ActionBarHelperNew.setActionBarFull(this, getString(R.string.invite_member), getString(R.string.skip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CybezoRedirector.openMain(UserInviterCreateActivity.this);
                    supportFinishAfterTransition();
                }
            }, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                }
            });
        }
        return true;
    }

    protected void setupCreateButton(){
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request value is parsed back from the displayed label, so the label format
                // must stay one that TimeUtils.hourLabelToSeconds accepts.
                createInviteLink(TimeUtils.hourLabelToSeconds(getResources(),expireTimeView.getText().toString()));
            }
        });
    }

    @Override
    public void finish() {
        instance=null;
        super.finish();
    }
    @Override
    public void onBackPressed() {
        // Without a root task, back does nothing, and leaving goes through the action bar buttons.
        if(AppStateManager.hasRootTask(this)){
            supportFinishAfterTransition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if(savedInstanceState !=null && savedInstanceState.containsKey("invite_link")){
            inviteLink = (InviteLinkResponse) savedInstanceState.getSerializable("invite_link");
        }
        setContentView(R.layout.inviterlink_create);
        TextView descView  = (TextView) findViewById(R.id.tv_desc_invitelink_create);
        if(SettingProvider.getContact(this).isDepartment_visible()){
            descView .setText(getString(R.string.desc_invitelink_create_for_enterprise));
        }else {
            descView .setText(getString(R.string.desc_invitelink_create,getString(R.string.app_name)));
        }
        expireTimeView = (TextView)findViewById(R.id.inviteLink_endtime);
        // -1 matches no case in getExpireDuration, so the screen starts at one day.
        expireTimeView.setText(TimeUtils.formatDurationLabel(getResources(),getExpireDuration(-1)));
        findViewById(R.id.lin_inviteLink_endTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpireTimeDialog();
            }
        });
        findViewById(R.id.array_right_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpireTimeDialog();
            }
        });
        createButton = (TextView) findViewById(R.id.createAndSend);
        setupCreateButton();
    }

    @Override
    protected void onDestroy() {
        instance=null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a link exists; onCreate checks containsKey before reading it back.
        if(inviteLink!=null){
            outState.putSerializable("invite_link",inviteLink);
        }
    }
}
