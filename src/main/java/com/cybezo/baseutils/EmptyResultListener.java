/*
 * Result listener that ignores the outcome, for callers that need no callback.
 */
package com.cybezo.baseutils;

import com.cybezo.baseutils.SystemPermissionHelper.RequestResultListener;

final class EmptyResultListener implements RequestResultListener {

    @Override
    public void onResult(boolean hasPermission) {

    }
}
