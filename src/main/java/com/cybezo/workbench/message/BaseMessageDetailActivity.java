/*
 * A base detail screen for one message, read from the launching intent's "message" extra. On
 * creation it sends the user to the login screen if the session is not valid. Otherwise it asks
 * MessagePresenter to mark the message read. Leaving, by the back key or through
 * backClickListener, goes through exitDetail, which stops voice playback and returns to the
 * existing task or opens the main or login screen. The IMessageView callbacks do nothing here, so
 * subclasses override them when they need to.
 */
package com.cybezo.workbench.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.presenter.MessagePresenter;
import com.cybezo.workbench.message.view.IMessageView;
import com.galranex.SpeexManager;

public abstract class BaseMessageDetailActivity extends BaseActionBarActivity implements IMessageView {
    protected Message message;
    private MessagePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the login check, so markMessageAsRead below always has
        // one.
        presenter = new MessagePresenter(this, this);
        message = (Message) getIntent().getExtras().getSerializable("message");
        // Leaves if not logged in, or if there is no root task and keep-login is off. Example:
        // logged in, opened cold from outside the app with no root task and keep-login disabled,
        // goes to login.
        if (!NetworkManager.getOrCreateInstance((Context) this).isLoggedIn((Context) this) || (!AppStateManager.hasRootTask((Context) this) && !SettingProvider.isKeepLoginState(this))) {//如果未登录
            //返回登录页
            CybezoRedirector.openLoginClearTask((Context) this);
            finish();
            return;
        }
        // Reached only when the session check above passes.
        markMessageAsRead(message);

    }

    protected void markMessageAsRead(Message message) {
        // A null message or an unread count of zero makes no presenter call, so a message that is
        // already read is not sent again.
        if (message != null && message.getUnread_count() > 0) {
            presenter.markAsRead(message);
        }
    }

    @Override
    public void onMessageRemoved(IMessageBean bean) {

    }

    @Override
    public void onMessageUpdated(IMessageBean bean) {

    }

    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Skips the exit when the activity is already finishing, so a second quick tap does
            // not redirect twice.
            if (!isFinishing()) {
                onBackPressed();
            }
        }
    };


    protected void exitDetail() {
        SpeexManager.getInstance().stopPlaying();
        // With a root task, finishing simply reveals the screen below. Without one, this detail is
        // the only screen, so the main screen (logged in) or login screen is opened first, so the
        // user is not dropped out of the app.
        if (AppStateManager.hasRootTask((Context) this)) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            if (NetworkManager.getOrCreateInstance((Context) this).isLoggedIn((Context) this)) {
                //跳转首页
                CybezoRedirector.openMain((Context) this);
            } else {
                CybezoRedirector.openLoginClearTask((Context) this);
            }
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        exitDetail();
    }
}
