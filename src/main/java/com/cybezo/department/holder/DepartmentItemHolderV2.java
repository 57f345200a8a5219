/*
 * Binds a department-style row in a RecyclerView list from a BookMarkItem, a Department, or a
 * department together with the root it belongs to. Each public bind method fills the name, info
 * text, icon and label views, then stores the given background drawable. getDividerDrawable hands
 * that drawable back to the list's divider decoration. The bind methods build on each other:
 * bindBookmark falls through to bindDepartment, and bindOrganizationDepartment runs bindDepartment
 * first and then overrides its label and icon.
 */
package com.cybezo.department.holder;

import adapterdelegates.ListDividerItemDecoration.DividerOperateInterface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class DepartmentItemHolderV2 extends RecyclerView.ViewHolder implements DividerOperateInterface {

    @ViewBind(viewId = R.id.depart_name)
    private TextView nameView;
    @ViewBind(viewId = R.id.depart_info)
    private TextView infoView;
    @ViewBind(viewId = R.id.depart_icon)
    private ImageView iconView;
    @ViewBind(viewId = R.id.department_label)
    private TextView labelView;

    /**
     * Holds the drawable last passed as background to a bind method. getDividerDrawable returns it
     * for this row, despite the field name.
     */
    private Drawable defaultIcon;
    private Context context;

    public DepartmentItemHolderV2(View itemView) {
        super(itemView);
        // Cached so the bind methods can resolve strings and resources without a view reference.
        context = itemView.getContext();
        // Fills the @ViewBind fields from itemView. Each private setter skips a view whose field
        // is still null, so a layout without one of these ids can still bind.
        ViewBinder.injectViews(this, itemView);
    }

    private void setInfoText(CharSequence charSequence) {
        if (infoView != null) {
            infoView.setText(charSequence);
        }
    }

    private void setNameText(CharSequence charSequence, TextUtils.TruncateAt truncateAt) {
        if (nameView != null) {
            nameView.setText(charSequence);
            nameView.setEllipsize(truncateAt);
        }
    }

    private void setNameEndText(CharSequence charSequence) {
        setNameText(charSequence, TextUtils.TruncateAt.END);
    }

    private void setIconVisible(boolean visible) {
        if (iconView != null) {
            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setLabelText(CharSequence charSequence) {
        if (labelView != null) {
            labelView.setText(charSequence);
        }
    }

    private void setLabelVisible(boolean visible) {
        if (labelView != null) {
            labelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setInfoTextResource(int resid) {
        if (infoView != null) {
            infoView.setText(resid);
        }
    }

    /**
     * Also forces the icon visible, so a row hidden by an earlier setIconVisible(false) shows
     * again after rebinding.
     */
    private void setIconResource(int resid) {
        if (iconView != null) {
            setIconVisible(true);
            iconView.setImageResource(resid);
        }
    }


    /**
     * The position argument is ignored; every position of this holder gets the same drawable.
     */
    @Override
    public Drawable getDividerDrawable(int position) {
        return defaultIcon;
    }

    public void setDefaultIcon(Drawable defaultIcon) {
        this.defaultIcon = defaultIcon;
    }


    /**
     * A forbidden bookmark shows its own item name with the no-permission-or-deleted message and
     * the generic department icon. Otherwise the whole row is built from the bookmark's
     * department.
     */
    public void bindBookmark(BookMarkItem light, Drawable background) {
        if (light.isForbidden()) {
            setNameEndText(light.getItem_name());
            setInfoText(context.getString(R.string.has_no_permission_or_has_been_deleted));
            setIconResource(R.drawable.vector_item_icon_internal_department);
            setLabelVisible(false);
            setDefaultIcon(background);
        } else {
            bindDepartment(light.getDepartment(), background);
        }
    }

    public void bindDepartment(Department department, Drawable background) {
        if (department != null) {
            setNameEndText(department.getName());
            setIconVisible(true);
            // Builds the info line from two counts. For example, 3 direct items and 2 child
            // departments give "3个文件夹，2个子部门"; 0 and 0 give "无文件夹", and the child-department part
            // is added only when that count is above zero.
            StringBuilder builder = new StringBuilder();
            if (department.getDirect_item_count() > 0) {
                builder.append(department.getDirect_item_count() + "个文件夹");
            } else {
                builder.append("无文件夹");
            }
            if (department.getChildren_departments_count() > 0) {
                builder.append("，" + department.getChildren_departments_count() + "个子部门");
            }
            setInfoText(builder.toString());
        }
        // These three steps run even when department is null, so icon, label and divider are reset
        // while name and info text keep whatever they held before.
        setIconResource(R.drawable.vector_item_icon_internal_department);
        setLabelVisible(false);
        setDefaultIcon(background);
    }

    /**
     * A department counts as the root when its name equals the root's name. The root row shows the
     * enterprise icon and text, and any other department shows its path relative to the root with
     * "-" as separator.
     */
    public void bindDepartmentPath(Department department, Department root, Drawable background) {
        if (department != null) {
            setIconVisible(true);
            if (department.getName().equals(root.getName())) {
                setNameText(department.getName(), TextUtils.TruncateAt.END);
                setIconResource(R.drawable.vector_enterprise);
                setInfoTextResource(R.string.enterprise);
            } else {
                // MIDDLE ellipsis keeps both the start and the end of a long path visible.
                setNameText(department.getPathByCondition(root.getName(), false, true, "-"), TextUtils.TruncateAt.MIDDLE);
                setIconResource(R.drawable.vector_organization_tag);
                setInfoTextResource(R.string.my_department);
            }

        }
        setDefaultIcon(background);
        setLabelVisible(false);
    }

    /**
     * Runs bindDepartment first. The label and icon set afterwards replace the hidden label and
     * default icon that bindDepartment applied, so this order must be kept.
     */
    public void bindOrganizationDepartment(Department department, boolean isOrganationLabel, Drawable background) {
        // bind with organization label
        bindDepartment(department, background);
        Resources resources = context.getResources();
        setLabelVisible(true);
        // true shows the organization label; false shows the my-department label with the
        // organization tag icon.
        setLabelText(isOrganationLabel ? resources.getString(R.string.organization) : resources.getString(R.string.my_department));
        if (isOrganationLabel) {
            setIconResource(R.drawable.vector_item_icon_internal_department);
        } else {
            setIconResource(R.drawable.vector_organization_tag);
        }
    }

}
