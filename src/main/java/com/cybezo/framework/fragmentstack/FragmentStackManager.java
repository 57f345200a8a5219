/*
 * Runs a stack of BaseFragment pages inside a FragSlideContainerView. createView builds the
 * container, and most other methods use it directly, so createView must come first. navigate
 * resolves an intent to a class, then either pushes a new instance or, in clear-top mode, pops
 * back to a matching page. The static helpers walk up from any fragment to the nearest host
 * implementing FragmentStackManageInterface and call its manager. The container reports page
 * changes here, and they are passed on to an optional listener, with the top page refreshed on
 * removal and on bottom pops.
 */
package com.cybezo.framework.fragmentstack;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.widget.Utils;
import com.cybezo.widget.fragslide.FragSlideContainerView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FragmentStackManager implements FragmentStackContext, FragSlideContainerView.OnPageChangedListener
{
    private Context context;
    private FragmentManager fragmentManager;
    private FragSlideContainerView slideContainer;

    private FragSlideContainerView.OnPageChangedListener pageChangedListener;

    /**
     * Filled by registerAction and read by navigate only when an intent has no target class.
     * Registering the same action twice keeps the later class, since HashMap.put replaces the
     * earlier one.
     */
    private final Map<String, Class<?>> actionClasses = new HashMap<String, Class<?>>();

    /**
     * Only read through isStackEnabled. The action-bar listener checks it before touching the
     * action layout.
     */
    private boolean stackEnabled = true;

    /**
     * When false, handleBack reports the press as unhandled without consulting the top page.
     */
    private boolean backEnabled = true;

    public FragmentStackManager(Context context, FragmentManager fragmentManager)
    {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Scans container indexes from 0 and asks each BaseFragment, through pushFragmentClass,
     * whether it matches the class and bundle. The first match is turned into a level with
     * count-1-i, so with 4 pages a match at index 1 gives level 2. The result is -1 when the
     * container is empty or nothing matches.
     */
    private int findExistingIndex(Class<?> clazz, FragmentIntent intent)
    {
        int index = -1;
        int count = slideContainer.getSize();
        for (int i = 0; i < count; i++)
        {

            Fragment f = slideContainer.getFragment(i);
            if (f != null && f instanceof BaseFragment)
            {
                if (((BaseFragment) f).pushFragmentClass(clazz, intent.getBundle()))
                {
                    index = count - 1 - i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Returns null, after a debug log, when no enclosing host exists. Otherwise it returns
     * whatever navigate produced, which may also be null.
     */
    public static BaseFragment startFragment(Fragment current, FragmentIntent intent)
    {
        BaseFragment fragment = null;
        FragmentStackManageInterface stackManageInterface = findStackManager(current);
        if (stackManageInterface != null)
            fragment = stackManageInterface.getStackManager().navigate(intent);
        else
            AppDebug.logDebug("FragmentStack", "Your fragment not in a FragmentStack");
        return fragment;
    }

    /**
     * A parent fragment that is not itself a host is searched recursively. The activity is only
     * checked once a fragment with no parent is reached, so the nearest host wins.
     */
    public static FragmentStackManageInterface findStackManager(Fragment current)
    {
        FragmentStackManageInterface stackManageInterface = null;
        Fragment parentFragment = current.getParentFragment();
        if (parentFragment != null)
        {
            stackManageInterface = (parentFragment instanceof FragmentStackManageInterface) ? (FragmentStackManageInterface) parentFragment : findStackManager(parentFragment);
        } else
        {
            FragmentActivity activity = current.getActivity();
            if (activity != null && (activity instanceof FragmentStackManageInterface))
                stackManageInterface = (FragmentStackManageInterface) activity;
        }
        return stackManageInterface;
    }

    /**
     * Ends in slideIn, which pops whatever page is on top with animation.
     */
    public static void popFragment(Fragment current, BaseFragment fromPage)
    {
        FragmentStackManageInterface stackManageInterface = findStackManager(current);
        if (stackManageInterface != null)
            stackManageInterface.getStackManager().slideIn(fromPage);
        else
            AppDebug.logDebug("FragmentStack", "Your fragment not in a FragmentStack");
    }

    public static void startFragmentDelayed(Fragment current, FragmentIntent intent, long delay)
    {
        FragmentStackManageInterface stackManageInterface = findStackManager(current);
        if (stackManageInterface != null)
        {
            FragmentStackManager stackManager = stackManageInterface.getStackManager();

            stackManager.navigateDelayed(intent, delay);
        } else
            AppDebug.logDebug("FragmentStack", "Your fragment not in a FragmentStack");
    }

    /**
     * Class names must match first. The same bundle reference, including both null, counts as
     * equal, while exactly one null does not. Otherwise each key of the original's arguments must
     * hold an equal value (null-safe) in the request. Any key left in the copied request key set
     * makes the bundles differ.
     */
    public static boolean isSameFragment(Fragment original, Class<?> requestClazz, Bundle arguments)
    {
        if (requestClazz == null || !requestClazz.getName().equals(original.getClass().getName()))
        {
            return false;
        }

        Bundle bundle = original.getArguments();
        if (bundle == arguments)
        {
            return true;
        }

        if (bundle == null || arguments == null)
        {
            return false;
        }

        Set<String> keySet = bundle.keySet();
        // This key set is a copy that is changed as keys are removed, so the arguments bundle
        // itself stays untouched.
        Set<String> ks = new HashSet<String>(arguments.keySet());
        for (String key : keySet)
        {
            Object value = bundle.get(key);
            Object ovalue = arguments.get(key);
            if (!(value == ovalue || (value != null && value.equals(ovalue))))
            {
                return false;
            }
            ks.remove(key);
        }
        // Example: originals {a:1} against a request {a:1,b:2}. The loop passes, but b remains in
        // ks, so the result is false.
        return ks.isEmpty();
    }

    /**
     * Unlike findStackManager, this does not recurse. It only checks the immediate parent, or the
     * activity for a fragment without a parent.
     */
    public static boolean hasStackManager(Fragment current)
    {
        boolean result = false;
        Fragment parentFragment = current.getParentFragment();
        if (parentFragment != null)
        {
            result = parentFragment instanceof FragmentStackManageInterface;
        } else
        {
            FragmentActivity activity = current.getActivity();
            result = activity != null && activity instanceof FragmentStackManageInterface;
        }

        return result;
    }


    public static boolean isTopFragment(Fragment fragment)
    {
        boolean result = false;
        FragmentStackManageInterface stackManageInterface = findStackManager(fragment);
        if (stackManageInterface != null)
        {
            FragmentStackManager stackManager = stackManageInterface.getStackManager();
            BaseFragment topFragment = stackManager.getTopFragment();
            // Compared by reference, so a different instance of the same class is not the top.
            result = topFragment != null && topFragment == fragment;
        }
        return result;
    }

    /**
     * Creates a new container on every call and returns it for the caller to place in its layout.
     * The layout parameters make it fill its parent.
     */
    public View createView(String id)
    {
        slideContainer = new FragSlideContainerView(context);
        slideContainer.setScrollBehindScale(0.5f);

        slideContainer.setFadePercent(0.2f);
        slideContainer.setShadow(ContextCompat.getDrawable(context, R.drawable.shadow_left), Utils.dipToPx(context, 10.0f));
        // The id comes from the host; BaseStackFragment passes its simple class name.
        slideContainer.setup(fragmentManager, id);
        slideContainer.setNeedDetachThirdFragment(true);
        // The container's callbacks come to this manager first, which then notifies
        // pageChangedListener.
        slideContainer.setOnPageChangedListener(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slideContainer.setLayoutParams(lp);
        return slideContainer;
    }

    /**
     * Converts a level to a container index with count-1-level, the inverse of findExistingIndex,
     * so a level found there maps back to the same fragment. With 3 pages, level 0 reads index 2.
     */
    public BaseFragment getFragmentAt(int level)
    {
        int count = slideContainer.getSize();
        return (BaseFragment) slideContainer.getFragment(count - 1 - level);
    }

    @Override
    public BaseFragment navigate(FragmentIntent intent)
    {
        // A null intent throws, but an intent with neither a class nor a known action is only
        // reported and makes navigate return null.
        if (intent == null)
        {
            throw new IllegalArgumentException("FragmentIntent can not be null");
        }
        Class<?> clazz = intent.getTargetClass();
        // A target class takes priority. The action map is consulted only when no class was given.
        if (clazz == null && intent.getAction() != null)
        {
            clazz = actionClasses.get(intent.getAction());
        }
        BaseFragment result = null;
        if (clazz == null)
        {
            AnalysisManager.reportException(new IllegalArgumentException("FragmentIntent must supply a Fragment Clazz by targetClazz or Action"));
        } else
        {
            int mode = intent.getMode();
            int existIndex = -1;
            switch (mode)
            {
                // Every mode except clear top leaves existIndex at -1, so a fresh instance is
                // always pushed.
                default:
                    break;
                case FragmentIntent.FLAG_FRAGMENT_NORMAL:
                    break;
                case FragmentIntent.FLAG_FRAGMENT_CLEAR_TOP:
                    existIndex = findExistingIndex(clazz, intent);
                    break;
            }

            Fragment tf = null;
            if (existIndex < 0)
            {
                // The intent's bundle becomes the new fragment's arguments, which isSameFragment
                // later compares in clear-top lookups.
                tf = Fragment.instantiate(context, clazz.getName(), intent.getBundle());
                if (tf == null)
                {
                    throw new IllegalStateException("can not create fragment");
                }
                if (!(tf instanceof BaseFragment))
                {
                    throw new IllegalStateException("Your Fragment class must extends from BaseFragment");
                }
                // Only the 0/0 pair from noAnimation turns animation off. The animation ids
                // themselves are not handed to the container.
                if (intent.getEnterAnim() == 0 && intent.getExitAnim() == 0)
                {
                    slideContainer.push(tf, false);
                } else
                {
                    slideContainer.push(tf);
                }
            } else
            {
                // The existing page is reused and the container is popped back to its level, so no
                // new instance is created.
                tf = getFragmentAt(existIndex);
                if (intent.getEnterAnim() == 0 && intent.getExitAnim() == 0)
                {
                    slideContainer.popTo(existIndex, false);
                } else
                {
                    slideContainer.popTo(existIndex);
                }
                // Only reused pages that implement FragmentStackContext are told about the new
                // intent.
                if (tf instanceof FragmentStackContext)
                {
                    ((FragmentStackContext) tf).onNewIntent(intent);
                }
            }
            result = (BaseFragment) tf;
        }
        return result;
    }

    @Override
    public void onPageRemoved()
    {
        // The listener hears of the removal before the new top page is reloaded through
        // dispatchLoad.
        if (pageChangedListener != null) pageChangedListener.onPageRemoved();
        BaseFragment top = getTopFragment();
        if (top != null)
            top.dispatchLoad(null, false);
    }

    @Override
    public void onPageScrolled(int position, int nextPosition, int percent)
    {
        if (pageChangedListener != null) pageChangedListener.onPageScrolled(position, nextPosition, percent);
    }

    @Override
    public void onPageChanging(int position, int nextPosition, Fragment fragment)
    {
        if (pageChangedListener != null)
            pageChangedListener.onPageChanging(position, nextPosition, fragment);
    }

    public void saveState(Bundle outState)
    {
        if (slideContainer != null)
            slideContainer.saveState(outState);
    }

    public void slideIn(BaseFragment fromPage)
    {
        // Pops the current top page with animation. fromPage does not choose which page is
        // removed.
        slideContainer.pop(true);
    }

    @Override
    public void navigateDelayed(FragmentIntent intent, long time)
    {
        // A zero or negative delay still posts the navigation, so it runs after the current
        // message rather than inside this call.
        if (time <= 0)
        {
            slideContainer.post(new NavigateTask(this, intent));
        } else if (slideContainer != null)
        {
            // When the container does not exist yet, a positive delay does nothing.
            slideContainer.postDelayed(new DelayedNavigateTask(this, intent), time);
        }
    }

    public void setPageChangedListener(FragSlideContainerView.OnPageChangedListener pageChangedListener)
    {
        this.pageChangedListener = pageChangedListener;
    }

    public void registerAction(String action, Class<?> fragClazz)
    {
        actionClasses.put(action, fragClazz);
    }

    @Override
    public void onPopFinished(boolean isBottom)
    {
        // Only when the pop reached the bottom page is that page asked to show its content, and
        // this happens before the listener is notified.
        if (isBottom)
        {
            BaseFragment top = getTopFragment();
            if (top != null)
                top.showContent();
        }
        if (pageChangedListener != null) pageChangedListener.onPopFinished(isBottom);
    }

    public BaseFragment getTopFragment()
    {
        // Index 0 of the container is treated as the top page. The cast assumes every page is a
        // BaseFragment, which navigate enforces for pages it creates.
        return (BaseFragment) slideContainer.getFragment(0);
    }

    public void restoreState(Bundle bundle)
    {
        if (slideContainer != null)
            slideContainer.restoreState(bundle);
    }

    @Override
    public void onNewIntent(FragmentIntent intent)
    {
        // The manager is only the navigator; reused pages, not the manager, receive new intents.
        throw new IllegalStateException("this method can not be invoked here");
    }

    public void setStackEnabled(boolean stackEnabled)
    {
        this.stackEnabled = stackEnabled;
    }

    /**
     * The top page gets the first chance to consume the press. Failing that, a page is popped only
     * when more than one remains, so the last page stays and false lets the host handle back.
     */
    public boolean handleBack()
    {
        boolean result = false;
        BaseFragment top = getTopFragment();
        // With back handling switched off the press is left to the host.
        if (backEnabled && top != null)
        {
            if (top.consumeBackPressed())
            //fragment返回按钮被拦截
            {
                result = true;
            } else if (slideContainer.getSize() > 1)
            {
                slideIn(top);
                result = true;
            }
        }
        return result;
    }

    public boolean isStackEnabled()
    {
        return stackEnabled;
    }

    public void setBackEnabled(boolean backEnabled)
    {
        this.backEnabled = backEnabled;
    }

    /**
     * Pops pages without animation from the top down to the given point; None names no page to
     * stop at, so the whole stack is cleared.
     */
    public void popFragmentsUntil(StackManager.UntilPointFragment point)
    {
        // Keeps popping without animation until the container is empty. It stops early only if a
        // pop returns false, which also prevents an endless loop.
        while (slideContainer.getSize() > 0)
        {
            if (!slideContainer.pop(false))
                break;
        }
    }

    /**
     * This task and DelayedNavigateTask both just call navigate. They differ only in whether they
     * were posted with or without a delay.
     */
    static class NavigateTask implements Runnable
    {
        final FragmentStackManager manager;
        final FragmentIntent intent;
        NavigateTask(FragmentStackManager fragmentstackmanager, FragmentIntent fragmentintent)
        {
            this.manager = fragmentstackmanager;
            this.intent = fragmentintent;
        }

        public void run()
        {
            manager.navigate(intent);
        }
    }

    static class DelayedNavigateTask implements Runnable
    {
        final FragmentStackManager manager;
        final FragmentIntent intent;
        DelayedNavigateTask(FragmentStackManager fragmentstackmanager, FragmentIntent fragmentintent)
        {
            this.manager = fragmentstackmanager;
            this.intent = fragmentintent;
        }

        public void run()
        {
            manager.navigate(intent);
        }
    }
}
