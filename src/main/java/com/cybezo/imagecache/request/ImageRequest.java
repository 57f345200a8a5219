/*
 * Base for requests that open an HttpURLConnection for an image URL, follow redirects and return
 * the response body stream. Subclasses implement loadData and can call loadUrl to do the network
 * work. The last connection opened is kept in a field so that disconnect can close it. cancel sets
 * a flag that fetchStream checks after connecting.
 */
package com.cybezo.imagecache.request;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

public abstract class ImageRequest {
    private static final String tag = ImageRequest.class.getSimpleName();
    /**
     * Volatile so that a cancel made on another thread is seen by the thread running fetchStream.
     */
    private volatile boolean cancelled = false;
    /**
     * Overwritten on each redirect hop, so it holds only the most recent connection.
     */
    private HttpURLConnection connection;

    private InputStream readStream(HttpURLConnection connection)
            throws IOException {
        String contentEncoding = connection.getContentEncoding();
        InputStream stream;
        // With no content encoding, the body length from Content-Length matches the bytes read, so
        // the stream is wrapped in ContentLengthInputStream. With an encoding such as gzip, the
        // raw stream is returned instead.
        if (TextUtils.isEmpty(contentEncoding)) {
            int contentLength = connection.getContentLength();
            stream = ContentLengthInputStream.obtain(connection
                    .getInputStream(), contentLength);
        } else {
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, "Got non empty content encoding: " + connection.getContentEncoding());
            }
            stream = connection.getInputStream();
        }
        return stream;
    }

    private InputStream fetchStream(URL url, int redirectCount, URL lastUrl, Map<String, String> headers) throws IOException {
        // redirectCount starts at 0 and grows by one per hop. The first request plus four
        // redirects are allowed; a fifth redirect arrives with count 5 and is refused.
        if (redirectCount >= 5) {
            throw new IOException("Too many (> 5) redirects!");
        }
        try {
            // Only a redirect straight back to the previous URL is caught here. A URL that cannot
            // be turned into a URI skips the check.
            if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                throw new IOException("In re-direct loop");
            }
        } catch (URISyntaxException e) {
            //ignored  
        }
        connection = (HttpURLConnection) url.openConnection();
        //添加头信息
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.connect();
        InputStream result = null;
        // A cancel seen after connect returns null rather than reading the response.
        if (isCancelled()) {
            result = null;
        } else {
            int statusCode = connection.getResponseCode();
            // The status is sorted by its hundreds digit: 200–299 reads the body, 300–399 follows
            // Location, and anything else throws.
            if (statusCode / 100 == 2) {
                result = readStream(connection);
            } else if (statusCode / 100 == 3) {
                String redirectUrlString = connection.getHeaderField("Location");
                if (TextUtils.isEmpty(redirectUrlString)) {
                    throw new IOException("Received empty or null redirect url");
                }
                // Location may be relative, so it is resolved against the current URL. The same
                // headers are sent again on every hop.
                URL redirectUrl = new URL(url, redirectUrlString);
                result = fetchStream(redirectUrl, redirectCount + 1, url, headers);
            } else {
                // HttpURLConnection gives -1 when the response is not valid HTTP.
                if (statusCode == -1) {
                    throw new IOException("Unable to retrieve response code from HttpUrlConnection.");
                }
                throw new IOException("Request failed " + statusCode + ": " + connection.getResponseMessage());
            }
        }
        return result;
    }

    /**
     * 加载数据
     *
     * @param destUrl 目标地址
     * @param headers 请求头信息
     */
    public abstract InputStream loadData(String destUrl, Map<String, String> headers) throws IOException;

    public boolean isCancelled() {
        return cancelled;
    }

    protected InputStream loadUrl(String destUrl, Map<String, String> headers) throws IOException {
        // Starts the redirect chain with a count of 0 and no previous URL. A malformed destUrl
        // throws MalformedURLException, which is an IOException.
        return fetchStream(new URL(destUrl), 0, null, headers);
    }

    public void cancel() {
        cancelled = true;
    }

    public void disconnect() {
        // Does nothing before the first connection is opened.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
