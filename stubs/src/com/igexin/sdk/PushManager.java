// Stand-in for the Getui push SDK: there is no push service to connect to here, so initialize only
// records the application context. Push broadcasts reach the app's receiver as the SDK sends them
// (extras "action" 10001 with "payload" bytes, 10002 with "clientid", 10006 for action results)
// from whoever sends them, e.g. a test.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;

    private Context context;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        Log.i(TAG, "push service initialized for " + this.context.getPackageName());
    }
}
