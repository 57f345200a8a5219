/*
 * Sets up the process-wide state the rest of the app relies on: networking, locale, caches, crash
 * handling, localized error texts and a list of live activities. onCreate publishes the singleton,
 * records the starting thread's name and runs initApp in a fixed order. A
 * CybezoApplicationStateListener feeds activity create and destroy events back through
 * addActivity, removeActivity and refreshLocale. forceLogout wipes the local stores, caches and
 * settings, opens the login screen in a fresh task and finishes the tracked activities. initSdks
 * starts the analytics, feedback and push libraries once, whenever a caller first asks.
 */
package com.cybezo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.webkit.WebView;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.dialog.MessageToast;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderselect.processor.ExtersionHostoryProcessor;
import com.cybezo.framework.CrashHandler;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.orm.service.BookMarkService;
import com.cybezo.orm.service.ContactService;
import com.cybezo.orm.service.DepartmentService;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.orm.service.MessageService;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.orm.service.RecentUseService;
import com.cybezo.orm.service.TransmissionListService;
import com.cybezo.orm.service.UserDetailService;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.settings.feedback.FeedBackManager;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.igexin.sdk.PushManager;
import com.bridemex.ServiceConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CybezoApplication extends Application {

    static {
        // Runs once when the class is loaded, before attachBaseContext and onCreate, so AppCompat
        // can inflate vector drawables referenced from resources in every activity created later.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set at the start of onCreate and cleared in onTerminate, so it is null before onCreate has
     * run.
     */
    private static CybezoApplication instance;

    /**
     * Returns null if called before onCreate has assigned the instance, or after onTerminate.
     */
    public static CybezoApplication getInstance() {
        return instance;
    }

    /**
     * Starts as "main" but is overwritten in onCreate with the name of the thread running
     * onCreate, and that name is what initApp hands to NetEngine.init.
     */
    public static String threadName = "main";
    /**
     * The locale last applied to the app; refreshLocale compares the current setting against it to
     * decide whether to rebuild locale-dependent state.
     */
    public static Locale locale = null;


    /**
     * Writes a static field on CybezoConfiguration, so the value is shared by the whole process
     * rather than held by this instance.
     */
    public static void setConfigValue(String configValue) {
        CybezoConfiguration.configValue = configValue;
    }

    public static String getConfigValue() {
        return CybezoConfiguration.configValue;
    }

    /**
     * Called only from onCreate, so every step runs on the thread that ran onCreate and before any
     * activity is created; several steps read state that an earlier step set up, so the order
     * matters.
     */
    private void initApp() {
        MessageToast.initHandler();
        NetEngine.init(threadName);
        // AppStateManager must be initialized here before getInstance is used on the next line.
        AppStateManager.init(new AppStateManager.Builder(this).setRootActivityClass(MainActivity.class));
        // stateListener is a field initializer, which runs when the object is constructed, so it
        // is already non-null by the time onCreate reaches this line.
        AppStateManager.getInstance().addStateListener(stateListener);
        LockManager.getInstance().init(this);
        MessageUnReadManager.getInstance().loadUnReadCount();
        // Loads the values that ServiceConfig reads below (login URL, base API URL, product id),
        // so it must stay ahead of that call.
        CustomizedInfo.loadMetaData(this, getPackageName());
        SystemHelper.init();
        // The environment is prepared before the current locale is read, and that locale becomes
        // the baseline refreshLocale compares against.
        SettingProvider.initEnvironment(this);
        locale = SettingProvider.getCurrentLocale(this);
        // With no stored CacheDir preference the default directory is saved; otherwise the stored
        // value is written back through setCacheDir, so setCacheDir runs on every launch either
        // way.
        if (!SettingProvider.hasPreference(getApplicationContext(), "CacheDir")) {
            SettingProvider.setCacheDir(getApplicationContext(), CybezoConfiguration.defaultCacheDir);
        } else {
            SettingProvider.setCacheDir(getApplicationContext(), SettingProvider.getCacheDir(this));
        }
        ServiceConfig.setServerConfig(this, CustomizedInfo.getLoginUrl(), CustomizedInfo.getBaseApiUrl(), CustomizedInfo.getProductId());
        ImageLoaderHelper.getInstance(this).initCache(this);
        CrashHandler.getInstance().init(this);
        // Continues transfer numbering after the highest index already stored, so new entries
        // don't reuse an old index; for example, a last index of 41 makes the next one 42.
        LocalItem.CURRENT_INDEX = TransmissionListService.getInstance(this).getLastIndex() + 1;
        // Builds the error texts from the resources of the locale in force at startup;
        // refreshLocale rebuilds them when the language changes.
        initExceptionMessages(getResources());
        // WebView.setWebContentsDebuggingEnabled exists only from API 19, and remote WebView
        // debugging is turned on only when the app is debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemHelper.isDebuggable(this)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * Activities currently alive, added and removed by the state listener; finishActivities and
     * onConfigurationChanged iterate over it.
     */
    private List<Activity> activities = new LinkedList<>();


    /**
     * The listener keeps a reference to this application so it can call addActivity,
     * removeActivity and refreshLocale.
     */
    AppStateManager.OnStateChangeListener stateListener = new CybezoApplicationStateListener(this);

    /**
     * Nothing checks for duplicates, so an activity reported as created twice would appear twice
     * in the list.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Maps each NetExcep constant's name to its localized text and passes the map to
     * NetworkException. For example, invalid_login_info is stored under the key
     * "invalid_login_info" with the text of R.string.exception_invalid_login_info.
     */
    public void initExceptionMessages(Resources resources) {
        HashMap<String, String> excepMessages = new HashMap<String, String>();
        for (NetExcep netExcep : NetExcep.values()) {
            // Any constant the switch does not name keeps this 0 and, like the constants
            // explicitly given 0, ends up with no entry in the map.
            int strId = 0;
            switch (netExcep) {
                // Cases assigned 0 have no resource, so the getString call below fails for them
                // and they are left out of the map.
                case department_not_found:
                    strId = 0;
                    break;
                case service_not_found:
                    strId = R.string.exception_service_not_found;
                    break;
                case invalid_login_info:
                    strId = R.string.exception_invalid_login_info;
                    break;
                case invalid_request_data:
                    strId = R.string.exception_invalid_request_data;
                    break;
                case invalid_refresh_token:
                    strId = R.string.exception_invalid_refresh_token;
                    break;
                case resource_not_found:
                    strId = R.string.exception_resource_not_found;
                    break;
                case resource_access_denied:
                    strId = R.string.exception_resource_access_denied;
                    break;
                case register_device_token_denied:
                    strId = R.string.exception_register_device_token_denied;
                    break;
                case service_error:
                    strId = R.string.exception_service_error;
                    break;
                case refresh_auth_token_denied:
                    strId = R.string.exception_refresh_auth_token_denied;
                    break;
                case bad_api_resource:
                    strId = R.string.exception_bad_api_resource;
                    break;
                case bad_api_resource_action:
                    strId = R.string.exception_bad_api_resource_action;
                    break;
                case bad_resource_id:
                    strId = R.string.exception_bad_resource_id;
                    break;
                case authentication_failed:
                    strId = R.string.exception_authentication_failed;
                    break;
                case auth_token_expired:
                    strId = R.string.exception_auth_token_expired;
                    break;
                case bad_api_query_param:
                    strId = R.string.exception_bad_api_query_param;
                    break;
                case failed_to_process_request:
                    strId = R.string.exception_failed_to_process_request;
                    break;
                case user_input_validation_error:
                    strId = R.string.exception_user_input_validation_error;
                    break;
                case item_name_conflicted:
                    strId = R.string.exception_item_name_conflicted;
                    break;
                case action_permission_denied:
                    strId = R.string.exception_action_permission_denied;
                    break;
                case nothing_to_update:
                    strId = R.string.exception_nothing_to_update;
                    break;
                case action_validation_error:
                    strId = R.string.exception_action_validation_error;
                    break;
                case share_link_alias_exists:
                    strId = R.string.exception_share_link_alias_exists;
                    break;
                case share_link_invalid_due_time:
                    strId = R.string.exception_share_link_invalid_due_time;
                    break;
                case comment_invalid_mentioned_users:
                    strId = R.string.exception_comment_invalid_mentioned_users;
                    break;
                case user_profile_pic_upload_failure:
                    strId = R.string.exception_user_profile_pic_upload_failure;
                    break;
                case user_profile_pic_invalid_type:
                    strId = R.string.exception_user_profile_pic_invalid_type;
                    break;
                case commend_invalid_voice_data:
                    strId = R.string.exception_commend_invalid_voice_data;
                    break;
                case preview_not_supported:
                    strId = R.string.exception_preview_not_supported;
                    break;
                case review_name_too_long:
                    strId = R.string.exception_review_name_too_long;
                    break;
                case item_parent_missing:
                    strId = R.string.exception_item_parent_missing;
                    break;
                case share_link_not_found:
                    strId = R.string.exception_share_link_not_found;
                    break;
                case share_link_expired:
                    strId = R.string.exception_share_link_expired;
                    break;
                case share_link_invalid_password:
                    strId = R.string.exception_share_link_invalid_password;
                    break;
                case share_link_password_required:
                    strId = R.string.exception_share_link_password_required;
                    break;
                case share_link_access_denied:
                    strId = R.string.exception_share_link_access_denied;
                    break;
                case collab_invitation_already_answered:
                    strId = R.string.exception_collab_invitation_already_answered;
                    break;
                case invalid_share_link_verification_code:
                    strId = R.string.exception_invalid_share_link_verification_code;
                    break;
                case user_not_found:
                    strId = R.string.exception_user_not_found;
                    break;
                case user_not_active:
                    strId = R.string.exception_user_not_active;
                    break;
                case exception_unknow:
                    strId = 0;
                    break;
                case exception_upload_access_denied:
                    strId = R.string.exception_exception_upload_access_denied;
                    break;
                case email_not_verified:
                    strId = R.string.exception_email_not_verified;
                    break;
                case exception_know_host:
                    strId = R.string.exception_exception_know_host;
                    break;
                case exception_parse_json:
                    strId = R.string.exception_exception_parse_json;
                    break;
                case refresh_token_error:
                    strId = R.string.exception_refresh_token_error;
                    break;
                case invalid_item_info:
                    strId = R.string.exception_invalid_item_info;
                    break;
                case share_link_item_not_found:
                    strId = R.string.exception_share_link_item_not_found;
                    break;
                case share_link_not_found_from_item:
                    strId = 0;
                    break;
                case upload_wify_only:
                    strId = 0;
                    break;
                case enterprise_expired:
                    strId = 0;
                    break;
                case collab_operation_denied:
                    strId = R.string.exception_collab_operation_denied;
                    break;
                case failed_to_fetch_unused_demo_user:
                    strId = R.string.exception_failed_to_fetch_unused_demo_user;
                    break;
                case cannot_invite_item_owner:
                    strId = R.string.exception_cannot_invite_item_owner;
                    break;
                case demo_user_login_disallowed_from_normal_login:
                    strId = R.string.exception_demo_user_login_disallowed_from_normal_login;
                    break;
                case item_not_deleted:
                    strId = 0;
                    break;
                case folder_not_deleted:
                    // This constant borrows the exception_target_item_deleted text instead of a
                    // string named after itself.
                    strId = R.string.exception_target_item_deleted;
                    break;
                case copy_to_itself:
                    strId = R.string.exception_copy_to_itself;
                    break;
                case copy_to_subfolders:
                    strId = R.string.exception_copy_to_subfolders;
                    break;
                case move_item_out_of_collab_boundary:
                    strId = R.string.exception_move_item_out_of_collab_boundary;
                    break;
                case items_belong_to_different_folders:
                    strId = R.string.exception_items_belong_to_different_folders;
                    break;
                case exceed_user_space_limit:
                    strId = R.string.exception_exceed_user_space_limit;
                    break;
                case invalid_demo_account:
                    strId = R.string.exception_invalid_demo_account;
                    break;
                case demo_aentication_failed:
                    strId = R.string.exception_demo_aentication_failed;
                    break;
                case demo_need_gegister:
                    strId = 0;
                    break;
                case generate_timeout:
                    strId = R.string.exception_generate_timeout;
                    break;
                case upload_file_has_error:
                    strId = R.string.exception_upload_file_has_error;
                    break;
                case invalid_email:
                    strId = R.string.exception_invalid_email;
                    break;
                case user_email_not_empty:
                    strId = R.string.exception_user_email_not_empty;
                    break;
                case user_password_not_empty:
                    strId = R.string.exception_user_password_not_empty;
                    break;
                case user_registered:
                    strId = 0;
                    break;
                case registered_as_personal_user:
                    strId = 0;
                    break;
                case enterprise_seats_used_up:
                    strId = R.string.exception_enterprise_seats_used_up;
                    break;
                case invite_link_not_exist:
                    strId = R.string.exception_invite_link_not_exist;
                    break;
                case user_already_deleted:
                    strId = R.string.exception_user_already_deleted;
                    break;
                case invalid_password:
                    strId = 0;
                    break;
                case invalid_user_name:
                    strId = 0;
                    break;
                case incorrect_mobile_number:
                    strId = 0;
                    break;
                case invalid_enterprise_name:
                    strId = 0;
                    break;
                case exceed_receiver_space_limit:
                    strId = R.string.exception_exceed_receiver_space_limit;
                    break;
                case enterprise_has_been_frozen:
                    strId = R.string.exception_enterprise_has_been_frozen;
                    break;
                case account_not_exist:
                    strId = R.string.exception_account_not_exist;
                    break;
                case enterprise_external_collab_used_up:
                    strId = R.string.exception_enterprise_external_collab_used_up;
                    break;
                case file_locked:
                    strId = R.string.exception_file_locked;
                    break;
                case api_version_notsupport:
                    strId = R.string.exception_api_version_notsupport;
                    break;
                case nomore_free_space:
                    strId = R.string.exception_nomore_free_space;
                    break;
                case cannot_delete_union_admin:
                    strId = R.string.exception_cannot_delete_union_admin;
                    break;
                case cannot_delete_department_director:
                    strId = R.string.exception_cannot_delete_department_director;
                    break;
                case cannot_delete_admin:
                    strId = R.string.exception_cannot_delete_admin;
                    break;
                case not_support:
                    strId = R.string.exception_not_support;
                    break;
                case empty:
                    strId = R.string.exception_empty;
                    break;
                case extension_not_correct:
                    strId = R.string.exception_extension_not_correct;
                    break;
                case too_large:
                    strId = R.string.exception_too_large;
                    break;
                case unknown:
                    strId = R.string.exception_unknown;
                    break;
                case repretation_need_long_times:
                    strId = R.string.exception_repretation_need_long_times;
                    break;
                case special_file_format_download_not_allowed:
                    strId = R.string.exception_special_file_format_download_not_allowed;
                    break;
                case special_service_error:
                    strId = R.string.exception_special_service_error;
                    break;
                case exceed_enterprise_space_limit:
                    strId = R.string.exception_exceed_enterprise_space_limit;
                    break;
                case exceed_collab_user_space_limit:
                    strId = R.string.exception_exceed_collab_user_space_limit;
                    break;
                case exceed_collab_enterprise_space_limit:
                    strId = R.string.exception_exceed_collab_enterprise_space_limit;
                    break;
                case not_up_to_date:
                    // From here on a few constants, such as not_up_to_date,
                    // cannot_add_more_frequently_used_user, share_is_disabled and server_error,
                    // reuse general UI strings rather than exception_ ones, so editing those
                    // strings also changes these error texts.
                    strId = R.string.back_and_refresh_then_preview;
                    break;
                case cross_storage_copy_move_is_forbidden:
                    strId = R.string.exception_cross_storage_copy_move_is_forbidden;
                    break;
                case copy_many_items_in_diff_enterprises:
                    strId = R.string.exception_copy_many_items_in_diff_enterprises;
                    break;
                case move_not_allowed_between_two_enterprises:
                    strId = R.string.exception_move_not_allowed_between_two_enterprises;
                    break;
                case action_not_allowed_between_multi_enterprises:
                    strId = R.string.exception_action_not_allowed_between_multi_enterprises;
                    break;
                case cannot_add_more_frequently_used_user:
                    strId = R.string.cannot_add_more_marked_user;
                    break;
                case need_to_open_two_step_verification:
                    strId = 0;
                    break;
                case force_to_open_two_step_verification:
                    strId = 0;
                    break;
                case cannot_invite_more_external_collab:
                    strId = R.string.exception_cannot_invite_more_external_collab;
                    break;
                case cannot_invite_more_collab:
                    strId = R.string.exception_cannot_invite_more_collab;
                    break;
                case share_is_disabled:
                    strId = R.string.share_disabled;
                    break;
                case share_link_not_found_or_deleted:
                    strId = R.string.share_invalid_or_deleted;
                    break;
                case media_not_support:
                    strId = R.string.media_not_support;
                    break;
                case server_error:
                    strId = R.string.generate_waiting;
                    break;
                case real_name_authentication_not_completed:
                    strId = R.string.exception_real_name_authentication_not_completed;
                    break;
            }
            // getString(0) throws Resources.NotFoundException; the empty catch skips that constant
            // so one missing text does not stop the others from being stored.
            try {
                excepMessages.put(netExcep.name(), resources.getString(strId));
            } catch (Exception e) {
            }
        }
        // This hands the whole map over at once; a later call from refreshLocale replaces the
        // texts with those of the new language.
        NetworkException.initExceptionMessage(excepMessages);
    }

    /**
     * Ends the session locally: clears the database-backed services, the file caches, stored sort,
     * collaboration and department settings, extension history and unread count, then logs out of
     * the network layer and resets the lock. Only after that does it open the login screen,
     * passing the exception along when there is one.
     */
    public void forceLogout(NetworkException exception) {
        releaseServices();
        CybezoFileCache.clearCaches(true);
        ExtersionHostoryProcessor.clearHistory(this);
        SettingProvider.saveSort(this, null);
        SettingProvider.clearCollabExternalData(this);
        SettingProvider.clearDepartmentIds(this);
        ExtersionHostoryProcessor.clearHistory(this);
        MessageUnReadManager.getInstance().clearUnReadCount();
        NetworkManager.logout(this);
        LockManager.getInstance().reset(this);
        Intent intent = new Intent(this, UserLoginActivity.class);
        if (exception != null) {
            intent.putExtra("exception", exception);
        }
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, and
        // FLAG_ACTIVITY_CLEAR_TASK removes the activities of any existing task, so Back cannot
        // return to a screen from the old session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Tracked activities are finished after the login screen has been started; an error here
        // is printed and swallowed, so the logout steps above still count as done.
        try {
            finishActivities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded by the time initApp runs.
        MultiDex.install(this);
    }

    /**
     * Guards initSdks; once set it stays true for the life of the process.
     */
    private boolean sdkInitialized = false;

    /**
     * Only the first call starts the feedback, network, analytics, crash-report and push
     * libraries; later calls return without doing anything.
     */
    public void initSdks() {
        if (!sdkInitialized) {
            sdkInitialized = true;
            FeedBackManager.getInstance().initCyveLix(this);
            NetUtils.initialize(this);
            AnalysisManager.initStatService(this);
            AnalysisManager.initCrashReport(this);
            Log.d("GetuiSdkDemo", "initializing sdk...");
            // The push library is given the application context rather than this instance.
            PushManager.getInstance().initialize(this.getApplicationContext());
        }
    }

    /**
     * List.remove(Object) drops only the first matching entry, so if an activity was added twice
     * one copy remains.
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }


    /**
     * Rebuilds locale-dependent state only when the current setting differs from the stored
     * locale: it re-initializes NetUtils, stores the new locale and rebuilds the error texts. For
     * example, if the stored locale is zh_CN and the setting is now en, all three steps run, while
     * a second call with en finds the locales equal and does nothing. If locale is still null,
     * equals returns false and the rebuild runs.
     */
    public void refreshLocale() {
        if (!SettingProvider.getCurrentLocale(this).equals(locale)) {
            NetUtils.initialize(this);
            locale = SettingProvider.getCurrentLocale(this);
            initExceptionMessages(getResources());
        }

    }

    /**
     * Same as forceLogout with no exception, so the login screen receives no "exception" extra.
     */
    public void logout() {
        forceLogout(null);
    }

    /**
     * Null entries are skipped; finished activities stay in the list until their destroy event
     * reaches removeActivity.
     */
    public void finishActivities() {
        for (Activity activity : activities) {
            if (activity != null)
                activity.finish();
        }
    }


    /**
     * Clears nine local stores through their service singletons, each obtained with the
     * application context.
     */
    public void releaseServices() {
        FileFolderService.getInstance(getApplicationContext()).clearTables();
        ContactService.getInstance(getApplicationContext()).clearTable();
        MessageService.getInstance(getApplicationContext()).clearMessages();
        // Clearing the transfer list does not reset LocalItem.CURRENT_INDEX, which is derived from
        // this list only in initApp.
        TransmissionListService.getInstance(getApplicationContext()).clear();
        DepartmentService.getInstance(getApplicationContext()).clearTable();
        OfflineService.getInstance(getApplicationContext()).clearAll();
        UserDetailService.getInstance(getApplicationContext()).clear();
        BookMarkService.getInstance(getApplicationContext()).clearTable();
        RecentUseService.getInstance(getApplicationContext()).clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDebug.logDebug("CybezoApplication", "CybezoApplication----->>>onConfigurationChanged");
        for (Activity activity : activities) {
            SettingProvider.applySimplifiedChineseLocale(activity);
        }
        refreshLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        threadName = Thread.currentThread().getName();
        initApp();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SettingProvider.setFirstLogin(this, true);
        instance = null;
    }

}
