/*
 * A base fragment that builds its view once and reuses it whenever its view is created again. The
 * subclass's page view is wrapped in a toolbar layout when isActionBarMode is true, or in a
 * full-size frame when the fragment sits in a fragment stack. Stacked pages start hidden until
 * showContent runs or state is restored. dispatchLoad calls onLoad with a first-time flag and
 * passes loading down to child BaseFragments, and back presses also go to children first.
 * Navigation, delayed posts and error handling go to FragmentStackManager and the host
 * BaseActivity.
 */
package com.cybezo.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppStateManager;

import java.util.List;

public abstract class BaseFragment extends Fragment implements BasePageInterface, FragmentStackContext, ExceptionHandleCallBack {
    /**
     * Set in onAttach(Activity) and again in onCreate; postDelayed and runOnUiThread go through
     * it.
     */
    public BaseActivity activity;
    private ActionLayoutManager actionLayoutManager;
    /**
     * Cached root, so createPageView runs only once per fragment instance.
     */
    private View contentView;
    /**
     * Cleared after the first onLoad, so onLoad gets true once per instance.
     */
    private boolean firstTime = true;
    /**
     * Set by showContent and never reset, so later visibility updates keep the page shown.
     */
    private boolean forcedVisible;
    private View pageView;

    // pages inside a fragment stack stay hidden until shown, unless restored from state
    private void updateVisibility(Bundle savedInstanceState) {
        if (pageView != null) {
            if (savedInstanceState != null) {
                pageView.setVisibility(View.VISIBLE);
            } else if (FragmentStackManager.hasStackManager(this) && !forcedVisible) {
                pageView.setVisibility(View.GONE);
            } else
                pageView.setVisibility(View.VISIBLE);
        }
    }

    protected abstract View createPageView(LayoutInflater paramLayoutInflater, Bundle paramBundle);

    protected ActionLayoutManager createActionLayoutManager(ViewGroup paramViewGroup) {
        return new ActionLayoutManager(getActivity(), paramViewGroup);
    }

    @Override
    public final BaseFragment navigate(FragmentIntent paramFragmentIntent) {
        return FragmentStackManager.startFragment(this, paramFragmentIntent);
    }

    protected abstract String getPageName();

    public void onBundleReady(Bundle paramBundle) {
    }

