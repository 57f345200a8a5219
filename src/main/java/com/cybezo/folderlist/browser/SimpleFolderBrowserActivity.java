/*
 * Opens FolderBrowserStackFragment for the location in the Intent, saying that access is already
 * granted, so a folder opens as a detail page with the Intent's default type. On recreation, the
 * fragment manager restores the fragment itself.
 */
package com.cybezo.folderlist.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.pousheng.R;

public class SimpleFolderBrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            SpaceLocation spaceLocation = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
            Bundle bundle = FolderBrowserStackFragment.createArguments(spaceLocation, false, true, getIntent().getStringExtra("folder_detail_default_type"));
            Fragment fragment = new FolderBrowserStackFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

}
