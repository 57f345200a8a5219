package com.cybezo.folderlist.filemenubar.business;

import android.os.Bundle;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.TaskBuilder;
import com.renvanix.task.FileSavetoPhoto;

/**
 * Saves the image in the "ItemInfo" extra to the photo album (CybezoRedirector.openImageSaveToPhoto):
 * a screen without content of its own that shows the progress, runs FileSavetoPhoto (a cached copy
 * is used, else the image is downloaded), tells the outcome and closes.
 */
public class ImageSaveToPhoto extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileItem item = (FileItem) getIntent().getSerializableExtra("ItemInfo");
        // The loading box is put up before the task starts, so it is already showing when either
        // callback dismisses it.
        MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.save_to_photo));
        FileSavetoPhoto task = new FileSavetoPhoto(this, item);
        task.setListener(new FileSavetoPhoto.OnSaveToPictureListener() {
            @Override
            public void onFailed(LocalItem localItem, Exception e) {
                finishWith(getString(R.string.save_failed));
            }

            @Override
            public void onSaved(LocalItem localItem) {
                finishWith(getString(R.string.saved_to_photo));
            }
        });
        TaskBuilder.getInstance().execute(task);
    }

    /**
     * Both outcomes end the same way: the box is dismissed, the message is shown and the screen
     * closes, since it has no content to stay on.
     */
    final void finishWith(final String message) {
        // The task's listener may be called off the main thread, so the UI work is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                MessageBoxFactory.showToast(ImageSaveToPhoto.this, message);
                finish();
            }
        });
    }
}
