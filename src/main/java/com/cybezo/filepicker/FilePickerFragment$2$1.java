package com.cybezo.filepicker;

import android.os.FileObserver;

class FilePickerFragment$2$1 extends FileObserver
{

    @Override
    public void onEvent(int event, String path)
    {
        // Any watched event just marks the loader's content as changed, and the loader decides
        // when to reload; the event type and path are ignored.
        loader.onContentChanged();
    }

    FilePickerFragment$2$1(FilePickerFragment$2 loader, String path, int mask)
    {
        super(path, mask);
        this.loader = loader;
    }

    final FilePickerFragment$2 loader;
}
