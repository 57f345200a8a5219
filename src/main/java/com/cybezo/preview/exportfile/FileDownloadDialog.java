/*
 * Shows a non-cancelable progress dialog for a download: onAttach reads the FileItem from the
 * "ItemInfo" argument and sets up a box with only a cancel button. createContentView then shows
 * the cache dir and starts the bar at 0.
 */
package com.cybezo.preview.exportfile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory.Creater;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;

/**
 * 下载中
 */
public class FileDownloadDialog extends BaseMessageBox {
    private FileItem fileItem;
    private TextView descView;
    private ProgressBar progressBar;

    @Override
    public View createContentView(LayoutInflater inflater) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_file_download, null);
        descView = (TextView) v.findViewById(R.id.download_file_desc);
        progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
        descView.setText(CybezoFileCache.getDownloadCacheDir());

        updateProgress(0, fileItem.size);
        return v;
    }

    /**
     * Example: 512 of 2048 bytes sets 25 percent. A total of 0 or less shows 0, and calls made
     * before the view exists are ignored.
     */
    public void updateProgress(long process, long total) {
        if (progressBar != null) {
            if (total > 0) {
                progressBar.setProgress((int) ((process * 100) / total));
            } else {
                progressBar.setProgress(0);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The item must be read here, because createContentView uses its size.
        fileItem = (FileItem) getArguments().getSerializable("ItemInfo");
        creater = new Creater();
        creater.mTitle = null;
        creater.okText = null;
        creater.cancelText = getString(R.string.cancel);
        creater.cancelOnTouchOutside = false;
        creater.cancelable = false;
    }
}
