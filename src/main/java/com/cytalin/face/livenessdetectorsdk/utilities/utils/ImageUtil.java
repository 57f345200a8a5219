/*
 * Bitmap helpers that rotate an image, crop it from the top-left corner, and encode it as JPEG.
 * Raw ARGB arrays are first copied into a new ARGB_8888 Bitmap, then passed to the same JPEG
 * encoder. A failed encode or invalid input gives a null result instead of an exception.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片操作工具类.
 *
 */

public class ImageUtil {

  public static Bitmap rotateBitmap(Bitmap src, float rotation) {
    Matrix matrix = new Matrix();
    // The output takes the rotated bounds, so a 640x480 image rotated by 90 becomes 480x640;
    // filter false means no smoothing is applied.
    matrix.postRotate(rotation);
    return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
  }

  public static Bitmap cropBitmap(Bitmap src, int width, int height) {
    // The requested size is clamped to the source, so asking for 800x600 from a 640x480 bitmap
    // returns the full 640x480 from the origin.
    int newWidth = Math.min(src.getWidth(), width);
    int newHeight = Math.min(src.getHeight(), height);
    return Bitmap.createBitmap(src, 0, 0, newWidth, newHeight);
  }

  public static byte[] convertBitmapToJpegByteArray(Bitmap src, int qualityScale) {
    byte[] jpegData = null;
    try {
      ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
      // qualityScale uses Bitmap.compress's range of 0 to 100, and the boolean that compress
      // returns is ignored.
      src.compress(Bitmap.CompressFormat.JPEG, qualityScale, byteOutputStream);
      jpegData = byteOutputStream.toByteArray();
      // Clean up
      byteOutputStream.flush();
      byteOutputStream.close();
    } catch (IOException e) {
      LogUtil.e("ImageUtil", "convertBitmapToJPEGByteArray fail", e);
      jpegData = null;
    }
    return jpegData;
  }

  /**
   * 将Android的ARGB数据转换为jpeg压缩数据
   *
   * @param argbRawData Android的ARGB数组， 32Bits int类型
   * @param width 宽度
   * @param height 高度
   */
  public static byte[] convertArgbToJpegByteArray(int[] argbRawData,
          int width, int height, int qualityScale) {
    LogUtil.d("ImageUtil", "convertARGBDataToJpegByteArray: " +
            "width: " + width + ", height: " + height +
            " , argb raw data: " + argbRawData);
    // A null array or a non-positive size returns null without logging an error.
    if (null != argbRawData && width > 0 && height > 0) {
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      // The stride equals width, so the array must hold at least width*height ints, for example
      // 307200 for a 640x480 image.
      bitmap.setPixels(argbRawData, 0, width, 0, 0, width, height);
      return convertBitmapToJpegByteArray(bitmap, qualityScale);
    }
    return null;
  }
}
