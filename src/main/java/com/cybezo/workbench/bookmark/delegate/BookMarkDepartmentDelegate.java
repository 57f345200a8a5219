/*
 * Binds department bookmarks into DepartmentItemHolderV2 rows built from the department_item_v2
 * layout. The holder receives the item and a divider that is this delegate's folder divider, or
 * the full-width one when the item is pinned.
 */
package com.cybezo.workbench.bookmark.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.department.holder.DepartmentItemHolderV2;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.pousheng.R;

public class BookMarkDepartmentDelegate extends BookMarkBaseItemDelegate {
    /**
     * Loaded once in the constructor and reused for every non-pinned department row.
     */
    private Drawable divider;

    public BookMarkDepartmentDelegate(Context context) {
        super(context);
        divider = ContextCompat.getDrawable(context, R.drawable
                .item_divider_space_folder_v2);
    }

    @Override
    protected void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder) {
        // Only a DepartmentItemHolderV2 is bound, which is always what createHolder returns here.
        if(holder instanceof DepartmentItemHolderV2){
            ((DepartmentItemHolderV2) holder).bindBookmark(item, chooseDivider(item, divider));
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        // Matches only department bookmarks, leaving the other types to the other delegates.
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType
                .department);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new DepartmentItemHolderV2(LayoutInflater.from(getContext()).inflate(R.layout
                .department_item_v2, parent, false));
    }
}
