/*
 * Binds user and enterprise bookmarks into ExternalCoactorItemHolderV2 rows. These rows reuse the
 * folder_home_common_item layout that the space delegate also uses. The holder first receives the
 * item, then a divider chosen by chooseDivider, which gives pinned items the full-width divider.
 */
package com.cybezo.workbench.bookmark.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.folderlist.home.ExternalCoactorItemHolderV2;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.pousheng.R;

public class BookMarkExternalCoactorDelegate extends BookMarkBaseItemDelegate {
    /**
     * Loaded once in the constructor; used for rows that are not pinned.
     */
    private Drawable divider;

    public BookMarkExternalCoactorDelegate(Context context) {
        super(context);
        divider = ContextCompat.getDrawable(context, R.drawable
                .item_divider_space_folder_v2);
    }

    @Override
    protected void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder) {
        // Binds the content before setting the divider; another holder class leaves the row
        // unbound.
        if(holder instanceof ExternalCoactorItemHolderV2){
            ((ExternalCoactorItemHolderV2) holder).bindBookMark(item);
            ((ExternalCoactorItemHolderV2) holder).setDivider(chooseDivider(item, divider));
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        // Covers both user and enterprise bookmarks, so one holder class renders both.
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.user,
                BookMarkType.enterprise);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new ExternalCoactorItemHolderV2(LayoutInflater.from(getContext()).inflate(R.layout
                .folder_home_common_item, parent, false));
    }
}
