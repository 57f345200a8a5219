package com.cybezo.folderlist;

import android.view.View;
import android.widget.AdapterView;

import com.cybezo.model.item.FileItem;

class SimpleFileListActivity$1 implements AdapterView.OnItemClickListener
{

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        if (activity.canView)
        {
            // The clicked position indexes baseItems.items directly, so the list and its order
            // must match what the adapter shows.
            FileItem fileItem = activity.baseItems.items.get(arg2).convertToFile();
            // The parent folder id is set to the item's own id before it is handed to
            // onFileSelected.
            fileItem.parent_folder_id = fileItem.id;
            activity.onFileSelected(fileItem);
        }
    }

    SimpleFileListActivity$1(SimpleFileListActivity x0)
    {
        super();
        activity = x0;
    }

    final SimpleFileListActivity activity;
}
