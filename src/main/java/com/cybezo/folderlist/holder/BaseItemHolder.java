/*
 * Base list row holder that finds an optional more button and checkbox by id and guards every use
 * against their absence. It supplies a fixed divider drawable to the list divider decoration and
 * offers helpers for visibility, checked state, clickability and dimming of row views.
 */
package com.cybezo.folderlist.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.pousheng.R;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private Drawable drawable;
    protected ImageView moreButton;
    public CheckBox checkBox;

    public BaseItemHolder(View itemView) {
        super(itemView);
        // Either lookup may return null when the row layout lacks that id; every setter checks for
        // this.
        moreButton = (ImageView) itemView.findViewById(R.id.item_more);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
    }

    /**
     * Returns the same drawable for every position, or null until setDrawable is called.
     */
    @Override
    public Drawable getDividerDrawable(int position) {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setMoreClickListener(View.OnClickListener onClickListener) {
        if (moreButton != null)
            moreButton.setOnClickListener(onClickListener);
    }

    public void setMoreVisible(boolean moreVisible) {
        if (moreButton != null)
            moreButton.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
    }

    public void setCheckBoxVisible(boolean isVisible) {
        if (checkBox != null)
            checkBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * TextView subclasses, CheckBox included, are disabled rather than dimmed; other views get
     * alpha 0.2 but stay enabled. Null entries are skipped.
     */
    public static void setViewsEnabledOrDimmed(boolean isEnabled, View... views) {
        final float alpha = isEnabled ? 1.f : 0.2f;
        for (View view : views) {
            if (view != null) {
                if (view instanceof TextView) {
                    view.setEnabled(isEnabled);
                } else {
                    view.setAlpha(alpha);
                }
            }
        }
    }

    public void setMoreEnabled(boolean isEnabled) {
        if (moreButton != null) {
            moreButton.setEnabled(isEnabled);
            // The more button is disabled and dimmed to 0.3, less than the 0.2 used by
            // setViewsEnabledOrDimmed.
            moreButton.setAlpha(isEnabled ? 1.f : 0.3f);
        }
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public void setItemClickable(boolean clickable) {
        itemView.setClickable(clickable);
    }

}
