/*
 * Downloads the update APK described by the UpdateResponse it is started with, and reports
 * progress, success or failure in one notification. onStartCommand names the file
 * appName-version.apk in the external files directory, posts the first progress notification and
 * starts the download on a new thread. DownloadFileTool callbacks post handler codes: 2 for
 * progress, 0 for a verified file and 1 for failure. On success the notification is tied to an
 * install intent. On failure it is tied to a broadcast that carries the response. The file counts
 * as valid only when its MD5 equals new_md5 and its package name and signer set match the
 * installed app.
 */
package com.cybezo.baseutils.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.cybezo.model.UpdateResponse;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SystemHelper;
import com.renvanix.download.DownloadFileTool;
import com.renvanix.download.OnDownloadUpdateListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateService extends Service {


    /**
     * UpdateManager uses this name to see whether the service is already running, and the handler
     * uses it to kill the process when done.
     */
    public static final String SERVICE_NAME = UpdateService.class.getSimpleName();
    UpdateResponse updateResponse;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager = null;
    String appName = null;
    String apkFileName = null;
    String downloadDir = null;
    /**
     * Last percentage sent to the handler, used to throttle progress updates.
     */
    int lastProgress;
    /**
     * notificationManager is fetched again here when null, because onDestroy clears it. Codes 0, 1
     * and any unknown code end by killing the service process, while code 2 only updates progress.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = null;
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }
            switch (msg.what) {
                case 0:
                    intent = new Intent(Intent.ACTION_VIEW);
                    // Points at the same directory and file name that downloadApk writes to.
                    Uri uri = Uri.fromFile(new File(downloadDir, apkFileName));
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND)
                            .setLargeIcon(bitmap)
                            .setSmallIcon(getNotificationIcon())
                            .setProgress(100, 100, false)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(apkFileName)
                            .setContentText(getString(R.string.update_download_success_click_install))
                            .setAutoCancel(true);
                    // Every notification uses id 100000, so each one replaces the previous
                    // progress notification.
                    notificationManager.notify(100000, notificationBuilder.build());

                    AppStateManager.killProcess(getApplicationContext(), SERVICE_NAME);
                    break;
                case 1:
                    intent = new Intent(UpdateService.this, UpdateFaultNotificationClickReceiver.class);
                    intent.putExtra("updateResponse", updateResponse);
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
                    // request code 10, so the receiver gets the current response.
                    pendingIntent = PendingIntent.getBroadcast(UpdateService.this, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentTitle(apkFileName)
                            .setContentText(getString(R.string.update_download_failed))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    notificationManager.notify(100000, notificationBuilder.build());
                    AppStateManager.killProcess(getApplicationContext(), SERVICE_NAME);
                    break;
                case 2:
                    // msg.obj holds an Integer boxed in onDownloadProgress and is unboxed by the
                    // cast.
                    int progress = (int) msg.obj;
                    notificationBuilder.setContentTitle(getString(R.string.update_going, appName))
                            .setContentText(getString(R.string.update_download_progress, progress) + "%")
                            .setProgress(100, (int) msg.obj, false)
                            .setAutoCancel(false)
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setOngoing(true);
                    notificationManager.notify(100000, notificationBuilder.build());
                    break;
                default:
                    AppStateManager.killProcess(getApplicationContext(), SERVICE_NAME);
                    break;


            }
        }
    };

    /**
     * Picks the lollipop icon from API 21 on, and the regular icon below that.
     */
    final int getNotificationIcon() {
        boolean useLollipopNotificationIcon = Build.VERSION.SDK_INT >= 21;
        return useLollipopNotificationIcon ? R.drawable.icon_lollipop : R.drawable.icon;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationManager = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //初始化
        updateResponse = (UpdateResponse) intent.getSerializableExtra("updateResponse");
        appName = getApplication().getResources().getText(R.string.app_name).toString();

        // Dots are stripped from the version, so "2.3.1" becomes "231" and the file is named
        // appName-231.apk.
        String version = updateResponse.new_version.replace(".", "");
        downloadDir = getExternalFilesDir(null).getAbsolutePath();
        apkFileName = appName + "-" + version + ".apk";

        // Without an apk_url, no notification is posted and no download starts.
        if (updateResponse.apk_url != null) {
            Intent installIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, installIntent, 0);

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            notificationBuilder.setLargeIcon(bitmap).setSmallIcon(getNotificationIcon())
                    .setContentTitle(String.format(getString(R.string.update_going), appName))
                    .setContentText(getString(R.string.update_download_progress, 0))
                    .setProgress(100, 0, false)
                    .setDefaults(Notification.FLAG_SHOW_LIGHTS)
                    .setAutoCancel(false)
                    .setContentIntent(contentIntent);
            notificationManager.notify(100000, notificationBuilder.build());

            // 开始下载
            new Thread(new updateRunnable()).start();
        }

        // START_NOT_STICKY: the system does not recreate the service after killing it, so an
        // interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Any exception thrown while starting or running the download is turned into the failure
     * notification (code 1).
     */
    class updateRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // 下载更新文件
                downloadApk(updateResponse.apk_url);
                Thread.sleep(100);

            } catch (Exception e) {
                e.printStackTrace();
                // 下载失败
                handler.sendMessage(handler.obtainMessage(1));
            }
        }
    }

    /**
     * Valid only if the file exists, its MD5 equals new_md5 and isSignedLikeInstalledApp accepts
     * it. Otherwise false, also when updateResponse is null.
     */
    final boolean isDownloadedApkValid() {
        String filePath = String.format("%s/%s", downloadDir, apkFileName);
        File downloadedFile = new File(filePath);
        if (downloadedFile.exists()) {
            String fileMD5 = SystemHelper.getFileMD5(downloadedFile);
            return updateResponse != null && updateResponse.new_md5.equals(fileMD5)
                    && isSignedLikeInstalledApp(downloadedFile.getAbsolutePath());
        }
        return false;
    }

    /**
     * Rejects an archive that cannot be parsed, belongs to another package, or where either side
     * has no signatures.
     */
    private boolean isSignedLikeInstalledApp(String archivePath) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Compares sets, so order does not matter. [A, B] matches [B, A], but [A] does not
            // match [A, B].
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    @SuppressLint("WorldReadableFiles")
    public void downloadApk(String updateUrl) {
        OnDownloadUpdateListener onDownloadListener = new OnDownloadUpdateListener() {
            @Override
            public void onDownloadProgress(long zize, long done) {
                // Integer percentage computed in long arithmetic. For example, done 512000 of
                // 2048000 gives 51200000 / 2048000 = 25.
                int progress = (int) (done * 100 / zize);
                // Sends only when progress rises by more than one point. From 25, a value of 26 is
                // skipped and 27 is sent, which limits the notification updates.
                if (progress - lastProgress > 1) {
                    handler.sendMessage(handler.obtainMessage(2, progress));
                    lastProgress = progress;
                }
            }


            @Override
            public void onDownloadCompleted() {
            }

            @Override
            public void onDownloadError(Exception exception) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFileReady(String path, boolean downloadSuccess) {
                // downloadSuccess is not consulted: the file is checked directly. A file that
                // fails the check is deleted before the failure notification.
                if (isDownloadedApkValid()) {
                    handler.sendEmptyMessage(0);
                } else {
                    SystemHelper.deleteFile(path);
                    handler.sendEmptyMessage(1);
                }
            }
        };

        DownloadFileTool downTool = new DownloadFileTool(this, onDownloadListener);
        downTool.downloadFile(updateUrl, downloadDir, apkFileName);

    }
}
