package com.cybezo.filepicker;

import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.Loader;

import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;

import java.io.File;
import java.util.Comparator;
import java.util.List;

public class FilePickerFragment extends
        AbstractFilePickerFragment<File>
{

    @Override
    protected String getTitle()
    {
        // A null title leaves the choice of heading to the base fragment.
        return null;
    }

    @Override
    protected String getItemPath(File item)
    {
        return item.getPath();
    }

    @Override
    protected boolean isFolderItem(File item)
    {
        return item.isDirectory();
    }

    /*
     * Files lead to their folder; stops at the storage root.
     */
    @Override
    protected File getParent(File target)
    {

        File parent = target.getParentFile();

        // Climbing stops at the storage root or at a path with no parent, and then the target
        // itself is returned.
        if ((parent != null) && !target.getAbsolutePath().equals(getRoot().getAbsolutePath()))
        {
            // A file's own folder is found by recursing once more, so a file under the root yields
            // the root rather than stepping past it.
            if (target.isFile())
            {
                return getParent(parent);
            }

            return parent;
        }

        return target;
    }

    @Override
    protected String getItemName(File item)
    {
        return item.getName();
    }

    @Override
    protected String getDescription(File item)
    {
        // Folders show only the modified time; files show size then time, with the no_limited
        // string passed to the size formatter.
        return item.isDirectory() ? Utils.formatDateMinutes(item.lastModified())
                : Utils.formatFileSize(item.length(), getString(R.string.no_limited)) + " " + Utils.formatDateMinutes(item.lastModified());
    }

    @Override
    protected File parsePath(String path)
    {
        return new File(path);
    }

    @Override
    protected File getRoot()
    {
        // Used as the default location when the current path is missing or not a directory.
        return Environment.getExternalStorageDirectory();
    }

    @Override
    protected Comparator<File> getComparator()
    {
        return new FilePickerFragment$1(this);
    }

    @Override
    protected boolean isFolderOrItem(File item)
    {
        // Same test as isFolderItem; only directories count here.
        return item.isDirectory();
    }

    @Override
    protected Uri toUri(File item)
    {
        return Uri.fromFile(item);
    }

    @Override
    protected Loader<List<File>> createLoader()
    {
        return new FilePickerFragment$2(this, getActivity());
    }
}
