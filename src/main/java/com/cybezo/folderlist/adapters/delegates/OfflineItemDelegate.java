/*
 * Binds offline copies (LocalItem) as swipeable file rows, using the same file_item layout and
 * FileInfoHolder as online files. Each bind sets two fixed swipe buttons, wires the more button
 * and a long press that toggles edit mode on an optional MultiSelectPresenter. While edit mode is
 * on, swiping is disabled and row taps go to a checkbox whose state is read from and written to
 * the presenter. Unlike the online file delegate, there is no selectable flag, so setting a
 * presenter is enough for every row to take part in selection.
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
import android.widget.CompoundButton;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

public class OfflineItemDelegate extends ListAdapterDelegate {

    ItemClickListener<LocalItem> itemClickListener;
    protected OnSwipeMenuClickListener<LocalItem> menuClickListener;
    MultiSelectPresenter<LocalItem> multiSelectPresenter;

    private Context context;
    private Drawable dividerNormal;
    private Drawable dividerSelected;


    public OfflineItemDelegate(Context context) {
        this.context = context;
        dividerNormal = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        dividerSelected = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
    }

    /**
     * This is true whenever a presenter is set and reports edit mode; no other flag is involved.
     */
    private boolean isSelectionMode() {
        return multiSelectPresenter != null && multiSelectPresenter.isEditMode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        return new SwipeViewHolder(context, parent, new FileInfoHolder(context, itemView));
    }


    /**
     * Returns the same two buttons for every item, cancel_offline and then update; neither item
     * nor position changes the result.
     */
    protected List<MenuItemBeen> createSwipeMenuItems(LocalItem item, int position) {
        List<MenuItemBeen> listItems = new ArrayList<>();
        Resources res = context.getResources();
        listItems.add(new MenuItemBeen(context.getString(R.string.cancel_offline))
                .setTextColor(res.getColor(R.color.white))
                .setBgColor(res.getColor(R.color.swipe_button_bg_cancel_offline)));
        listItems.add(new MenuItemBeen(context.getString(R.string.update))
                .setTextColor(res.getColor(R.color.white))
                .setBgColor(res.getColor(R.color.swipe_button_bg_update)));
        return listItems;
    }

    public void setMenuClickListener(OnSwipeMenuClickListener<LocalItem> menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setMultiSelectPresenter(MultiSelectPresenter<LocalItem> multiSelectPresenter) {
        this.multiSelectPresenter = multiSelectPresenter;
    }

    protected void bindOfflineItem(final LocalItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeHolder = (SwipeViewHolder) holder;
        // Menu items are set on every bind, including in selection mode, where swiping is then
        // disabled.
        swipeHolder.setMenuItems(createSwipeMenuItems(item, position));
        if (menuClickListener != null)
            swipeHolder.setMenuClickListener(item, menuClickListener);

        swipeHolder.setSwipeEnabled(!isSelectionMode());

        final FileInfoHolder fileInfoHolder = (FileInfoHolder) swipeHolder.contentHolder;
        // Row info comes from the LocalItem's file item, while the clicks and selection below use
        // the LocalItem itself.
        fileInfoHolder.bindItem(item.getFileItem());
        // Every row here is an offline copy, so the tag is shown without the per-item check that
        // online files get.
        fileInfoHolder.setDownloadTagVisible(true);

        // In selection mode, the more button gets a null listener. Outside it, a tap reports the
        // LocalItem and its position.
        fileInfoHolder.setMoreClickListener(isSelectionMode() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, item, position);
            }
        });


        // This listener is attached on every bind, so a long press on any row toggles edit mode
        // whenever a presenter is set. Returning true marks the long click as handled even when no
        // presenter is set.
        fileInfoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (multiSelectPresenter != null)
                    multiSelectPresenter.toggleEditMode();
                return true;
            }
        });

        fileInfoHolder.setDrawable(isSelectionMode() ? dividerSelected : dividerNormal);

        fileInfoHolder.setCheckModeVisible(isSelectionMode());

        // The presenter owns the selection. The checkbox starts from isItemSelected, and its
        // listener writes changes back through setItemSelected, while a row tap only flips the
        // checkbox. Outside selection mode the row click listener is cleared so that a recycled
        // row stops toggling.
        if (isSelectionMode()) {
            fileInfoHolder.setCheckedWithListener(multiSelectPresenter.isItemSelected(item), new CompoundButton
                    .OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                    multiSelectPresenter.setItemSelected(item, selected);
                }
            });

            fileInfoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileInfoHolder.toggleChecked();
                }
            });
        } else
            fileInfoHolder.itemView.setOnClickListener(null);
    }

    public void setItemClickListener(ItemClickListener<LocalItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected Class getItemClass() {
        return LocalItem.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List payloads) {
        bindOfflineItem((LocalItem) item, position, viewHolder, payloads);
    }

}
