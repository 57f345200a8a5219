package com.cybezo.workbench;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;

/**
 * The workbench, first page of the workbench tab's stack; the workbench lists (bookmarks,
 * messages) go into its container.
 */
public class WorkbenchMainFragment extends BaseFragment {

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.workbench_main, null);
    }

    @Override
    protected String getPageName() {
        return WorkbenchMainFragment.class.getSimpleName();
    }
}
