/*
 * Declares decoding of a whole image, found by Uri and resolved through a Context, into one
 * Bitmap.
 */
package com.cybezo.decoder.imgdecoder.decoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public interface ImageDecoder {

    Bitmap decode(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;
}
