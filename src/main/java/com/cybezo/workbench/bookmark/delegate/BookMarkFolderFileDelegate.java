/*
 * Binds file and folder bookmarks into FileInfoHolder rows. Each bind converts the bookmark's
 * stored JSON item to a BaseItem, fills in the details and parent path, and shows a downloaded tag
 * when the offline service reports a local copy for that item's id. It then sets the divider and
 * shows a "more" button whose taps go to the listener set with setClickListener, together with the
 * bookmark and its bound position.
 */
package com.cybezo.workbench.bookmark.delegate;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.pousheng.R;

public class BookMarkFolderFileDelegate extends BookMarkBaseItemDelegate {
    private Drawable divider;
    /**
     * Fetched once in the constructor and queried on every bind.
     */
    private OfflineService offlineService;
    /**
     * Read when the button is tapped, so a listener set after binding still applies; while it is
     * null, taps do nothing.
     */
    ItemClickListener<BookMarkItem> clickListener;

    public BookMarkFolderFileDelegate(Context context) {
        super(context);
        divider = ContextCompat.getDrawable(context, R.drawable
                .item_divider_space_folder_v2);
        offlineService = OfflineService.getInstance(context);
    }

    @Override
    protected void bindItem(final BookMarkItem item, final int position, RecyclerView.ViewHolder holder) {
        if(holder instanceof FileInfoHolder){
            final FileInfoHolder fileHolder = (FileInfoHolder) holder;
            // The converted BaseItem supplies both the displayed details and the id used for the
            // offline lookup.
            JSONItem jsonItem = item.getItem();
            BaseItem baseItem = jsonItem.convertItem();
            fileHolder.bindItemDetails(baseItem, false, true);
            ItemHolderTools.setParentPath(getContext(), jsonItem, fileHolder.dateView, fileHolder
                    .dateView, false);
            // The downloaded tag is visible exactly when ensureLocalCopy returns true for this id.
            fileHolder.setDownloadTagVisible(offlineService.ensureLocalCopy(baseItem.id));
            fileHolder.setDrawable(chooseDivider(item, divider));
            fileHolder.setMoreVisible(true);
            // A new listener replaces the previous one on each bind; the captured position is the
            // one passed to this bind.
            fileHolder.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onItemClick(v, item, position);
                    }
                }
            });
        }
    }


    @Override
    public boolean isForViewType(Object item) {
        // Matches file and folder bookmarks only.
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.file,
                BookMarkType.folder);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new FileInfoHolder(getContext(), LayoutInflater.from(getContext()).inflate(R.layout
                .file_item, parent, false));
    }

    /**
     * The listener gets the tapped view, the bookmark and the position passed to bindItem.
     */
    public void setClickListener(ItemClickListener<BookMarkItem> clickListener) {
        this.clickListener = clickListener;
    }
}
