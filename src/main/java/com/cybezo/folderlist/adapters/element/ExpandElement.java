package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * The row under a shortened list that expands or collapses it: whether the list is expanded now
 * and how many entries there are.
 */
public class ExpandElement implements Serializable {

    public boolean expand;
    public int count;
    /**
     * An Integer so that null can mean unset. Once set it can't be cleared through this class.
     */
    public Integer textColor;

    public ExpandElement(boolean expand, int count) {
        this.expand = expand;
        this.count = count;
    }

    /**
     * Colour of the row text (a colour value); unset keeps the layout's colour.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
