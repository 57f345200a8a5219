/*
 * Finds at most one face in a bitmap with android.media.FaceDetector. Each found face becomes a
 * DetectedRect whose box is sized from the distance between the eyes and centred on the detector's
 * mid point. The face's confidence is only logged; the score field of the result is not set here.
 * The bitmap must use the RGB_565 config that FaceDetector requires.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.algorithms;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import com.cytalin.face.livenessdetectorsdk.utilities.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilites for detecting face with the Android face detector.
 */

public class FaceDetectionUtil {

  private static final String tag = FaceDetectionUtil.class.getSimpleName();

  public static List<DetectedRect> detectFaces(Bitmap bitmap) {
    List<DetectedRect> detectedRect = new ArrayList<DetectedRect>();
    // The array length must match the maxFaces of 1 passed to the FaceDetector constructor, since
    // findFaces fills at most that many slots.
    FaceDetector.Face[] faces = new FaceDetector.Face[1]; // 最多检测出来的人脸数量
    LogUtil.i(tag, "Android detector detecting face on image(" + bitmap.getWidth() + "x" + bitmap.getHeight() + "), max faces: 1");
    FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
    LogUtil.i(tag, "Android detector created... ");
    int writeFacecount = faceDetector.findFaces(bitmap, faces);
    LogUtil.i(tag, "Android detector find " + writeFacecount + " faces...");
    // The loop is bounded by the count that findFaces returns, so it never reaches array slots
    // left null.
    for (int i = 0; i < writeFacecount; i++) {
      FaceDetector.Face face = faces[i];
      PointF facei = new PointF();
      face.getMidPoint(facei);
      float eyesDis = face.eyesDistance();
      // Example: with mid point (100, 120) and eye distance 40, the half side is 50 and the
      // downward shift is 20. That gives left 50, top 90, right 150, bottom 190, a 100-pixel
      // square.
      float faceScale = 1.25f;
      double smallScale = 0.5;
      DetectedRect drect = new DetectedRect();
      // Box of 1.25 eye distances around the mid point, shifted down by half an eye distance
      drect.rect = new Rect((int) (facei.x - eyesDis * faceScale), (int) (facei.y - eyesDis * faceScale + eyesDis * smallScale),
                      (int) (facei.x + eyesDis * faceScale), (int) (facei.y + eyesDis * faceScale + eyesDis * smallScale));

      // The 0.4 confidence check appears only in this log text and filters nothing.
      LogUtil.d(tag, "Face " + i + ": " +
              "Rect(" + drect.rect.left + ", " + drect.rect.top + " - " + drect.rect.width() + ", " + drect.rect.height() + ") " +
              face.confidence() + "(" + (face.confidence() > 0.4f) + ")");

      detectedRect.add(drect);
    }
    return detectedRect;
  }
}
