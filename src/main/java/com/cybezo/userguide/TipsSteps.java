/*
 * One tour step; zero or negative centre and radius are filled in from targetView.
 */
package com.cybezo.userguide;

import android.view.View;

public class TipsSteps {
    public ShowTipsView.HoleShape shape;
    public int centerX;
    public int centerY;
    public View targetView;
    public View tipView;
    public int gravity;
    public int radius;
}
