package com.cybezo.contacts.addcontact.department;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.utils.ViewUtils;

/**
 * Row for one department: name, member count, expand arrow, indent by depth, checkbox, and a
 * spinner while the department is loading.
 */
class DepartmentItemHolder extends RecyclerView.ViewHolder {
    @ViewBind(viewId = R.id.icon)
    private ImageView iconView;
    @ViewBind(viewId = R.id.name)
    private TextView nameView;
    @ViewBind(viewId = R.id.info)
    private TextView infoView;
    @ViewBind(viewId = R.id.radioSelected)
    CheckBox checkBox;
    @ViewBind(viewId = R.id.checkbox_area)
    private View checkboxArea;
    @ViewBind(viewId = R.id.progress)
    private View progressView;

    private int indentOffset;
    private Context context;

    public DepartmentItemHolder(DepartmentTreeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ViewBinder.injectViews(this, itemView);
        context = itemView.getContext();
        indentOffset = context.getResources().getDimensionPixelOffset(R.dimen
                .goto_department_item_offset);
    }

    public void bind(final Department department, boolean expanded, int level, View
            .OnClickListener onClickListener, View
            .OnClickListener onNameClickListener, CompoundButton.OnCheckedChangeListener
            onCheckedChangeListener) {
        nameView.setText(department.getName());
        nameView.setOnClickListener(onNameClickListener);
        infoView.setText(context.getString(R.string.member_by_count_with_bracket, department.getUser_count()));
        boolean hasChildren = department.has_children_departments();
        // The arrow points down when expanded; it is dimmed when the department has no children.
        ViewUtils.setImageTintRes(iconView, expanded ? R.drawable.vector_arrow_expand_down : R.drawable
                        .vector_arrow_expand_right,
                hasChildren ? R.color
                        .black : R.color.black_20);
        // Indent grows linearly with depth; depth 2 gives twice goto_department_item_offset, and
        // depth 0 gives none.
        itemView.setPadding(indentOffset * (level ), 0, 0, 0);
        // Rows without children get no expand click.
        itemView.setOnClickListener(hasChildren ? onClickListener : null);
        // The listener is detached before setChecked so restoring a recycled row's state does not
        // fire a selection change.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(adapter.isChecked(department));
        boolean checkable = adapter.isCheckable(department);
        checkBox.setEnabled(checkable);
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        // Tapping the area toggles the checkbox, which then fires the listener attached above.
        checkboxArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        // This only makes a non-checkable area unclickable; setOnClickListener has just made the
        // view clickable again.
        checkboxArea.setClickable(checkable);
        boolean isCurrent = adapter.isCurrent(department);
        progressView.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        // The spinner replaces the arrow while this department is current.
        iconView.setVisibility(isCurrent ? View.GONE : View.VISIBLE);
    }

    final DepartmentTreeAdapter adapter;
}
