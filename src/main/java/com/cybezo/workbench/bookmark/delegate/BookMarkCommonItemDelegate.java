/*
 * Draws personal-space and collaboration-space bookmarks in a shared row layout. bindItem picks a
 * name, an info line and an icon by bookmark type, then passes its folder divider through
 * chooseDivider. The info line shows an item count, or an empty-folder text when the count is zero
 * or below or the data object is missing. An own bookmark marked forbidden shows a no-permission
 * message instead of a count.
 */
package com.cybezo.workbench.bookmark.delegate;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class BookMarkCommonItemDelegate extends BookMarkBaseItemDelegate {


    /**
     * Divider for non-pinned rows, loaded once; pinned rows get the base class's full-width
     * divider instead.
     */
    private Drawable folderDivider;

    public BookMarkCommonItemDelegate(Context context) {
        super(context);
        folderDivider = ContextCompat.getDrawable(context, R.drawable
                .item_divider_space_folder_v2);
    }

    @Override
    protected void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder) {
        Context context = getContext();
        // Any other holder class leaves the row unbound.
        if (holder instanceof ViewHolder) {
            String name;
            String info;
            int resId;
            // Every type other than own falls into the collaboration branch; isForViewType admits
            // only own and collab.
            if (item.isType(BookMarkType.own)) {
                name = ItemHolderTools.getSpaceName(context, new SpaceType(SpaceType.Type
                        .personal_space));
                if (!item.isForbidden()) {
                    BookMarkItem.Data own = item.getOwn();
                    // Missing own data counts as 0. For example, own == null gives 0 and
                    // folder_file_empty, while a count of 3 gives folder_file_counts formatted
                    // with 3.
                    int count = own == null ? 0 : own.getItem_count();
                    info = count <= 0 ? context.getString(R.string.folder_file_empty) :
                            context.getString(R.string
                                    .folder_file_counts, count);
                    resId = R.drawable.vector_item_icon_internal_personal;
                } else {
                    // The icon is the same as in the permitted case; only the info text differs,
                    // and no count is read.
                    info = context.getString(R.string.has_no_permission_or_has_been_deleted);
                    resId = R.drawable.vector_item_icon_internal_personal;
                }
            } else {
                resId = R.drawable.vector_item_icon_internal_cooperation;
                name = ItemHolderTools.getSpaceName(context, new SpaceType(SpaceType.Type
                        .collab_space));
                // Same null-as-zero rule as the own branch, but it uses the folder_empty and
                // folder_counts strings.
                int count = item.getCollab() != null ? item.getCollab().getItem_count() : 0;
                info = count <= 0 ? context.getString(R.string.folder_empty) : context.getString
                        (R.string.folder_counts, count);
            }
            ((ViewHolder) holder).bind(name, info, resId, chooseDivider(item, folderDivider));
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        // Limits this delegate to collab and own bookmarks, so other bookmark types fall to the
        // other delegates.
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.collab,
                BookMarkType.own);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout
                .folder_home_common_item, parent, false));
    }


    /**
     * Views are filled by ViewBinder from the ViewBind annotations, and bind checks each one for
     * null before use. The divider kept here is what getDividerDrawable returns, so it always
     * reflects the last bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        @ViewBind(viewId = R.id.depart_name)
        private TextView nameView;
        @ViewBind(viewId = R.id.depart_info)
        private TextView infoView;
        @ViewBind(viewId = R.id.company_icon)
        private ImageView iconView;
        private Drawable divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.injectViews(this, itemView);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }

        public void bind(String name, String info, int resId, Drawable divider) {
            if (nameView != null) {
                nameView.setText(name);
            }
            if (infoView != null) {
                infoView.setText(info);
                // Set visible on every bind, so a recycled row shows its info line even if it was
                // hidden before.
                infoView.setVisibility(View.VISIBLE);
            }
            if (iconView != null) {
                iconView.setImageResource(resId);
            }
            this.divider = divider;
        }
    }
}
