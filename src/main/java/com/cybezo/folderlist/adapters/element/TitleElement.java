package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * A section title row: its text, optional colours (-1: leave as is), an optional action text on
 * the right with an arrow, and whether a divider is drawn under it. Two titles with the same text
 * are equal, so a list can find or group by a title it built again.
 */
public class TitleElement implements Serializable {

    public enum ArrowDirection {
        right, down
    }

    public String text;
    /**
     * -1 means leave the colour as is. As an ARGB int, -1 equals 0xFFFFFFFF, opaque white, so
     * white can't be asked for through these fields.
     */
    public int bgcolor = -1;
    public int titleColor = -1;
    public String actionText;
    /**
     * Null means unset.
     */
    public Integer actionTextColor;
    public ArrowDirection arrowDirection = ArrowDirection.right;
    public boolean dividerVisible = true;

    public TitleElement(String text) {
        this.text = text;
    }

    public TitleElement(int bgcolor, int titleColor, String text) {
        this.bgcolor = bgcolor;
        this.titleColor = titleColor;
        this.text = text;
    }

    /**
     * Equality uses only the text. Colours, action text, arrow and divider are ignored, so titles
     * that differ only in these are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TitleElement)) {
            return false;
        }
        String other = ((TitleElement) o).text;
        return text == null ? other == null : text.equals(other);
    }

    @Override
    public int hashCode() {
        // Kept in line with equals: only the text counts, and a null text hashes to 0.
        return text == null ? 0 : text.hashCode();
    }
}
