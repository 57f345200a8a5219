/*
 * Adapter delegate that renders SpaceLocation entries as rows through RecentLocationItemHolder and
 * marks as checked the row equal to the selected location. getItemClass ties the delegate to
 * SpaceLocation items. onBindViewHolder casts each item and forwards it to bindLocation, which
 * binds the holder and then sets its check state. setSelectedLocation only stores the value, so
 * rows reflect a new selection when they are next bound.
 */
package com.cybezo.creatfolder;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.pousheng.R;

import java.util.List;

public class FileLocationSelectDelegate extends ListAdapterDelegate {
    private Context context;

    public FileLocationSelectDelegate(Context context) {
        this.context = context;
    }

    /**
     * With no selection nothing is checked; otherwise the match uses SpaceLocation.equals.
     */
    private boolean isSelected(SpaceLocation location) {
        boolean result = false;
        if (this.selectedLocation != null) {
            result = selectedLocation.equals(location);
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The row is inflated without a parent, so layout parameters on the layout's root element
        // are not applied.
        View convertView = LayoutInflater.from(context).inflate(R.layout.extersion_select_path_with_line, null);
        RecentLocationItemHolder vh = new RecentLocationItemHolder(context, convertView);
        return vh;
    }

    private SpaceLocation selectedLocation;

    public void setSelectedLocation(SpaceLocation location) {
        selectedLocation = location;
    }

    protected void bindLocation(SpaceLocation item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        RecentLocationItemHolder itemHolder = (RecentLocationItemHolder) holder;
        itemHolder.bind(item);
        itemHolder.setChecked(isSelected(item));
    }

    @Override
    protected Class getItemClass() {
        return SpaceLocation.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindLocation((SpaceLocation) item, position, holder, payloads);
    }
}
