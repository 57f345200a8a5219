package com.cybezo.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.cybezo.imagecache.listener.ImageLoadingListener;
import com.cybezo.imagecache.request.ImageRequest;
import com.cybezo.imagecache.target.CustomBaseTarget;
import com.cybezo.imagecache.target.CustomImageTarget;
import com.cybezo.network.DynamicHeaders;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Process-wide entry to the image cache, built on Glide 3. Images are fetched through
 * CustomGlideModule's HttpUrlLoader, which adds the headers of {@link Config#dynamicHeaders}, and
 * kept in the disk cache that {@link Config} describes.
 */
public class ImageCacheManager {
    /**
     * Created on first call under the class lock, so concurrent callers share one instance.
     */
    private static ImageCacheManager instance;

    /**
     * Volatile because loader threads read it in getImageRequest while init may set it from
     * another thread.
     */
    private volatile Config config;
    /**
     * Retries are posted here so start() runs on the main thread, where Glide's into() must be
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageCacheManager() {
    }

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * CustomGlideModule reads the config when Glide starts, so this must run before the first
     * image load for the disk cache settings to apply.
     */
    public void init(Context context, Config config) {
        this.config = config;
    }

    /**
     * Null until init has run.
     */
    public Config getConfig() {
        return config;
    }

    public void displayImage(Context context, ImageView imageView, String url, DisplayImageOptions options) {
        displayImageWithListener(context, imageView, url, options, null);
    }

    public void displayImageWithListener(Context context, ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener listener) {
        // The target needs the task and the task needs the target, so the target is set after
        // construction and before start().
        LoadTask task = new LoadTask(context, url, options, false, imageView, listener);
        task.target = new DisplayTarget(imageView, url, options, listener, task);
        task.start();
    }

    /**
     * Like displayImage, but the options' scale type is also set on the view and the bitmap is
     * cut or fitted to the view's size to match it.
     */
    public void displayScaledImage(Context context, ImageView imageView, String url, DisplayImageOptions options) {
        // A null scale type leaves the view's own scale type in place.
        if (options.getScaleType() != null) {
            imageView.setScaleType(options.getScaleType());
        }
        LoadTask task = new LoadTask(context, url, options, true, imageView, null);
        task.target = new DisplayTarget(imageView, url, options, null, task);
        task.start();
    }

    /**
     * Loads a bitmap of at most width x height (the original size when either is 0 or less)
     * without a view; the result only reaches the listener, whose view argument is null.
     */
    public void loadImage(Context context, String url, int width, int height, DisplayImageOptions options, ImageLoadingListener listener) {
        LoadTask task = new LoadTask(context, url, options, false, null, listener);
        task.target = new SizedTarget(url, width, height, task);
        task.start();
    }

    /**
     * Stops the view's running load; its listener, if any, gets onLoadingCancelled.
     */
    public void cancelDisplayTask(ImageView imageView) {
        // A pending retry is dropped too, since the clear marks the task cancelled and run() then
        // skips it.
        Glide.clear(imageView);
    }

    /**
     * The request HttpStreamFetcher uses for url: with an OkHttp client in the config the image goes
     * through that client (its cookies and timeouts); null lets the fetcher use its plain
     * HttpURLConnection request.
     */
    public ImageRequest getImageRequest(String url) {
        // Read once, so the checks and the use below see the same Config even if init runs
        // meanwhile.
        Config current = config;
        // The "http" prefix covers https as well; other schemes and a null url keep the default
        // fetcher.
        if (current == null || current.client == null || url == null || !url.startsWith("http")) {
            return null;
        }
        return new OkHttpImageRequest(current.client);
    }

