/*
 * Turns taps on the "downloaded files" and "trash" rows of the inherited home list into GoToEvent
 * posts on the EventBus, which the open go-to dialog handles.
 */
package com.cybezo.folderlist.foldergoto;

import android.view.View;

import com.cybezo.folderlist.home.HomeOtherItemFragment;
import com.cybezo.model.SpaceType;
import com.cybezo.pousheng.R;

import org.greenrobot.eventbus.EventBus;

public class GoToOtherItemDataFragment extends HomeOtherItemFragment {


    @Override
    public void onItemClick(View view, String tag, int postion) {

        // The tag is compared with the localized menu strings, so any other tag falls through and
        // posts nothing.
        if (getString(R.string.menu_downloaded_files).equals(tag)) {
            EventBus.getDefault().post(new GoToEvent(this, new SpaceType(SpaceType.Type.offline_space)));
        } else if (getString(R.string.menu_trash).equals(tag)) {
            EventBus.getDefault().post(new GoToEvent(this, new SpaceType(SpaceType.Type.trash_space)));
        }
    }

}
