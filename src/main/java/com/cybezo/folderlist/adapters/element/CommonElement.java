package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * A plain entry row: icon and title, whether a divider is drawn under it and whether it shows the
 * arrow of an entry that opens another list.
 */
public class CommonElement implements Serializable {

    public String title;
    /**
     * A drawable resource id. 0 means no icon, and the icon view is then hidden.
     */
    public int iconRes;
    public boolean dividerVisible;
    public boolean arrowVisible;

    public CommonElement(String title, int iconRes, boolean dividerVisible, boolean arrowVisible) {
        this.title = title;
        this.iconRes = iconRes;
        this.dividerVisible = dividerVisible;
        this.arrowVisible = arrowVisible;
    }
}
