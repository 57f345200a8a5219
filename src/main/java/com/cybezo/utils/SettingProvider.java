/*
 * Keeps the app's settings in an Android SharedPreferences file and reads them back. Every
 * accessor opens the file named by the configuration's settingName at the moment of the call, so
 * whichever name is current decides what is read or written. Plain values are stored as ints,
 * booleans or strings, and model objects and id lists are stored as JSON through the JSON helper.
 * initEnvironment sets the shared state: it forces the locale, reads enterprise info from the
 * manifest, resolves the cache root, builds directory names, switches settingName to a
 * per-enterprise file and fills systemInfo. Invite-link keys include the stored contact's id, so
 * they depend on a contact having been saved first.
 */
package com.cybezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cybezo.config.CybezoConfiguration;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort;

import java.util.List;
import java.util.Locale;

/**
 * 存取值
 */
public class SettingProvider {
    /**
     * Semicolon-separated device and app description built by initEnvironment, shaped like
     * "OS:Android;VERSION:<versionName>;VERSION.SDK_INT:<n>;ID:<build id>;". It is null until
     * initEnvironment runs, and it becomes just "OS:Android;" if the package lookup fails.
     */
    public static String systemInfo;

    /**
     * Reads the JSON id list written by saveMainDepartmentIds; a missing key gives "" to the
     * parser. If parsing throws, the stack trace is printed and null is returned.
     */
    public static List<Long> getMainDepartmentIds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        List<Long> ids = null;
        try {
            String id = sharedPreferences.getString("folder_main_department_ids", "");
            ids = JSON.parseList(id, Long.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Counterpart of getMainDepartmentIds for the list written by saveGotoDepartmentIds, with the
     * same empty-string default and null on a parse exception.
     */
    public static List<Long> getGotoDepartmentIds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        List<Long> idList = null;
        try {
            String ids = sharedPreferences.getString("folder_goto_department_ids", "");
            idList = JSON.parseList(ids, Long.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idList;
    }

    /**
     * Removes both department id lists in one editor, so a single apply writes both removals
     * together; the contains checks only skip removing keys that are absent.
     */
    public static void clearDepartmentIds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.contains("folder_main_department_ids")) {
            editor.remove("folder_main_department_ids");
        }
        if (sharedPreferences.contains("folder_goto_department_ids")) {
            editor.remove("folder_goto_department_ids");
        }
        editor.apply();
    }

    /**
     * Returns 0 when setUnreadMessageCount has never written a value to the current settings file.
     */
    public static int getUnreadMessageCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("unread_message_count", 0);
    }

    /**
     * The key carries the user id, e.g. id 42 reads "user_detail_42", which matches the key built
     * by saveUserDetail. Returns null when no entry exists for that id.
     */
    public static UserDetail getUserDetail(Context context, long userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String userDetailKey = "user_detail_" + userId;
        String userDetailJson = sharedPreferences.getString(userDetailKey, null);
        if (userDetailJson != null) {
            return JSON.fromJson(userDetailJson, UserDetail.class);
        }
        return null;
    }

