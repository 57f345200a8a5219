/*
 * Holds the Context that ShowTipsView passes when it is initialised.
 */
package com.cybezo.userguide;

import android.content.Context;

public class StoreUtils {
    private Context context;

    public StoreUtils(Context paramContext) {
        this.context = paramContext;
    }
}
