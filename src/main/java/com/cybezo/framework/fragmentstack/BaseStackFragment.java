/*
 * Hosts a stack of child fragments. The stack manager is created in createPageView over the child
 * fragment manager, and bundle restoring, action-bar setup, back presses and state saving are
 * forwarded to it. Until createPageView runs the manager is null, which is why each forwarding
 * method checks it.
 */
package com.cybezo.framework.fragmentstack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseFragment;

public abstract class BaseStackFragment extends BaseFragment implements FragmentStackManageInterface
{
    private FragmentStackManager stackManager;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle bundle)
    {
        stackManager = new FragmentStackManager(getActivity(), getChildFragmentManager());
        // The listener is given this fragment both as stack host and as page, so action-bar
        // changes follow the child pages as they slide.
        stackManager.setPageChangedListener(new OnPageChangeActionBarProcesser(this, this));
        // The simple class name becomes the id the slide container is set up with.
        return stackManager.createView(getClass().getSimpleName());
    }

    @Override
    public void onBundleReady(Bundle bundle)
    {
        super.onBundleReady(bundle);
        if (stackManager != null)
            stackManager.restoreState(bundle);
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager manager)
    {
        super.onActionLayoutReady(manager);
        if (manager != null && stackManager != null)
        {
            // Only the current top child gets the action layout, after this fragment has set it up
            // for itself.
            BaseFragment topFragment = stackManager.getTopFragment();
            if (topFragment != null)
                topFragment.onActionLayoutReady(manager);
        }
    }

    @Override
    public boolean consumeBackPressed()
    {
        // Returning false when no manager exists leaves the back press to the enclosing page.
        return stackManager != null ? stackManager.handleBack() : false;
    }


    @Override
    public FragmentStackManager getStackManager()
    {
        return stackManager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (stackManager != null)
            stackManager.saveState(outState);
    }
}
