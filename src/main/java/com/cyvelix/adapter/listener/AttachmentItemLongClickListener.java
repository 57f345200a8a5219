/*
 * Handles a long-press on an attachment. If a file with the attachment's base name already exists
 * in FilePath.SAVE_DIR, it shows an "already downloaded" toast; otherwise it asks for confirmation
 * in a ChatDialog. The confirm button, OnDownloadClick, dismisses the dialog, shows a
 * "downloading" toast and starts the download into SAVE_DIR through HttpRequestManager. When the
 * download finishes, DownloadFinishedCallback posts SavedToastTask to the main thread to show a
 * toast that names SAVE_DIR. The static nested classes each keep a reference to the object that
 * created them, and they reach the outer listener's context through that chain.
 */
package com.cyvelix.adapter.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zaldarix.model.FilePath;
import com.cyvelix.base.BaseItemLongClickListener;
import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.model.Attachment;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.view.ChatDialog;
import com.zaldarix.api.FileDownLoadCallBack;

import java.io.File;
import java.util.List;

public class AttachmentItemLongClickListener extends BaseItemLongClickListener {
    private List<Attachment> attachments;
    private ChatDialog dialog;


    public AttachmentItemLongClickListener(List<Attachment> attachments, Context context) {
        super(context);
        this.attachments = attachments;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Attachment attachment = attachments.get(position);
        // The existence check uses the same base name the download is saved under, so a file
        // fetched earlier is recognised.
        if (new File(FilePath.SAVE_DIR + localFileName(attachment.getName())).exists()) {
            Toast.makeText(context, ResourceIDFinder.getStringId("kf5_downed"), Toast.LENGTH_SHORT).show();
        } else {
            // A new dialog each time so that the confirm button downloads the attachment just pressed
            dialog = new ChatDialog(context);
            dialog.setTitle("温馨提示").setMessage("是否下载当前文件？")
                    .setLeftButton("取消", null)
                    .setRightButton("确定", new OnDownloadClick(this, attachment));
            dialog.show();
        }

        // Returning true consumes the long press, so the list does not also treat it as an
        // ordinary click.
        return true;
    }

    /**
     * Keeps only the last path component: "docs/report.pdf" becomes "report.pdf", and null stays
     * null.
     */
    private static String localFileName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Captures the attachment that was long-pressed when its dialog was built. It holds the outer
     * listener explicitly because, as a static class, it has no implicit outer reference.
     */
    static class OnDownloadClick implements ChatDialog.onClickListener {
        final AttachmentItemLongClickListener listener;
        private final Attachment attachment;

        OnDownloadClick(final AttachmentItemLongClickListener listener, final Attachment attachment) {
            this.listener = listener;
            this.attachment = attachment;
        }

        @Override
        public void onClick(ChatDialog dialog) {
            dialog.dismiss();
            Toast.makeText(listener.context, listener.context.getResources().getString(ResourceIDFinder.getStringId("kf5_downing")), Toast.LENGTH_SHORT).show();
            // The local name follows the same base-name rule as the existence check in
            // onItemLongClick.
            HttpRequestManager.getInstance(listener.context).downloadFile(attachment.getContent_url(), FilePath.SAVE_DIR, localFileName(attachment.getName()), new DownloadFinishedCallback(this));
        }

        private static String localFileName(String name) {
            // Applies the same rule as the outer localFileName, so the saved file name and the
            // existence check stay in agreement.
            return name == null ? null : new File(name).getName();
        }

        // Replaces a missing part of the bundled help-desk SDK: download callback of OnDownloadClick.

        /**
         * When the download has finished, shows the "saved to" toast on the UI thread.
         */
        static class DownloadFinishedCallback implements FileDownLoadCallBack {
            final OnDownloadClick dialogListener;

            DownloadFinishedCallback(OnDownloadClick dialogListener) {
                this.dialogListener = dialogListener;
            }

            @Override
            public void onDownloadFinished(String fileName) {
                Runnable toast = new SavedToastTask(this);
                // Toasts must be shown on a thread that has a looper, so the completion toast is
                // posted to the main thread. An Activity context uses runOnUiThread; any other
                // context uses a Handler on the main looper.
                if (dialogListener.listener.context instanceof Activity) {
                    ((Activity) dialogListener.listener.context).runOnUiThread(toast);
                } else {
                    new Handler(Looper.getMainLooper()).post(toast);
                }
            }

            static class SavedToastTask implements Runnable {
                final DownloadFinishedCallback outer;

                SavedToastTask(DownloadFinishedCallback outer) {
                    this.outer = outer;
                }

                @Override
                public void run() {
                    // The string resource is formatted with SAVE_DIR as its argument, so the toast
                    // reports the folder rather than the file.
                    Toast.makeText(outer.dialogListener.listener.context, outer.dialogListener.listener.context.getResources().getString(ResourceIDFinder.getStringId("kf5_downing_ok"), FilePath.SAVE_DIR), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }
}
