/*
 * Sends blocking GET and POST requests through one shared OkHttpClient and tracks each in-flight
 * Call in runningCalls, keyed by url, so it can be cancelled or queried. Every request passes
 * through headerInterceptor, which adds headers from the registered DynamicHeaders sets. Cookies
 * go through one CybezoCookieJar whose store is prepared by init. The client is built lazily on
 * first use from newClientBuilder, so its timeouts and cookie jar are fixed from then on.
 * runningCalls is shared by all threads and guarded by synchronizing on the map itself.
 */
package com.cybezo.network;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cybezo.network.cookie.CybezoCookieJar;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CybezoOkHttpClient
{
    private static final String LOG_TAG = CybezoOkHttpClient.class.getSimpleName();

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType OCTET_STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream; charset=utf-8");


    public static OkHttpClient getClient()
    {
        return client();
    }

    /**
     * Always passes needCleanup true, so the url leaves runningCalls when the call ends, whether
     * or not execute succeeds.
     */
    public static Response get2(String url, Header header, Header... headers) throws IOException
    {
        return getWithOptionalCleanup(url, true, header, headers);
    }

    public static Response post2(String url, RequestBody body, Header header, Header... headers) throws IOException
    {
        Request.Builder builder = new Request.Builder()
                .tag(url)
                .url(url)
                .post(body);

        // The single header is only null-checked, while the varargs go through addHeaders, which
        // also drops headers failing isValid.
        if (header != null)
        {
            builder.addHeader(header.getName(), header.getValue());
        }

        addHeaders(builder, headers);

        Request request = builder.build();

        Call call = client().newCall(request);

        // Keyed by url, so two concurrent requests to the same url share one slot: the later put
        // replaces the earlier Call, and whichever finishes first removes the entry for both.
        synchronized (runningCalls) { runningCalls.put(url, call); }

        try
        {
            return call.execute();
        }
        finally
        {
            // Also when execute throws, so a failed call does not stay in runningCalls.
            synchronized (runningCalls) { runningCalls.remove(url); }
        }
    }

    /**
     * The url serves both as the request tag and as the runningCalls key that cancel and
     * isExecuting look up.
     */
    public static Response getWithOptionalCleanup(String url, boolean needCleanup, Header header, Header... headers) throws IOException
    {
        Request.Builder builder = new Request.Builder()
                .tag(url)
                .url(url)
                .get();
        if (header != null)
        {
            builder.addHeader(header.getName(), header.getValue());
        }
        addHeaders(builder, headers);

        Request request = builder.build();

        Call call = client().newCall(request);

        synchronized (runningCalls) { runningCalls.put(url, call); }

        try
        {
            return call.execute();
        }
        finally
        {
            // With needCleanup false the entry is kept after completion, so isExecuting keeps
            // reporting true for this url; otherwise it goes, also when execute throws.
            if (needCleanup) synchronized (runningCalls) { runningCalls.remove(url); }
        }
    }

    public static void init(Context context)
    {
        cookieJar.initStore(context);
    }

    /**
     * Read by headerInterceptor on every request, in insertion order; contains compares
     * DynamicHeaders by identity, since that class defines no equals of its own.
     */
    static ArrayList<DynamicHeaders> dynamicHeadersList = new ArrayList<DynamicHeaders>();

    public static void addDynamicHeaders(DynamicHeaders dynamicHeaders)
    {
        if (! dynamicHeadersList.contains(dynamicHeaders))
            dynamicHeadersList.add(dynamicHeaders);
    }

    static final Interceptor headerInterceptor = new Interceptor()
    {
        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request();
            String path = request.url().encodedPath();
            Request.Builder requestBuilder = request.newBuilder();
            // Later sets are applied after earlier ones, and header() replaces any header of the
            // same name, including one passed to get2 or post2, so the last valid value wins.
            for (DynamicHeaders dynamicHeaders : dynamicHeadersList)
            {
                if (dynamicHeaders == null)
                    continue;
                boolean global = true;

                // A matching path switches off the set's non-global headers for this request: with
                // paths ["/share"] and request path "/api/share/7", only headers built with
                // isGlobal true are added; with no paths, or no match, every valid header is.
                for (String pathToCheck : dynamicHeaders.paths)
                {
                    if (path.contains(pathToCheck))
                    {
                        global = false;
                        break;
                    }
                }
                for (Header header : dynamicHeaders.headers)
                {
                    if (global || header.isGlobal())
                        if (header.isValid())
                            requestBuilder.header(header.getName(), header.getValue());
                }
            }

            return chain.proceed(requestBuilder.build());
        }
    };

    /**
     * The entry is removed even when no Call was found or it was already cancelled; a cancelled
     * execute ends with an IOException in the thread that called it.
     */
    public static void cancel(String realUrl)
    {
        synchronized (runningCalls)
        {
            Call call = runningCalls.get(realUrl);
            if (call != null && !call.isCanceled()) call.cancel();
            runningCalls.remove(realUrl);
        }
    }

    /**
     * Null headers and those with an empty name or value are skipped silently; addHeader keeps
     * existing values of the same name rather than replacing them.
     */
    private static void addHeaders(Request.Builder requestBuilder, Header... headers)
    {
        if (requestBuilder != null && headers != null && headers.length > 0)
            for (Header header : headers)
                if (header != null && header.isValid())
                    requestBuilder.addHeader(header.getName(), header.getValue());
    }
    /**
     * All cookies info from server will passed into {@link CybezoCookieJar}
     */
    public static void clearCookies(Context context)
    {
        // Both stores are cleared: the OkHttp-side jar first, then the WebView CookieManager.
        cookieJar.resetStore(context);

        CookieManager cookieManager = CookieManager.getInstance();
        // From Lollipop the removals run asynchronously with no callback and flush then writes the
        // state to storage; older releases use the synchronous calls plus a CookieSyncManager
        // sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else
        {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Unknown keys give false; isExecuted turns true once execute has been called, not only while
     * it runs.
     */
    public static boolean isExecuting(String key)
    {
        Call call;
        synchronized (runningCalls) { call = runningCalls.get(key); }
        return call == null ? false : call.isExecuted();
    }

    protected static HashMap<String, Call> runningCalls = new HashMap<>();
    private static final CybezoCookieJar cookieJar = new CybezoCookieJar();
    /**
     * The read timeout of 300000 ms is five minutes, the connect timeout of 60000 ms is one
     * minute, and the write timeout of 180000 ms is three minutes.
     */
    static OkHttpClient.Builder newClientBuilder()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.cookieJar(cookieJar)
                .retryOnConnectionFailure(false)    /** 默认返回失败之后会自动重连 不需要 */
                .readTimeout(300000, TimeUnit.MILLISECONDS)
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(180000, TimeUnit.MILLISECONDS);
        return builder;
    }

    private static OkHttpClient client()
    {
        return OkHttpClientBuilder.CLIENT;
    }

    /**
     * Holder class: CLIENT is built when client() first touches this class, so JVM class
     * initialization builds it once, with the default ProxySelector and headerInterceptor added.
     */
    static class OkHttpClientBuilder
    {
        static OkHttpClient CLIENT = newClientBuilder()
                .proxySelector(ProxySelector.getDefault())
                .addInterceptor(headerInterceptor)
                .build();
    }
}
