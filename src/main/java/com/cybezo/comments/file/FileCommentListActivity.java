/*
 * Hosts the comment list of a single file and works out from the launch intent which file to show
 * and whether showItemInfo is set. On first creation it either takes a serialized "message" extra,
 * using its type id as the file id, setting showItemInfo and marking the message read, or reads
 * the "FileID" and "showItemInfo" extras. It then adds a FileCommentListFragment. On recreation,
 * Android restores that fragment, so only showItemInfo is computed again. showItemInfo also
 * decides the cancel button and the exit animation.
 */
package com.cybezo.comments.file;

import android.os.Bundle;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.presenter.MessagePresenter;
import com.cybezo.workbench.message.view.IMessageView;

public class FileCommentListActivity extends BaseActionBarActivity implements IMessageView {
    private MessagePresenter presenter;
    private boolean showItemInfo;

    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitle(getString(R.string.comment));
        // Without item info the screen shows a cancel text on the left, which goes with the exit
        // animation played in finish.
        if (!showItemInfo) {
            builder.setLeftText(getString(R.string.cancel));
        }
        getActionLayoutManager().setParams(builder.build());
        return true;
    }


    @Override
    public void finish() {
        // The exit animation runs only in the same case that shows the cancel button.
        super.finish();
        if (!showItemInfo) {
            CybezoAnimationUtils.playExitAnimation(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalysisManager.trackEvent(this, EventType.GotoPage_CommentMessage);
        presenter = new MessagePresenter(this, this);
        // The fragment is added only on first creation, because after recreation the restored
        // fragment would otherwise be duplicated.
        if (savedInstanceState == null) {
            long fileId;
            Message message = (Message) getIntent().getSerializableExtra("message");
            if (message != null) {
                fileId = message.getTypeId();
                showItemInfo = true;
                presenter.markAsRead(message);
            } else {
                // If the FileID extra is missing, the file id defaults to 0.
                fileId = getIntent().getLongExtra("FileID", 0);
                showItemInfo = getIntent().getBooleanExtra("showItemInfo", false);
            }
            FileCommentListFragment fragment = new FileCommentListFragment();
            fragment.setArguments(FileCommentListFragment.newArguments(fileId, showItemInfo, 0));
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        } else {
            // Uses the same rule as first creation: a message extra means true; otherwise the
            // showItemInfo extra decides, defaulting to false.
            showItemInfo = getIntent().getSerializableExtra("message") != null
                    || getIntent().getBooleanExtra("showItemInfo", false);
        }
    }

    @Override
    public void onMessageUpdated(final IMessageBean msg) {

    }

    @Override
    public void onMessageRemoved(IMessageBean msg) {

    }


}
