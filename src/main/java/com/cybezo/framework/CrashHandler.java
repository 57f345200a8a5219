/*
 * Records uncaught exceptions to a daily log file, then either passes them on to the handler that
 * was installed before or restarts the app. init stores the application and installs this object
 * as the process-wide default handler, keeping the previous one. uncaughtException builds a
 * timestamped report, appends it to the log, and picks its path from
 * AppDebug.shouldRestartOnCrash. init must run before any crash reaches the non-restart path,
 * since that path calls the saved handler.
 */
package com.cybezo.framework;

import android.content.Intent;

import com.cybezo.CybezoApplication;
import com.cybezo.SplashPageActivity;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.utils.AppDebug;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    // CrashHandler实例
    public static CrashHandler instance = new CrashHandler();
    // 程序的Context对象
    private CybezoApplication application;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;


    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * instance is created eagerly, so the null branch only matters if the public field has been
     * cleared.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private String buildCrashReport(Throwable throwable) {
        // The two leading line breaks separate this report from earlier ones appended to the same
        // daily file.
        StringBuilder result = new StringBuilder("\r\n\r\n");
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        result.append("Exception occured at ").append(dateFormat.format(new Date())).append("\r\n");
        if (null != throwable) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            try {
                throwable.printStackTrace(printWriter);
                Throwable cause = throwable.getCause();
                // After the top trace, each cause's trace is printed again on its own. For A
                // caused by B caused by C, the report holds A's trace, then B's, then C's.
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                result.append(stringWriter.toString());
            } finally {
                try {
                    if (stringWriter != null) {
                        stringWriter.close();
                    }
                    if (printWriter != null) {
                        printWriter.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    private void saveCrashLog(String crashReport) {
        FileWriter fwriter = null;
        BufferedWriter writer = null;
        try {
            String fileName;
            String crashDir = CybezoFileCache.getLogDirectory();
            // One file per calendar day, named crash- plus yyyyMMdd. Later crashes that day are
            // appended, because the writer opens in append mode.
            final String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            fileName = "crash-" + date + ".log";
            File crashFile = new File(crashDir + File.separator + fileName);
            if (!crashFile.exists()) {
                // If the file cannot be created, the report is dropped after logging.
                if (!crashFile.createNewFile()) {
                    AppDebug.logError("CrashHandler", "文件创建失败，可能是没有存储卡");
                    return;
                }
            }
            fwriter = new FileWriter(crashFile, true);
            writer = new BufferedWriter(fwriter);
            writer.write(crashReport, 0, crashReport.length());
            writer.flush();
        } catch (Exception e) {
            // Write failures are printed and swallowed so crash handling goes on to the next step.
            e.printStackTrace();
        } finally {
            try {
                if (fwriter != null) {
                    fwriter.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException exx) {
                exx.printStackTrace();
            }
        }
    }


    private void restartApp() {
        if (application != null) {
            application.finishActivities();
        }
        Intent intent = new Intent(application, SplashPageActivity.class);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        // CLEAR_TASK launches the splash screen into a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        // Ends the current process after the launch request, so the crashed state is not kept.
        System.exit(0);
    }

    /**
     * 初始化
     */
    public void init(CybezoApplication application) {
        this.application = application;
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AppDebug.logInfo("CrashHandler", " =============================>>>>>> throwable " + throwable);
        throwable.printStackTrace();
        String report = buildCrashReport(throwable);
        saveCrashLog(report);
        // With restart disabled, the crash goes on to the previously installed handler.
        if (!AppDebug.shouldRestartOnCrash()) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            restartApp();
        }
    }

}
