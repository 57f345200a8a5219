/*
 * Renders Department items as simple clickable rows in a RecyclerView list adapter. Holders are
 * inflated from one layout in onCreateViewHolder. On each bind, the department and a shared
 * divider drawable go to the holder, then a click listener is attached that hands the view, the
 * department and the bound position to the subclass's onItemClick.
 */
package com.cybezo.department.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.department.holder.DepartmentSimpleItemHolder;
import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;

import java.util.List;

/**
 * Abstract because the click callback onItemClick(view, department, position) from ItemClickListener is left
 * for subclasses; this class only inflates and binds department rows.
 */
public abstract class DepartmentItemSimpleDelegate extends ListAdapterDelegate<Department> implements ItemClickListener<Department> {
    private Context context;
    private Drawable divider;

    public DepartmentItemSimpleDelegate(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        // Loaded once and reused by every row; it is resolved against a fresh theme from
        // newTheme(), which starts empty, not against the context's own theme.
        this.divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_default_v2, resources.newTheme());
    }

    @Override
    protected void onBindViewHolder(Department department, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        bindDepartment(department, position, holder, payloads);
    }

    protected void bindDepartment(final Department department, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((DepartmentSimpleItemHolder) holder).bindDepartment(department, divider);
        // Each bind replaces the previous listener, so a recycled row reports the department and
        // position from its latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DepartmentItemSimpleDelegate.this.onItemClick(view, department, position);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false so the RecyclerView adds the view itself, while passing the parent
        // still lets the layout params from the XML apply.
        return new DepartmentSimpleItemHolder(LayoutInflater.from(context).inflate(R.layout.department_item_simple, viewGroup, false));
    }

    @Override
    protected Class getItemClass() {
        return Department.class;
    }

}
