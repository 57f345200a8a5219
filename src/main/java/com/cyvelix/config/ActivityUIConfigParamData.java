// Replaces a missing part of the bundled help-desk SDK: defaults of the screen configurations.
package com.cyvelix.config;

/**
 * A colour value meaning "keep the layout's own colour".
 */
public class ActivityUIConfigParamData {

    /**
     * As a colour, 0 is fully transparent black, so that colour itself cannot be chosen.
     */
    public static final int DEFAULT_COLOR = 0;
}
