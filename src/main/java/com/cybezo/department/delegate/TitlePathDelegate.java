/*
 * Renders a PathElement of departments as a path header row. Text style and padding are fixed at
 * construction and handed to each holder when it is created. Each bind passes the holder the last
 * department as the current one together with the full path, the click listener, and either the
 * divider or null, as the element asks.
 */
package com.cybezo.department.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.department.organization.DepartmentPathTitleHolder;
import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;

import java.util.List;

public class TitlePathDelegate extends ListAdapterDelegate<PathElement<Department>> {
    private Context context;
    private int textStyle;
    boolean showTitle;
    int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public TitlePathDelegate(Context context, int textStyle, boolean showTitle, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.context = context;
        this.textStyle = textStyle;
        this.showTitle = showTitle;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        // One divider instance is shared by every row that shows a divider.
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    protected void bindPath(PathElement<Department> path, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The path must hold at least one department, because the last one is read as the current
        // node; in a path of three, the third is current.
        List<Department> paths = path.getPath();
        ((DepartmentPathTitleHolder) holder).bindPath(paths.get(paths.size() - 1), paths);
        ((DepartmentPathTitleHolder) holder).setItemClickListener(itemClickListener);
        ((DepartmentPathTitleHolder) holder).setDivider(path.isDividerVisible()?this.divider:null);
    }

    private ItemClickListener<Department> itemClickListener;
    private Drawable divider;

    /**
     * Only stored here; rows pick it up on their next bind, so set it before the list binds.
     */
    public void setItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new DepartmentPathTitleHolder(LayoutInflater.from(context).inflate(R.layout.layout_department_path_header, viewGroup, false), textStyle, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected Class getItemClass() {
        // The raw class matches any PathElement, whatever its type argument.
        return PathElement.class;
    }

    @Override
    protected void onBindViewHolder(PathElement<Department> departmentPathElement, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        bindPath(departmentPathElement, position, holder, payloads);
    }


}
