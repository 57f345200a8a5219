/*
 * Finds the action-bar manager for an activity and applies title, subtitle, back button and
 * visibility settings to it. getActionLayoutManager takes the manager straight from a
 * BaseActionBarActivity. For a BaseActivity, it takes the manager from the last fragment in the
 * support fragment manager's list, if that fragment is a BaseFragment in action-bar mode. Every
 * other case throws IllegalArgumentException. All setters go through that lookup, and the shorter
 * variants supply a back listener that calls onBackPressed on the activity.
 */
package com.cybezo.actionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;

import java.util.List;

public class ActionBarHelperNew {
    public static ActionLayoutManager getActionLayoutManager(Activity activity){
        if(activity != null) {
            // This branch is tested first, so it is the one used for any activity of this type.
            if(activity instanceof BaseActionBarActivity) {
                return ((BaseActionBarActivity)activity).getActionLayoutManager();
            }else if(activity instanceof BaseActivity) {
                List<Fragment> fragments = ((BaseActivity)activity).getSupportFragmentManager().getFragments();
                if(fragments != null && !fragments.isEmpty()) {
                    // Only the last fragment is considered. With three fragments, index 2 is
                    // checked, and if it is not in action-bar mode the lookup throws even when an
                    // earlier fragment has a bar.
                    Fragment fragment = fragments.get(fragments.size() - 1);
                    if(fragment != null && fragment instanceof BaseFragment && ((BaseFragment)fragment).isActionBarMode()) {
                        return ((BaseFragment)fragment).getActionLayoutManager();
                    }
                }
            }

        }

        // Reached for a null activity, an activity of neither type, a null or empty fragment list,
        // or a last fragment that fails the check.
        throw new IllegalArgumentException("Your Context is not contain a actionBar");
    }
    public static void setActionBarTitles(final BaseActivity activity,String title,String subTitle,View.OnClickListener listener) {
        setActionBarFull(activity,title,subTitle,listener, true,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
    public static void setActionBarFull(final BaseActivity activity, String title, String subTitle, View.OnClickListener listener,boolean isDisplay, View.OnClickListener onHomeClickListener) {
        ActionLayoutManager manager = getActionLayoutManager(activity);
        // The lookup throws rather than returning null, so this only guards a null manager handed
        // back by the activity or fragment itself.
        if(manager != null) {
            manager.setOnBackClickListener(onHomeClickListener);
            manager.setBackButtonVisible(isDisplay);
            manager.setTitle(title);
            manager.setSubTitle(subTitle,listener);
        }
    }

    public static void setActionBarTitle(final BaseActivity activity,String title,boolean isDisplay) {
        setActionBarTitleWithListener(activity,title,isDisplay,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public static void setActionBarTitleWithListener(final BaseActivity activity,String title,boolean isDisplay,View.OnClickListener onHomeClickListener) {
        ActionLayoutManager manager = getActionLayoutManager(activity);
        if(manager != null) {
            manager.setTitle(title);
            manager.setBackButtonVisible(isDisplay);
            // Unlike setActionBarFull, this hides the subtitle. A null home listener leaves
            // whatever back listener was set before in place.
            manager.hideSubTitle();
            if(onHomeClickListener != null) {
                manager.setOnBackClickListener(onHomeClickListener);
            }
        }
    }


    public static void setBackButtonVisible(BaseActivity activity,boolean isDisplay) {
        ActionLayoutManager manager = getActionLayoutManager(activity);
        if(manager != null) {
            manager.setBackButtonVisible(isDisplay);
        }
    }

    public static void setActionBarVisible(BaseActivity activity,boolean isDisplay) {
        ActionLayoutManager manager = getActionLayoutManager(activity);
        if(manager != null) {
            manager.setVisible(isDisplay);
        }
    }
}
