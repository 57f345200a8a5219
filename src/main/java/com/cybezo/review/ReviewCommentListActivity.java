/*
 * Shows the comments of the review named by the "message" extra. On create it logs a page event,
 * marks that message read through the presenter, and hosts a ReviewCommentListFragment built from
 * the message's review id and unread count. Both message-view callbacks are left empty.
 */
package com.cybezo.review;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.presenter.MessagePresenter;
import com.cybezo.workbench.message.view.IMessageView;

public class ReviewCommentListActivity extends BaseActivity implements IMessageView {
    MessagePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalysisManager.trackEvent(this, EventType.GotoPage_ReviewMessage);
        setContentView(R.layout.fragment_container);
        presenter = new MessagePresenter(this, this);
        Message message = (Message) getIntent().getSerializableExtra("message");
        presenter.markAsRead(message);
        // The fragment is added only on first creation, so after recreation the fragment manager's
        // restored instance is kept, while the message is still marked read again.
        if (savedInstanceState == null) {
            Fragment fragment = new ReviewCommentListFragment();
            fragment.setArguments(ReviewCommentListFragment.createArguments(message.getReviewID(), message.getUnReadCount()));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onMessageRemoved(IMessageBean processableMessage) {

    }

    @Override
    public void onMessageUpdated(IMessageBean message) {

    }
}
