/*
 * Lets a screen ask its host to show the verification form or a result.
 */
package com.cybezo.security.realname;

public interface RealNameInterface {
    void showVerifyFragment(boolean addToBackStack);

    void showResult(boolean b, String error_type, String error_info);
}
