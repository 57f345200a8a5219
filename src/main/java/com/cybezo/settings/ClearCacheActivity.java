package com.cybezo.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.TaskBuilder;

public class ClearCacheActivity extends BaseActionBarActivity {
    long cacheSize;

    TextView cacheSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clearcache);
        cacheSizeText = (TextView) findViewById(R.id.userinfo_server_space);
        // Each tap clears the cache in a background task, then re-measures and shows the new size.
        findViewById(R.id.lin_clean_cache).setOnClickListener(new ClearCacheActivity$1(this));
        // The size is measured on a background task. The text stays empty until CalCacheSize posts
        // the result back to the UI thread.
        TaskBuilder.getInstance().execute(new ClearCacheActivity$CalCacheSize(this));
    }

    @Override
    public boolean onContentReady() {
        this.getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.cache_setting)).build());
        return false;
    }
}
