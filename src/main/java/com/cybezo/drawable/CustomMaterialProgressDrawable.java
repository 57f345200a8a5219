package com.cybezo.drawable;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The material "spinning ring" of pull-to-refresh, used for the load-more footer of lists. Built
 * on the support library's CircularProgressDrawable.
 */
public class CustomMaterialProgressDrawable extends CircularProgressDrawable {

    /**
     * The drawable redraws itself through its callback, so the view it is shown in is not kept.
     */
    public CustomMaterialProgressDrawable(Context context, View parent) {
        super(context);
    }

    /**
     * 0 is the large ring, 1 the default one (CircularProgressDrawable.LARGE / DEFAULT).
     */
    public void setSize(int size) {
        // setStyle also sets the ring radius, stroke width and arrow size for that style.
        setStyle(size);
    }
}
