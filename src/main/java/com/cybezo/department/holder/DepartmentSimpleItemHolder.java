/*
 * Binds a compact department row with the department name and its user count. It also keeps the
 * background drawable that the list's divider decoration asks for through getDividerDrawable.
 */
package com.cybezo.department.holder;

import adapterdelegates.ListDividerItemDecoration.DividerOperateInterface;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class DepartmentSimpleItemHolder extends RecyclerView.ViewHolder implements DividerOperateInterface {

    @ViewBind(viewId = R.id.depart_name)
    private TextView nameView;
    @ViewBind(viewId = R.id.depart_count)
    private TextView countView;

    private Drawable defaultIcon;

    public DepartmentSimpleItemHolder(View itemView) {
        super(itemView);
        // Neither bound view is null-checked later, so the layout must contain both ids.
        ViewBinder.injectViews(this, itemView);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return defaultIcon;
    }

    public void setDefaultIcon(Drawable defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    /**
     * department must be non-null here. The user count is turned into text with String.valueOf
     * because setText(int) would treat the number as a resource id.
     */
    public void bindDepartment(Department department,Drawable background){
        nameView.setText(department.getName());
        countView.setText(String.valueOf(department.getUser_count()));
        setDefaultIcon(background);
    }
}
