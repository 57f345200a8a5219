/*
 * Row view holder for a selectable file: it shows the file's icon and name, plus a checkbox whose
 * state the adapter delegate sets on each bind.
 */
package com.cybezo.folderselect.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;

public class ExternsionFileItemHolder extends BaseItemHolder {
    private ImageView iconView;
    private TextView nameView;
    private Context context;
    private FileItem fileItem;
    private CheckBox checkBox3;

    public ExternsionFileItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        iconView = (ImageView) itemView.findViewById(R.id.selected_album_thumb);
        nameView = (TextView) itemView.findViewById(R.id.selected_name);
        checkBox3 = (CheckBox) itemView.findViewById(R.id.checkbox);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        // Every row uses the same space-folder divider, whatever its position.
        return ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    public void bindItem(FileItem fileItem) {
        // The item is kept on the holder, and ItemHolderTools picks the icon from the file itself.
        this.fileItem = fileItem;
        ItemHolderTools.setFileIcon(context, fileItem, iconView);
        nameView.setText(fileItem.name);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only the checkbox view changes; this holder keeps no selection state of its own.
        checkBox3.setChecked(checked);
    }
}
