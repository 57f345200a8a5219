/*
 * Sends GET and POST requests through CybezoOkHttpClient with one static auth token shared by
 * every call, and retries on server errors and authentication failures. executeGet and executePost
 * start a recursive attempt (doGet or doPost) with both counters at zero. Each attempt reads the
 * token once and sends it as an Auth-Token header when it is non-empty. A 5xx status repeats the
 * attempt until serverRetry reaches maxServerRetry. Any other non-200 status is parsed into a
 * NetworkException; within the first five attempts the request is sent again if another caller has
 * already swapped the token or if refreshAuthToken returns true, and otherwise the exception is
 * thrown.
 */
package com.cybezo.network.base;

import android.text.TextUtils;

import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.Header;
import com.cybezo.network.NameValuePair;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SystemHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseHttpCall {
    /**
     * Time of the latest refresh. refreshAuthToken compares it, under lock, with the clock reading
     * a caller took before waiting for the lock, so callers queued behind a refresh that has just
     * finished reuse that refresh instead of running another one.
     */
    static long lastRefreshTime;
    private static String authToken;
    private static final Object lock = new Object();
    /**
     * Extra attempts allowed after 5xx responses. With 2, a GET that keeps getting 5xx is sent
     * three times: serverRetry goes 0, 1, 2, and 2 < 2 fails, so it throws.
     */
    private static int maxServerRetry = 2;

    /**
     * Refused connections, unresolved hosts and socket errors become exception_know_host, a
     * NetworkException is passed through as it is, and anything else becomes a default
     * NetworkException.
     */
    protected static NetworkException toNetworkException(Exception exception) {
        if (exception instanceof ConnectException || exception instanceof UnknownHostException
                || exception instanceof SocketException) {
            return new NetworkException(NetworkException.NetExcep.exception_know_host);
        }
        return exception instanceof NetworkException ? (NetworkException) exception : new NetworkException();
    }


    /**
     * Pairs are collected into a HashMap, so a repeated name keeps only its last value and the
     * query order follows the map, not the argument order; null or empty pairs leave the URL
     * unchanged.
     */
    protected static String toQueryUrl(String url, NameValuePair... pairs) throws UnsupportedEncodingException {
        HashMap<String, Object> map = new HashMap<>();
        if (pairs != null && pairs.length > 0) {
            for (NameValuePair pair : pairs) {
                map.put(pair.getName(), pair.getValue());
            }
        }
        return buildUrl(url, map);
    }

    private static ResponseBody doGet(String uri, Map<String, Object> params, int time, int serverRetry, Header... headers)
            throws NetworkException {

        try {
            // The token is read once so that isAuthTokenChanged can later tell whether another
            // caller replaced it while this request was in flight.
            String currentAuth = authToken;
            System.out.println("================================= sendRequest current Auth "
                    + (TextUtils.isEmpty(currentAuth) ? "none" : "******"));
            Header authHeader = null;
            if (!TextUtils.isEmpty(currentAuth)) {
                authHeader = new Header("Auth-Token", getAuthToken());
            }

            Response response = CybezoOkHttpClient.get2(buildUrl(uri, params), authHeader, headers);
            if (response == null) {
                throw new NetworkException(NetworkException.NetExcep.unknown);
            }
            ResponseBody body = response.body();
            // Server errors are retried whatever the value of time; only serverRetry bounds them.
            if (response.code() >= 500) {
                if (serverRetry < maxServerRetry) {
                    body = doGet(uri, params, time + 1, serverRetry + 1, headers);
                } else {
                    throw new NetworkException(NetworkException.NetExcep.service_error);
                }
            } else if (response.code() != 200) {
                // Reads the error body to build the exception, whose type chooses the branch
                // below.
                NetworkException exception = new NetworkException(body.string());
                // time caps the auth retries: attempts with time 0 to 4 may be repeated, and an
                // attempt with time 5 throws, so at most six sends take this path.
                if (time < 5) {
                    if (isAuthTokenChanged(exception, currentAuth)) {
                        body = doGet(uri, params, time + 1, serverRetry + 1, headers);
                    } else if (exception.getExceptionType() == NetworkException.NetExcep.auth_token_expired) {
                        if (refreshAuthToken()) {
                            body = doGet(uri, params, time + 1, serverRetry + 1, headers);
                        }
                    } else {
                        throw exception;
                    }
                } else {
                    throw exception;
                }
            }
            // Holds either this response's body or the body returned by a nested retry.
            return body;
        } catch (IOException e) {
            e.printStackTrace();
            // I/O failures leave as NetworkException, so callers catch only that type.
            throw BaseHttpCall.toNetworkException(e);
        }
    }

    protected static ResponseBody executeGet(String uri, Map<String, Object> params, Header... headers)
            throws NetworkException {
        return doGet(uri, params, 0, 0, headers);
    }

    private static ResponseBody doPost(String uri, RequestBody body, int time, int serverRetry, Header... headers)
            throws NetworkException {
        try {
            String currentAuth = authToken;
            System.out.println("================================= sendPost current Auth "
                    + (TextUtils.isEmpty(currentAuth) ? "none" : "******"));
            Header authHeader = null;
            if (!TextUtils.isEmpty(currentAuth)) {
                authHeader = new Header("Auth-Token", getAuthToken());
            }

            // Unlike doGet, the URI is sent as given; the same RequestBody object is passed to
            // every retry, so it may be written more than once.
            Response response = CybezoOkHttpClient.post2(uri, body, authHeader, headers);
            if (response == null) {
                throw new NetworkException(NetworkException.NetExcep.unknown);
            }
            ResponseBody responseBody = response.body();
            if (response.code() >= 500) {
                if (serverRetry < maxServerRetry) {
                    responseBody = doPost(uri, body, time + 1, serverRetry + 1, headers);
                } else {
                    throw new NetworkException(NetworkException.NetExcep.service_error);
                }
            } else if (response.code() != 200) {
                NetworkException exception = new NetworkException(responseBody.string());
                if (time < 5) {
                    if (isAuthTokenChanged(exception, currentAuth)) {
                        responseBody = doPost(uri, body, time + 1, serverRetry++, headers);
                    } else if (exception.getExceptionType() == NetworkException.NetExcep.auth_token_expired) {
                        if (refreshAuthToken()) {
                            responseBody = doPost(uri, body, time + 1, serverRetry++, headers);
                        }
                    } else {
                        throw exception;
                    }
                } else {
                    throw exception;
                }
            }
            return responseBody;
        } catch (IOException e) {
            e.printStackTrace();
            throw BaseHttpCall.toNetworkException(e);
        }
    }

    protected static ResponseBody executePost(String uri, RequestBody body, Header... headers)
            throws NetworkException {
        return doPost(uri, body, 0, 0, headers);
    }


    /**
     * True only when the server rejected authentication and the shared token is now non-null and
     * differs from the token this request sent, meaning a newer token already exists and a plain
     * retry can use it.
     */
    protected static boolean isAuthTokenChanged(NetworkException exception, String currentAuth) {
        return exception.getExceptionType() == NetworkException.NetExcep.authentication_failed && authToken != null &&
                !authToken.equals(currentAuth);
    }

    protected static String buildUrl(String url, Map<String, Object> params) throws UnsupportedEncodingException {

        StringBuilder builder = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            Iterator<HashMap.Entry<String, Object>> it = params.entrySet().
                    iterator();
            int count = 0;
            while (it.hasNext()) {
                // The '?' is added only before the first pair, and only if the URL does not
                // already end with one.
                if (count == 0 && !url.endsWith("?")) {
                    builder.append("?");
                }
                Map.Entry<String, Object> param = it.next();
                builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
                if (param.getValue() instanceof Boolean) {
                    Boolean b = (Boolean) param.getValue();
                    builder.append(URLEncoder.encode(String.valueOf(b ? 1 : 0), "UTF-8"));
                } else {
                    builder.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                // A '&' is added only when another entry follows, so the query never ends with a
                // separator.
                if (it.hasNext()) {
                    builder.append('&');
                }
                count++;
            }
        }
        return builder.toString();
    }

    /**
     * Every later attempt of any request picks up the new value when it reads the token.
     */
    public static void setAuthToken(String token) {
        authToken = token;
    }

    public static String getAuthToken() {
        return authToken;
    }

    /**
     * Returns true when a refresh ran now or another caller finished one after this caller read
     * the clock, and false only when NetworkManager has no instance; the lock lets concurrent
     * expired-token failures start a single refresh.
     */
    protected static boolean refreshAuthToken() {
        long curTime = SystemHelper.getCurrentTime();
        synchronized (lock) {
            if (curTime > lastRefreshTime) {
                NetworkManager manager = NetworkManager.getInstance();
                if (manager != null) {
                    // The refresh call runs to its end here (NetworkManager.refreshAuthToken is
                    // synchronous), so the retry that follows sends the new token; after a failed
                    // refresh it sends the old one, and the caller's attempt count ends the retries.
                    manager.refreshAuthToken(new ExceptionHandleCallBack() {
                        @Override
                        public boolean handleException(NetworkException exception) {
                            // A failed refresh also records the time, so callers waiting on the
                            // lock skip a second attempt.
                            lastRefreshTime = SystemHelper.getCurrentTime();
                            return false;
                        }
                    });
                    lastRefreshTime = SystemHelper.getCurrentTime();
                    return true;
                } else {
                    return false;
                }

            } else {
                return true;
            }
        }


    }

    /**
     * A GET with no query parameters and no extra headers, used by DownloadCall.
     */
    protected static ResponseBody get(String link) throws NetworkException {
        return executeGet(link, null);
    }
}