    private BitmapRequestBuilder<String, Bitmap> buildRequest(LoadTask task) {
        DisplayImageOptions options = task.options;
        // RGB_565 takes 2 bytes per pixel instead of 4; any other bitmap config asks for
        // ARGB_8888.
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(task.context).load(task.url).asBitmap()
                .format(options.getBitmapConfig() == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(!options.isCacheInMemory())
                .diskCacheStrategy(options.isCacheOnDisk() ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        // A placeholder drawable wins over a resource id; an id of 0 means none.
        Drawable loading = options.getImageOnLoading();
        if (loading != null) {
            request.placeholder(loading);
        } else if (options.getImageResOnLoading() != 0) {
            request.placeholder(options.getImageResOnLoading());
        }
        if (options.getImageResForEmptyUri() != 0) {
            // Glide shows the fallback when the url is null.
            request.fallback(options.getImageResForEmptyUri());
        }
        if (options.getImageResOnFail() != 0) {
            // Only reached after the last retry, because onException claims the earlier failures.
            request.error(options.getImageResOnFail());
        }
        // A plain display fits the bitmap to the view's own scale type, as Glide does for
        // into(ImageView), unless the options bring their own transformation; a scaled display
        // always uses the options' scale type.
        ImageView.ScaleType scaleType = null;
        if (task.scaled) {
            scaleType = options.getScaleType();
        } else if (task.view != null && options.getTransformation() == null) {
            scaleType = task.view.getScaleType();
        }
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        // Any other scale type (CENTER, FIT_XY, MATRIX) or null adds no scaling step.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            transformations.add(new CenterCrop(task.context));
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER || scaleType == ImageView.ScaleType.FIT_START
                || scaleType == ImageView.ScaleType.FIT_END || scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            transformations.add(new FitCenter(task.context));
        }
        // The options' own transformation runs after the scaling step.
        if (options.getTransformation() != null) {
            transformations.add(options.getTransformation());
        }
        if (!transformations.isEmpty()) {
            // A generic array cannot be created directly, hence the raw array and the unchecked
            // cast.
            @SuppressWarnings("unchecked")
            Transformation<Bitmap>[] array = transformations.toArray(new Transformation[transformations.size()]);
            request.transform(array);
        }
        // The task listens first, so it can take over a failure before the target hears of it.
        return request.listener(task);
    }

    /**
     * One display or load, kept across its retries. The listener hears started once, then exactly
     * one of complete, failed (after the last retry) or cancelled.
     */
    private final class LoadTask implements RequestListener<String, Bitmap>, Runnable {
        final Context context;
        final String url;
        final DisplayImageOptions options;
        final boolean scaled;
        final ImageView view;
        final ImageLoadingListener listener;
        Target<Bitmap> target;
        /**
         * Number of retries started so far; the first load does not count.
         */
        private int attempts;
        private boolean started;
        private boolean finished;
        private boolean cancelled;
        /**
         * True only while start() is inside into().
         */
        private boolean restarting;

        LoadTask(Context context, String url, DisplayImageOptions options, boolean scaled, ImageView view, ImageLoadingListener listener) {
            this.context = context;
            this.url = url;
            this.options = options;
            this.scaled = scaled;
            this.view = view;
            this.listener = listener;
        }

        void start() {
            // Starting again clears the failed request of this target; that clear is no cancel.
            restarting = true;
            try {
                buildRequest(this).into(target);
            } finally {
                // Reset even if into() throws, so later clears are still reported as cancels.
                restarting = false;
            }
        }

        /**
         * The delayed retry; skipped when the load was cancelled or the view got another image in
         * the meantime.
         */
        @Override
        public void run() {
            if (!cancelled && !finished) {
                start();
            }
        }

        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            // A null url is never retried. With a retry count of 2 the image is loaded at most 3
            // times.
            if (!cancelled && url != null && attempts < options.getRetryCount()) {
                attempts++;
                // The retry delay is in milliseconds, as postDelayed takes it.
                handler.postDelayed(this, options.getRetryDelay());
                // Handled here: the target keeps its placeholder instead of the failure image.
                return true;
            }
            // Returning false lets Glide call onLoadFailed on the target, which ends the task as
            // failed.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // Returning false lets the target set the bitmap itself.
            return false;
        }

        void onStarted() {
            // Glide calls onLoadStarted on every attempt; the flag keeps onLoadingStarted to the
            // first.
            if (!started) {
                started = true;
                if (listener != null) {
                    listener.onLoadingStarted(url, view);
                }
            }
        }

        void onComplete(Bitmap bitmap) {
            // Marks the task done so a later clear or a queued retry does nothing.
            finished = true;
            if (listener != null) {
                listener.onLoadingComplete(url, view, bitmap);
            }
        }

        void onFailed(Exception e) {
            finished = true;
            if (listener != null) {
                listener.onLoadingFailed(url, view, e);
            }
        }

        void onCleared() {
            // Only the first clear of a task that is still running counts as a cancel.
            if (restarting || finished || cancelled) {
                return;
            }
            cancelled = true;
            if (listener != null) {
                listener.onLoadingCancelled(url, view);
            }
        }
    }

