/*
 * Shows how much space the file cache takes and lets the user clear it. onCreate starts a
 * CalCacheSize task through TaskBuilder, and tapping the clean row starts a ClearCacheTask. Both
 * tasks measure with CybezoFileCache.getCacheSize and store the number in the activity's cacheSize
 * field. In onResult each then posts a Runnable with runOnUiThread that formats that field into
 * cacheSizeText, and the clear path shows a toast first. Neither path touches views once the
 * activity is finishing.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.Utils;

public class ClearCacheActivity extends BaseActionBarActivity {
    /**
     * Shared state: the two tasks write it and the UI Runnables read it. If getCacheSize throws,
     * it keeps its previous value, which is 0 before any successful measurement.
     */
    long cacheSize;

    TextView cacheSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clearcache);
        cacheSizeText = (TextView) findViewById(R.id.userinfo_server_space);
        // Each tap queues a separate ClearCacheTask. The listener carries the activity so its
        // nested task and Runnable can reach cacheSize and cacheSizeText.
        findViewById(R.id.lin_clean_cache).setOnClickListener(new OnClearCacheClick(this));
        // Measuring starts right away so the size appears once the task completes. The text view
        // was looked up just before so the Runnable can fill it.
        TaskBuilder.getInstance().execute(new CalCacheSize(this));
    }

    @Override
    public boolean onContentReady() {
        this.getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.cache_setting)).build());
        return false;
    }

    static class OnClearCacheClick implements View.OnClickListener {
        final ClearCacheActivity activity;

        OnClearCacheClick(ClearCacheActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            TaskBuilder.getInstance().execute(new ClearCacheTask(this));
        }

        static class ClearCacheTask extends BaseProcessable {
            final OnClearCacheClick listener;

            ClearCacheTask(OnClearCacheClick listener) {
                this.listener = listener;
            }

            @Override
            protected Object process(Bundle parameter) {
                // The cache is measured again after clearing, so the label shows whatever is left
                // rather than an assumed zero.
                CybezoFileCache.clearCaches(false);
                try {
                    this.listener.activity.cacheSize = CybezoFileCache.getCacheSize(this.listener.activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onResult never reads this value; it only checks that the activity is still
                // alive.
                return Boolean.valueOf(true);
            }

            @Override
            protected void onResult(Object result) {
                if (!this.listener.activity.isFinishing()) {
                    this.listener.activity.runOnUiThread(new ShowClearedSize(this));
                }
            }

            static class ShowClearedSize implements Runnable {
                final ClearCacheTask task;

                ShowClearedSize(ClearCacheTask task) {
                    this.task = task;
                }

                @Override
                public void run() {
                    MessageBoxFactory.showToast(this.task.listener.activity, this.task.listener.activity.getString(R.string.cache_clear_finish));
                    // findViewById gives null when the layout lacks this view, and then only the
                    // toast appears.
                    if (this.task.listener.activity.cacheSizeText != null) {
                        this.task.listener.activity.cacheSizeText.setText(Utils.formatFileSize(this.task.listener.activity.cacheSize, this.task.listener.activity.getString(R.string.no_limited)));
                    }
                }
            }
        }
    }

    static class CalCacheSize extends BaseProcessable {
        final ClearCacheActivity activity;

        CalCacheSize(ClearCacheActivity clearCacheActivity) {
            super();
            this.activity = clearCacheActivity;
        }

        @Override
        protected Object process(Bundle parameter) {
            try {
                this.activity.cacheSize = CybezoFileCache.getCacheSize(this.activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Boolean.valueOf(true);
        }

        @Override
        protected void onResult(Object result) {
            if (!this.activity.isFinishing()) {
                this.activity.runOnUiThread(new ShowCacheSize(this));
            }
        }

        static class ShowCacheSize implements Runnable {
            final CalCacheSize task;

            ShowCacheSize(CalCacheSize task) {
                this.task = task;
            }

            @Override
            public void run() {
                if (this.task.activity.cacheSizeText != null) {
                    this.task.activity.cacheSizeText.setText(Utils.formatFileSize(this.task.activity.cacheSize, this.task.activity.getString(R.string.no_limited)));
                }
            }
        }
    }
}
