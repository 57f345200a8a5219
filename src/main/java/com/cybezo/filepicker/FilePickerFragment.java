/*
 * Supplies the local-file implementation for the generic picker base class: it maps java.io.File
 * to paths, names, descriptions, URIs and folder flags, and roots browsing at the external storage
 * directory. Listing happens in FileListLoader, which reads the fragment's currentPath and mode
 * fields, falls back to the root when the path is missing or not a folder, and lists it off the
 * main thread. A FolderObserver on that folder calls back into the loader on create, delete or
 * move events so the list reloads. FoldersFirstComparator sorts the result with folders ahead of
 * files.
 */
package com.cybezo.filepicker;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FilePickerFragment extends
        AbstractFilePickerFragment<File>
{

    @Override
    protected String getTitle()
    {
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

        // The target itself comes back when it has no parent or is the storage root, so moving up
        // from the root stays at the root.
        if ((parent != null) && !target.getAbsolutePath().equals(getRoot().getAbsolutePath()))
        {
            if (target.isFile())
            {
                // For a file the lookup recurses on its containing folder, so the result is that
                // folder's own parent under the same root check.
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
        // Folders show only the modification time; files get their size, a space and the same
        // time, with the no_limited string passed to the size formatter.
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
        // The loader falls back to this directory whenever currentPath is unset or is not a
        // folder.
        return Environment.getExternalStorageDirectory();
    }

    @Override
    protected Comparator<File> getComparator()
    {
        return new FoldersFirstComparator(this);
    }

    @Override
    protected boolean isFolderOrItem(File item)
    {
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
        return new FileListLoader(this, getActivity());
    }

    static class FoldersFirstComparator implements Comparator<File>
    {

        @Override
        public int compare(File lhs, File rhs)
        {
            // Folders sort before files whatever their names; for example a folder "zeta" against
            // a file "alpha.txt" returns -1.
            if (lhs.isDirectory() && !rhs.isDirectory())
            {
                return -1;
            }
            else if (rhs.isDirectory() && !lhs.isDirectory())
            {
                return 1;
            }
            else
            {
                // Entries of the same kind compare by lower-cased name in the default locale, so
                // "Beta" and "beta" return 0 and "alpha" comes before "Beta".
                return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
            }
        }

        FoldersFirstComparator(FilePickerFragment fragment)
        {
            super();
            this.fragment = fragment;
        }

        final FilePickerFragment fragment;
    }

    static class FileListLoader extends AsyncTaskLoader<List<File> >
    {

        @Override
        public List<File> loadInBackground()
        {
            List<File> result = new ArrayList<File>();
            // listFiles returns null when the path is not a directory or an I/O error occurs; the
            // check below then leaves the list empty.
            File[] files = ((File)fragment.currentPath).listFiles();
            if (files != null)
            {
                for (File item : files)
                {
                    // modes 0 and 2 list files too, other modes only folders
                    if ((fragment.mode == 0) || (fragment.mode == 2) || item.isDirectory())
                    {
                        result.add(item);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onReset()
        {
            super.onReset();
            // Stopping the observer on reset ends the change callbacks, so a reset loader is no
            // longer told to reload.
            if (observer != null)
            {
                observer.stopWatching();
                observer = null;
            }
        }

        @Override
        protected void onStartLoading()
        {
            super.onStartLoading();
            // The path is corrected before the observer is built, because both the observer and
            // the background listing treat currentPath as a directory.
            if ((fragment.currentPath == null) || !((File)fragment.currentPath).isDirectory())
            {
                fragment.currentPath = fragment.getRoot();
            }
            // Only entries created, deleted or moved in or out trigger a reload; writes to
            // existing files do not.
            observer = new FolderObserver(this, ((File)fragment.currentPath).getPath(),
                    FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO);
            observer.startWatching();
            // forceLoad starts loadInBackground at once instead of waiting for a content change.
            forceLoad();
        }

        FileListLoader(FilePickerFragment fragment, Context context)
        {
            super(context);
            this.fragment = fragment;
        }

        FileObserver observer;
        final FilePickerFragment fragment;

        static class FolderObserver extends FileObserver
        {

            @Override
            public void onEvent(int event, String path)
            {
                // Every matching event, whatever its type or path, marks the loader's content as
                // changed, which makes a started loader load again.
                loader.onContentChanged();
            }

            FolderObserver(FileListLoader loader, String path, int mask)
            {
                super(path, mask);
                this.loader = loader;
            }

            final FileListLoader loader;
        }
    }
}
