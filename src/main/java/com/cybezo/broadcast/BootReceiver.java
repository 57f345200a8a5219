/*
 * Reacts to package added, replaced, changed and removed broadcasts by taking the package name
 * from the intent data and logging it. Only when that name equals this app's own package does it
 * call BadgeNumberSender.send with 0, and the removed case also calls TransportManagerNew.destroy.
 * Events for other packages are only logged. Any exception, including one from a null action or
 * null data, is caught and printed, so onReceive never throws.
 */
package com.cybezo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.shortcutbadger.BadgeNumberSender;
import com.cybezo.utils.AppDebug;
import com.renvanix.TransportManagerNew;

/**
 * 监听应用安装、替换、修改、卸载的广播,并重置角标
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // 这里区分安装、替换、修改、卸载的动作
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Package broadcasts carry a package: URI, so the scheme-specific part is the bare
                // package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                AppDebug.logDebug("BootReceiver", "======================>>>>>>>>>>> 安装了:" + packageName + "包名的程序");
                // This guard keeps installs of other apps from touching this app's badge.
                if (context.getPackageName().equals(packageName)) {
                    BadgeNumberSender.send(context, 0);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                //替换了。更新后，同时收到移除和添加的广播
                String packageName = intent.getData().getSchemeSpecificPart();
                AppDebug.logDebug("BootReceiver", "======================>>>>>>>>>>> 替换了:" + packageName + " 包名的程序");
                if (context.getPackageName().equals(packageName)) {
                    BadgeNumberSender.send(context, 0);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                AppDebug.logDebug("BootReceiver", "======================>>>>>>>>>>> 修改了:" + packageName + " 包名的程序");
                if (context.getPackageName().equals(packageName)) {
                    BadgeNumberSender.send(context, 0);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                AppDebug.logDebug("BootReceiver", "======================>>>>>>>>>>> 卸载了:" + packageName + " 包名的程序");
                if (context.getPackageName().equals(packageName)) {
                    // Unlike the other branches, removal also calls TransportManagerNew.destroy,
                    // after the badge call.
                    BadgeNumberSender.send(context, 0);
                    //卸载时停止传输管理
                    TransportManagerNew.destroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
