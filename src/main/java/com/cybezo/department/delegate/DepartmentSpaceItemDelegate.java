/*
 * Renders Department items as swipeable rows, where each holder is a SwipeViewHolder wrapping a
 * DepartmentItemHolderV2 content holder. Binding fills the content. While swiping is on, it then
 * builds a one-button menu whose label switches between removing and setting frequent use, and
 * routes that button's click to onSwipeMenuClick. Row clicks go to onItemClick, which subclasses
 * supply. The setters only affect holders created or bound after they are called, so they should
 * run before the list is shown or be followed by a rebind.
 */
package com.cybezo.department.delegate;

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
import com.cybezo.department.holder.DepartmentItemHolderV2;
import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;

import java.util.List;

public abstract class DepartmentSpaceItemDelegate extends ListAdapterDelegate<Department> implements ItemClickListener<Department>, OnSwipeMenuClickListener<Department> {
    private Context context;
    private LayoutInflater inflater;
    private Drawable divider;
    /**
     * Read only in onCreateViewHolder, so changing it does not re-inflate holders that already
     * exist.
     */
    private int layoutResId = R.layout.department_item_v2;
    private boolean swipeEnabled = true;
    // 是否显示根节点图标
    private boolean showRootIcon = false;

    public DepartmentSpaceItemDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Loaded once with the context's theme and shared by every row.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onBindViewHolder(Department department, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        bindDepartment(department, position, holder, payloads);
    }

    protected void bindDepartment(final Department department, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        if (holder instanceof SwipeViewHolder) {
            final SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
            if (swipeViewHolder.contentHolder instanceof DepartmentItemHolderV2) {
                DepartmentItemHolderV2 departmentItemHolder = (DepartmentItemHolderV2) swipeViewHolder.contentHolder;
                // With the root icon on, the holder also receives whether this department is the
                // root.
                if (showRootIcon) {
                    departmentItemHolder.bindOrganizationDepartment(department, department.isRoot(), divider);
                } else {
                    departmentItemHolder.bindDepartment(department, divider);
                }
            }

            if (swipeEnabled) {
                // The label reflects is_frequently_used at bind time; after that flag changes, the
                // row needs a rebind to show the other label.
                swipeViewHolder.setMenuItems(new MenuItemBeen[]{
                        new MenuItemBeen(department.is_frequently_used() ? context.getString(R.string.delete_common_use) : context.getString(R.string.set_as_common_use))
                                .setTextColor(ContextCompat.getColor(context, R.color.white))
                                .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use))
                });
                swipeViewHolder.setOnMenuItemClickListener(new ItemClickListener<MenuItemBeen>() {
                    @Override
                    public void onItemClick(View v, MenuItemBeen item, int position) {
                        // The callback gets the menu label text rather than a code, and a fixed 0
                        // instead of the row position; the inner position parameter shadows the
                        // outer one.
                        onSwipeMenuClick(v, item.text, department, 0);
                    }
                });
            }

            // Applied on every bind, so a recycled holder follows the current flag even when no
            // menu was set up above.
            swipeViewHolder.setSwipeEnabled(swipeEnabled);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view, department, position);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new SwipeViewHolder(context, viewGroup, new DepartmentItemHolderV2(inflater.inflate(layoutResId, viewGroup, false)));
    }

    @Override
    protected Class getItemClass() {
        return Department.class;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setShowRootIcon(boolean showRootIcon) {
        this.showRootIcon = showRootIcon;
    }

}
