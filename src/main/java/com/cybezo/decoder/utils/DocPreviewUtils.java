/*
 * Converts dp and sp values to pixels, renders document pages into JPEG-cached thumbnails, decodes
 * images at reduced color depth, reads EXIF rotation and builds storage paths for the preview
 * cache. Thumbnails go through renderPageToCache, which first tries the cache file and otherwise
 * draws the page with MuPDFCore into a new bitmap and writes it back as JPEG. The path helpers
 * chain together: getPreviewCacheDir asks getOrCreateDir for a base folder, which takes its root
 * from getStorageRootPath and falls back to resolveExternalDir. The synchronized methods share the
 * class lock, so a render, an RGB_565 decode and an EXIF read never run at the same time.
 */
package com.cybezo.decoder.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.artifex.mupdf.MuPDFCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DocPreviewUtils {

    /**
     * Multiplies by screen density and adds 0.5 so that a later cast to int rounds to nearest;
     * density 1.5 and 3 dp give 4.5 + 0.5 = 5.0.
     */
    public static float dpToPx(Resources resources, float dp) {
        return resources.getDisplayMetrics().density * dp + 0.5f;
    }

    /**
     * 渲染页面的缩略图，已有缓存时直接读取缓存
     *
     * @param core       文档核心
     * @param targetSize 目标尺寸
     * @param pageNum    页码
     * @param cacheDir   缓存文件路径
     */
    public synchronized static Bitmap renderPageToCache(MuPDFCore core, Point targetSize, final int pageNum, final String cacheDir) {
        // bm stays null when the cache is missing or cannot be decoded, so the render block runs
        // whenever the cache is not used.
        Bitmap bm = null;
        // cacheDir is the full path of one cache file, not a folder; this same File is read,
        // deleted or written below.
        File cache = new File(cacheDir);
        try {
            // A cache hit returns the decoded image; an unreadable image is rendered again and
            // overwritten, and the stale file is deleted if an exception is thrown here.
            if (cache.exists() && cache.canRead()) {
                Log.d("DocPreviewUtils", "page " + pageNum + " found in cache");
                bm = BitmapFactory.decodeFile(cacheDir);
                if (bm != null)
                    return bm;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!cache.delete()) {
                Log.d("DocPreviewUtils", "==================>>>>>> cannot delete file "
                        + cache.getAbsolutePath());
            }
        }

        if (bm == null) {
            // ARGB_8888 costs 4 bytes per pixel, so a 200 x 300 target takes 240,000 bytes; when
            // core is null the blank bitmap is still cached and returned.
            bm = Bitmap.createBitmap(targetSize.x, targetSize.y, Bitmap.Config.ARGB_8888);

            if (core != null)
                core.drawSinglePage(pageNum, bm, targetSize.x, targetSize.y);

            FileOutputStream out = null;
            // Opening the stream needs the parent folder to exist; if it does not, the
            // FileNotFoundException branch runs and the rendered bitmap is still returned, only
            // uncached.
            try {
                // 保存到缓存目录
                out = new FileOutputStream(cache);
                // JPEG keeps no alpha channel, and quality 50 trades detail for a smaller cache
                // file.
                bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (!cache.delete()) {
                    Log.d("DocPreviewUtils", " can not delete file" + cache.getAbsolutePath());
                }
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bm;
    }

    /**
     * 图片解码，优化问图片解码时候的问题 OOM...
     *
     * @param path
     * @return
     */
    public synchronized static Bitmap decodeRgb565Bitmap(final String path) {
        Bitmap bm = null;
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000 x 1000 image needs about
            // 2,000,000 bytes rather than 4,000,000; it has no alpha channel.
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inDither = true;
            bm = BitmapFactory.decodeFile(path, op);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Picks the first matching root: the app's internal files folder when StatFs reports a block
     * size on the data partition above 20 * 1024 * 1024 = 20,971,520 bytes, else the app-specific
     * external folder when external storage is mounted, else the shared external storage root.
     */
    public static String getStorageRootPath(Context mContext) {
        String rootPath = null;
        File mInterFileDir = Environment.getDataDirectory();
        StatFs sf = new StatFs(mInterFileDir.getPath());
        if (sf.getBlockSize() > 20 * 1024 * 1024) {
            rootPath = mContext.getFilesDir().getPath();
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && mContext != null) {
            rootPath = mContext.getExternalFilesDir(null).getPath();
        } else {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        }
        return rootPath;
    }

    /**
     * Appends subPath to the chosen root and creates any missing folders; a failed mkdirs is only
     * logged and the path is returned anyway, so callers must cope with a folder that may not
     * exist.
     */
    private static String getOrCreateDir(Context context, String subPath) {
        String path = null;
        String rootDir = getStorageRootPath(context);
        if (rootDir != null) {
            path = rootDir + "/" + subPath;
            File dir = new File(path);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.d("DocPreviewUtils", "==================>>>>>> cannot create file "
                            + dir.getAbsolutePath());
                }
            }
        } else {
            path = resolveExternalDir(subPath);
        }
        return path;
    }

    /**
     * scaledDensity includes the user's font scale, and unlike dpToPx no rounding offset is added;
     * scaledDensity 3.0 and 14 sp give 42.0.
     */
    public static float spToPx(Resources resources, float sp) {
        return resources.getDisplayMetrics().scaledDensity * sp;
    }

    /**
     * Maps the EXIF orientation tag to degrees for the three plain rotations; a missing tag, the
     * normal value, any mirrored value or an IOException all return 0.
     */
    public synchronized static int getExifRotation(String imageFile) {
        try {
            ExifInterface exifReader = new ExifInterface(imageFile);
            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                // 90度
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getPreviewCacheDir(Context context) {
        // The returned previewcache folder is not created here; only its parent Cybezo/Cybezo-Doc
        // is.
        return getOrCreateDir(context, "Cybezo/Cybezo-Doc") + "/previewcache";
    }

    public static String getFileNameWithoutExtension(String path) {
        // A path with no "/" gives lastIndexOf -1, so the whole path is treated as the name.
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        // 去掉扩展名
        int pos = fileName.lastIndexOf(".");
        // pos > 0 keeps a name that only starts with a dot whole, so ".pdf" stays ".pdf".
        fileName = (pos > 0) ? fileName.substring(0, pos) : fileName;
        // Every "._" is removed, not just a leading one: "._report.v2.pdf" trims to "._report.v2"
        // and then becomes "report.v2", while "a._b.txt" becomes "ab".
        return fileName.replace("._", "");
    }

    /**
     * When external storage is mounted, dirName is placed under its root; otherwise dirName is
     * used as given.
     */
    private static String resolveExternalDir(String dirName) {
        String dir = dirName;
        // 存储卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            dir = sdDir.getPath() + "/" + dirName;
        }
        File file = new File(dir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d("DocPreviewUtils", "==================>>>>>> cannot create file "
                        + file.getAbsolutePath());
            }
        }
        return dir;
    }

}
