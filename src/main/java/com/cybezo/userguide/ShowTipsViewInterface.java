/*
 * Callbacks ShowTipsView sends on each tapped step and at tour end.
 */
package com.cybezo.userguide;

import android.view.View;

public interface ShowTipsViewInterface {
    public void onTourFinished();

    public void onStepAdvanced(View paramView);
}