    /**
     * The order of steps matters: the cache root is looked up before settingName is switched, and
     * directory names and settingName both come from enterpriseInfo, so that field must be read
     * first.
     */
    public static void initEnvironment(Context context) {
        // Forces the application resources to Simplified Chinese before any other setup, whatever
        // the device language is.
        applySimplifiedChineseLocale(context);

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        CybezoConfiguration.packageName = context.getPackageName();
        // The ENTERPRISE_INFO metadata value becomes the prefix for every directory name below and
        // for the per-enterprise settings file name.
        CybezoConfiguration.enterpriseInfo = appInfo.metaData.getString("ENTERPRISE_INFO");

        //use the stored cache root, or create and store one if none is saved yet
        CybezoConfiguration.cacheRoot = getCacheRootDir(context);
        // getCacheRootDir reads from CybezoConfiguration.settingName, which is only reassigned
        // after this block, so the lookup and the store both use whatever settings name was
        // current on entry, not the per-enterprise one set below.
        if (CybezoConfiguration.cacheRoot == null) {
            // With no stored root, one is computed and persisted at once, so later launches that
            // read the same settings file reuse the same root instead of computing it again.
            CybezoConfiguration.cacheRoot = CybezoFileCache.getCacheRoot(context);
            setCacheRootDir(context, CybezoConfiguration.cacheRoot);
            AppDebug.logDebug("SettingProvider", "==================>>>>>>>>>>>>> CYBEZO_CACHE_ROOT " + CybezoConfiguration.cacheRoot);
        }

        // These are relative names built on the enterprise info; if it is "abc", the cache dir is
        // "abc/Cybezo-Cache". They are rebuilt on every call and are not persisted here.
        CybezoConfiguration.cacheDir = CybezoConfiguration.enterpriseInfo + "/Cybezo-Cache";
        CybezoConfiguration.docDir = CybezoConfiguration.enterpriseInfo + "/Cybezo-Doc";
        CybezoConfiguration.voiceDir = CybezoConfiguration.enterpriseInfo + "/voice-ogg";
        CybezoConfiguration.downloadTempDir = CybezoConfiguration.enterpriseInfo + "/Cybezo-Download-Temp";
        CybezoConfiguration.tempDir = CybezoConfiguration.enterpriseInfo + "/Cybezo-Temp";
        CybezoConfiguration.imageDir = CybezoConfiguration.enterpriseInfo + "/Cybezo-Image";
        CybezoConfiguration.logDir = CybezoConfiguration.enterpriseInfo + "/Cybezo-Log";
        CybezoConfiguration.downloadDir = CybezoConfiguration.enterpriseInfo + "/Cybezo-Download";
        // The log file path uses the same enterprise prefix as the cache directories, e.g.
        // "abc/cybezo_logcat.log".
        AppDebug.logFilePath = CybezoConfiguration.enterpriseInfo + "/cybezo_logcat.log";
        // From here on every accessor opens the per-enterprise file, e.g. enterprise info "ABC"
        // gives "abc_setting". Values written before this line under the earlier name are not
        // visible through that file.
        CybezoConfiguration.settingName = (CybezoConfiguration.enterpriseInfo + "_setting").toLowerCase();

        try {
            StringBuilder stringBuilder = new StringBuilder();
            String packageName = context.getPackageName();
            stringBuilder.append("OS:").append("Android").append(";");
            // getPackageInfo can throw NameNotFoundException; the catch below then replaces the
            // whole description with the short fallback, so a partial builder is never stored.
            stringBuilder.append("VERSION:").append(context.getPackageManager().getPackageInfo(packageName, 0).versionName).append(";");
            stringBuilder.append("VERSION.SDK_INT:").append(Build.VERSION.SDK_INT).append(";");
            stringBuilder.append("ID:").append(Build.ID).append(";");
            systemInfo = stringBuilder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            systemInfo = "OS:Android;";
        }
    }

    /**
     * Stored as a raw int; getDocReviewState returns 0 when nothing was set.
     */
    public static void setDocReviewState(Context context, int state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("DOCREVIEWSTATE", state);
        editor.apply();
    }

    /**
     * The key is scoped to the stored contact's id, e.g. contact 7 uses "invite_link_7". Any
     * exception while building the key or serializing is printed, and apply still runs, committing
     * an empty edit.
     */
    public static void saveInviteLink(Context context, DataTypes.InviteLinkResponse invite_info) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            String userinviteKey = "invite_link_" + getContact(context).getId();
            editor.putString(userinviteKey, JSON.toJson(invite_info));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * Sets latestUpdate on the caller's object before serializing, so both the stored JSON and the
     * passed instance carry the save time.
     */
    public static void saveMaterialInfo(Context context, DataTypes.MaterialInfo materialInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        materialInfo.latestUpdate = SystemHelper.getCurrentTime();
        editor.putString("materialinfo", JSON.toJson(materialInfo));
        editor.apply();
    }

    /**
     * Writes the three token fields through saveString, each with its own edit and apply, so they
     * are three separate writes. The "Auth-Token" key is the one getAuthToken reads.
     */
    public static void saveTokenBundle(Context context, DataTypes.RefreshTokenBundle bundle) {
        saveString(context, "Auth-Token", bundle.auth_token);
        saveString(context, "refresh_token", bundle.refresh_token);
        saveString(context, "expires_at", bundle.expires_at);
    }

