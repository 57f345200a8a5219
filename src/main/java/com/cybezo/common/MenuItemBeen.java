package com.cybezo.common;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import java.io.Serializable;

/**
 * One row of a bottom sliding menu: its kind, text, icon, colours and gravity. Setters return the
 * bean so rows are built in one expression.
 */
public class MenuItemBeen implements Serializable {
    /**
     * The String constructors keep this default.
     */
    public MenuType type = MenuType.normal;
    public String text;
    public int ImageResNormal;
    /**
     * Used while enabled; getTextColor switches to textColorDisable otherwise.
     */
    public int textColor = Color.BLACK;
    public int textColorDisable = Color.GRAY;
    /**
     * -1 keeps the layout's own background (see SlidingMenuItemHolder.setBackgroundColor).
     */
    public int bgColor = -1;
    public int gravity = Gravity.LEFT;
    public boolean enable = true;
    /**
     * Id given to the button made for this item in a swipe menu.
     */
    public int view_id = View.NO_ID;

    /**
     * Leaves text null; used for rows such as headers built only by type.
     */
    public MenuItemBeen(MenuType type) {
        this.type = type;
    }

    public MenuItemBeen(String text) {
        this.text = text;
    }

    /**
     * The other constructors leave ImageResNormal at 0.
     */
    public MenuItemBeen(int imageResNormal, String text) {
        this.ImageResNormal = imageResNormal;
        this.text = text;
    }

    public MenuItemBeen setMenuType(MenuType type) {
        this.type = type;
        return this;
    }

    public MenuItemBeen setText(String text) {
        this.text = text;
        return this;
    }

    public MenuItemBeen setImageResNormal(int imageRes) {
        this.ImageResNormal = imageRes;
        return this;
    }

    public MenuItemBeen setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /**
     * Colour while enabled and colour while disabled.
     */
    public MenuItemBeen setTextColor(int color, int disableColor) {
        this.textColor = color;
        this.textColorDisable = disableColor;
        return this;
    }

    public MenuItemBeen setBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    public MenuItemBeen setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public MenuItemBeen setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    /**
     * Rows start enabled.
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * The only colour a renderer needs; it already reflects the enabled state.
     */
    public int getTextColor() {
        return enable ? textColor : textColorDisable;
    }

    /**
     * normal, confirm and cancel rows are tappable; group and title rows are headers; check rows
     * carry a check mark; none is an empty header.
     */
    public enum MenuType {
        /**
         * Enum constants are serializable, so MenuType fields keep the bean serializable.
         */
        normal, confirm, cancel, group, title, check, none
    }
}
