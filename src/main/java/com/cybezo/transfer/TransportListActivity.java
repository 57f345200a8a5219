/*
 * Shows a screen with two tabs, one hosting UploadFragment and one hosting OfflineFragment, under
 * an action bar managed by BaseActionBarActivity. onCreate installs the content layout, and
 * onContentReady then wires the back control and builds the tabs inside R.id.tab_container.
 */
package com.cybezo.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.tab.TabInfo;
import com.cybezo.pousheng.R;
import com.cybezo.transfer.fragment.OfflineFragment;
import com.cybezo.transfer.fragment.UploadFragment;

public class TransportListActivity extends BaseActionBarActivity {
    @Override
    public boolean onContentReady() {
        TabInfo tab1 = new TabInfo("上传", "tag1", UploadFragment.class, null);
        TabInfo tab2 = new TabInfo("离线", "tag2", OfflineFragment.class, null);
        // The action bar's back control behaves the same as the system back key.
        getActionLayoutManager().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getActionLayoutManager().setupTabs(getSupportFragmentManager()
                , R.id.tab_container, tab1, tab2);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_normal_content, null);
        setContentView(rootView);
    }
}
