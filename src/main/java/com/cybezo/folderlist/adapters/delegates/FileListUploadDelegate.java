/*
 * Shows local upload entries (LocalItem) in a file list, each row switching between an
 * upload-progress view and the uploaded file's info. bindUploadItem sets swipe buttons only for
 * finished uploads, then hands off to the inner FileUploadViewHolder. That holder binds either its
 * FileInfoHolder or its UploadTransportHolder and flips the ViewSwitcher to match. On a finished
 * row, a tap on the more button goes to the item click listener with the uploaded BaseItem. On an
 * unfinished row, the close button goes to the CloseButtonClickListener given at construction.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.cybezo.transfer.delegate.CloseButtonClickListener;
import com.cybezo.transfer.holder.UploadTransportHolder;

import java.util.ArrayList;
import java.util.List;

public class FileListUploadDelegate extends ListAdapterDelegate {

    CloseButtonClickListener closeListener;
    ItemClickListener<BaseItem> itemClickListener;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.filelist_upload_item, parent, false);
        return new SwipeViewHolder(context, parent, new FileUploadViewHolder(context, view));
    }

    /**
     * Always builds two buttons with white text: the common-use toggle, whose text depends on
     * is_frequently_used, and then share. For example, a file that is not frequently used gets
     * set_as_common_use followed by share.
     */
    protected List<MenuItemBeen> createSwipeMenuItems(BaseItem item) {
        List<MenuItemBeen> listItems = new ArrayList<>();
        Resources res = context.getResources();
        listItems.add(new MenuItemBeen(context.getString(item.is_frequently_used ? R.string.delete_common_use : R.string
                .set_as_common_use))
                .setTextColor(res.getColor(R.color.white))
                .setBgColor(res.getColor(R.color.swipe_button_bg_common_use)));
        listItems.add(new MenuItemBeen(context.getString(R.string.share))
                .setTextColor(res.getColor(R.color.white))
                .setBgColor(res.getColor(R.color.swipe_button_bg_share)));

        return listItems;
    }

    protected void bindUploadItem(LocalItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeHolder = (SwipeViewHolder) holder;
        // For a finished upload, the buttons are built from the uploaded file item, not the
        // LocalItem. Otherwise setMenuItems is still called, with no arguments, so every bind sets
        // the menu on the recycled holder.
        if (item.isUploadSuccess())
            swipeHolder.setMenuItems(createSwipeMenuItems(item.getFileItem()));
        else
            swipeHolder.setMenuItems();
        ((FileUploadViewHolder) swipeHolder.contentHolder).bindItem(item, position);
        ((FileUploadViewHolder) swipeHolder.contentHolder).setDrawable(divider);
    }

    public void setItemClickListener(ItemClickListener<BaseItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected Class getItemClass() {
        return LocalItem.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List payloads) {
        bindUploadItem((LocalItem) item, position, viewHolder, payloads);
    }

    /**
     * One Drawable is shared by every row and applied again on each bind in bindUploadItem.
     */
    private Drawable divider;

    public FileListUploadDelegate(Context context, CloseButtonClickListener listener) {
        this.context = context;
        closeListener = listener;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    /**
     * The file-info holder and the transport holder are both built over the same item view, and
     * the ViewSwitcher decides which of the two parts is visible.
     */
    class FileUploadViewHolder extends BaseItemHolder {
        private ViewSwitcher switcher;

        private FileInfoHolder fileInfoHolder;
        private UploadTransportHolder transportHolder;
        private LocalItem item;

        public FileUploadViewHolder(Context context, View itemView) {
            super(itemView);
            switcher = (ViewSwitcher) itemView.findViewById(R.id.switcher);
            fileInfoHolder = new FileInfoHolder(context, itemView);
            transportHolder = new UploadTransportHolder(context, itemView);
        }


        /**
         * Only the part for the item's current state is rebound. The other part keeps data from
         * any earlier bind but is left on the switcher's non-displayed child.
         */
        private void bindItem(final LocalItem item, final int position) {
            this.item = item;

            if (item.isUploadSuccess()) {
                fileInfoHolder.bindItem(item.getFileItem());
                // show the uploaded file's info
                switcher.setDisplayedChild(1);
                // The listener reports the uploaded BaseItem rather than the LocalItem, so
                // receivers can treat it like any other file in the list.
                fileInfoHolder.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, item.getFileItem(), position);
                    }
                });
            } else {
                transportHolder.bind(item);
                // The close button hands the LocalItem itself to the listener passed into the
                // delegate's constructor.
                transportHolder.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeListener.onCloseClick(item);
                    }
                });
                // show the upload progress
                switcher.setDisplayedChild(0);
            }
        }
    }

}
