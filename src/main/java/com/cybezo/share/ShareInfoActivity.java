package com.cybezo.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridemex.ServiceConfig;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.model.message.Message;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

/**
 * A share-link message (from the message list or a push): who shared which item, their note, and
 * an action that opens the link's page in the browser. Opening it marks the message read.
 */
public class ShareInfoActivity extends BaseMessageDetailActivity {

    Message.ShareItemBundle bundle;

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.share)).build());
        return true;
    }

    /**
     * Only called from the click listener, which is set after bundle is assigned.
     */
    String getLinkUrl() {
        // For example, a unique_name of "abc" gives the share URL followed by "/abc".
        return ServiceConfig.getShareUrl() + "/" + bundle.unique_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base sends a signed-out user to the login page and finishes.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_share_info);
        // A missing message, or one whose latest entry is not a share bundle, has nothing to show,
        // so the screen closes.
        if (message == null || !(message.getMost_recent_message() instanceof Message.ShareItemBundle)) {
            finish();
            return;
        }
        bundle = (Message.ShareItemBundle) message.getMost_recent_message();
        ((TextView) findViewById(R.id.tv_share_sender)).setText(getString(R.string.share_info_sender, bundle.sender_full_name));
        ((TextView) findViewById(R.id.tv_share_item)).setText(bundle.item_name);
        TextView description = (TextView) findViewById(R.id.tv_share_description);
        description.setText(bundle.description);
        // A null or empty note hides the description line instead of leaving a blank gap.
        description.setVisibility(bundle.description == null || bundle.description.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_share_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser is another app; coming back must not ask for the lock.
                LockManager.getInstance().skipLockFor(ShareInfoActivity.this.getClass());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getLinkUrl())));
            }
        });
    }
}