    private static class DisplayTarget extends CustomImageTarget<Bitmap> {
        private final LoadTask task;

        DisplayTarget(ImageView imageView, String key, DisplayImageOptions options, ImageLoadingListener listener, LoadTask task) {
            super(imageView, key, options, listener);
            this.task = task;
        }

        @Override
        protected void setResource(Bitmap resource) {
            view.setImageBitmap(resource);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            task.onStarted();
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            super.onResourceReady(resource, glideAnimation);
            task.onComplete(resource);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            task.onFailed(e);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
            task.onCleared();
        }
    }

    private static class SizedTarget extends CustomBaseTarget<Bitmap> {
        private final int width;
        private final int height;
        private final LoadTask task;

        SizedTarget(String key, int width, int height, LoadTask task) {
            super(key);
            this.width = width;
            this.height = height;
            this.task = task;
        }

        @Override
        public void getSize(SizeReadyCallback cb) {
            // If either side is 0 or less, both sides fall back to the original size; for example,
            // 0 x 300 loads the full image.
            if (width <= 0 || height <= 0) {
                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            } else {
                cb.onSizeReady(width, height);
            }
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            task.onStarted();
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            task.onComplete(resource);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            task.onFailed(e);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            task.onCleared();
        }
    }

    /**
     * Fetches the image with the app's OkHttp client; the given headers are set on the request.
     */
    private static class OkHttpImageRequest extends ImageRequest {
        private final OkHttpClient client;
        private volatile Call call;
        private volatile Response response;

        OkHttpImageRequest(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public InputStream loadData(String destUrl, Map<String, String> headers) throws IOException {
            // A request cancelled before the fetch opens no connection and returns null.
            if (isCancelled()) {
                return null;
            }
            Request.Builder builder = new Request.Builder().url(destUrl);
            // header() replaces any earlier value under the same name.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
            // Kept in a field before execute() blocks, so cancel() from another thread can abort
            // it.
            call = client.newCall(builder.build());
            response = call.execute();
            if (!response.isSuccessful()) {
                int code = response.code();
                String message = response.message();
                // A failed response is closed here, since no stream from it reaches the caller.
                response.close();
                throw new IOException("Request failed " + code + ": " + message);
            }
            // The response stays open while the stream is read; disconnect() closes it afterwards.
            return response.body().byteStream();
        }

        @Override
        public void cancel() {
            super.cancel();
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public void disconnect() {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Where and how much to cache, the HTTP client, and the headers sent with every image request.
     */
    public static class Config {
        /**
         * Disk cache folder; null puts the cache in the app's cache folder.
         */
        public String cachePath;
        /**
         * Disk cache limit in bytes; 0 or less means the default of 250 MB.
         */
        public long cacheSize;
        /**
         * Replaced as a whole by setHeaders, so image threads always see one complete set.
         */
        public volatile DynamicHeaders dynamicHeaders;
        /**
         * Set only through httpClient(); getImageRequest reads it to choose the OkHttp path.
         */
        private OkHttpClient client;

        public Config httpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Config cacheDir(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Config maxCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public void setHeaders(DynamicHeaders dynamicHeaders) {
            this.dynamicHeaders = dynamicHeaders;
        }
    }
}
