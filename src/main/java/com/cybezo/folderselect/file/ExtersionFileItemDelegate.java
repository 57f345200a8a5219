/*
 * Adapter delegate that creates ExternsionFileItemHolder rows for FileItem entries. It checks the
 * row whose item id matches one stored selected id, which gives single-choice selection across the
 * list.
 */
package com.cybezo.folderselect.file;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;

import java.util.List;

public class ExtersionFileItemDelegate extends ListAdapterDelegate {


    /**
     * Fails at once on a null context, because onCreateViewHolder later inflates rows from it.
     */
    public ExtersionFileItemDelegate(Context context) {
        //not null
        if (context == null) {
            throw new NullPointerException("context");
        }
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ExternsionFileItemHolder(LayoutInflater.from(context).inflate(R.layout.extersion_select_path_item, parent, false), context);
    }

    Context context;

    /**
     * Stays -1 until setSelectedId is called; changing it does not refresh the list, so callers
     * notify the adapter themselves.
     */
    private long selectedId = -1;

    public void setSelectedId(long id) {
        selectedId = id;
    }

    protected void bindFileItem(FileItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ExternsionFileItemHolder filtHolder = (ExternsionFileItemHolder) holder;
        filtHolder.bindItem(item);
        // Each bind sets the checkbox both ways, since a recycled holder may still show the
        // previous row's checked state.
        if (item.getItemId() == selectedId) {
            filtHolder.setChecked(true);
        } else {
            filtHolder.setChecked(false);
        }
    }

    public long getSelectedId() {
        return selectedId;
    }

    @Override
    protected Class getItemClass() {
        return FileItem.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindFileItem((FileItem) item, position, holder, payloads);
    }
}
