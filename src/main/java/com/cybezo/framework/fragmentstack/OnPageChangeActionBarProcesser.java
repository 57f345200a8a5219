/*
 * Keeps the page's action bar in step with the fragment stack. It acts only when the page is in
 * action-bar mode and the host's manager exists with the stack enabled. After a page is removed or
 * a pop finishes, the new top fragment sets up the action layout. During a slide, the layout is
 * handed to one of the two fragments involved, depending on how far the scroll has gone.
 * lastVisible remembers which side last got it, so each fragment configures the layout once per
 * crossing instead of on every scroll step. The other callbacks reset this memory.
 */
package com.cybezo.framework.fragmentstack;

import android.support.v4.app.Fragment;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.widget.fragslide.FragSlideContainerView;

public class OnPageChangeActionBarProcesser implements FragSlideContainerView.OnPageChangedListener
{
    private FragmentStackManageInterface stackHost;

    private BasePageInterface page;

    /**
     * null means no fragment has configured the layout in the current slide. true means the
     * fragment at nextPosition has it, and false means the fragment at position has it.
     */
    private Boolean lastVisible;

    public OnPageChangeActionBarProcesser(FragmentStackManageInterface stackHost, BasePageInterface page)
    {
        this.stackHost = stackHost;
        this.page = page;
    }

    @Override
    public void onPageRemoved()
    {
        lastVisible = null;
        FragmentStackManager stackManager = stackHost.getStackManager();
        if (page.isActionBarMode() && stackManager != null && stackManager.isStackEnabled())
        {
            stackManager.getTopFragment().onActionLayoutReady(page.getActionLayoutManager());
        }
    }

    @Override
    public void onPageScrolled(int position, int nextPosition, int percent)
    {
        FragmentStackManager stackManager = stackHost.getStackManager();
        if (page.isActionBarMode() && stackManager != null && stackManager.isStackEnabled())
        {
            BaseFragment visibleFragment = stackManager.getFragmentAt(position);
            BaseFragment hiddenFragment = stackManager.getFragmentAt(nextPosition);
            ActionLayoutManager actionLayoutManager = page.getActionLayoutManager();
            if (actionLayoutManager != null)
            {
                // The raw percent also drives the action layout's own scroll offset.
                actionLayoutManager.setScrollOffset(percent);
                // Below 50 the fragment at nextPosition owns the layout; from 50 up the fragment
                // at position owns it. Example: 30 configures the nextPosition fragment and sets
                // true, 40 does nothing, and 60 configures the position fragment and sets false.
                if (percent < 50)
                {
                    if (lastVisible == null || !lastVisible)
                    {
                        hiddenFragment.onActionLayoutReady(actionLayoutManager);
                        lastVisible = true;
                    }
                } else
                {
                    if (lastVisible == null || lastVisible)
                    {
                        visibleFragment.onActionLayoutReady(actionLayoutManager);
                        lastVisible = false;
                    }
                }
            }
        }
    }

    @Override
    public void onPageChanging(int lastPosition, int currentPosition, Fragment fragment)
    {
        // A new page change clears the memory, so the next scroll configures the layout again even
        // on the same side.
        lastVisible = null;
    }

    @Override
    public void onPopFinished(boolean isBottom)
    {
        lastVisible = null;
        FragmentStackManager stackManager = stackHost.getStackManager();
        if (page.isActionBarMode() && stackManager != null && stackManager.isStackEnabled())
        {
            stackManager.getTopFragment().onActionLayoutReady(page.getActionLayoutManager());
        }
    }
}
