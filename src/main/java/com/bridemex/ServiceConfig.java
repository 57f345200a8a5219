/*
 * Keeps the server settings in static state: the login URL, API URL and product id, plus a
 * ServerAddr built from them that every URL getter reads. setServerConfig has to run before any
 * getter, because serverAddr starts null and each getter dereferences it. In non-release builds,
 * values saved in the "debug_env_sp" preferences override the ones passed in. updateServerConfig
 * writes new values back to those preferences, so they are still there after a restart.
 */
package com.bridemex;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.utils.AppDebug;

public class ServiceConfig {
    private static final String MASTER_SERVICE_API = "https://master.service.example/";
    private static final String BASE_SERVICE_API_PATH = "api/v1";

    private static final String DEBUG_ENV_SP_NAME = "debug_env_sp";
    private static final String BASE_LOGIN_URL = "BASE_LOGIN_URL";
    private static final String BASE_API_URL = "BASE_API_URL";
    private static final String X_CUSTOM_PRODUCTID = "X_CUSTOM_PRODUCTID";

    public static String loginUrl = "";

    public static String apiUrl = "";

    public static String productId = "";

    public static String serverUrl = MASTER_SERVICE_API;

    private static ServerAddr serverAddr;

    public static String getBaseUrl() {
        return serverAddr.baseUrl;
    }

    private static void loadPreferences(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEBUG_ENV_SP_NAME, Context.MODE_PRIVATE);
        // Each key falls back to the current field value, so a key that was never saved keeps the
        // value just passed to setServerConfig.
        loginUrl = preferences.getString(BASE_LOGIN_URL, loginUrl);
        apiUrl = preferences.getString(BASE_API_URL, apiUrl);
        productId = preferences.getString(X_CUSTOM_PRODUCTID, productId);
    }

    public static void setServerConfig(Context context, String loginUrl, String apiUrl, String productId) {
        ServiceConfig.loginUrl = loginUrl;
        ServiceConfig.apiUrl = apiUrl;
        ServiceConfig.productId = productId;

        // Only non-release builds read the saved values; serverUrl ends up as MASTER_SERVICE_API
        // in either branch.
        if (AppDebug.isRelease()) {
            ServiceConfig.serverUrl = MASTER_SERVICE_API;
        } else{
            ServiceConfig.serverUrl = MASTER_SERVICE_API;
            loadPreferences(context);
        }
        // This is built from the fields after the preference load, not from the parameters, so any
        // saved override reaches the ServerAddr.
        serverAddr = new ServerAddr( ServiceConfig.productId, ServiceConfig.loginUrl, ServiceConfig.apiUrl, BASE_SERVICE_API_PATH );
    }

    /**
     * The parameter order differs from setServerConfig: productId comes first here.
     */
    public static void updateServerConfig(Context context, String productId, String loginUrl, String apiUrl) {
        serverAddr = new ServerAddr(productId, loginUrl, apiUrl, BASE_SERVICE_API_PATH);
        ServiceConfig.loginUrl = loginUrl;
        ServiceConfig.apiUrl = apiUrl;
        ServiceConfig.productId = productId;

        if (!AppDebug.isRelease()) {
            saveServerConfig(context, productId, loginUrl, apiUrl);
        }
    }

    public static String getSsoUrl(){
        return serverAddr.ssoUrl;
    }
    public static String getHost() {
        return serverAddr.getHost();
    }

    public static String getFileDownloadUrl() {
        // apiPath is appended to baseUrl without a separator, so "api/v1" joins cleanly only when
        // baseUrl ends with a slash.
        return serverAddr.baseUrl + serverAddr.apiPath + "/file/download";
    }

    public static String getLoginUrl() {
        return serverAddr.ssoUrl + "sso/api/mobile_login";
    }

    public static String getLogoutUrl() {
        return serverAddr.ssoUrl + "sso/api/logout";
    }

    public static String getShareUrl() {
        return serverAddr.baseUrl + "share";
    }

    public static String getInviteUrl() {
        return serverAddr.baseUrl + "invite";
    }

    private static void saveServerConfig(Context context, String productId, String loginUrl, String apiUrl) {
        // This literal matches DEBUG_ENV_SP_NAME, so loadPreferences reads what is written here;
        // commit() writes synchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("debug_env_sp", Context.MODE_PRIVATE).edit();
        editor.putString(BASE_LOGIN_URL, loginUrl);
        editor.putString(BASE_API_URL, apiUrl);
        editor.putString(X_CUSTOM_PRODUCTID, productId);
        editor.commit();
    }
}
