package com.cybezo.search.file;

import android.os.Bundle;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.pousheng.R;
import com.cybezo.search.BaseSearchTableFragment;

/**
 * File and folder search (action "...search.file_folder"). Opened inside a folder (argument
 * "spaceLocation"), it offers two tabs: that folder, and everything; otherwise it searches
 * everything without tabs.
 */
public class FileSearchTabFragment extends BaseSearchTableFragment {

    @Override
    protected void initTabs() {
        Bundle arguments = getArguments();
        SpaceLocation location = arguments == null ? null : (SpaceLocation) arguments.getSerializable("spaceLocation");
        // A folder tab is added only for a real folder: id 0 would mean all files, the same as the
        // second tab.
        if (location != null && location.isInFolder() && location.getFolderId() > 0) {
            setTabLayoutVisible(true);
            addTab(getString(R.string.search_in_current_folder), "tag_folder", FileSearchFragment.class,
                    FileSearchFragment.buildArguments(location.getFolderId()));
        } else {
            setTabLayoutVisible(false);
        }
        // The all-files tab is always added, after the folder tab when there is one.
        addTab(getString(R.string.search_in_all_files), "tag_all", FileSearchFragment.class, FileSearchFragment.buildArguments(0L), true);
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_files);
    }

    @Override
    protected String getPageName() {
        return FileSearchTabFragment.class.getSimpleName();
    }
}
