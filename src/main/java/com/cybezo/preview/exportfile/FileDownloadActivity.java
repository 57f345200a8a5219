/*
 * Runs the download of one file item passed in the intent extra "ItemInfo" and then opens it in
 * another app. On each resume, the activity registers a connectivity receiver and calls
 * prepareDownload 100 ms later. prepareDownload looks for a saved copy, first through a properties
 * record file in the download cache dir keyed by the file version key, then by a cached-name
 * prefix. If there is no saved copy, it checks network, free storage and Wi-Fi rules, possibly
 * asking the user first, and then passes the URL to FileDownloadManager while a FileDownloadDialog
 * shows progress. On success a serialized Record is stored and the file is opened. The shared
 * message-box fields let dismissDialogs close whichever box is showing before another appears.
 */
package com.cybezo.preview.exportfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.cybezo.decoder.utils.FileTypeCheck;
import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.CalUtils;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

public class FileDownloadActivity extends BaseActivity {
    static final String TAG = FileDownloadActivity.class.getSimpleName();
    private BaseMessageBox wifiTipBox, mobileTrafficBox, noSpaceBox;
    FileDownloadDialog downloadDialog;
    BaseMessageBox noNetworkBox, downloadFailedBox;
    FileItem fileItem = null;

    /**
     * The negative button of every box built here closes the activity; only the positive button
     * runs the caller's listener.
     */
    final BaseMessageBox createMessageBox(String title, String positiveText, String negativeText, MessageBoxFactory.ALERT_TYPE type, String message, View.OnClickListener okLister) {
        BaseMessageBox messageBox = MessageBoxFactory.createFullAlertBox(title, positiveText, negativeText, type, message, false, okLister, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        return messageBox;
    }

    /**
     * This URL is the key passed to FileDownloadManager for download, cancel, isDownloading and
     * remove, so every caller must build it the same way.
     */
    private String getDownloadUrl(FileItem fileItem) {
        return ServiceConfig.getFileDownloadUrl() + "/" + fileItem.id;
    }

    /**
     * 预处理可能存在的重名文件：已存在时在文件名后添加(1)，若仍存在则依次改为(2)、(3)……
     */
    private String getAvailableFileName(String fileName, long fileId) {
        // Example: if "report.pdf" exists in the cache dir, the loop tries "report(1).pdf", then
        // "report(2).pdf", and so on until a free name is found. Because lastPoint must be greater
        // than 0, a name such as ".conf" is treated as having no extension and becomes ".conf(1)".
        String ext = "";
        int lastPoint = fileName.lastIndexOf(".");
        if (lastPoint > 0) {
            ext = fileName.substring(lastPoint);
            fileName = fileName.substring(0, lastPoint);
        }
        String newFileName = fileName + ext;
        int i = 1;
        while (SystemHelper.isFileExist(getCachePath(newFileName))) {
            newFileName = fileName + "(" + i++ + ")" + ext;
        }
        return newFileName;
    }

    private void saveRecord(Record record) {
        // Every download record sits in this one properties file, keyed by file version key. Each
        // value is a serialized Record encoded by CalUtils.bytesToString.
        String configPath = getCachePath("." + "RECORD_DOWNLOAD_DONT_DELETE_MODIFY" + ".conf");
        try {
            // Creating the file first keeps FileInputStream from failing the first time a record
            // is written.
            ensureRecordFile();
            // The whole file is loaded, one key is replaced and the whole file is written back, so
            // other records survive. A second save under the same version key overwrites the
            // first.
            Properties properties = new Properties();
            InputStream in = new BufferedInputStream(new FileInputStream(configPath));
            properties.load(in);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bo);
            oos.writeObject(record);
            properties.setProperty(record.versionKey, CalUtils.bytesToString(bo.toByteArray()));
            properties.store(new FileOutputStream(configPath), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showDownloadError(Exception e) {
        // No error box is shown once the activity is stopped or finishing.
        if (!isStarted() || isFinishing()) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        // The message is chosen in order: a server refusal of the special file format, then a
        // FileNotFoundException whose message contains "(file name too long)" (matched
        // case-insensitively), then the generic retry text.
        if (e != null && e instanceof NetworkException && NetworkException.NetExcep.special_file_format_download_not_allowed.equals(((NetworkException) e).getExceptionType())) {
            builder.append(getString(R.string.exception_special_file_format_download_not_allowed));
        } else if (e instanceof FileNotFoundException && e.getMessage() != null && e.getMessage().toLowerCase().contains("(file name too long)")) {
            builder.append("名字超长，请重命名后尝试");
        } else {
            builder.append(getString(R.string.download_fail_and_retry));
        }
        // Posting to the UI thread lets the download listener call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialogs();

                downloadFailedBox = createMessageBox(getString(R.string.tips), getString(R.string.ok), null, MessageBoxFactory.ALERT_TYPE.ERROR, builder.toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeActivity();
                    }
                });
                downloadFailedBox.show(getSupportFragmentManager(), "downloadFailed-tips");
            }
        });
    }

    private void openFile(final String path) {
        if (!isStarted() || isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialogs();
                String mimeType = FileTypeCheck.getMimeType(path);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        intent.setDataAndType(Uri.fromFile(new File(path)), "*/*");
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The activity closes whether or not a viewer was started.
                closeActivity();
            }
        });
    }

    private void startDownload(boolean immediately) {
        // A dialog that is already attached under the tag "download_dialog" is reused, so calling
        // this again does not stack a second progress dialog.
        downloadDialog = (FileDownloadDialog) getSupportFragmentManager().findFragmentByTag("download_dialog");
        if (downloadDialog == null) {
            downloadDialog = new FileDownloadDialog();
            downloadDialog.setArguments(getIntent().getExtras());
            downloadDialog.show(getSupportFragmentManager(), "download_dialog");
        }
        // The cancel listener is set on both paths, so a reused dialog also gets one bound to this
        // activity and its fileItem.
        downloadDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileDownloadManager.getInstance().cancel(getDownloadUrl(fileItem));
            }
        });
        final String localPath = CybezoFileCache.getDownloadCacheDir();
        // The local name is fixed before the transfer starts and never matches a file already in
        // the cache dir.
        final String localFileName = getAvailableFileName(fileItem.name, fileItem.id);
        Runnable doDownload = new Runnable() {
            @Override
            public void run() {
                FileDownloadManager.getInstance().download(FileDownloadActivity.this, getDownloadUrl(fileItem), localPath, localFileName, new FileDownloadManager.DownloadListener() {
                    @Override
                    public void onComplete() {
                        closeActivity();
                    }

                    @Override
                    public void onProgress(final long process, final long total) {
                        AppDebug.logDebug(TAG, "downloadfile-- prodress" + (process * 100) / total);
                        // Progress may arrive off the UI thread, so the dialog update is posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadDialog != null) {
                                    downloadDialog.updateProgress(process, total);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        showDownloadError(e);
                    }

                    @Override
                    public void onSuccess(String path) {
                        // A record is saved and the file opened only when the reported path exists
                        // on disk. The record's local name is the name actually written, which may
                        // carry a "(n)" suffix.
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                Record record = new Record();
                                record.fileId = fileItem.id;
                                record.versionKey = fileItem.getFile_version_key();
                                record.displayName = fileItem.name;
                                record.localFileName = file.getName();
                                record.lastModified = file.lastModified();
                                saveRecord(record);

                                openFile(path);
                            }
                        }
                    }
                });
            }
        };
        // When this activity re-attaches to a running download, the listener is hooked up at once.
        // Otherwise the download is posted 200 ms later on a Handler tied to the calling thread.
        if (immediately) {
            doDownload.run();
        } else {
            new Handler().postDelayed(doDownload, 200);
        }
    }

    private String getCachePath(String name) {
        // Downloaded files and the hidden record file all sit directly in the download cache dir.
        return CybezoFileCache.getDownloadCacheDir() + File.separator + name;
    }

    /**
     * Returns null when the record file has no entry for the key, or when reading or deserializing
     * fails.
     */
    private Record loadRecord(String fileVersionKey) {
        Record record = null;
        try {
            ensureRecordFile();
            Properties properties = new Properties();
            InputStream in = new BufferedInputStream(new FileInputStream(getCachePath("." + "RECORD_DOWNLOAD_DONT_DELETE_MODIFY" + ".conf")));
            properties.load(in);
            String recordStr = properties.getProperty(fileVersionKey);
            if (recordStr != null) {
                byte[] bytes = CalUtils.stringToBytes(recordStr);
                ByteArrayInputStream bo = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bo);
                record = (Record) ois.readObject();
                if (record != null) {
                    // The version key is reset to the key it was found under, so the record always
                    // matches its lookup key.
                    record.versionKey = fileVersionKey;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return record;
    }

    /**
     * Uses the same load-and-store cycle as saveRecord; removing a key that is absent still
     * rewrites the file unchanged.
     */
    private void removeRecord(String fileVersionKey) {
        String configPath = getCachePath("." + "RECORD_DOWNLOAD_DONT_DELETE_MODIFY" + ".conf");
        try {
            ensureRecordFile();
            Properties properties = new Properties();
            InputStream in = new BufferedInputStream(new FileInputStream(configPath));
            properties.load(in);
            properties.remove(fileVersionKey);
            properties.store(new FileOutputStream(configPath), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void prepareDownload() {
        Serializable f = getIntent().getSerializableExtra("ItemInfo");
        // A missing or wrong extra ends the activity before any dialog appears.
        if (f == null || !(f instanceof FileItem)) {
            finish();
            return;
        }
        fileItem = (FileItem) f;
        // A download for this URL is already running, for example after another resume, so the
        // existing dialog and listener are re-attached and all checks are skipped.
        if (FileDownloadManager.getInstance().isDownloading(getDownloadUrl(fileItem))) {
            startDownload(true);
            return;
        }

        String localFileName = "";
        boolean needDownload = true;
        // 判断是否在记录中，且对应的文件存在，则默认已经下载好了
        Record record = loadRecord(fileItem.getFile_version_key());
        // A record whose file has been deleted is dropped, so later lookups fall back to the
        // prefix search.
        if (record != null) {
            String localPath = getCachePath(record.localFileName);
            if (new File(localPath).exists()) {
                needDownload = false;
                localFileName = record.localFileName;
            } else {
                removeRecord(fileItem.getFile_version_key());
            }
        }
        if (needDownload) {
            // The fallback looks for a cached file whose name starts with the id, an underscore
            // and the version key; for id 42 and key "v7" the prefix is "42_v7".
            String localName = CybezoFileCache.findCachedFileByPrefix(fileItem.id + "_" + fileItem.getFile_version_key());
            if (localName != null && !localName.equals("") && new File(getCachePath(localName)).exists()) {
                needDownload = false;
                localFileName = localName;
            }
        }

        // Checks run in order: network, free storage, the Wi-Fi-only rule, then mobile data cost.
        // The first one that fails shows its box and stops.
        if (needDownload) {
            if (!SystemHelper.isNetworkAvailable(this)) {
                dismissDialogs();
                noNetworkBox = createMessageBox(getString(R.string.tips), getString(R.string.ok), null, MessageBoxFactory.ALERT_TYPE.ERROR, getString(R.string.no_network_available_to_download), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeActivity();
                    }
                });
                noNetworkBox.show(getSupportFragmentManager(), "no_network-tips");
                return;
            }
            long fileSize = fileItem.size == 0 ? 0 : fileItem.size;
            // A size of 0 never exceeds the free space, so an item with no known size always
            // passes this check.
            if (fileSize > SystemHelper.getAvailableStorageSize()) {
                dismissDialogs();
                noSpaceBox = createMessageBox(getString(R.string.tips), getString(R.string.ok), null, MessageBoxFactory.ALERT_TYPE.ERROR, getString(R.string.no_more_frees_pace_to_download), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeActivity();
                    }
                });
                noSpaceBox.show(getSupportFragmentManager(), "no_enough_rom-tips");
                return;
            }
            // 仅WIFI下载时提示
            if (SystemHelper.needWaitForWifi(this, fileSize)) {
                dismissDialogs();
                // "Continue" runs continueListener, which starts the download; "Cancel" closes the
                // activity through createMessageBox.
                wifiTipBox = createMessageBox(getString(R.string.tips), getString(R.string.still_continue), getString(R.string.cancel), MessageBoxFactory.ALERT_TYPE.INFO, getString(R.string.download_only_wifi), continueListener);
                wifiTipBox.show(getSupportFragmentManager(), "offline_wifi-tips1");
                return;
            }
            // 非WIFI网络且大于10M时提示流量消耗
            if (!SystemHelper.isWifiConnected(this) && fileSize > 10 * 1024 * 1024) {
                dismissDialogs();
                mobileTrafficBox = createMessageBox(getString(R.string.tips), getString(R.string.still_continue), getString(R.string.cancel), MessageBoxFactory.ALERT_TYPE.INFO, getString(R.string.tips_download_network_cost_mobile_traffic), continueListener);
                mobileTrafficBox.show(getSupportFragmentManager(), "offline_wifi-tips2");
                return;
            }
            //其他情况下不提示直接开始下载（显示进度弹框）
            continueListener.onClick(null);
        } else {
            // A copy already on disk is opened without any network access.
            openFile(getCachePath(localFileName));
        }
    }

    /**
     * Safe to call from any thread. overridePendingTransition(0, 0) after finish suppresses the
     * exit animation.
     */
    final void closeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialogs();
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    final void dismissDialogs() {
        // Each box is dismissed only if it is currently visible; the fields keep their references,
        // so a later check can still see them.
        if (!isStarted() || isFinishing()) {
            return;
        }
        if (noNetworkBox != null && noNetworkBox.isVisible()) {
            noNetworkBox.dismiss();
        }
        if (noSpaceBox != null && noSpaceBox.isVisible()) {
            noSpaceBox.dismiss();
        }
        if (wifiTipBox != null && wifiTipBox.isVisible()) {
            wifiTipBox.dismiss();
        }
        if (mobileTrafficBox != null && mobileTrafficBox.isVisible()) {
            mobileTrafficBox.dismiss();
        }
        if (downloadDialog != null && downloadDialog.isVisible()) {
            downloadDialog.dismiss();
        }
        if (downloadFailedBox != null && downloadFailedBox.isVisible()) {
            downloadFailedBox.dismiss();
        }
    }

    /**
     * Creates the parent folder and an empty record file when they are missing. IOException
     * propagates to the record methods, which catch it.
     */
    private void ensureRecordFile() throws IOException {
        String configPath = getCachePath("." + "RECORD_DOWNLOAD_DONT_DELETE_MODIFY" + ".conf");
        File recordFile = new File(configPath);
        if (!recordFile.exists()) {
            File folder = recordFile.getParentFile();
            if (!folder.exists()) {
                SystemHelper.createDirectory(folder);
            }

            recordFile.createNewFile();
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // 网络状态变更
                boolean isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                AppDebug.logDebug("jdoe", "--FileDownloadActivity--broadcastReceiver--isBreak：" + isBreak);
                // Only a broadcast reporting no connectivity at all is examined further.
                if (isBreak) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getNetworkInfo can return null for a network type the device lacks. Such a
                    // type counts as disconnected.
                    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State wifiSate = wifiInfo == null ? NetworkInfo.State.DISCONNECTED : wifiInfo.getState();
                    NetworkInfo.State gprsSate = gprsInfo == null ? NetworkInfo.State.DISCONNECTED : gprsInfo.getState();
                    // When neither Wi-Fi nor mobile is CONNECTED, the download is stopped 500 ms
                    // later by retryRunnable.
                    if (wifiSate != null && gprsSate != null
                            && NetworkInfo.State.CONNECTED != wifiSate && NetworkInfo.State.CONNECTED != gprsSate) {
                        // wifi和移动网络均未连接，延时检查并停止下载
                        postDelayed(retryRunnable, 500);
                    }
                }
            }
        }
    };

    /**
     * Connectivity is not checked again here. Any download still running for this URL is removed
     * from the manager, and a no-network box is shown whose OK button closes the activity.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isStarted() || isFinishing()) {
                return;
            }

            // Without a file item there is nothing to stop, so the activity simply closes.
            if (fileItem == null) {
                closeActivity();
            } else {
                String url = getDownloadUrl(fileItem);
                // 断网时提示网络异常，并停止当前下载
                if (FileDownloadManager.getInstance().isDownloading(url)) {
                    FileDownloadManager.getInstance().remove(url);
                    dismissDialogs();
                    noNetworkBox = createMessageBox(getString(R.string.tips), getString(R.string.ok), null, MessageBoxFactory.ALERT_TYPE.ERROR, getString(R.string.no_network_available_to_download), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeActivity();
                        }
                    });
                    noNetworkBox.show(getSupportFragmentManager(), "no_network-tips");
                }
            }
        }
    };

    /**
     * Shared by the Wi-Fi prompt, the mobile data prompt and the no-prompt path; v may be null.
     */
    private View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startDownload(false);
        }
    };

    @Override
    public void onBackPressed() {
        // 下载界面，不允许back退出，必须点击取消按钮取消下载
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each resume registers again, so the two calls
        // must stay balanced.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, mFilter);

        // prepareDownload runs again after every resume. Its isDownloading check keeps a running
        // download from starting twice.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareDownload();
            }
        }, 100);
    }

    /**
     * The custom readObject and writeObject fix the stream layout as fileId, displayName,
     * versionKey, lastModified, localFileName. With the fixed serialVersionUID, records already
     * stored stay readable only while both methods keep this order.
     */
    class Record implements Serializable {
        private static final long serialVersionUID = 3015785313133995162L;

        String versionKey;
        long fileId;
        long lastModified;
        String displayName;
        String localFileName;

        /**
         * The read order must match writeObject exactly, or the stored strings and longs are read
         * into the wrong fields.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            fileId = in.readLong();
            displayName = (String) in.readObject();
            versionKey = (String) in.readObject();
            lastModified = in.readLong();
            localFileName = (String) in.readObject();
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeLong(fileId);
            out.writeObject(displayName);
            out.writeObject(versionKey);
            out.writeLong(lastModified);
            out.writeObject(localFileName);
        }

    }
}
