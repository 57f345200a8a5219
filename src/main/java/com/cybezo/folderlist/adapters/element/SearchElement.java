package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * The search bar row at the top of a list: the hint shown in the bar and, optionally, an option
 * icon beside it (e.g. the sort icon of the file lists; 0 for none).
 */
public class SearchElement implements Serializable {

    public String hint;
    /**
     * 0 hides the option icon and removes its click listener.
     */
    public int optionIconRes;

    public SearchElement(String hint) {
        // Builds a search bar with no option icon.
        this(hint, 0);
    }

    public SearchElement(String hint, int optionIconRes) {
        this.hint = hint;
        this.optionIconRes = optionIconRes;
    }
}
