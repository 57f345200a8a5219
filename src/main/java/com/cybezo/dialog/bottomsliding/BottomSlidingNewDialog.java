/*
 * Builds a bottom-anchored, full-width menu dialog from a ViewHolderBinder that the caller fills
 * and attaches with setHolderBinder before the content view is created. createContentView inflates
 * the layout and lets the binder fill the title, the list adapter and the cancel bar. It then
 * appends the confirm item as the last list row and can cap the list height. Row clicks and
 * cancel-bar clicks both go through itemClickListener, which dismisses the dialog and then routes
 * the item by its type to the cancel, confirm or menu-item listener. The order of the binder's
 * addGroup calls decides the order of the list.
 */
package com.cybezo.dialog.bottomsliding;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuNormalItemDelegate;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.pousheng.R;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * MenuItemBeen 菜单的dialog形式
 */
public class BottomSlidingNewDialog extends OptionDialog {
    /**
     * Supplies all content; createContentView reads it at its first use without a null check, so
     * it must be set before the view is built.
     */
    BottomSlidingNewDialog.ViewHolderBinder holderBinder;
    /**
     * Receives clicks on normal and check rows; until setOnMenuItemClickListener is called it is
     * null and those clicks only close the dialog.
     */
    MenuItemClickListener menuItemClickListener;

    public BottomSlidingNewDialog(Context context) {
        super(context);
    }

