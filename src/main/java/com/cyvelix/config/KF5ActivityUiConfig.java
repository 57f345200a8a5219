// Replaces a missing part of the bundled help-desk SDK: look of the SDK screens (BaseActivity).
package com.cyvelix.config;

import com.cyvelix.config.api.DialogCallBack;
import com.cyvelix.config.api.HttpRequestLoadingDialogCallBack;

/**
 * Overrides of theme, top bar and dialogs. The defaults change nothing: 0 ids, the default colour,
 * and the title and right-button text sizes BaseActivity treats as unset (-1 colour, 22 and 20).
 */
public class KF5ActivityUiConfig {

    /**
     * A value of 0 for themeId and the resource ids means none.
     */
    private int themeId;
    private int returnImageRes;
    private int topLayoutBackgroundColor = ActivityUIConfigParamData.DEFAULT_COLOR;
    private int topLayoutHeight;
    /**
     * -1 marks the title colour as unset. As ARGB it is also opaque white, so white cannot be
     * chosen here.
     */
    private int titleTextColor = -1;
    private int titleTextSize = 22;
    /**
     * Here 0 means no colour resource, unlike the title colour, which uses -1.
     */
    private int rightTextColorRes;
    private int rightTextSize = 20;
    private int rightTextBackgroundRes;
    /**
     * While these are null, the SDK shows its own loading dialog and dialogs.
     */
    private HttpRequestLoadingDialogCallBack loadingDialogCallBack;
    private DialogCallBack dialogCallBack;

    public HttpRequestLoadingDialogCallBack getLoadingDialogCallBack() {
        return loadingDialogCallBack;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getReturnImageRes() {
        return returnImageRes;
    }

    public int getTopLayoutBackgroundColor() {
        return topLayoutBackgroundColor;
    }

    public int getTopLayoutHeight() {
        return topLayoutHeight;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public int getRightTextColorRes() {
        return rightTextColorRes;
    }

    public int getRightTextSize() {
        return rightTextSize;
    }

    public int getRightTextBackgroundRes() {
        return rightTextBackgroundRes;
    }

    public DialogCallBack getDialogCallBack() {
        return dialogCallBack;
    }
}
