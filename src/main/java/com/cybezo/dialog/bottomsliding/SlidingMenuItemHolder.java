/*
 * Holds the views of one menu row and fills them from a MenuItemBeen. bind sets the icon, the text
 * color and the title, then the background and the text placement. bind null-checks the image and
 * text views before using them, and the divider and space setters do nothing when the layout lacks
 * those views. The visibility setters both hide and reshow their view, so a recycled holder takes
 * on the state of the item it is bound to next.
 */
package com.cybezo.dialog.bottomsliding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.pousheng.R;

/**
 * MenuItem的holder的基类，可以继承此基类进行扩展
 */
public class SlidingMenuItemHolder extends RecyclerView.ViewHolder {
    private ImageView image;
    private TextView text;
    private MenuItemBeen item;
    private View divider;
    private View space;
    private View leftSpace;
    private Context context;

    public SlidingMenuItemHolder(View itemView, Context context) {
        super(itemView);
        this.image = (ImageView) itemView.findViewById(R.id.menuitem_image);
        this.text = (TextView) itemView.findViewById(R.id.menuitem_text);
        this.divider = itemView.findViewById(R.id.divider);
        this.space = itemView.findViewById(R.id.space);
        this.leftSpace = itemView.findViewById(R.id.left_space);
        this.context = context;
    }

    public SlidingMenuItemHolder bind(MenuItemBeen item) {
        this.item = item;
        if (image != null)
            setImageResource(item.ImageResNormal);
        if (text != null) {
            setTextColor(item.getTextColor());
            setTitleText(item.text);
        }
        setBackgroundColor(item.bgColor);
        setGravity(item.gravity);
        return this;
    }

    public SlidingMenuItemHolder setTitleText(String title) {
        // An empty title hides the text view, and a non-empty title makes it visible again
        // for a recycled holder.
        if (!TextUtils.isEmpty(title)) {
            text.setText(title);
            text.setVisibility(View.VISIBLE);
        } else
            text.setVisibility(View.GONE);
        return this;
    }

    public void setGravity(int gravity) {
        // Existing params are cast to RelativeLayout's, so the text view is expected inside a
        // RelativeLayout; missing params fall back to wrap-content size (-2) centered vertically.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(-2, -2);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        switch (gravity) {
            // RIGHT only centers vertically and leaves the left space as the previous binding set
            // it. CENTER centers in the parent and hides the left space, and any other value
            // centers vertically and shows it.
            case Gravity.RIGHT:
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                text.setLayoutParams(lp);
                break;
            case Gravity.CENTER:
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                text.setLayoutParams(lp);
                setLeftSpaceVisible(false);
                break;
            default:
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                text.setLayoutParams(lp);
                setLeftSpaceVisible(true);
                break;
        }
    }

    public void setDividerVisible(boolean isVisible) {
        if (divider != null)
            divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setLeftSpaceVisible(boolean isVisible) {
        if (leftSpace != null)
            leftSpace.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A resource id of 0 or below hides the image, so an item without an icon takes up no room for
     * one.
     */
    public SlidingMenuItemHolder setImageResource(int resid) {
        if (resid > 0) {
            image.setImageResource(resid);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        return this;
    }

    public SlidingMenuItemHolder setSpaceVisible(boolean isShow) {
        if (space != null)
            space.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * A color of -1 leaves the row's current background untouched.
     */
    public SlidingMenuItemHolder setBackgroundColor(int color) {
        if (color != -1)
            itemView.setBackgroundColor(color);
        return this;
    }

    public SlidingMenuItemHolder setTextColor(int color) {
        text.setTextColor(color);
        return this;
    }
}
