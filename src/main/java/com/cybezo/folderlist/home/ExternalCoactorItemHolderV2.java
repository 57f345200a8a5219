/*
 * View holder for an external coactor row, showing a name, a folder-count line and an icon that
 * tells users from enterprises. It keeps the divider drawable handed in by the delegate and
 * returns it to the list divider decoration. bindBookMark reuses bindCoactor for bookmarks that
 * are not forbidden and shows a no-permission line otherwise.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListDividerItemDecoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class ExternalCoactorItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private Drawable divider;
    @ViewBind(viewId = R.id.depart_name)
    private TextView nameView;
    @ViewBind(viewId = R.id.depart_info)
    private TextView infoView;
    @ViewBind(viewId = R.id.company_icon)
    private ImageView iconView;

    public ExternalCoactorItemHolderV2(View itemView) {
        super(itemView);
        // View fields are bound from their annotations here, and each one is null-checked before
        // use in the bind methods.
        ViewBinder.injectViews(this, itemView);
    }


    /**
     * The same divider is returned for every position; it is null until setDivider has been
     * called.
     */
    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void bindCoactor(DataTypes.ExternalCoactor item) {
        if (nameView != null) {
            nameView.setText(item.getName());
        }
        if (infoView != null) {
            infoView.setVisibility(View.VISIBLE);
            int count = item.getFolderCount();
            // Zero or a negative count shows the empty-folder text; a count of 4 is formatted into
            // folder_counts.
            if (count <= 0) {
                infoView.setText(R.string.folder_empty);
            } else {
                infoView.setText(itemView.getResources().getString(R.string.folder_counts, count));
            }
        }
        if (iconView != null) {
            // A coactor with a user is shown with the user icon, and any other coactor with the
            // enterprise icon.
            if (item.user != null) {
                iconView.setImageResource(R.drawable.vector_item_icon_external_user);
            } else {
                iconView.setImageResource(R.drawable.vector_item_icon_external_enterprise);
            }
        }
    }

    public void bindBookMark(BookMarkItem bookMarkItem) {
        // For a forbidden bookmark the icon is set only for enterprise or user types, and infoView
        // is not made visible here.
        if (bookMarkItem.isForbidden()) {
            if (nameView != null) {
                nameView.setText(bookMarkItem.getItem_name());
            }
            if (infoView != null) {
                infoView.setText(R.string.has_no_permission_or_has_been_deleted);
            }
            if (iconView != null) {
                if (bookMarkItem.isType(BookMarkType.enterprise)) {
                    iconView.setImageResource(R.drawable.vector_item_icon_external_enterprise);
                } else if (bookMarkItem.isType(BookMarkType.user)) {
                    iconView.setImageResource(R.drawable.vector_item_icon_external_user);
                }
            }
        } else {
            // Bookmarks that are not forbidden are rebuilt into an ExternalCoactor from their
            // enterprise and user and bound the normal way.
            bindCoactor(new DataTypes.ExternalCoactor(bookMarkItem.getEnterprise(), bookMarkItem.getUser()));
        }
    }
}
