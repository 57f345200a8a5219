package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * A gap row between sections of a list: a coloured bar of the given height in pixels (-1: the
 * default gap height), inset by the given margins. dividerVisible says whether the list divider
 * is drawn under it.
 */
public class DividerElement implements Serializable {

    /**
     * A negative height takes the default gap dimension. 0 is kept as a zero-height bar.
     */
    public int height = -1;
    public int marginLeft;
    public int marginRight;
    public boolean dividerVisible = true;

    public DividerElement() {
    }

    public DividerElement(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public DividerElement(int height, boolean dividerVisible) {
        this.height = height;
        this.dividerVisible = dividerVisible;
    }

    /**
     * Leaves dividerVisible at its default of true.
     */
    public DividerElement(int height, int marginLeft, int marginRight) {
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }
}
