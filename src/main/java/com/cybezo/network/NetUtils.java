/*
 * Keeps two header sets, clientHeaders and shareLinkHeaders, and registers them with
 * CybezoOkHttpClient in initialize. After every change it mirrors the share-link set, plus an auth
 * token and a user agent, into the image cache config. The remaining methods wrap the inherited
 * executePost and executeGet calls, read the body as a string and turn an IOException into a
 * NetworkException through toNetworkException. initialize prepares the cookie store and the client
 * info header, so it belongs before the first request.
 */
package com.cybezo.network;

import android.content.Context;
import android.os.Build;

import com.cybezo.imagecache.ImageCacheManager;
import com.cybezo.json.JSON;
import com.cybezo.network.base.BaseHttpCall;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class NetUtils extends BaseHttpCall
{
    public static DynamicHeaders shareLinkHeaders = new DynamicHeaders(), clientHeaders = new DynamicHeaders();

    /**
     * A null jsonData is sent as an empty JSON body; the NameValuePair arguments go to toQueryUrl
     * together with the url, and no HTTP header is added here.
     */
    public static String postForString(String url, String jsonData, NameValuePair... headers) throws NetworkException
    {
        try
        {
            RequestBody body = RequestBody.create(
                    CybezoOkHttpClient.JSON_MEDIA_TYPE,
                    jsonData == null ? "" : jsonData);

            url = toQueryUrl(url, headers);

            ResponseBody responseBody = executePost(url, body);
            // string() reads the whole body into memory; a null body yields null rather than an
            // exception.
            return responseBody == null ? null : responseBody.string();

        } catch (IOException e)
        {
            e.printStackTrace();
            throw toNetworkException(e);
        }
    }

    public static String requestWithParams(String requestUrl, Map<String, Object> params) throws NetworkException
    {
        try
        {
            ResponseBody responseBody = executeGet(requestUrl, params);
            return responseBody == null ? null : responseBody.string();

        } catch (IOException e)
        {
            e.printStackTrace();
            throw toNetworkException(e);
        }
    }

    public static String postBodyForString(String url, RequestBody requestBody) throws NetworkException
    {
        // postRaw can throw NetworkException itself; only reading the body is converted here.
        final ResponseBody responseBody = postRaw(url, requestBody);
        try
        {
            return responseBody == null ? null : responseBody.string();
        } catch (IOException e)
        {
            e.printStackTrace();
            throw toNetworkException(e);
        }
    }

    /**
     * addNamedHeader skips only duplicates with both the same name and the same value, so a
     * changed systemInfo adds a second User-Agent entry; the interceptor applies entries in order,
     * so the newest one is the one sent.
     */
    public static void refreshHeaders()
    {

        if (ServiceConfig.productId != null)
            clientHeaders.addNamedHeader("X-Custom-ProductId", ServiceConfig.productId);
        clientHeaders.addNamedHeader("User-Agent", SettingProvider.systemInfo);

        applyToImageCache();
    }

    public static String clientInfoJson;
    public static String deviceId;
    /**
     * Order matters: the cookie store is set up first, the client info header is added before both
     * sets are registered, and clientHeaders is registered before shareLinkHeaders, so share-link
     * values win on a shared name. Repeat calls do not register the sets twice, because
     * addDynamicHeaders checks identity.
     */
    public static void initialize(Context context)
    {
        CybezoOkHttpClient.init(context);

        HashMap<String, Object> clientInfoMap = new HashMap<>();
        clientInfoMap.put("versionNumber", SystemHelper.getVersionName(context));
        clientInfoMap.put("deviceType", "Android");
        clientInfoMap.put("systemVersion", "Android " + Build.VERSION.RELEASE);
        clientInfoMap.put("scale", context.getResources().getDisplayMetrics().density);
        // If utf-8 encoding throws, appName or deviceName may be missing from the map, but the
        // rest is still sent.
        try
        {
            clientInfoMap.put("appName", URLEncoder.encode(SystemHelper.getAppName(context), "utf-8"));
            clientInfoMap.put("deviceName", URLEncoder.encode(Build.MODEL, "utf-8"));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // version_check_enabled is used to disable version check
        clientInfoMap.put("version_check_enabled", false);

        clientInfoMap.put("language", SettingProvider.getLocaleTag(context));

        deviceId = SystemHelper.getDeviceId(context);
        // Device-ID is left out entirely when no id is available.
        if (deviceId != null)
            clientInfoMap.put("Device-ID", deviceId);

        clientInfoJson = JSON.toJson(clientInfoMap);
        if (clientInfoJson != null)
        {
            clientHeaders.addNamedHeader("cybezo-client-info", clientInfoJson);
        }
        CybezoOkHttpClient.addDynamicHeaders(clientHeaders);
        CybezoOkHttpClient.addDynamicHeaders(shareLinkHeaders);
        refreshHeaders();
    }

    public static void addShareLinkPath(String path)
    {
        shareLinkHeaders.addPath(path);
        applyToImageCache();
    }

    public static void setShareLinkCredentials(String shareLinkToken, String verificationCode)
    {
        shareLinkHeaders.addNamedHeader("Share-Link-Token", shareLinkToken);
        shareLinkHeaders.addNamedHeader("Share-Link-Verification-Code", verificationCode);
        applyToImageCache();
    }

    public static ResponseBody postRaw(String url, RequestBody requestBody) throws NetworkException
    {
        return executePost(url, requestBody);
    }

    public static void clearShareLinkCredentials()
    {
        // Removes every entry under each name, whatever value it held.
        shareLinkHeaders.removeHeader("Share-Link-Token");
        shareLinkHeaders.removeHeader("Share-Link-Verification-Code");
        applyToImageCache();
    }

    /**
     * Returns the live client header list, not a copy; changes by the caller affect later requests.
     */
    public static List<Header> getClientHeaders()
    {
        return clientHeaders.headers;
    }

    public static void clearShareLinkPaths()
    {
        shareLinkHeaders.clearPaths();
        applyToImageCache();
    }

    public static void applyToImageCache()
    {
        ImageCacheManager.Config config = ImageCacheManager.getInstance().getConfig();
        // Nothing is pushed while the image cache has no config.
        if (config != null)
        {
            // A fresh copy each time, so the config never holds the live shareLinkHeaders lists;
            // Auth-Token and User-Agent are marked global, so the DynamicHeaders path rule keeps
            // them even on path-matched requests.
            DynamicHeaders dynamicHeaders = new DynamicHeaders(shareLinkHeaders);
            dynamicHeaders.addHeader(new Header("Auth-Token", NetworkManager.getAuthToken(), true));
            dynamicHeaders.addHeader(new Header("User-Agent", SettingProvider.systemInfo, true));
            config.setHeaders(dynamicHeaders);
        }
    }

}
