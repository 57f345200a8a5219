/*
 * Declares a region decoder contract: init takes a Context and Uri and returns a Point,
 * decodeRegion returns a Bitmap for a Rect and sample size, and isReady and recycle complete it.
 */
package com.cybezo.decoder.imgdecoder.decoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

public interface ImageRegionDecoder {


    Point init(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;


    Bitmap decodeRegion(Rect rect, int sampleSize);


    boolean isReady();


    void recycle();
}
