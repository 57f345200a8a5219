/*
 * Shows a two-button dialog activity that invites the user to register. Cancel only closes it.
 * Confirm runs deleteAccount on the task pool, then in onResult calls TransportManagerNew.destroy,
 * forces a logout carrying the demo_need_gegister network exception, and closes. finish is
 * overridden to drop the exit animation, and touches reaching the activity itself are not
 * consumed.
 */
package com.cybezo.getui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.CybezoApplication;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.renvanix.TransportManagerNew;

public class DemoRegisterDialog extends AppCompatActivity {
    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after super.finish removes the closing animation, so the dialog
        // disappears at once.
        overridePendingTransition(0, 0);
    }

    protected void startDemoRegister() {
        // Runs on the task pool so the network call stays off the main thread; onResult then
        // does the UI-side teardown.
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object process(Bundle data) {
                NetworkManager.getOrCreateInstance(DemoRegisterDialog.this)
                        .deleteAccount(DemoRegisterDialog.this, new ExceptionHandleCallBack() {
                            @Override
                            public boolean handleException(NetworkException e) {
                                // The callback reports the exception as unhandled.
                                return false;
                            }
                        });
                // process returns true whatever deleteAccount does, so onResult cannot tell
                // success from failure.
                return true;
            }

            @Override
            protected void onResult(Object result) {
                // Teardown happens in this order: destroy, then the forced logout, then closing
                // this activity.
                TransportManagerNew.destroy();
                ((CybezoApplication) DemoRegisterDialog.this.getApplication()).forceLogout(new NetworkException(NetworkException.NetExcep.demo_need_gegister));
                DemoRegisterDialog.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_dialog_layout);
        ((TextView) findViewById(R.id.content)).setText(R.string.demo_guid_register_tips);
        findViewById(R.id.sub_content).setVisibility(View.GONE);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setText(getString(R.string.not_for_this_time));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoRegisterDialog.this.finish();
            }
        });
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(getString(R.string.register_at_once));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDemoRegister();
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches on the activity background unconsumed. Clicks on the
        // buttons are handled by their own listeners.
        return false;
    }

}
