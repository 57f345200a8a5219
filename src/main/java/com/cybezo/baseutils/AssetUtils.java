package com.cybezo.baseutils;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

/**
 * Looks up files packed in the app's assets.
 */
public class AssetUtils {

    /**
     * The asset path of name (as AssetManager.open takes it) when the app has that asset, "" when
     * it has not.
     */
    public static String resolvePath(Context context, String name) {
        // Example: "a/b/c.png" gives directory "a/b" and file "c.png". With no slash the directory
        // is "", the assets root. AssetManager.list lists one directory level only.
        int slash = name.lastIndexOf('/');
        String directory = slash < 0 ? "" : name.substring(0, slash);
        String fileName = name.substring(slash + 1);
        try {
            String[] files = context.getAssets().list(directory);
            if (files != null && Arrays.asList(files).contains(fileName)) {
                return name;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also returned when listing failed.
        return "";
    }
}
