package com.cybezo.folderlist;

import android.os.Bundle;
import android.widget.ListView;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.BaseItems;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;

import java.util.ArrayList;

@Deprecated
public abstract class SimpleFileListActivity extends BaseActionBarActivity
{

    DataTypes.BaseItems baseItems;
    boolean canView;

    @Override
    public boolean onContentReady()
    {
        ActionBarHelperNew.setActionBarTitle(this, getString(R.string.file_list), true);
        return true;
    }

    protected SimpleFileListActivity$SimpleFileListAdapter createAdapter()
    {
        return new SimpleFileListActivity$SimpleFileListAdapter(this, true);
    }

    public ArrayList<FileItem> getFileItems(){
        // Only previewable files from the passed items are returned; the result is null when no
        // item list was supplied.
        return baseItems != null ? FileIconUtils.filterPreviewableFiles(baseItems.getItems()) : null;
    }

    protected abstract void onFileSelected(FileItem fileItem);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_filelist);
        // The item list comes from the "ItemLists" extra and may be null.
        baseItems = (DataTypes.BaseItems) getIntent().getSerializableExtra("ItemLists");
        // Viewing is allowed unless the caller passes "Can_view" as false.
        canView = getIntent().getBooleanExtra("Can_view", true);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(createAdapter());
        // Clicks are ignored when canView is false.
        listView.setOnItemClickListener(new SimpleFileListActivity$1(this));
    }
}
