/*
 * Reports usage events to Tencent's stat service and caught exceptions to Bugly, both tagged with
 * the channel from getChannel. initStatService configures and starts the stat service, and
 * initCrashReport sets up crash reporting with a per-process upload rule. Each tracking helper
 * turns an app situation, such as a department, a previewed file, a menu label or an upload list,
 * into one EventType. It then hands that type to trackEvent, which looks up its event name through
 * CustomsEvent. All members are static, and the class holds no state of its own.
 */
package com.cybezo.analysis;

import android.content.Context;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.ArrayList;

import static com.cybezo.analysis.EventType.*;

/**
 * Purpose:统计
 */
public class AnalysisManager {

    private static final String TAG = AnalysisManager.class.getSimpleName();

    /**
     * Release builds report the bare product id, and other builds append "_debug", so a product id
     * "abc" becomes "abc_debug" in debug.
     */
    public static final String getChannel() {
        return AppDebug.isRelease() ? CustomizedInfo.getProductId() : CustomizedInfo.getProductId() + "_debug";
    }

    /**
     * configureStat runs before the start call so the channel, debug flag and send strategy are
     * set when the service starts. A start failure is logged and swallowed, so start-up goes on
     * without analytics.
     */
    public static final void initStatService(Context context) {
        configureStat(context, !AppDebug.isRelease());
        try {
            StatService.startStatService(context, "YOUR_MTA_APP_KEY", "2.2.0");
        } catch (Exception e) {
            e.printStackTrace();
            AppDebug.logError(TAG, "MTA start failed.");
        }
    }

    /**
     * The name comes from CustomsEvent.create, which is called with no NameValuePairs, so only the
     * name is used here. The string pairs go straight to trackCustomEvent.
     */
    public static final void trackEvent(Context context, EventType eventType, String... pairs) {
        StatService.trackCustomEvent(context, CustomsEvent.create(eventType).name, pairs);
    }

    /**
     * A null department records nothing; a root department and any other department map to two
     * different click events.
     */
    public static final void trackDepartmentClick(Context context, Department department) {
        if (department != null) {
            if (department.isRoot()) {
                trackEvent(context, Click_FolderMain_Department_Root);
            } else {
                trackEvent(context, Click_FolderMain_Department_Mine);
            }
        }
    }


    /**
     * The checks run in order and the first match wins, so an item that passes both the
     * previewable and video checks counts as an image preview. Audio shares the video event, and
     * an item that matches none of the checks counts as a PDF preview.
     */
    public static final void trackPreviewPage(Context context, FileItem fileItem) {
        if (CybezoFileCache.isPreviewable(fileItem)) {
            trackEvent(context, GotoPage_PreviewImage);
        } else if (CybezoFileCache.isVideoItem(fileItem)) {
            trackEvent(context, GotoPage_PreviewVideo);
        } else if (CybezoFileCache.isAudioItem(fileItem)) {
            trackEvent(context, GotoPage_PreviewVideo);
        } else if (CybezoFileCache.isYiqixieItem(fileItem)) {
            trackEvent(context, GotoPage_PreviewYiqixie);
        } else {
            trackEvent(context, GotoPage_PreviewPdf);
        }
    }

    /**
     * The tapped label is compared with localized strings, so the caller must pass the exact
     * displayed text. A label matching none records nothing, and name must not be null, since
     * equals is called on it.
     */
    public static final void trackLittlePlusAction(Context context, String name) {
        if (name.equals(context.getString(R.string.create_folder))) {
            trackEvent(context, EventType.LittlePlus_create_newfolder);
        } else if (name.equals(context.getString(R.string.photo))) {
            trackEvent(context, EventType.LittlePlus_upload_photo);
        } else if (name.equals(context.getString(R.string.take_photo))) {
            trackEvent(context, EventType.LittlePlus_take_photo);
        } else if (name.equals(context.getString(R.string.yiqixie_doc))) {
            trackEvent(context, EventType.LittlePlus_create_yiqixie_doc);
        } else if (name.equals(context.getString(R.string.yiqixie_excel))) {
            trackEvent(context, EventType.LittlePlus_create_yiqixie_xls);
        } else if (name.equals(context.getString(R.string.uploadfile))) {
            trackEvent(context, EventType.LittlePlus_upload_other_file);
        }
    }

    /**
     * removeUnmatching serves here to visit each upload: accept records one event per file and
     * returns true for every item. A target file id other than -1 marks a new version of an
     * existing file, while -1 marks a fresh upload.
     */
    public static final void reportUploadFiles(final Context context, final ArrayList<UploadFileBeen> uploadFiles) {
        FilterList.removeUnmatching(uploadFiles, new IObjectFilter<UploadFileBeen>() {
            @Override
            public boolean accept(UploadFileBeen uploadFile) {
                if (uploadFile.getTarget_file_id() != -1) {
                    trackSendNewVersionUpload(context, uploadFile.getPath());
                } else {
                    trackSendUpload(context, uploadFile.getPath());
                }
                return true;
            }
        });
    }

    /**
     * Debug builds turn on SDK debug output and send in batches, while release builds send at app
     * launch. Automatic exception capture is off in both modes.
     */
    private static void configureStat(Context context, boolean isDebugMode) {
        AppDebug.logDebug(TAG, "isDebugMode:" + isDebugMode);
        StatConfig.setInstallChannel(context, getChannel());
        AppDebug.logDebug(AnalysisManager.class.getSimpleName(), "===========================>>>>>>>>>>>>>> current channel " + StatConfig.getInstallChannel(context));
        if (isDebugMode) {
            StatConfig.setDebugEnable(true);
            StatConfig.setAutoExceptionCaught(false);
            StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);
        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(false);
            StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
        }
    }

    /**
     * Any Exception thrown by the crash SDK itself is ignored, so reporting a caught error does
     * not throw back into the caller.
     */
    public static final void reportException(Throwable e) {
        try {
            CrashReport.postCatchedException(e);
        } catch (Exception ignored) {
        }
    }

    public static void initCrashReport(Context context) {
        boolean debugMode = SystemHelper.isDebuggable(context);
        final String appId = "YOUR_BUGLY_APP_ID";
        String packageName = context.getPackageName();
        String processName = SystemHelper.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads are enabled only when the process name equals the package name or cannot be
        // found (null). A process named after the package plus a ":worker" suffix gets false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppChannel(getChannel());
        strategy.setAppVersion(SystemHelper.getVersionName(context));
        strategy.setAppPackageName(packageName);
        CrashReport.initCrashReport(context, appId, debugMode, strategy);
    }

    /**
     * Files are sorted into photo or document by their content, through CybezoFileCache.isImageFile.
     */
    final static void trackSendUpload(Context context, String filePath) {
        if (CybezoFileCache.isImageFile(filePath)) {
            trackEvent(context, SendRequest_upload_photo);
        } else {
            trackEvent(context, SendRequest_upload_document);
        }
    }

    /**
     * This uses the same photo-or-document split as trackSendUpload, but records it under the
     * new-version upload events.
     */
    final static void trackSendNewVersionUpload(Context context, String filePath) {
        if (CybezoFileCache.isImageFile(filePath)) {
            trackEvent(context, SendRequest_newVersion_upload_photo);
        } else {
            trackEvent(context, SendRequest_newVersion_upload_document);
        }
    }

}
