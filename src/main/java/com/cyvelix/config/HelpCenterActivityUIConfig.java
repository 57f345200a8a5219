// Replaces a missing part of the bundled help-desk SDK: settings of the help-center screens.
package com.cyvelix.config;

import com.cyvelix.config.api.HelpCenterAddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterTopRightBtnCallBack;

/**
 * Title and top-right button of the help-center screens, and optional host callbacks for the
 * search view and the top-right button.
 */
public class HelpCenterActivityUIConfig {

    /**
     * The four display settings are final and fixed at construction.
     */
    private final boolean titleVisible;
    private final String titleText;
    private final boolean rightBtnVisible;
    private final String rightBtnText;
    /**
     * Both host callbacks start null and nothing here sets them. While null, the screens keep
     * their own search view and open the feedback list.
     */
    private HelpCenterAddSearchViewCallBack searchViewCallBack;
    private HelpCenterTopRightBtnCallBack topRightBtnCallBack;

    public HelpCenterActivityUIConfig(boolean titleVisible, String titleText, boolean rightBtnVisible, String rightBtnText) {
        this.titleVisible = titleVisible;
        this.titleText = titleText;
        this.rightBtnVisible = rightBtnVisible;
        this.rightBtnText = rightBtnText;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isRightBtnVisible() {
        return rightBtnVisible;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public HelpCenterAddSearchViewCallBack getSearchViewCallBack() {
        return searchViewCallBack;
    }

    public HelpCenterTopRightBtnCallBack getTopRightBtnCallBack() {
        return topRightBtnCallBack;
    }
}
