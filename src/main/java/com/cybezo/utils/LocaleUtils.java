package com.cybezo.utils;

import java.util.Locale;

/**
 * Locale helpers.
 */
public class LocaleUtils {

    /**
     * The ISO 15924 script of the locale ("Hant", "Hans", ...), or "" when it names none.
     */
    public static String getScript(Locale locale) {
        // The script is set only when the locale was built with one; "zh-TW" on its own gives "".
        return locale.getScript();
    }
}
