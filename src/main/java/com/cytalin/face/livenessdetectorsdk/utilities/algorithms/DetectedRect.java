package com.cytalin.face.livenessdetectorsdk.utilities.algorithms;

import android.graphics.Rect;

/**
 * Face detection result.
 * Contains the face rect and its score.
 */

public class DetectedRect {
  public Rect rect;
  public double score;

  /**
   * rect starts as an empty Rect, never null, so toString and callers can read it before a
   * detection fills it in.
   */
  public DetectedRect() {
    rect = new Rect();
  }

  @Override
  public String toString() {
    return rect.toString() + "\n" + "Score: " + score;
  }
}
