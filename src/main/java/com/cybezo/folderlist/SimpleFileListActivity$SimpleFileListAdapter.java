package com.cybezo.folderlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.pousheng.R;

public class SimpleFileListActivity$SimpleFileListAdapter extends BaseAdapter
{

    @Override
    public int getCount()
    {
        // The row count comes from children_count rather than the size of items, so the two must
        // agree or getView reads past the list.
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.file_item, null);
        }
        // Recycled rows may already hold a FileInfoHolder in their tag; only when none is found is
        // a new one built.
        FileInfoHolder holder = (FileInfoHolder)convertView.getTag();
        if (holder == null)
        {
            holder = new FileInfoHolder(activity, convertView);
        }
        holder.bindItem(activity.baseItems.items.get(arg0).convertToFile());
        // The more button is always hidden in this list.
        holder.setMoreVisible(false);
        return convertView;
    }

    public SimpleFileListActivity$SimpleFileListAdapter(SimpleFileListActivity activity, boolean canView)
    {
        super();
        this.activity = activity;
        // This flag is stored on the adapter, while the click handling reads the activity's own
        // canView field.
        this.canView = canView;
    }

    protected boolean canView;
    final SimpleFileListActivity activity;
}