    /**
     * Shared by the list delegates and the cancel bar. It calls dismiss at once and runs the
     * routing 200 ms later; group, none or any other type matches no branch, so such a click only
     * closes the dialog.
     */
    ItemClickListener<MenuItemBeen> itemClickListener = new ItemClickListener<MenuItemBeen>() {
        @Override
        public void onItemClick(final View view, final MenuItemBeen been, final int position) {
            // dispatch after the dialog has started closing
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (been.type.equals(MenuItemBeen.MenuType.cancel)) {
                        if (cancelClickListener != null)
                            cancelClickListener.onCancelClicked(view);
                    } else if (been.type.equals(MenuItemBeen.MenuType.confirm)) {
                        if (confirmClickListener != null)
                            confirmClickListener.onConfirmClicked(view);
                    } else if (been.type.equals(MenuItemBeen.MenuType.normal)) {
                        if (menuItemClickListener != null)
                            menuItemClickListener.onItemClick(been, view, position);
                    } else if (been.type.equals(MenuItemBeen.MenuType.check)) {
                        if (menuItemClickListener != null)
                            menuItemClickListener.onItemClick(been, view, position);
                    }
                }
            }, 200);
            dismiss();
        }
    };

    /**
     * The default cancel and confirm handlers only call dismiss, which the click handler has
     * already done; the setters replace them, and passing null turns that callback off.
     */
    OnCancelClickedListener cancelClickListener = new OnCancelClickedListener() {
        @Override
        public void onCancelClicked(View view) {
            BottomSlidingNewDialog.this.dismiss();
        }
    };
    OnConfirmClickedListener confirmClickListener = new OnConfirmClickedListener() {
        @Override
        public void onConfirmClicked(View view) {
            BottomSlidingNewDialog.this.dismiss();
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup root) {
        setCancelable(true);
        setGravity(Gravity.BOTTOM);
        setMargins(0, 0, 0, 0);
        setFullWidth(true);
        setAnimationEnabled(true, animationStyle);
        Context context = getContext();
        View root1 = inflater.inflate(R.layout.window_bottom_slidin, root, false);
        RecyclerView recyclerView = (RecyclerView) root1.findViewById(R.id.recyclerView);
        LinearLayout titleLayout = (LinearLayout) root1.findViewById(R.id.layout_title);
        FrameLayout titleContainer = (FrameLayout) root1.findViewById(R.id.titleContainer);
        // The title row is inflated into titleContainer, while titleLayout is the wrapper that is
        // shown or hidden depending on whether a title item exists.
        holderBinder.bindTitle(titleContainer, titleLayout);
        // The divider follows showTitleDivider even when the title wrapper is hidden.
        titleLayout.findViewById(R.id.titleDivider).setVisibility(holderBinder.showTitleDivider ? View.VISIBLE : View.GONE);


        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        MenuItemAdapter adapter = new MenuItemAdapter();
        // Delegates and grouped rows are bound before setAdapter, so the first layout pass already
        // has every row.
        holderBinder.bindAdapter(adapter, itemClickListener);
        recyclerView.setAdapter(adapter);
        // Added after the grouped rows, the confirm item becomes the last row; addOrUpdateItem
        // replaces it in place if an equal item is already listed.
        if (holderBinder.confirmItem != null)
            adapter.addOrUpdateItem(holderBinder.confirmItem);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        if (params == null) {
            // -1 is MATCH_PARENT for both width and height.
            params = new FrameLayout.LayoutParams(-1, -1);
        }
        TextView cancelText = (TextView) root1.findViewById(R.id.cancel);
        LinearLayout cancelLayout = (LinearLayout) root1.findViewById(R.id.cancelLayout);
        if (holderBinder.cancelItem != null) {
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, holderBinder.cancelItem, 0);
                }
            });
            // The margin equals one menu row height plus the cancel padding, reserving the strip
            // the cancel bar takes so the list's last rows stay above it.
            params.bottomMargin = (int) (getResources().getDimension(R.dimen.drop_menu_item_height) + getResources().getDimension(R.dimen.slide_menu_bottom_cancel_padding));
            cancelLayout.setVisibility(View.VISIBLE);
        } else {
            params.bottomMargin = 0;
            cancelLayout.setVisibility(View.GONE);
        }
        recyclerView.setLayoutParams(params);
        // A maxHeight of 0 or below leaves the list at its natural height.
        if (holderBinder != null && holderBinder.maxHeight > 0) {
            // The cap is applied once, on the first pre-draw after layout. With maxHeight 600 and
            // a measured height of 900, the height becomes 600 and the list scrolls; at 500
            // nothing changes. The listener then removes itself, so rows added later are not
            // checked again.
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (recyclerView.getHeight() > holderBinder.maxHeight) {
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        if (params != null) {
                            params.height = holderBinder.maxHeight;
                            recyclerView.setLayoutParams(params);
                        }
                    }
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning false cancels this frame, so the next draw uses the capped height
                    // rather than the uncapped one.
                    return false;
                }
            });
        }
        // Sets the cancel bar text from the cancel item and decides the bar's final visibility.
        holderBinder.bindCancelText(cancelText, cancelLayout);
        return root1;

    }

    /**
     * Returns this for chaining; it must be called before the dialog creates its content view.
     */
    public BottomSlidingNewDialog setHolderBinder(ViewHolderBinder holderBinder) {
        this.holderBinder = holderBinder;
        return this;
    }

    public ViewHolderBinder getHolderBinder() {
        return holderBinder;
    }

    public void setOnCancelClickedListener(OnCancelClickedListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void setOnMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * bottomsliding需要展现的信息
     */
    public static class ViewHolderBinder {
        /**
         * Package-private so the dialog reads it directly; cancel and confirm items get their menu
         * type forced when set.
         */
        MenuItemBeen cancelItem;
        private MenuItemBeen titleItem;
        MenuItemBeen confirmItem;
        public boolean showTitleDivider = true;
        /**
         * Maximum list height in pixels, compared with the view's measured height; 0 means no cap.
         */
        int maxHeight = 0;
        //用来存放相同的分页,第一个item为当前分组分页的分组为它header
        protected LinkedHashMap<MenuItemBeen, List<MenuItemBeen>> groupedItems = new LinkedHashMap<>();
        private Context context;

        public ViewHolderBinder(Context context) {
            this.context = context;
        }


        /**
         * Forces the cancel type so the click handler routes this item to the cancel listener; the
         * item must not be null.
         */
        public ViewHolderBinder setCancelItem(MenuItemBeen cancelItem) {
            cancelItem.setMenuType(MenuItemBeen.MenuType.cancel);
            this.cancelItem = cancelItem;
            return this;
        }

        /**
         * A null header becomes a fresh none-type key, whose items the adapter lists without a
         * header row; a non-null header is retyped to group in place. If the map already holds an
         * equal header, the new items are appended to the stored list and the header keeps its
         * original position. The first list given for a header is stored as is, not copied, so
         * later merges also grow the caller's list.
         */
        public ViewHolderBinder addGroup(MenuItemBeen header, List<MenuItemBeen> items) {
            if (header == null)
                header = new MenuItemBeen(MenuItemBeen.MenuType.none);
            else
                header.setMenuType(MenuItemBeen.MenuType.group);
            List<MenuItemBeen> combineItems = items;
            if (groupedItems.containsKey(header)) {
                List<MenuItemBeen> oldItems = groupedItems.get(header);
                oldItems.addAll(items);
                combineItems = oldItems;
            }
            groupedItems.put(header, combineItems);
            return this;
        }


        /**
         * Adds rows without a header by passing a null header to addGroup.
         */
        public ViewHolderBinder addItems(List<MenuItemBeen> items) {
            return addGroup(null, items);
        }

        public ViewHolderBinder setShowTitleDivider(boolean showTitleDivider) {
            this.showTitleDivider = showTitleDivider;
            return this;
        }

        /**
         * 设置列表的最大高度，超过这个高度就滑动
         */
        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        /**
         * frameLayout receives the inflated title row and loses any previous content;
         * titleContainer is only toggled between visible and gone.
         */
        protected void bindTitle(FrameLayout frameLayout, ViewGroup titleContainer) {
            if (titleItem != null) {
                frameLayout.removeAllViews();
                // With frameLayout as parent, the inflated row is attached to it and the call
                // returns the frame itself, so the holder finds the row's children through the
                // frame.
                View item = LayoutInflater.from(context).inflate(R.layout.menuitemlayout_title, frameLayout);
                SlidingMenuItemHolder holder = new SlidingMenuItemHolder(item, context);
                holder.bind(titleItem);
                titleContainer.setVisibility(View.VISIBLE);
            } else {
                titleContainer.setVisibility(View.GONE);
            }
        }

        protected void bindCancelText(TextView cancel, ViewGroup cancelContainer) {
            // The cancel bar is shown only when a cancel item exists and its text is non-empty.
            if (cancelItem != null && !TextUtils.isEmpty(cancelItem.text)) {
                cancelItem.setTextColor(cancelItem.getTextColor());
                cancel.setText(cancelItem.text);
                cancelContainer.setVisibility(View.VISIBLE);
            } else {
                cancelContainer.setVisibility(View.GONE);
            }
        }

        protected void bindAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBeen> itemClickListener) {
            // Both delegates share the dialog's click listener, so group and normal rows are
            // routed the same way; the group delegate is registered first.
            MenuGroupItemDelegate delegate = new MenuGroupItemDelegate(context);
            delegate.setOnItemClickListener(itemClickListener);
            MenuNormalItemDelegate normalItemDelegate = new MenuNormalItemDelegate(context);
            normalItemDelegate.setOnItemClickListener(itemClickListener);
            adapter.addDelegate(delegate);
            adapter.addDelegate(normalItemDelegate);
            adapter.setGroupedItems(groupedItems);
        }

        public ViewHolderBinder setTitleItem(MenuItemBeen titleItem) {
            this.titleItem = titleItem;
            return this;
        }

        /**
         * Retypes the item to confirm so the click handler routes it to the confirm listener; a
         * null item throws here.
         */
        public ViewHolderBinder setConfirmItem(MenuItemBeen confirmItem) {
            confirmItem.setMenuType(MenuItemBeen.MenuType.confirm);
            this.confirmItem = confirmItem;
            return this;
        }
    }
}
