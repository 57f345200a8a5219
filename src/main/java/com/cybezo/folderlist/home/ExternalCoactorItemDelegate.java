/*
 * Adapter delegate that renders DataTypes.ExternalCoactor rows. Each row is a SwipeViewHolder
 * wrapping an ExternalCoactorItemHolderV2 inflated from layoutRes, with one swipe button whose
 * label toggles between setting and removing common use. Binding fills the swipe menu, routes the
 * button to clickListener, then lets the content holder show the coactor and the shared divider.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.model.DataTypes;
import com.cybezo.pousheng.R;

import java.util.List;

public class ExternalCoactorItemDelegate extends ListAdapterDelegate {
    private Context context;
    private Drawable divider;
    /**
     * Read only in onCreateViewHolder, so setLayoutRes affects only holders created after the
     * call.
     */
    private int layoutRes = R.layout.folder_home_common_item;
    /**
     * When false, no menu items are set and swiping is disabled for every row.
     */
    private boolean showMenu = true;
    OnSwipeMenuClickListener<DataTypes.ExternalCoactor> clickListener;

    public ExternalCoactorItemDelegate(Context context) {
        this.context = context;
        // One divider drawable is created here and shared by every holder this delegate binds.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        SwipeViewHolder swipeViewHolder = new SwipeViewHolder(context, parent, new ExternalCoactorItemHolderV2(LayoutInflater.from(context).inflate(layoutRes, parent, false)));
        return swipeViewHolder;
    }


    @Override
    protected Class<DataTypes.ExternalCoactor> getItemClass() {
        return DataTypes.ExternalCoactor.class;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setClickListener(OnSwipeMenuClickListener<DataTypes.ExternalCoactor> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List payloads) {
        bindItem((DataTypes.ExternalCoactor) item, position, viewHolder, payloads);
    }

    /**
     * holder must be the SwipeViewHolder made by onCreateViewHolder, or the casts below fail.
     */
    protected void bindItem(final DataTypes.ExternalCoactor item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        if (showMenu) {
            // The button text depends on isMarked. It is also the action string passed to
            // onSwipeMenuClick.
            String deleteText = item.isMarked() ? context.getString(R.string.delete_common_use) : context.getString(R.string.set_as_common_use);
            MenuItemBeen menuItem = new MenuItemBeen(deleteText)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use));
            swipeViewHolder.setMenuItems(new MenuItemBeen[]{menuItem});
        }
        swipeViewHolder.setSwipeEnabled(showMenu);
        // A new listener is set on each bind so it captures the current item. clickListener is
        // read at click time, so it may be set after binding. The position argument is always
        // passed as 0.
        swipeViewHolder.setOnMenuItemClickListener(new ItemClickListener<MenuItemBeen>() {
            @Override
            public void onItemClick(View view, MenuItemBeen menuItem, int position) {
                if (clickListener != null) {
                    clickListener.onSwipeMenuClick(view, menuItem.text, item, 0);
                }
            }
        });
        // contentHolder is cast to the holder type that onCreateViewHolder wraps.
        ExternalCoactorItemHolderV2 viewHolder = (ExternalCoactorItemHolderV2) swipeViewHolder.contentHolder;
        if (viewHolder != null) {
            viewHolder.bindCoactor(item);
            viewHolder.setDivider(divider);
        }
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }
}
