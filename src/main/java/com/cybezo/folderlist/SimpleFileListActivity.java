/*
 * Shows a list of items passed in through the launching intent and forwards the chosen one to a
 * subclass. onCreate reads the serialized BaseItems under "ItemLists" and the "Can_view" flag,
 * then wires up SimpleFileListAdapter and OnFileItemClick, both of which read the activity's
 * baseItems directly. A tap converts the entry to a FileItem and hands it to onFileSelected, which
 * each subclass defines.
 */
package com.cybezo.folderlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.folderlist.holder.FileInfoHolder;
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

    protected SimpleFileListAdapter createAdapter()
    {
        return new SimpleFileListAdapter(this, true);
    }

    public ArrayList<FileItem> getFileItems(){
        // Only previewable files from the full item list are returned; null when no items arrived.
        return baseItems != null ? FileIconUtils.filterPreviewableFiles(baseItems.getItems()) : null;
    }

    protected abstract void onFileSelected(FileItem fileItem);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_filelist);
        baseItems = (DataTypes.BaseItems) getIntent().getSerializableExtra("ItemLists");
        // The flag defaults to true, so taps open items unless the caller passes false.
        canView = getIntent().getBooleanExtra("Can_view", true);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(createAdapter());
        listView.setOnItemClickListener(new OnFileItemClick(this));
    }

    static class OnFileItemClick implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            // When canView is false, taps are ignored.
            if (activity.canView)
            {
                // The click position indexes baseItems.items directly, so that list must line up
                // with the rows the adapter reports.
                FileItem fileItem = activity.baseItems.items.get(arg2).convertToFile();
                // The converted item's parent_folder_id is set to its own id before it is passed
                // on.
                fileItem.parent_folder_id = fileItem.id;
                activity.onFileSelected(fileItem);
            }
        }

        OnFileItemClick(SimpleFileListActivity x0)
        {
            super();
            activity = x0;
        }

        final SimpleFileListActivity activity;
    }

    public static class SimpleFileListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // The row count comes from children_count rather than from the size of items; it is 0
            // when nothing was passed in.
            return activity.baseItems != null ? activity.baseItems.children_count : 0;
        }

        @Override
        public Object getItem(int arg0)
        {
            return activity.baseItems.items.get(arg0);
        }

        @Override
        public long getItemId(int arg0)
        {
            return activity.baseItems.items.get(arg0).id;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2)
        {
            if (convertView == null)
            {
                // A row view is inflated only when no recycled one is offered.
                convertView = LayoutInflater.from(activity).inflate(R.layout.file_item, null);
            }
            // A recycled row reuses the FileInfoHolder kept in its tag; a new holder is built when
            // the tag is empty.
            FileInfoHolder holder = (FileInfoHolder)convertView.getTag();
            if (holder == null)
            {
                holder = new FileInfoHolder(activity, convertView);
            }
            holder.bindItem(activity.baseItems.items.get(arg0).convertToFile());
            // The more control is hidden on every row.
            holder.setMoreVisible(false);
            return convertView;
        }

        public SimpleFileListAdapter(SimpleFileListActivity activity, boolean canView)
        {
            super();
            this.activity = activity;
            this.canView = canView;
        }

        protected boolean canView;
        final SimpleFileListActivity activity;
    }
}
