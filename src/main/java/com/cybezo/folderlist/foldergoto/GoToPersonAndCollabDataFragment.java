/*
 * Reuses the home list of personal and collaboration spaces with the go-to item layout and swipe
 * turned off, and replaces its click handling so a tap posts a GoToEvent for the matching space.
 */
package com.cybezo.folderlist.foldergoto;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.home.HomePersonalAndCollabFragment;
import com.cybezo.model.SpaceType;
import com.cybezo.pousheng.R;

import org.greenrobot.eventbus.EventBus;

public class GoToPersonAndCollabDataFragment extends HomePersonalAndCollabFragment {

    @Override
    protected CustomDelegate createDelegate() {
        CustomDelegate delegate = super.createDelegate();
        delegate.setLayoutRes(R.layout.folder_home_common_item_for_goto);
        // Swipe is disabled so rows in the dialog respond only to taps.
        delegate.setSwipeEnabled(false);
        delegate.setOnItemClickListener(new ItemClickListener<SpaceType>() {
            @Override
            public void onItemClick(View view, SpaceType dataBean, int position) {
                // Only personal and collaboration types post an event, and each posts a fresh
                // SpaceType built from the enum rather than the tapped bean.
                if (SpaceType.Type.personal_space.name().equals(dataBean.type)) {
                    EventBus.getDefault().post(new GoToEvent(GoToPersonAndCollabDataFragment.this, new SpaceType
                            (SpaceType.Type.personal_space)));
                } else if (SpaceType.Type.collab_space.name().equals(dataBean.type)) {
                    EventBus.getDefault().post(new GoToEvent(GoToPersonAndCollabDataFragment.this, new SpaceType
                            (SpaceType.Type.collab_space)));
                }
            }
        });
        return delegate;
    }

    /**
     * Left empty, so this list does not load item counts when it appears inside the dialog.
     */
    @Override
    protected void loadItemCounts() {

    }
}
