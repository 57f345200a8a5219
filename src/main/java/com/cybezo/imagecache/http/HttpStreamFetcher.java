/*
 * Fetches the bytes for one GlideUrl as an InputStream for Glide. loadStream uses the request
 * object that ImageCacheManager registers for the URL, or a plain one if there is none. It merges
 * the URL's own headers with the configured dynamic headers and keeps both the request and the
 * stream in fields. cleanup uses those fields to close the stream and disconnect, and cancel uses
 * them to flag the request. cancel and cleanup do nothing until loadData has set request.
 */
package com.cybezo.imagecache.http;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.cybezo.imagecache.ImageCacheManager;
import com.cybezo.imagecache.request.ImageRequest;
import com.cybezo.network.DynamicHeaders;
import com.cybezo.network.Header;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class HttpStreamFetcher implements DataFetcher<InputStream> {
    private static final String tag = HttpStreamFetcher.class.getSimpleName();
    private final GlideUrl url;
    private InputStream stream;
    private ImageRequest request;

    HttpStreamFetcher(GlideUrl url) {
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority)
            throws IOException {
        return loadStream(priority);
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // ignore error
            }
        }
        if (request != null) {
            request.disconnect();
        }
    }

    public InputStream loadStream(Priority priority) throws IOException {
        String destUrl = url.toStringUrl();
        request = ImageCacheManager.getInstance().getImageRequest(destUrl);
        if (request == null)
            request = new SimpleImageRequest();
        Map<String, String> headers = new HashMap<>();
        // The URL's own headers go in first, so a dynamic header with the same name overwrites
        // them.
        headers.putAll(url.getHeaders());
        //更新头信息
        ImageCacheManager.Config config = ImageCacheManager.getInstance().getConfig();
        if (config != null && config.dynamicHeaders != null) {
            DynamicHeaders dynamicHeaders = config.dynamicHeaders;
            //地址命中指定路径时只添加全局头信息
            boolean global = true;
            for (String path : dynamicHeaders.paths) {
                if (destUrl.contains(path)) {
                    global = false;
                    break;
                }
            }
            for (Header header : dynamicHeaders.headers) {
                if (!global && !header.isGlobal())
                    continue;
                if (!header.isValid())
                    continue;
                headers.put(header.getName(), header.getValue());
            }
        }
        stream = request.loadData(destUrl, headers);
        return stream;
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    private static class SimpleImageRequest extends ImageRequest {
        @Override
        public InputStream loadData(String url, Map<String, String> headers) throws IOException {
            // A request cancelled before loading returns null instead of opening a connection.
            return isCancelled() ? null : loadUrl(url, headers);
        }
    }
}
