/*
 * A screen holding a single fragment. onCreate places HistoryVersionFragment in the container with
 * the Intent's extras as its arguments, and onContentReady sets the action bar to a title and a
 * Close button.
 */
package com.cybezo.folderlist.originversion;

import android.os.Bundle;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;

/**
 * Hosts HistoryVersionFragment for the file in the "ItemInfo" extra; "file_version_key" names the
 * version being viewed (CybezoRedirector.openFileHistoryVersion).
 */
public class FileHistoryVersionActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the fragment already added, and adding another would put a second copy in the container.
        if (savedInstanceState == null) {
            HistoryVersionFragment fragment = new HistoryVersionFragment();
            // The whole extras Bundle is passed on, so both ItemInfo and file_version_key reach
            // the fragment.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.history_version))
                .setLeftText(getString(R.string.close))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The exit animation is started right after finish, while the activity is
                        // leaving.
                        finish();
                        CybezoAnimationUtils.playExitAnimation(FileHistoryVersionActivity.this);
                    }
                })
                .build());
        return false;
    }
}
