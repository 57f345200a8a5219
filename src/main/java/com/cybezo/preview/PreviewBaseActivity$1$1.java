package com.cybezo.preview;

import android.net.Uri;
import android.view.View;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;

/**
 * Menu action that saves a long-pressed image to the album.
 */
class PreviewBaseActivity$1$1 implements MenuItemClickListener {

    final PreviewBaseActivity$1 owner;

    final String fileName;

    final Uri fileUri;

    PreviewBaseActivity$1$1(final PreviewBaseActivity$1 listener,
                            final String s, final Uri uri) {
        this.owner = listener;
        this.fileName = s;
        this.fileUri = uri;
    }

    @Override
    public void onItemClick(MenuItemBeen been, final View v, final int itemId) {
        // Passes the decoded path of the URI, as a file path needs (no percent escapes).
        owner.activity.eventProcessor.saveImageToAlbum(fileName, fileUri.getPath());
    }
}
