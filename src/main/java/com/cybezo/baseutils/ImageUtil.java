package com.cybezo.baseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers shared by the app.
 */
public class ImageUtil {

    /**
     * Decodes encoded image bytes (JPEG, PNG, ...); null for null, empty or undecodable data.
     */
    public static Bitmap decodeBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Decodes the image file at path scaled down by a power of two so that it is no larger than
     * about width x height; null when the file cannot be decoded.
     */
    public static Bitmap createThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size while the halved image still covers the target on both sides, so
        // the result is never smaller than width x height. Example: 4000x3000 for 800x600 stops at
        // 4 and decodes 1000x750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The rotation in degrees (0, 90, 180, 270) recorded in the file's EXIF orientation tag; 0 when
     * there is none or the file cannot be read.
     */
    public static int getExifOrientation(String path) {
        try {
            // The constructor throws IOException for an unreadable file, which gives 0. Flipped
            // and transposed orientations also give 0.
            int orientation = new android.media.ExifInterface(path).getAttributeInt(
                    android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /**
     * Returns the bitmap turned by degrees; the same bitmap when there is nothing to turn.
     */
    public static Bitmap applyExifOrientation(Bitmap bitmap, int degrees) {
        // degrees % 360 == 0 covers 0, 360 and -360. The caller then gets the same object back and
        // must not recycle it twice.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        // The rotated copy is a new bitmap. The input is left untouched and remains the caller's
        // to recycle.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The collaborator-role description picture scaled to width; outside collaborators and
     * personal users get the table without the co-owner role.
     */
    public static Bitmap loadRoleDescBitmap(android.content.Context context, int width, boolean outside) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(),
                outside ? com.cybezo.pousheng.R.drawable.collab_role_desc_outside : com.cybezo.pousheng.R.drawable.collab_role_desc);
        if (source == null || width <= 0 || source.getWidth() == width) {
            return source;
        }
        // Keeps the aspect ratio. Example: a 1080x1500 picture at width 720 becomes 720x1000.
        int height = Math.round(source.getHeight() * (width / (float) source.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap can hand back the source itself. Recycling it then would kill the
        // returned bitmap.
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    /**
     * Decodes an image file scaled to fit width x height (keeping its proportions; a size of 0 or
     * less leaves that side unbounded); null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeFileWithSize(android.content.Context context, String path, int width, int height) {
        // isFile rejects missing paths and directories before decoding.
        if (path == null || !new java.io.File(path).isFile()) {
            return null;
        }
        return scaleToFit(BitmapFactory.decodeFile(path), width, height);
    }

    /**
     * Decodes an image from the app's assets scaled to fit width x height; null for an empty path
     * (AssetUtils' "not bundled") or an asset that cannot be read.
     */
    public static Bitmap decodeAssetWithSize(android.content.Context context, String assetPath, int width, int height) {
        if (assetPath == null || assetPath.length() == 0) {
            return null;
        }
        java.io.InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return scaleToFit(BitmapFactory.decodeStream(in), width, height);
        } catch (java.io.IOException e) {
            return null;
        } finally {
            // Closing in finally covers the normal return and the IOException path alike.
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float scale = Float.MAX_VALUE;
        if (width > 0) {
            scale = Math.min(scale, (float) width / bitmap.getWidth());
        }
        if (height > 0) {
            scale = Math.min(scale, (float) height / bitmap.getHeight());
        }
        // MAX_VALUE means neither side is bounded. Otherwise the scale may exceed 1, so small
        // images are enlarged. Example: 400x300 into 200x200 gives min(0.5, 0.667) = 0.5, so
        // 200x150.
        if (scale == Float.MAX_VALUE || scale == 1f) {
            return bitmap;
        }
        // Clamped to 1 so a very thin image never gets a side of 0, which createScaledBitmap
        // rejects.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
