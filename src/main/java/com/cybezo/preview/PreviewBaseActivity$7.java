package com.cybezo.preview;

import android.view.View;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.pousheng.R;
import com.cybezo.widget.view.DoubleClickListener;

/**
 * Shows the full file name when the title is double-tapped.
 */
class PreviewBaseActivity$7 extends DoubleClickListener {

    final PreviewBaseActivity activity;
    final String fileName;

    PreviewBaseActivity$7(PreviewBaseActivity activity, String fileName) {
        this.activity=activity;
        this.fileName = fileName;
    }

    @Override
    public void onDoubleClick(final View v) {
        MessageBoxFactory.createInfoBox(activity.getString(R.string.file_name), activity.getString(R.string.ok), fileName)
                .show(activity.getSupportFragmentManager(), "showFileName");
    }
}
