/*
 * Builds download URLs for user profile pictures and file representations from ServiceConfig's
 * host, pairs each with a set of DisplayImageOptions, and passes the result to the shared
 * ImageCacheManager, which loads the image into an ImageView or hands it to a listener. The helper
 * is a lazily created static singleton, and its context field is replaced on every getInstance
 * call, so every load runs with the context of the most recent caller. initCache passes the HTTP
 * client, the disk directory and the size limit to ImageCacheManager.init, and every display
 * method uses that same manager instance. Separately, static helpers map a FileType to an icon
 * drawable and can render that icon into a bitmap.
 */
package com.cybezo.baseutils.imagecache;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.imagecache.DisplayImageOptions;
import com.cybezo.imagecache.ImageCacheManager;
import com.cybezo.imagecache.ImageCacheManager.Config;
import com.cybezo.imagecache.listener.ImageLoadingListener;
import com.cybezo.model.FileType;
import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.pousheng.R;
import com.bridemex.ServiceConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ImageLoaderHelper {
    private static ImageLoaderHelper instance;
    private WeakReference<HashMap<String, Bitmap>> cache = null;
    /**
     * Overwritten by every getInstance call; every display and preload method passes this context
     * to ImageCacheManager rather than the view's own context.
     */
    private Context context;
    private AssetManager assets;

    private ImageLoaderHelper(Context context) {
        this.context = context;
        cache = new WeakReference<HashMap<String, Bitmap>>(new HashMap<String, Bitmap>());
        assets = context.getAssets();
    }

    /**
     * Maps a file type to its icon resource. Several folder kinds share the personal folder icon,
     * and department folders share the internal collaboration icon. Any type without a case
     * returns 0. Because this is a switch on an enum, a null type throws NullPointerException.
     */
    public static int getFileIconResId(FileType type) {
        // Every case and the default assign resource again, so this first value is always replaced
        // before the return.
        int resource = R.drawable.vector_type_folder_personal;
        switch (type) {
            case unknown:
                resource = R.drawable.vector_type_file_default;
                break;
            case folder:
                resource = R.drawable.vector_type_folder_personal;
                break;
            case shared_folder:
                resource = R.drawable.vector_type_folder_personal;
                break;
            case persional_folder:
                resource = R.drawable.vector_type_folder_personal;
                break;
            case collab_folder:
                resource = R.drawable.vector_type_folder_collab_inside;
                break;
            case external_collab_folder:
                resource = R.drawable.vector_type_folder_collab_external;
                break;
            case department_folder:
                resource = R.drawable.vector_type_folder_collab_inside;
                break;
            case cad:
                resource = R.drawable.vector_type_file_cad;
                break;
            case ps:
                resource = R.drawable.vector_type_file_ps;
                break;
            case ai:
                resource = R.drawable.vector_type_file_ai;
                break;
            case video:
                resource = R.drawable.vector_type_file_video;
                break;
            case audio:
                resource = R.drawable.vector_type_file_audio;
                break;
            case word:
                resource = R.drawable.vector_type_file_word;
                break;
            case excel:
                resource = R.drawable.vector_type_file_excel;
                break;

            case csv:
                resource = R.drawable.vector_type_file_csv;
                break;
            case ppt:
                resource = R.drawable.vector_type_file_ppt;
                break;
            case visio:
                resource = R.drawable.vector_type_file_visio;
                break;
            case pdf:
                resource = R.drawable.vector_type_file_pdf;
                break;
            case img:
                resource = R.drawable.vector_type_file_img;
                break;
            case rar:
                resource = R.drawable.vector_type_file_rar;
                break;

            case html:
                resource = R.drawable.vector_type_file_html;
                break;
            case text:
                resource = R.drawable.vector_type_file_txt;
                break;
            case ydoc:
                resource = R.drawable.vector_type_file_ydoc;
                break;
            case yxls:
                resource = R.drawable.vector_type_file_yxls;
                break;
            case project:
                resource = R.drawable.vector_type_file_project;
                break;
            case revit:
                resource = R.drawable.vector_type_file_revit;
                break;
            default:
                resource = 0;
                break;
        }
        return resource;
    }

    /**
     * Draws the drawable stretched to exactly width by height and returns null when no drawable is
     * found for the id. For example, 48 and 48 give a 48x48 bitmap with bounds (0, 0, 48, 48).
     */
    private static Bitmap createDrawableBitmap(Context activity, int resource, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(activity, resource);
        if (drawable == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // RGB_565 has no alpha channel, so filling with white first makes the icon's transparent
        // areas white rather than leaving them undefined.
        canvas.drawColor(Color.WHITE);

        // The canvas wraps the new bitmap, so these bounds equal the requested width and height.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap createFileIconBitmap(Context context, FileType type, int width, int height) {
        return createDrawableBitmap(context, getFileIconResId(type), width, height);
    }

    public static ImageLoaderHelper getInstance(Context context) {
        // Only the first call constructs the helper, so the AssetManager is taken from that first
        // context, while later calls only swap the context.
        if (instance == null) instance = new ImageLoaderHelper(context);
        instance.context = context;
        return instance;
    }

    /**
     * Returns null when the key is empty, the file id is null or the version id is not positive.
     * For example, file 42, version 7, key k and kind image_64 give host +
     * "/file/representation_download/42?file_version_key=k&kind=image_64&file_version_id=7".
     */
    private String buildVersionRepresentationUrl(Long fileId, long versionId, String versionKey, String kind) {
        if (TextUtils.isEmpty(versionKey) || fileId == null || versionId <= 0)
            return null;
        StringBuilder builder = new StringBuilder()
                .append(ServiceConfig.getHost())
                .append("/file/representation_download/")
                .append(fileId)
                .append("?file_version_key=")
                .append(versionKey)
                .append("&kind=").append(kind)
                .append("&file_version_id=").append(versionId);
        return builder.toString();
    }

    /**
     * Returns null for a null id or an empty key. For example, id 5 and key p give host +
     * "/user/pic_download/5?profile_pic_key=p".
     */
    public static String buildProfilePicUrl(String key, Long id) {
        if (id == null || TextUtils.isEmpty(key)) return null;
        StringBuilder builder = new StringBuilder()
                .append(ServiceConfig.getHost())
                .append("/user/pic_download/")
                .append(id)
                .append("?profile_pic_key=")
                .append(key);
        return builder.toString();
    }

    /**
     * Same path as the version URL, but the last parameter is from_review_id, and a review id of
     * zero or less yields null.
     */
    public static String buildReviewRepresentationUrl(String key, Long feedbackFileId, long reviewId, String kind) {
        if (TextUtils.isEmpty(key) || feedbackFileId == null || reviewId <= 0)
            return null;
        StringBuilder builder = new StringBuilder()
                .append(ServiceConfig.getHost())
                .append("/file/representation_download/")
                .append(feedbackFileId)
                .append("?file_version_key=")
                .append(key)
                .append("&kind=").append(kind)
                .append("&from_review_id=").append(reviewId);
        return builder.toString();
    }

    /**
     * Has no third id, so only a null file id or an empty key yields null.
     */
    public static String buildRepresentationUrl(String key, Long feedbackFileId, String kind) {
        if (feedbackFileId == null || TextUtils.isEmpty(key))
            return null;
        StringBuilder builder = new StringBuilder()
                .append(ServiceConfig.getHost())
                .append("/file/representation_download/")
                .append(feedbackFileId)
                .append("?file_version_key=")
                .append(key)
                .append("&kind=").append(kind);
        return builder.toString();
    }

    /**
     * The next getInstance call builds a new helper with a new weak cache map and a new
     * AssetManager.
     */
    public static void clearInstance() {
        instance = null;
    }

    public void cancelDisplay(ImageView imageView) {
        ImageCacheManager.getInstance().cancelDisplayTask(imageView);
    }

    /**
     * Shows no bitmap while loading, scales the image with CENTER_CROP and keeps it only in the
     * memory cache.
     */
    public void display(ImageView imageView, String url) {
        displayBitmap(imageView, url, null);
    }

    /**
     * Caches in memory and on disk and passes retry settings of 5 and 800L. The URL goes on
     * unchecked, so a null URL from a builder still reaches ImageCacheManager.
     */
    public void displayWithPlaceholder(ImageView imageView, String url, int placeholderId) {
        DisplayImageOptions options = DisplayImageOptions.builder()
                .imageOnLoading(placeholderId)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .retry(5, 800L).build();
        ImageCacheManager.getInstance().displayImage(context, imageView, url, options);
    }

    /**
     * A null or recycled bitmap becomes a null loading drawable, because Android cannot draw a
     * recycled bitmap. displayScaledImage is used here instead of displayImage, and the disk cache
     * is off.
     */
    public void displayBitmap(ImageView imageView, String url, Bitmap bitmap) {
        DisplayImageOptions options = DisplayImageOptions.builder()
                .imageOnLoadingDrawable(bitmap == null || bitmap.isRecycled() ? null : new BitmapDrawable(bitmap)).cacheInMemory(true).cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .considerExifParams(true)
                .build();
        ImageCacheManager.getInstance().displayScaledImage(context, imageView, url, options);
    }


    public void displayProfilePic(ImageView imageView, String pic, Long userId) {
        displayProfilePicWithPlaceholder(imageView, pic, userId, R.drawable.contacts_figure_default);
    }

    public void displayProfilePicWithPlaceholder(ImageView imageView, String pic, Long userId, int placeholder) {
        displayProfilePicWithListener(imageView, pic, userId, placeholder, null);
    }

    /**
     * An empty URL returns before anything touches the view, so the view keeps whatever it showed
     * before. The same placeholder is used while loading, for an empty URI and on failure.
     */
    public void displayProfilePicWithListener(ImageView imageView, String pic, Long userId, int placeholder, ImageLoadingListener listener) {
        String url = buildProfilePicUrl(pic, userId);
        if (TextUtils.isEmpty(url)) return;
        // The circle crop takes its bitmap pool from the view's own context. The load itself uses
        // the helper's shared context.
        CropCircleTransformation glide = new CropCircleTransformation(Glide.get(imageView.getContext()).getBitmapPool());
        DisplayImageOptions options = DisplayImageOptions.builder()
                .imageOnLoading(placeholder)
                .imageForEmptyUri(placeholder)
                .imageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .transform(glide)
                .build();
        // A null listener selects the plain displayImage call. Any other listener selects the
        // listener variant.
        if (listener == null) {
            ImageCacheManager.getInstance().displayImage(context, imageView, url, options);
        } else {
            ImageCacheManager.getInstance().displayImageWithListener(context, imageView, url, options, listener);
        }
    }

    /**
     * Passes image_64 as the kind. Unlike displayVersionRepresentation, there is no early return
     * here, so the call reaches ImageCacheManager even when the URL is null.
     */
    public void displayRepresentation64(ImageView imageView, String pic, Long fileId, long versionId, int placeholder) {
        String url = buildVersionRepresentationUrl(fileId, versionId, pic, IMAGE_KIND.image_64.toString());
        displayWithPlaceholder(imageView, url, placeholder);
    }

    /**
     * The id is used as from_review_id, and kind.name() becomes the kind value, for example
     * "image_256". An empty URL returns without changing the view.
     */
    public void displayVersionRepresentation(ImageView imageView, String pic, Long fileId, long reviewId, IMAGE_KIND kind, int placeholder) {
        String url = buildReviewRepresentationUrl(pic, fileId, reviewId, kind.name());
        if (TextUtils.isEmpty(url)) return;
        DisplayImageOptions options = DisplayImageOptions.builder()
                .imageOnLoading(placeholder)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        ImageCacheManager.getInstance().displayImage(context, imageView, url, options);
    }

    /**
     * A null kind throws NullPointerException at kind.name() before any URL is built. A null URL
     * is not caught here and goes on to displayImage.
     */
    public void displayRepresentationOfKind(ImageView imageView, String pic, Long fileId, IMAGE_KIND kind, int placeholder) {
        String url = buildRepresentationUrl(pic, fileId, kind.name());
        DisplayImageOptions options = DisplayImageOptions.builder()
                .imageOnLoading(placeholder)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .retry(5, 800L).build();
        ImageCacheManager.getInstance().displayImage(context, imageView, url, options);
    }

    /**
     * Same scaled, memory-only path as displayBitmap, but with a placeholder resource instead of a
     * bitmap.
     */
    public void displayCenterCrop(ImageView imageView, String url, int placeholder) {
        DisplayImageOptions options = DisplayImageOptions.builder()
                .imageOnLoading(placeholder)
                .cacheInMemory(true).cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .considerExifParams(true)
                .build();
        ImageCacheManager.getInstance().displayScaledImage(context, imageView, url, options);
    }

    /**
     * Uses image_64 together with the URL that has no version or review id.
     */
    public void displayRepresentationDefault(ImageView imageView, String pic, Long fileId, int placeholder) {
        displayRepresentationOfKind(imageView, pic, fileId, IMAGE_KIND.image_64, placeholder);
    }

    /**
     * Loads the image without a view at width by height and reports the result only through the
     * listener. The long user id is autoboxed and is never null, so only an empty key makes the
     * method return early.
     */
    public void preloadProfilePic(String key, long userId, int width, int height, ImageLoadingListener listener) {
        String url = buildProfilePicUrl(key, userId);
        if (TextUtils.isEmpty(url)) return;
        DisplayImageOptions options = DisplayImageOptions.builder()
                .imageOnLoading(R.drawable.contacts_figure_default)
                .imageForEmptyUri(R.drawable.contacts_figure_default)
                .imageOnFail(R.drawable.contacts_figure_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        // Uses the helper's shared context field, not a context passed by the caller.
        ImageCacheManager.getInstance().loadImage(context, url, width, height, options, listener);
    }

    /**
     * Uses the context parameter, not the helper's context field. The limit is 1024 * 1024 * 150 =
     * 157,286,400 bytes.
     */
    public void initCache(Context context) {
        Config config = new Config().
                httpClient(CybezoOkHttpClient.getClient()).
                cacheDir(CybezoFileCache.getImageCacheDir()).
                maxCacheSize(1024 * 1024 * 150);
        ImageCacheManager.getInstance().init(context, config);
    }

    /**
     * Each constant's name is used verbatim as the kind query value in the representation URLs.
     */
    public enum IMAGE_KIND {
        /**
         * 缩略图
         * */
        image_64,
        /**
         * 小图
         * */
        image_128,
        /**
         * 中图
         * */
        image_256,
        /**
         * 大图
         * */
        image_video_720
    }

}
