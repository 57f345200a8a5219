// Replaces a missing part of the bundled help-desk SDK: where the SDK saves downloads and voice files.
package com.zaldarix.model;

import android.os.Environment;

/**
 * Folders on external storage; both end with "/".
 */
public class FilePath {

    /**
     * Both paths are computed once, when the class first loads, and later changes to storage are
     * not seen.
     */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cybezo/helpdesk/download/";
    public static final String VOICE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cybezo/helpdesk/voice/";
}
