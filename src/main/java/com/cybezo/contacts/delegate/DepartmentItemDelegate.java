/*
 * Does for Department objects what the contact delegate does for contacts: it claims Department
 * items, inflates the shared contact_item_v2 row into a ContactItemHolderV2 and binds each
 * department in either select or plain mode. The divider drawable is resolved once in the
 * constructor from selectMode, and any department found in selectedDepartments is bound with no
 * divider at all. Checked state, enabled state and both callbacks are hooks with defaults for
 * subclasses.
 */
package com.cybezo.contacts.delegate;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

public class DepartmentItemDelegate extends ListAdapterDelegate implements ItemCheckedChangeListener<Department>, ItemClickListener<Department> {

    /**
     * Membership is tested with contains, so Department.equals decides it; departments in this
     * list get a null divider when bound.
     */
    private final List<Department> selectedDepartments = new ArrayList<>();
    private Context context;
    private boolean selectMode;
    /**
     * Resolved against a fresh theme from the context's resources rather than the context's own
     * theme.
     */
    private final Drawable divider;

    @Override
    protected Class<Department> getItemClass() {
        return Department.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    public DepartmentItemDelegate(Context context, boolean selectMode) {
        this.context = context;
        this.selectMode = selectMode;
        Resources resources = context.getResources();
        if (selectMode) {
            // In select mode item_divider_contact_v2 is used, and item_divider_contact_select_v2
            // otherwise.
            divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_v2, resources.newTheme());
        } else {
            divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_select_v2, resources.newTheme());
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull Object type, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        // The cast holds because getItemClass reports Department; payloads are passed on but not
        // read.
        bindDepartment((Department) type, position, holder, payloads);
    }

    protected void bindDepartment(@NonNull final Department department, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        if (holder instanceof ContactItemHolderV2) {
            // Select mode hands both a checked-change and a click listener to the holder; each
            // captures the department and its bind-time position.
            if (selectMode) {
                ((ContactItemHolderV2) holder).bindDepartmentWithListeners(department, selectedDepartments.contains(department) ? null : divider, isDepartmentChecked(department), isDepartmentEnabled(department), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onItemCheckedChanged(buttonView, department, position, isChecked);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v, department, position);
                    }
                });
            } else {
                ((ContactItemHolderV2) holder).bindDepartment(department, selectedDepartments.contains(department) ? null : divider);
                // Plain mode puts the click on the whole row view instead.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v, department, position);
                    }
                });
            }
        }
    }

    /**
     * Hook for subclasses; by default no department is shown checked.
     */
    protected boolean isDepartmentChecked(@NonNull Department department) {
        return false;
    }

    /**
     * Hook for subclasses; by default every department is enabled.
     */
    protected boolean isDepartmentEnabled(@NonNull Department department) {
        return true;
    }

    /**
     * Empty by default; subclasses override this and onItemClick to react to taps.
     */
    @Override
    public void onItemCheckedChanged(View view, Department item, int position, boolean isChecked) {

    }

    @Override
    public void onItemClick(View view, @NonNull Department item, int position) {

    }
}
