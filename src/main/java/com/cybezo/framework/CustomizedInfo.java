package com.cybezo.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cybezo.utils.AppDebug;

import java.util.HashMap;

/**
 * Holds the manifest meta-data of one package in a static map of strings and exposes named entries
 * through typed getters. loadMetaData must run first. Before it, or for a missing key, the string
 * getters return null and the boolean ones false.
 */
public class CustomizedInfo {

    private static HashMap<String, String> metaData = new HashMap<>();
    public static String[] knownBrands = new String[]{"brandalpha", "brandbravo", "brandcharlie", "branddelta", "brandecho"};

    public static String getMetaData(String metaKey) {
        return metaData.get(metaKey);
    }

    public static void loadMetaData(Context context, String packageName) {
        try {
            AppDebug.logInfo("CustomizedInfo", "=================================>>>>>> init resource for package " + packageName);
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            // Each value is stored as String.valueOf of the bundle value, so a manifest boolean
            // true becomes "true". Keys from repeated loads overwrite earlier values, and other
            // keys stay.
            for (String key : info.metaData.keySet()) {
                metaData.put(key, String.valueOf(info.metaData.get(key)));
            }

        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the map as it was.
            e.printStackTrace();
        }
    }

    public static boolean isHybridMode() {
        // Only the exact string "true" counts, so "TRUE" or "1" read as false.
        return "true".equals(getMetaData("IS_HYBRID_MODE"));
    }

    public static String getLoginUrl() {
        return getMetaData("LOGIN_URL");
    }

    public static String getBaseApiUrl() {
        return getMetaData("BASE_API_URL");
    }

    public static String getProductId() {
        return getMetaData("X_CUSTOM_PRODUCTID");
    }

    public static boolean isShareRemoveColleague() {
        return "true".equals(getMetaData("SHARE_REMOVE_COLLEAGUE"));
    }

    public static String getWxAppId() {
        return getMetaData("WX_APP_ID");
    }

    public static String getQqAppId() {
        return getMetaData("QQ_APPID");
    }

    public static String getDingdingAppId() {
        return getMetaData("DINGDING_APP_ID");
    }

    public static String getChannel() {
        return getMetaData("CHANNEL");
    }
}