    /**
     * A null detail is ignored. Otherwise the JSON replaces any entry under "user_detail_<id>",
     * the same key getUserDetail reads for that id.
     */
    public static void saveUserDetail(Context context, UserDetail detail) {
        if (detail != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
            String userDetailKey = "user_detail_" + detail.getId();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (sharedPreferences.contains(userDetailKey)) {
                editor.remove(userDetailKey);
            }
            String userDetailJson = JSON.toJson(detail);
            editor.putString(userDetailKey, userDetailJson);
            editor.apply();
        }
    }

    /**
     * The single "contact" entry is what getContact, isCurrentUser and the invite-link key
     * builders read back.
     */
    public static void saveContact(Context context, UserInfo contact) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("contact", JSON.toJson(contact));
        editor.apply();
    }

    /**
     * Stores enum names so getSavedSort can turn them back with valueOf. A null sort clears both
     * keys, which makes getSavedSort return its time-descending default.
     */
    public static void saveSort(Context context, BaseItemSort sort) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sort == null) {
            editor.remove("file_list_sort_type");
            editor.remove("file_list_sort_order");
        } else {
            editor.putString("file_list_sort_type", sort.type.name());
            editor.putString("file_list_sort_order", sort.order.name());
        }
        editor.apply();
    }

    /**
     * Generic string writer used by saveTokenBundle and clearPassword; it writes to whichever
     * settings file is current.
     */
    public static void saveString(Context context, String key, String value) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Serializes the whole list as one JSON string under a key that clearCollabExternalData
     * removes.
     */
    public static void saveExternalCoactorList(Context context, List<DataTypes.ExternalCoactor> externalCoactorList) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("collab_external_coactor_list", JSON.toJson(externalCoactorList));
        editor.apply();
    }

    /**
     * A null locale removes both keys, which getSavedLocale reads as no saved locale. Null parts
     * are stored as "", and an empty language also reads back as none.
     */
    public static void saveLocale(Context context, Locale locale) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (locale == null) {
            editor.remove("application_locale_language").remove("application_locale_country");
        } else {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            editor
                    .putString("application_locale_language", language == null ? "" : language)
                    .putString("application_locale_country", country == null ? "" : country);
        }
        editor.apply();
    }

    /**
     * Boolean flag read by isGuidDemoUser, which defaults to false.
     */
    public static void setGuidDemoUser(Context context, boolean guidDemoUser) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("guidDemoUser", guidDemoUser);
        editor.apply();
    }

    /**
     * Joins the entries with ";" and no trailing separator, e.g. {"a","b"} becomes "a;b". A null
     * or empty array stores "", which getCompleteUsers returns as null. Because reading splits on
     * ";", an entry that contains ";" comes back as several entries.
     */
    public static void saveCompleteUsers(Context context, String[] completeUsers) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        StringBuilder userStringBuilder = new StringBuilder("");
        if (completeUsers != null) {
            for (int i = 0; i < completeUsers.length; i++) {
                userStringBuilder.append(completeUsers[i]);
                if (i < completeUsers.length - 1) {
                    userStringBuilder.append(";");
                }
            }
        }
        editor.putString("completeUsers", userStringBuilder.toString());
        editor.apply();
    }

    /**
     * Compares ids with the stored contact and is false when no contact is stored. The contact
     * argument must be non-null because its id is read directly.
     */
    public static boolean isCurrentUser(Context context, Contact contact) {
        Contact current_contact = SettingProvider.getContact(context);
        return current_contact != null && current_contact.getId() == contact.getId();
    }

    /**
     * Checks only the presence of the key in the current settings file, not its value or type.
     */
    public static boolean hasPreference(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * Changes the shared application Resources configuration in place and then flushes the layout
     * cache, so resources loaded afterwards resolve against Simplified Chinese.
     */
    public static void applySimplifiedChineseLocale(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = Locale.SIMPLIFIED_CHINESE;
        resources.updateConfiguration(configuration, dm);
        resources.flushLayoutCache();
    }

    /**
     * Stored as a raw int; getPptReviewState returns 0 when nothing was set.
     */
    public static void setPptReviewState(Context context, int state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("PPTREVIEWSTATE", state);
        editor.apply();
    }

    /**
     * Persists the value that getCacheRootDir reads back; initEnvironment calls it only when no
     * root was stored.
     */
    public static void setCacheRootDir(Context context, String rootDir) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CybezoCacheRootDir", rootDir);
        editor.apply();
    }

    /**
     * Unlike saveGotoDepartmentIds, this method has no null check and passes the list straight to
     * JSON.toJson.
     */
    public static void saveMainDepartmentIds(Context context, List<Long> ids) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("folder_main_department_ids", JSON.toJson(ids));
        editor.apply();
    }

    /**
     * The key is spelled "WIFYDOWNLOAD", and isWifiDownload reads that same spelling with a false
     * default.
     */
    public static void setWifiDownload(Context context, boolean isWifiDownload) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("WIFYDOWNLOAD", isWifiDownload);
        editor.apply();
    }

    /**
     * Builds a language-country tag from getCurrentLocale, e.g. Simplified Chinese gives "zh-CN",
     * Traditional gives "zh-TW", and English gives "en" because Locale.ENGLISH has an empty
     * country.
     */
    public static String getLocaleTag(Context context) {
        Locale locale = getCurrentLocale(context);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + ((TextUtils.isEmpty(country)) ? "" : ("-" + country));
    }

    /**
     * Returns null, not "", when the key is absent.
     */
    public static String getStoredString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    /**
     * getNotificationNum returns 1 when this method has never written a value.
     */
    public static void setNotificationNum(Context context, int num) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("notification_num", num);
        editor.apply();
    }

    /**
     * A null list is ignored, so the previously stored list stays in place.
     */
    public static void saveGotoDepartmentIds(Context context, List<Long> ids) {
        if (ids != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("folder_goto_department_ids", JSON.toJson(ids));
            editor.apply();
        }
    }

    /**
     * isKeepLoginState also calls this with true the first time it finds no stored value.
     */
    public static void setKeepLoginState(Context context, boolean keeplogin) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("KEEPLOGINSTATE", keeplogin);
        editor.apply();
    }

    /**
     * Reduces the resources locale to one of three: Traditional Chinese when the language is "zh"
     * and the script is "Hant", Simplified Chinese for any other "zh", and English for every other
     * language.
     */
    public static Locale getCurrentLocale(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;
        if ("zh".equals(configuration.locale.getLanguage())) {
            String sc = LocaleUtils.getScript(configuration.locale);
            locale = "Hant".equals(sc)
                    ? Locale.TRADITIONAL_CHINESE
                    : Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }
        return locale;
    }

    /**
     * Read back by getUnreadMessageCount with a default of 0.
     */
    public static void setUnreadMessageCount(Context context, int count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("unread_message_count", count);
        editor.apply();
    }

    /**
     * Uses the "CacheDir" key, which initEnvironment does not write; initEnvironment sets the
     * cacheDir field in memory only.
     */
    public static void setCacheDir(Context context, String dir) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CacheDir", dir);
        editor.apply();
    }

    /**
     * Stored as a boolean under "need_check_update".
     */
    public static void setNeedCheckUpdate(Context context, boolean needCheckUpdate) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("need_check_update", needCheckUpdate);
        editor.apply();
    }

    /**
     * isFirstLogin defaults to true, so an install that never wrote this key counts as a first
     * login.
     */
    public static void setFirstLogin(Context context, boolean isFirstLogin) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_frist_login", isFirstLogin);
        editor.apply();
    }

    /**
     * Returns null when no language is stored; otherwise the country may be "", which gives a
     * language-only locale such as new Locale("en", "").
     */
    public static Locale getSavedLocale(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("application_locale_language", "");
        String country = sharedPreferences.getString("application_locale_country", "");
        return TextUtils.isEmpty(language) ? null : new Locale(language, country);
    }

    /**
     * True when nothing is stored or the stored string differs from the argument, e.g. stored "a"
     * and argument "b" gives true. setCurrentLoginVersion writes the value compared here.
     */
    public static boolean isLoginVersionChanged(Context context, String packageName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return !sharedPreferences.contains("Current_Login_Version") || !sharedPreferences.getString("Current_Login_Version", "").equals(packageName);
    }

    /**
     * Returns null when no "enterprise" entry exists; otherwise parses the stored JSON into an
     * Enterprise.
     */
    public static Enterprise getEnterprise(Context context) {
        Enterprise enterprise = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        if (sharedPreferences.contains("enterprise")) {
            String enterpriseJson = sharedPreferences.getString("enterprise", "");
            enterprise = JSON.fromJson(enterpriseJson, Enterprise.class);
        }
        return enterprise;
    }

    /**
     * Writes the string that isLoginVersionChanged compares against.
     */
    public static void setCurrentLoginVersion(Context context, String packageName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Current_Login_Version", packageName);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored; otherwise returns the JSON written by saveMaterialInfo,
     * including its latestUpdate time.
     */
    public static DataTypes.MaterialInfo getMaterialInfo(Context context) {
        DataTypes.MaterialInfo materialInfo = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        if (sharedPreferences.contains("materialinfo")) {
            String materialInfoString = sharedPreferences.getString("materialinfo", "");
            materialInfo = JSON.fromJson(materialInfoString, DataTypes.MaterialInfo.class);
        }
        return materialInfo;
    }

    //ignore version scope
    public static void addIgnoredVersion(Context context, String version) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String ignoreVersions = sharedPreferences.getString("ignore_this_version", "");
        if (!ignoreVersions.contains(";" + version)) {
            StringBuilder stringBuilder = new StringBuilder(ignoreVersions);
            stringBuilder.append(";").append(version);
            // commit writes synchronously, unlike the apply calls used by most setters here.
            sharedPreferences.edit().putString("ignore_this_version", stringBuilder.toString()).commit();
        }
    }

    /**
     * Returns null when no root was stored, which tells initEnvironment to compute and save one.
     */
    public static String getCacheRootDir(Context context) {
        String rootDir = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("CybezoCacheRootDir")) {
            rootDir = sharedPreferences.getString("CybezoCacheRootDir", null);
        }
        return rootDir;
    }

    /**
     * Removes every occurrence of ";" plus the version, e.g. removing "2.0" from ";2.0;2.1" leaves
     * ";2.1". It writes with commit even when nothing changed.
     */
    public static void removeIgnoredVersion(Context context, String verison) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String ignoreVersions = sharedPreferences.getString("ignore_this_version", "");
        ignoreVersions = ignoreVersions.replace(";" + verison, "");
        sharedPreferences.edit().putString("ignore_this_version", ignoreVersions).commit();
    }

    /**
     * Null means no token key exists. A stored empty string is returned as "", so callers must
     * treat null and "" separately.
     */
    public static String getAuthToken(Context context) {
        String authToken = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("Auth-Token")) {
            authToken = sharedPreferences.getString("Auth-Token", "");
        }
        return authToken;
    }

    /**
     * Splitting ";2.0;2.1" gives ["", "2.0", "2.1"]; the empty check skips the blank first
     * element, and only an exact match counts as ignored.
     */
    public static boolean isVersionIgnored(Context context, String version) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String ignoreVersionString = sharedPreferences.getString("ignore_this_version", "");
        String[] versionArray = ignoreVersionString.split(";");
        if (versionArray != null) {
            for (String v : versionArray) {
                if (!TextUtils.isEmpty(v) && v.equals(version)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when setGuidDemoUser was never called for the current settings file.
     */
    public static boolean isGuidDemoUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("guidDemoUser", false);
    }

    /**
     * Reads the same "WIFYDOWNLOAD" key that setWifiDownload writes, returning false when it is
     * absent.
     */
    public static boolean isWifiDownload(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("WIFYDOWNLOAD", false);
    }

    /**
     * Defaults to true. On the first read with no stored value it also writes true, so later reads
     * find the key.
     */
    public static boolean isKeepLoginState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        boolean state = true;
        if (sharedPreferences.contains("KEEPLOGINSTATE")) {
            state = sharedPreferences.getBoolean("KEEPLOGINSTATE", true);
        } else {
            setKeepLoginState(context, true);
        }
        return state;
    }

    /**
     * Returns 0 when setDocReviewState has not stored a value.
     */
    public static int getDocReviewState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("DOCREVIEWSTATE", 0);
    }

    /**
     * Returns 0 when setPptReviewState has not stored a value.
     */
    public static int getPptReviewState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("PPTREVIEWSTATE", 0);
    }

    //获取用户信息
    public static UserInfo getContact(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String userInfoJson = sharedPreferences.getString("contact", null);
        if (userInfoJson != null) {
            return JSON.fromJson(userInfoJson, UserInfo.class);
        }
        return null;
    }

    /**
     * Returns 1, not 0, when no count was stored.
     */
    public static int getNotificationNum(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("notification_num", 1);
    }

    /**
     * Stores an empty string instead of removing the key, so hasPreference(context, "password")
     * still returns true afterwards.
     */
    public static void clearPassword(Context context) {
        saveString(context, "password", "");
    }

    /**
     * Returns null when setCacheDir was never called for the current settings file.
     */
    public static String getCacheDir(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("CacheDir", null);

    }

    /**
     * Reads the "is_frist_login" key written by setFirstLogin.
     */
    public static boolean isFirstLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_frist_login", true);
    }

    /**
     * Returns null for a missing or empty string, otherwise splits on ";", e.g. "a;b" gives
     * {"a","b"}.
     */
    public static String[] getCompleteUsers(Context context) {
        String[] completeUsers = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String completeUserString = sharedPreferences.getString("completeUsers", "");
        if (completeUserString != null && !"".equals(completeUserString)) {
            completeUsers = completeUserString.split(";");
        }
        return completeUsers;
    }

    //是否是系统支持的版本
    public static boolean isVersionSupported(Context context) {
        String packageName = context.getPackageName();
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
            String has = sharedPreferences.getString("UnSupportVersion", null);
            return has == null || !has.equals(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    //是否有权限使用此类型权限
    public static boolean updateAudioRecordPermission(Context context) {
        boolean key = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        int hasAudiorecord = sharedPreferences.getInt("audiorecord_permission", 1);
        if (hasAudiorecord == 3) {
            //stays false
        } else {
            if (hasAudiorecord == 1) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("audiorecord_permission", 2);
                editor.apply();
            } else {
                key = true;
            }
        }
        return key;
    }

    /**
     * Builds the same contact-scoped key as saveInviteLink. A stored value that fails to parse is
     * treated like a missing one and gives null.
     */
    public static DataTypes.InviteLinkResponse getInviteLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        String userinviteKey = "invite_link_" + getContact(context).getId();

        String invite_link = sharedPreferences.getString(userinviteKey, null);
        if (invite_link != null) {
            try {
                return JSON.fromJson(invite_link, DataTypes.InviteLinkResponse.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Removes only the invite link of the currently stored contact. A failure while building the
     * key is printed and leaves an empty edit to apply.
     */
    public static void clearInviteLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            String userinviteKey = "invite_link_" + getContact(context).getId();
            editor.remove(userinviteKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * Missing keys read as "", and valueOf("") throws IllegalArgumentException, which is
     * swallowed. If the type parses but the order does not, create receives a null order. A null
     * context or an unparsed type gives the time-descending default.
     */
    public static BaseItemSort getSavedSort(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
            Sort.Type sort = null;
            Sort.Order order = null;
            try {
                sort = Sort.Type.valueOf(sharedPreferences.getString("file_list_sort_type", ""));
                order = Sort.Order.valueOf(sharedPreferences.getString("file_list_sort_order", ""));
            } catch (IllegalArgumentException e) {
            }
            if (sort != null) {
                return BaseItemSort.create(sort, order);
            }
        }
        return BaseItemSort.create(Sort.Type.time, Sort.Order.desc);
    }

    /**
     * Removes the external coactor list and the last-choose entry in one apply; keys that are
     * absent are skipped.
     */
    public static void clearCollabExternalData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.contains("collab_external_coactor_list")) {
            editor.remove("collab_external_coactor_list");
        }
        if (sharedPreferences.contains("collab_external_last_choose")) {
            editor.remove("collab_external_last_choose");
        }
        editor.apply();
    }
}
