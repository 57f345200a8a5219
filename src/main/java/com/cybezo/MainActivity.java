/*
 * Builds the three tabs, picks the first tab from the launch intent and holds any space location
 * the intent asks for in pendingLocation, instead of opening it at once. onCreate and onNewIntent
 * both fill pendingLocation. onResume tries to open it in the Files tab's stack and clears it only
 * on success, so a location whose fragment is not ready yet is retried on the next resume.
 */
package com.cybezo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.baseutils.update.UpdateManager;
import com.cybezo.folderlist.home.HomeFolderStackFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabManageInterface;
import com.cybezo.pousheng.R;
import com.cybezo.settings.HomeMineFragmentV2;
import com.cybezo.workbench.WorkbenchStackFragment;

/**
 * The main screen and AppStateManager's root: tabs Workbench, Files and Mine. Started by
 * openMain / openMainWithItems ("ItemLists"), openMainAtLocation ("spaceLocation" with
 * "load_from_path") and openMainClearTop; a location opens in the Files tab's stack.
 */
public class MainActivity extends BaseActivity implements TabManageInterface {
    /**
     * Tags used both to register the tabs and later to select or find a tab's fragment, so each
     * must match between addTab and selectTab or findFragment.
     */
    static final String TAB_WORKBENCH = "workbench";
    static final String TAB_FILES = "files";
    static final String TAB_MINE = "mine";

    private TabLayoutManager tabLayoutManager;

    /**
     * Opened once the Files tab's stack exists, that is from onResume on.
     */
    private SpaceLocation pendingLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayoutManager = new TabLayoutManager(this, (TabLayout) findViewById(R.id.main_tab_layout), R.id.main_container);
        tabLayoutManager.addTab(getString(R.string.tab_workbench), TAB_WORKBENCH, WorkbenchStackFragment.class, null)
                .addTab(getString(R.string.tab_files), TAB_FILES, HomeFolderStackFragment.class, null)
                .addTab(getString(R.string.mine), TAB_MINE, HomeMineFragmentV2.class, null);
        // The tabs must be added before this call, which picks the first shown tab: Files when the
        // intent has load_from_path true or an ItemLists extra, Workbench otherwise.
        tabLayoutManager.setFragmentManager(getSupportFragmentManager(), opensFiles(getIntent()) ? TAB_FILES : TAB_WORKBENCH);
        ((CybezoApplication) getApplication()).initSdks();
        UpdateManager.getInstance(this).registerDeviceToken(this);
        SystemPermissionHelper.requestBasicPermissions(this, new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onResult(boolean hasPermission) {
                // A refusal is handled by the helper's dialog, which closes this screen.
            }
        });
        // Only stored here; the Files fragment may not be attached until its transaction runs, so
        // onResume opens it.
        pendingLocation = locationOf(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent rather than the one the activity started
        // with.
        setIntent(intent);
        // An intent with neither extra leaves the selected tab and any pending location as they
        // are.
        if (opensFiles(intent)) {
            tabLayoutManager.selectTab(TAB_FILES);
            pendingLocation = locationOf(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openPendingLocation();
    }

    private static boolean opensFiles(Intent intent) {
        // Example: an intent with ItemLists but no load_from_path selects the Files tab, yet
        // locationOf gives null for it, so no location is opened.
        return intent.getBooleanExtra("load_from_path", false) || intent.hasExtra("ItemLists");
    }

    private static SpaceLocation locationOf(Intent intent) {
        return intent.getBooleanExtra("load_from_path", false) ? (SpaceLocation) intent.getSerializableExtra("spaceLocation") : null;
    }

    private void openPendingLocation() {
        if (pendingLocation != null) {
            // Runs the tab fragment's pending commit so findFragment can see the Files fragment
            // right after the tab was selected.
            getSupportFragmentManager().executePendingTransactions();
            HomeFolderStackFragment files = (HomeFolderStackFragment) tabLayoutManager.findFragment(TAB_FILES);
            // When the fragment or its stack manager does not exist yet, pendingLocation stays set
            // and the next onResume tries again.
            if (files != null && files.getStackManager() != null) {
                FragmentRedirector.openSpaceLocation(files.getStackManager(), pendingLocation, null);
                // Cleared only after opening, so each location is opened once.
                pendingLocation = null;
            }
        }
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }
}
