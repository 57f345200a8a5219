/*
 * Builds and binds the upload-file rows of the selected-files list. Unlike the menu delegates, it
 * declares UploadFileBeen through getItemClass instead of overriding isForViewType.
 * onCreateViewHolder inflates the file row into an ExtersionUploadItemHolder, and onBindViewHolder
 * routes the cast bean to bindFileItem, which fills the row and assigns the divider.
 */
package com.cybezo.extension;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.model.UploadFileBeen;
import com.cybezo.pousheng.R;

import java.util.List;

public class ExternsionFileItemDelegate extends ListAdapterDelegate {

    private Context context;
    private Drawable divider;


    public ExternsionFileItemDelegate(Context context) {
        this.context = context;
        // The divider is loaded once here and handed to every bound holder, so all rows share one
        // Drawable instance.
        divider = ContextCompat.getDrawable(context,R.drawable.item_divider_space_folder_v2);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_externsion_file_item,viewGroup,false);
        return new ExtersionUploadItemHolder(context,view);
    }
    protected void bindFileItem(UploadFileBeen bean, int position, RecyclerView.ViewHolder holder, List<Object> mutableList) {
        ExtersionUploadItemHolder extersionUploadItemHolder = (ExtersionUploadItemHolder) holder;
        extersionUploadItemHolder.bindFile(bean);
        extersionUploadItemHolder.setDrawable(divider);
    }

    @Override
    protected Class getItemClass() {
        return UploadFileBeen.class;
    }

    @Override
    protected void onBindViewHolder(Object o, int i, RecyclerView.ViewHolder viewHolder, List list) {
        bindFileItem((UploadFileBeen) o, i, viewHolder, list);
    }
}
