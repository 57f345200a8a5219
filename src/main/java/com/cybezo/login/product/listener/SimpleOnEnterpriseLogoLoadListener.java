/*
 * Gives every logo-load callback an empty body, so a caller can subclass it and override only the
 * events it needs.
 */
package com.cybezo.login.product.listener;

import android.graphics.Bitmap;

public class SimpleOnEnterpriseLogoLoadListener implements OnEnterpriseLogoLoadListener {
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadComplete(Bitmap bitmap) {
    }

    @Override
    public void onLoadFinish() {
    }
}
