/*
 * Runs the history-version page's actions and reports results through IHistoryVersionEvent.
 * loadVersions fetches a file's versions with ItemOperatorHelper and hands the list, or null, to
 * onVersionsLoaded from the job callback. openVersion decides between leaving the page, opening a
 * version browser and previewing the file. onOriginVersionClick checks a row tag against the
 * originversion string. The page passed to the constructor supplies the activity and context that
 * these calls use.
 */
package com.cybezo.folderlist.originversion;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;

public class HistoryVersionEventPresenter extends BaseEventPresenter {


    IHistoryVersionEvent historyEvent;

    public HistoryVersionEventPresenter(BasePageInterface page,
                                        IHistoryVersionEvent historyEvent) {
        super(page);
        this.historyEvent = historyEvent;
    }


    public void openVersion(DataTypes.FileVersion fileVersion, FileItem fileItem, String savedFromSelectedKey) {
        BaseActivity activity = page.getBaseActivity();
        // There are three cases: when the key equals the file's own version key, the page just
        // goes back. When the id is positive, the stored version opens in the version browser.
        // Otherwise the file itself is previewed and this page is closed.
        if (savedFromSelectedKey.equals(fileItem.getFile_version_key())) {
            activity.onBackPressed();
        } else if (fileVersion.id > 0) {
            CybezoRedirector.openFileVersionBrowser(activity, fileVersion);
        } else {
            CybezoRedirector.openPreviewBrowser(activity, fileItem, false, null, null);
            activity.onBackPressed();
        }
    }

    public void loadVersions(FileItem fileItem) {
        ItemOperatorHelper.getInstance(getPageContext()).getFileVersions(fileItem, new JobExecutedCallback<DataTypes.FileVersionBundle>() {
            @Override
            public void onJobExecuted(JobDescription<DataTypes.FileVersionBundle> jobDescription) {
                if (jobDescription.isSuccessed) {
                    // A successful job with no result reports null, the same as a failure, so
                    // listeners must treat null as nothing to show.
                    historyEvent.onVersionsLoaded(jobDescription.result != null ? jobDescription.result.file_versions : null);
                } else {
                    // The listener is told before the error is shown, so the page can stop its
                    // loading indicators even when the request fails.
                    historyEvent.onVersionsLoaded(null);
                    showError((NetworkException) jobDescription.exception);
                }
            }
        });
    }

    public boolean onOriginVersionClick(FileItem fileItem, String tag) {
        boolean isOriginVersion;
        // The assignment inside the condition records whether the tag matched, and that flag is
        // returned so the caller can tell whether the click was handled.
        if (isOriginVersion = getText(R.string.originversion).equals(tag)) {
            historyEvent.onOriginVersionSelected(fileItem.getFile_version_key(), fileItem.id);
        }
        return isOriginVersion;
    }
}
