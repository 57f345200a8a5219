package com.cybezo.filepicker;

import android.content.Context;
import android.os.FileObserver;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FilePickerFragment$2 extends AsyncTaskLoader<List<File> >
{

    @Override
    public List<File> loadInBackground()
    {
        List<File> result = new ArrayList<File>();
        // listFiles returns null when the path is not a readable directory, and the result is then
        // an empty list.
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
        if (observer != null)
        {
            // Watching ends on reset and the reference is dropped, so a later start creates a
            // fresh observer.
            observer.stopWatching();
            observer = null;
        }
    }

    @Override
    protected void onStartLoading()
    {
        super.onStartLoading();
        // Falls back to the storage root when there is no current path or it is not a directory,
        // so listFiles below has a folder to read.
        if ((fragment.currentPath == null) || !((File)fragment.currentPath).isDirectory())
        {
            fragment.currentPath = fragment.getRoot();
        }
        // Only creations, deletions and moves in the current folder trigger a reload; changes to a
        // file's content do not.
        observer = new FilePickerFragment$2$1(this, ((File)fragment.currentPath).getPath(),
                FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO);
        observer.startWatching();
        // Reloads on every start, with no use of a cached result.
        forceLoad();
    }

    FilePickerFragment$2(FilePickerFragment fragment, Context context)
    {
        super(context);
        this.fragment = fragment;
    }

    FileObserver observer;
    final FilePickerFragment fragment;
}
