package com.cybezo.creatfolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.pousheng.R;

/**
 * Row holder that shows a location's icon and path name. bind picks the icon by the first kind
 * that matches: a folder location uses its file-type icon, and personal, collaboration, department
 * and external spaces each have their own drawable. If none match, the image keeps whatever a
 * previous bind set, which matters when rows are recycled. The name always comes from getPathName
 * with the stored context.
 */
public class RecentLocationItemHolder extends BaseItemHolder {
    public ImageView thumbImage;
    public TextView nameText;
    private SpaceLocation location;
    public Context context;
    public RecentLocationItemHolder(Context context, View itemView) {
        super(itemView);
        this.context=context;
        thumbImage=(ImageView)itemView.findViewById(R.id.selected_album_thumb);
        nameText=(TextView) itemView.findViewById(R.id.selected_name);
    }
    public void bind(SpaceLocation spaceLocation){
        location=spaceLocation;
        if(spaceLocation.isInFolder())
        thumbImage.setImageResource(ImageLoaderHelper.getFileIconResId(location.getFileType()));
        else if(spaceLocation.isPersionalSpace()) thumbImage.setImageResource(R.drawable.vector_item_icon_internal_personal);
        else if(spaceLocation.isCollabSpace()) thumbImage.setImageResource(R.drawable.vector_item_icon_internal_cooperation);
        else if(spaceLocation.isDepartmentSpace()) thumbImage.setImageResource(R.drawable.vector_item_icon_internal_department);
        else if(spaceLocation.isExternalSpace()) thumbImage.setImageResource(R.drawable.vector_item_icon_external_enterprise);
        nameText.setText(location.getPathName(context));
    }
}