    /**
     * A true flag comes from onCreateView: onLoad then runs even for a stacked fragment that is
     * not on top, and children are not visited because they load from their own onCreateView. A
     * false flag, as from onRestart, skips stacked fragments that are not on top and passes the
     * call down. For example, with B pushed over A, a restart reloads only B.
     */
    public void dispatchLoad(Bundle paramBundle, boolean paramBoolean) {
        if (paramBoolean || !FragmentStackManager.hasStackManager(this) || FragmentStackManager.isTopFragment(this)) {
            onLoad(firstTime, paramBundle);
            firstTime = false;
            if (!paramBoolean) {
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                if (fragments == null || fragments.isEmpty())
                    return;
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isAdded() && !fragment.isDetached())
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).dispatchLoad(null, paramBoolean);
                        }
                }
            }
        }
    }

    public void onActionLayoutReady(ActionLayoutManager paramActionLayoutManager) {
    }

    public final void popFragment(BaseFragment fromPage) {
        FragmentStackManager.popFragment(this, fromPage);
    }

    @Override
    public final void navigateDelayed(FragmentIntent paramFragmentIntent, long delay) {
        FragmentStackManager.startFragmentDelayed(this, paramFragmentIntent, delay);
    }

    @Override
    public final void postDelayed(Runnable runnable, long delay) {
        // Needs the activity field set during attach; it is not checked for null.
        activity.postDelayed(runnable, delay);
    }

    public void onLoad(boolean paramBoolean, Bundle paramBundle) {
    }

    @Override
    public boolean handleException(NetworkException exception) {
        // Returns false when the fragment has no activity.
        return getActivity() != null && ((BaseActivity) getActivity()).handleException(exception);
    }

    public final boolean pushFragmentClass(Class<?> clazz, Bundle bundle) {
        // Only asks FragmentStackManager whether this fragment matches the class and bundle;
        // nothing is pushed here.
        return FragmentStackManager.isSameFragment(this, clazz, bundle);
    }

    public BaseFragment withArguments(Bundle bundle) {
        // A null bundle leaves any existing arguments in place.
        if (bundle != null)
            setArguments(bundle);
        return this;
    }

    @Override
    public void onNewIntent(FragmentIntent paramFragmentIntent) {
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    /**
     * By default the back press is consumed only if a child BaseFragment consumes it, trying the
     * most recently added child first.
     */
    public boolean consumeBackPressed() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment instanceof BaseFragment) {
                    if (((BaseFragment) fragment).consumeBackPressed())
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        if (!isActionBarMode()) {
            throw new IllegalStateException("if use this method, you must set onActionBarMode true");
        }
        return actionLayoutManager;
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Callers that ask this page for its fragment manager get the child manager, not the
        // activity's.
        return getChildFragmentManager();
    }

    public void showContent() {
        forcedVisible = true;
        if (pageView != null) {
            pageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (BaseActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds views; later calls return the cached root, which keeps its
        // current visibility.
        if (contentView == null) {
            ViewGroup pageContainer = null;
            if (isActionBarMode()) {
                pageContainer = (ViewGroup) inflater.inflate(R.layout.layout_toolbar_content, container, false);
                actionLayoutManager = createActionLayoutManager((ViewGroup) pageContainer.findViewById(R.id.toolbar));
            } else if (FragmentStackManager.hasStackManager(this)) {
                // A stacked page gets a match-parent frame with the default page background.
                pageContainer = new FrameLayout(inflater.getContext());
                pageContainer.setBackgroundResource(R.color.page_background_default);
                pageContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            }
            pageView = createPageView(inflater, savedInstanceState);
            if (pageView != null) {
                if (pageContainer == null) {
                    // With no wrapper, the page view itself is the root.
                    contentView = pageView;
                } else {
                    // In toolbar mode the page goes under the toolbar, into the layout's content
                    // frame, as BaseActionBarActivity places its content.
                    ViewGroup content = (ViewGroup) pageContainer.findViewById(R.id.content);
                    (content != null ? content : pageContainer).addView(pageView);
                    contentView = pageContainer;
                }
                // Visibility is set only when the view is first built.
                updateVisibility(savedInstanceState);
            }
        }
        // Runs on every onCreateView, so onLoad fires each time the view is created again, with
        // the first-time flag false after the first.
        dispatchLoad(savedInstanceState, true);
        if (savedInstanceState != null)
            onBundleReady(savedInstanceState);
        // Called on each onCreateView, so the toolbar setup runs again whenever the view is
        // created again.
        if (isActionBarMode())
            onActionLayoutReady(actionLayoutManager);
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public final boolean isAppInBackground() {
        return AppStateManager.getInstance().isInBackground();
    }

    @Override
    public final void runOnUiThread(Runnable paramRunnable) {
        Activity current = getBaseActivity();
        // The check uses the current activity, but the runnable is posted through the activity
        // field.
        if (current == null || current.isFinishing() || isDetached())
            return;
        activity.runOnUiThread(paramRunnable);
    }

    @Override
    public final BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * The fragment's own handling goes through handleException, that is the activity's dialog.
     */
    @Override
    public boolean handleNetworkError(NetworkException networkException) {
        return handleException(networkException);
    }

    @Override
    public boolean isAlive() {
        Activity current = getActivity();
        // True only while attached to an activity that is not finishing.
        return current != null && !current.isFinishing() && isAdded() && !isDetached();
    }

    /**
     * True while the fragment has a view, between onCreateView and onDestroyView.
     */
    public boolean isViewReady() {
        return getView() != null;
    }
}
