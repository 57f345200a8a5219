package com.cybezo.preview;

import android.net.Uri;
import android.view.View;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.pousheng.R;

/**
 * Touch handling for pages: a tap toggles the toolbars and a long press on an image offers saving.
 */
class PreviewBaseActivity$1 implements OnTouchPageListener {

    final PreviewBaseActivity activity;

    PreviewBaseActivity$1(PreviewBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageTapped(View view) {
        if (activity.isToolbarShowing())
            activity.hideToolbar();
        else
            activity.showToolbar();
    }

    @Override
    public void onImageLongClick(View view, final String fileName, final Uri fileUri) {
        // Saving is offered only when the current item's permissions allow download.
        if (PermissionsManager.canDownload(activity.currentItem.parsePermissions())) {
            BottomSlidingNewDialog dialog = new SlidingMenuFactory(activity)
                    .createCustomDialog(null, null, activity.getString(R.string.cancel), new MenuItemBeen(activity.getString(R.string.save_pictures)));
            dialog.setOnMenuItemClickListener(new PreviewBaseActivity$1$1(this, fileName, fileUri));
            dialog.show(activity, "save_picture");
        }
    }

    @Override
    public boolean isChromeVisible() {
        return activity.isToolbarShowing();
    }
}
