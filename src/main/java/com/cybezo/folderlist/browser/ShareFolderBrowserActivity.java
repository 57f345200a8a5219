/*
 * Activity that shows a shared folder through FolderBrowserStackFragment while share-link
 * credentials are active. On first start it reads the link and location from the Intent, and on
 * recreation it reads them back from the saved state, which onSaveInstanceState writes. Each
 * onCreate sets the link's credentials on NetUtils and onDestroy clears them, so network calls
 * carry them only while this activity exists.
 */
package com.cybezo.folderlist.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetUtils;
import com.cybezo.pousheng.R;

public class ShareFolderBrowserActivity extends BaseActivity {

    private DataTypes.SharedLink sharedLink;
    private SpaceLocation spaceLocation;

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one.
        if (savedInstanceState == null) {
            sharedLink = (DataTypes.SharedLink) getIntent().getSerializableExtra("SharedLink");
            spaceLocation = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
            // hasAccessAlready is false, so a location with a folder opens through the
            // shared-folder view rather than the detail page.
            Bundle bundle = FolderBrowserStackFragment.createArguments(spaceLocation, false, false, "");
            Fragment fragment = new FolderBrowserStackFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            spaceLocation = (SpaceLocation) savedInstanceState.getSerializable("spaceLocation");
            sharedLink = (DataTypes.SharedLink) savedInstanceState.getSerializable("SharedLink");
        }
        // Runs on both paths, so recreated instances set the credentials again after onDestroy
        // cleared them.
        NetUtils.setShareLinkCredentials(sharedLink.unique_name, sharedLink.share_link_verification_code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetUtils.clearShareLinkCredentials();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("spaceLocation", spaceLocation);
        outState.putSerializable("SharedLink", sharedLink);
    }
}
