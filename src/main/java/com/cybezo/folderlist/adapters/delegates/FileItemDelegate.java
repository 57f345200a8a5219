/*
 * Binds file and folder entries (BaseItem) into swipeable rows, each a SwipeViewHolder wrapping a
 * FileInfoHolder. On every bind, bindFileItem sets the swipe buttons, offline tag, divider, more
 * button, long press and checkbox state. Row behaviour depends on the selectable flag fixed at
 * construction and on the edit mode of an optional MultiSelectPresenter. A long press toggles that
 * edit mode. While it is on, swiping is off, row taps toggle the checkbox and checkbox changes are
 * written back to the presenter. Menu and item click listeners are supplied through setters.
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
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

public class FileItemDelegate extends ListAdapterDelegate {

    ItemClickListener<BaseItem> itemClickListener;
    protected OnSwipeMenuClickListener<BaseItem> menuClickListener;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;

    private Context context;
    private Drawable dividerNormal;
    private Drawable dividerSelected;
    private OfflineService offlineService;

    /**
     * When false, isSelectionMode also returns false, so rows never show swipe buttons, the more
     * button or checkboxes, and a long press does nothing.
     */
    protected boolean selectable;

    public FileItemDelegate(Context context) {
        this(context, true);
    }

    public FileItemDelegate(Context context, boolean selectable) {
        this.context = context;
        this.selectable = selectable;
        dividerNormal = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        dividerSelected = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
        offlineService = OfflineService.getInstance(context);
    }

    /**
     * This is true only when a presenter is set, the presenter reports edit mode and this delegate
     * is selectable. For example, a presenter in edit mode with selectable set to false still
     * gives false.
     */
    private boolean isSelectionMode() {
        return multiSelectPresenter != null && multiSelectPresenter.isEditMode() && selectable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, new FileInfoHolder(context,
                LayoutInflater.from(context).inflate(R.layout.file_item, parent, false)));
    }


    /**
     * Builds one or two buttons. The first shows delete_common_use or set_as_common_use depending
     * on is_frequently_used. The share button is added only when the item's parsed permissions
     * allow sharing, and its text takes the disabled colour when is_share_disabled is set.
     * Example: a frequently used item without share permission yields a single delete_common_use
     * button.
     */
    protected List<MenuItemBeen> createSwipeMenuItems(BaseItem item, int position) {
        List<MenuItemBeen> listItems = new ArrayList<>();
        Resources res = context.getResources();
        listItems.add(new MenuItemBeen(context.getString(item.is_frequently_used ? R.string.delete_common_use : R.string
                .set_as_common_use))
                .setTextColor(res.getColor(R.color.white))
                .setBgColor(res.getColor(R.color.swipe_button_bg_common_use)));

        if (PermissionsManager.canShare(item.parsePermissions())) {
            listItems.add(new MenuItemBeen(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context, item.is_share_disabled ? R.color
                            .swipe_button_text_disable : R.color.swipe_button_text))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share)));
        }
        return listItems;
    }

    public void setMenuClickListener(OnSwipeMenuClickListener<BaseItem> menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setMultiSelectPresenter(MultiSelectPresenter<BaseItem> multiSelectPresenter) {
        this.multiSelectPresenter = multiSelectPresenter;
    }

    protected void bindFileItem(final BaseItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeHolder = (SwipeViewHolder) holder;

        // Swipe buttons and the menu listener are only rebuilt outside selection mode; inside it,
        // the next line turns swiping off instead.
        if (!isSelectionMode()) {
            if (selectable)
                swipeHolder.setMenuItems(createSwipeMenuItems(item, position));
            if (menuClickListener != null)
                swipeHolder.setMenuClickListener(item, menuClickListener);
        }

        swipeHolder.setSwipeEnabled(!isSelectionMode());

        final FileInfoHolder fileInfoHolder = getFileInfoHolder(swipeHolder);

        fileInfoHolder.bindItem(item);
        //文件夹不显示离线标识
        if (item.isFolder()) {
            fileInfoHolder.setDownloadTagVisible(false);
        } else {
            // For files, the boolean returned by ensureLocalCopy for the item id decides whether
            // the offline tag is shown.
            fileInfoHolder.setDownloadTagVisible(offlineService.ensureLocalCopy(item.id));
        }
        fileInfoHolder.setDrawable(isSelectionMode() ? dividerSelected : dividerNormal);

        // The more button gets no listener in selection mode or when the delegate is not
        // selectable. In the second case, setMoreVisible(selectable) below also hides it.
        fileInfoHolder.setMoreClickListener((isSelectionMode() || !selectable) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, item, position);
            }
        });

        // Both branches either assign or clear the long-press listener because holders are
        // recycled. Without the null assignment, a holder first bound as selectable would keep its
        // old listener when rebound as non-selectable.
        if (selectable) {
            fileInfoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long click as handled even when no presenter is
                    // set.
                    if (multiSelectPresenter != null)
                        multiSelectPresenter.toggleEditMode();
                    return true;
                }
            });
        } else {
            fileInfoHolder.itemView.setOnLongClickListener(null);
        }

        fileInfoHolder.setMoreVisible(selectable);

        fileInfoHolder.setCheckModeVisible(isSelectionMode());

        // The presenter owns the selection. The checkbox starts from isItemSelected, and its
        // change listener writes each new state back through setItemSelected, while a row tap only
        // flips the checkbox. Outside selection mode the row click listener is cleared so that a
        // recycled row stops toggling.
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

    public void setItemClickListener(ItemClickListener<BaseItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected Class getItemClass() {
        return BaseItem.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List payloads) {
        bindFileItem((BaseItem) item, position, viewHolder, payloads);
    }

    @Override
    protected RecyclerView.ViewHolder unwrapViewHolder(RecyclerView.ViewHolder viewHolder) {
        // The adapter base gets the inner FileInfoHolder rather than the swipe wrapper.
        return getFileInfoHolder(viewHolder);
    }

    /**
     * This assumes the holder came from this delegate's onCreateViewHolder; any other holder type
     * throws ClassCastException on either cast.
     */
    protected FileInfoHolder getFileInfoHolder(RecyclerView.ViewHolder viewHolder) {
        return (FileInfoHolder) ((SwipeViewHolder) viewHolder).contentHolder;
    }
}
