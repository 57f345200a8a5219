package com.cybezo.workbench;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.framework.fragmentstack.BaseStackFragment;

/**
 * Root fragment stack of the workbench tab; its first page is the workbench.
 */
public class WorkbenchStackFragment extends BaseStackFragment {

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = super.createPageView(inflater, savedInstanceState);
        // A restore keeps the stack that was saved.
        if (savedInstanceState == null) {
            FragmentRedirector.openWorkbench(getStackManager());
        }
        return rootView;
    }

    @Override
    protected String getPageName() {
        return WorkbenchStackFragment.class.getSimpleName();
    }
}
