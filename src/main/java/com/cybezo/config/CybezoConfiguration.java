package com.cybezo.config;

/**
 * App-wide settings. The names, prefixes and directory names below are fixed; the paths and the
 * settings file name are filled in at start by SettingProvider.initEnvironment from the
 * ENTERPRISE_INFO meta-data.
 */
public class CybezoConfiguration {
    /**
     * Prefix of the app's own broadcast actions.
     */
    public static final String ACTION_PREFIX = "com.cybezo.pousheng";
    /**
     * Preferences file that is not tied to the enterprise (user guide flags).
     */
    public static final String PREFERENCES_NAME = "cybezo_preferences";

    /**
     * Preferences file of the current enterprise; "<enterpriseinfo>_setting" once initialised.
     */
    public static String settingName = "cybezo_setting";
    /**
     * Set at start; Java leaves these null before that.
     */
    public static String packageName;
    public static String enterpriseInfo;
    public static String configValue;
    /**
     * Whether the push service's "register_guide" message opens the register prompt for a demo user.
     */
    public static boolean registerGuideEnabled = true;
    /**
     * Starts false.
     */
    public static boolean languageChanged = false;

    /**
     * Default for the CacheDir preference when none is stored.
     */
    public static String defaultCacheDir = "Cybezo-Cache";
    /**
     * Like the paths below, null until initialised, since Java leaves unassigned statics null.
     */
    public static String cacheRoot;
    /**
     * Root for CybezoFileCache.getCacheDirectory(String); while null it uses external storage.
     */
    public static String storageRoot;
    /**
     * Directory paths; reading them before initialisation gives null.
     */
    public static String cacheDir;
    public static String docDir;
    public static String voiceDir;
    public static String downloadTempDir;
    public static String tempDir;
    public static String imageDir;
    public static String logDir;
    public static String downloadDir;

    /**
     * Not final, unlike the constants above, so they can be reassigned.
     */
    public static String rootCacheDirName = "cybezo";
    public static String imageCacheDirName = "image";
    public static String docCacheDirName = "doc";
    public static String audioCacheDirName = "audio";
    public static String trashDirName = "trash";
    public static String tempDirName = "temp";
    public static String offlineDirName = "offline";
    public static String fileListDirName = "filelist";
    public static String downloadDirName = "download";
}
