/*
 * Wraps each bookmark row in three nested holders: a swipe holder, then a holder that adds a
 * pinned tag, then the content holder a subclass creates. onCreateViewHolder builds this chain
 * once per row. On every bind, bindItemWithSwipe installs two swipe menu entries (delete, and pin
 * or unpin depending on the item's current state). It then applies the pinned style and hands the
 * innermost holder to the subclass's bindItem. Menu taps go to the listener set through
 * setMenuClickListener, and subclasses use chooseDivider so pinned rows get a full-width divider.
 */
package com.cybezo.workbench.bookmark.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.pousheng.R;

import java.util.List;

public abstract class BookMarkBaseItemDelegate extends ListAdapterDelegate {
    private Context context;
    /**
     * Package-private and read inside the menu callback at tap time, so a listener set after rows
     * were bound is still used; if it is null, taps do nothing.
     */
    OnSwipeMenuClickListener<BookMarkItem> menuClickListener;
    private Resources resources;
    /**
     * Loaded once in the constructor and shared by every pinned row this delegate binds.
     */
    private Drawable topDivider;

    public BookMarkBaseItemDelegate(Context context) {
        this.context = context;
        resources = context.getResources();
        topDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_match_width_v2);
    }

    // Pinned items use the full-width divider instead of the given one.
    protected Drawable chooseDivider(BookMarkItem item, Drawable divider) {
        if (item.isTop()) {
            return topDivider;
        } else {
            return divider;
        }
    }

    /**
     * Final so subclasses only supply the innermost holder through createHolder. The result is a
     * SwipeViewHolder whose contentHolder is a BookMarkHolder, whose contentHolder is the subclass
     * holder, and bindItemWithSwipe relies on exactly this nesting.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, new BookMarkHolder(
                context, parent, createHolder(parent)));
    }

    public void setMenuClickListener(OnSwipeMenuClickListener<BookMarkItem> listener) {
        menuClickListener = listener;
    }

    /**
     * Receives the innermost holder from createHolder, not the wrapper; the implementations check
     * its class before casting and bind nothing otherwise.
     */
    protected abstract void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder);

    /**
     * Binds nothing unless the holder is a SwipeViewHolder. The menu entries are rebuilt on each
     * bind because the second label depends on item.isTop(): a pinned item gets cancel_from_top,
     * any other item gets set_to_top.
     */
    protected final void bindItemWithSwipe(final BookMarkItem item, int position,
                                           RecyclerView.ViewHolder holder, List<Object> list) {
        if (holder instanceof SwipeViewHolder) {
            ((SwipeViewHolder) holder).setMenuItems(
                    new MenuItemBeen(context.getString(R.string.delete_common_use))
                            .setTextColor(resources.getColor(R.color.white))
                            .setBgColor(resources.getColor(R.color.swipe_button_bg_common_use)),
                    new MenuItemBeen(context.getString(item.isTop() ? R.string.cancel_from_top :
                            R.string.set_to_top))
                            .setTextColor(resources.getColor(R.color.white))
                            .setBgColor(resources.getColor(R.color.swipe_button_bg_top)));
            ((SwipeViewHolder) holder).setOnMenuItemClickListener(new ItemClickListener<MenuItemBeen>() {
                @Override
                public void onItemClick(View view, MenuItemBeen t, int position) {
                    // The listener gets the tapped entry's text, not its index, and always 0 as
                    // the last argument rather than the row position, so it can only tell delete
                    // from pin by that text.
                    if (menuClickListener != null) {
                        menuClickListener.onSwipeMenuClick(view, t.text, item, 0);
                    }
                }
            });
            // The cast matches what onCreateViewHolder builds; if contentHolder is null, neither
            // the style nor the subclass bind runs.
            BookMarkHolder bookMarkHolder = (BookMarkHolder) ((SwipeViewHolder) holder).contentHolder;
            if (bookMarkHolder != null) {
                // Runs on every bind because holders are recycled; without it a reused row would
                // keep the previous item's pinned background and tag.
                bookMarkHolder.setTopStyle(item.isTop());
                bindItem(item, position, (bookMarkHolder).contentHolder);
            }
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        // Accepts any BookMarkItem; each subclass narrows this to the bookmark types it draws.
        return item instanceof BookMarkItem;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Called once per created row from onCreateViewHolder; the returned holder's itemView is
     * inserted into BookMarkHolder's layout.
     */
    protected abstract RecyclerView.ViewHolder createHolder(ViewGroup parent);

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List list) {
        // The cast relies on isForViewType having accepted this item.
        bindItemWithSwipe((BookMarkItem) item, position, holder, list);
    }

    /**
     * Middle layer: inflates the layout that holds the pinned-tag image and inserts the content
     * view at child index 0. Divider queries are passed to the content holder, and null is
     * returned when that holder does not implement the divider interface.
     */
    static class BookMarkHolder extends RecyclerView.ViewHolder implements
            ListDividerItemDecoration.DividerOperateInterface {

        final RecyclerView.ViewHolder contentHolder;
        private ImageView topTagView;

        public BookMarkHolder(Context context, ViewGroup parent, RecyclerView.ViewHolder
                holder) {
            super(LayoutInflater.from(context).inflate(R.layout.bookmark_base_layout_with_top,
                    parent, false));
            topTagView = (ImageView) itemView.findViewById(R.id.img_top_tag);
            this.contentHolder = holder;
            ((ViewGroup) itemView).addView(holder.itemView, 0);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            if (contentHolder instanceof ListDividerItemDecoration.DividerOperateInterface) {
                return ((ListDividerItemDecoration.DividerOperateInterface) contentHolder).getDividerDrawable(position);
            }
            return null;
        }

        /**
         * Pinned rows get the bookmark-top background and a visible tag; other rows get the ripple
         * background and a GONE tag, so the tag takes no space.
         */
        public void setTopStyle(boolean top) {
            contentHolder.itemView.setBackgroundResource(top ? R.drawable
                    .listview_item_bg_for_bookmark_top : R.drawable.bg_ripple_default_item);
            topTagView.setVisibility(top ? View.VISIBLE : View.GONE);
        }
    }
}
