/*
 * Hosts ItemFeedListFragment for the item passed in the "ItemInfo" extra, and sets up its action
 * bar. onCreate reads the extras, logs a page event for a folder or a file, and adds the fragment
 * only on a fresh start. The fromWorkbench flag picks between a generic titled bar with a close
 * button and a bar titled with the item's name. For files it also adds a view icon. The same flag
 * decides whether an exit animation plays on finish.
 */
package com.cybezo.folderlist.folderpage.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;

public class ItemFeedListActivity extends BaseActionBarActivity {

    BaseItem item;
    /**
     * Read in onCreate from the "fromWorkbench" extra; it is false when the extra is absent.
     */
    private boolean fromWorkbench;

    @Override
    public boolean onContentReady() {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
        if (!fromWorkbench) {
            builder.setTitle(getString(R.string.feeds));
            builder.setLeftText(getString(R.string.close));
        } else {
            builder.setTitle(item.name);
        }
        // The view icon appears only for files opened from the workbench; tapping it opens the
        // item's preview.
        if (fromWorkbench && item instanceof FileItem) {
            builder.addActionIcon(new ActionIconBeen(R.drawable.vector_view, Action.view, "view"))
                    .setOnActionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View view, ActionIconBeen action) {
                            if (Action.view == action.action) {
                                CybezoRedirector.openPreviewBrowser(ItemFeedListActivity.this, (FileItem) item, false, null, null);
                            }
                        }
                    });
        }
        actionLayoutManager.setParams(builder.build());
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Only the non-workbench entry plays the exit animation, and it runs after super.finish().
        if (!fromWorkbench)
            CybezoAnimationUtils.playExitAnimation(ItemFeedListActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        // The "ItemInfo" extra must be present, since item is dereferenced right here for the
        // analytics event.
        AnalysisManager.trackEvent(this, item.isFolder() ? EventType.GotoPage_Folder_follow : EventType.GotoPage_File_follow);
        boolean fromPreview = getIntent().getBooleanExtra("fromPreview", false);
        fromWorkbench = getIntent().getBooleanExtra("fromWorkbench",false);
        // A recreated activity gets its fragment back from saved state, so a new one is added only
        // on first creation; otherwise a second fragment would replace the restored one.
        if (savedInstanceState == null) {
            ItemFeedListFragment fragment = new ItemFeedListFragment();
            // fromPreview is only forwarded; the fragment uses it to decide how to open a file.
            fragment.setArguments(ItemFeedListFragment.createArguments(item, fromPreview));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
