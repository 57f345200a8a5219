/*
 * Adapter delegate that renders any BaseItem row with the file_item layout in a FileInfoHolder,
 * stripped down for picking: the more control and the checkbox are hidden, and a divider drawable
 * is applied. The pages that create it attach click listeners and bind filters to it.
 */
package com.cybezo.folderselect.folder;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;

import java.util.List;

public class FolderSelectItemDelegate extends ListAdapterDelegate {

    private Context context;

    private Drawable divider;

    public FolderSelectItemDelegate(Context context) {
        this.context = context;
        // Loaded once here; the same Drawable instance is set on every holder this delegate binds.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View root = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        return new FileInfoHolder(context, root);
    }


    @Override
    public boolean isForViewType(Object item) {
        return item instanceof BaseItem;
    }

    @Override
    protected void onBindViewHolder(Object data, int position, RecyclerView.ViewHolder holder, List list) {
        bindFileItem((BaseItem) data, position, holder, list);
    }

    protected void bindFileItem(final BaseItem itemInfo, final int position, final RecyclerView.ViewHolder icv, List<Object> list) {

        FileInfoHolder itemController = (FileInfoHolder) icv;
        // The settings below run after bindItem, so they are the last ones this method applies to
        // the row.
        itemController.bindItem(itemInfo);

        itemController.setMoreVisible(false);
        itemController.setDrawable(divider);
        itemController.setCheckBoxVisible(false);

    }

}
