/*
 * Three shared opaque color ints built with Color.rgb, named gray, blue and dark.
 */
package com.cybezo.utils;

import android.graphics.Color;

public class ConstValues {

    public static final int colorGray = Color.rgb(133, 142, 150);
	public static final int colorBlue = Color.rgb(7, 156, 218);
	public static final int colorDark = Color.rgb(26, 26, 26);

}
