package com.cybezo.collab;

import android.view.View;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.pousheng.R;

/**
 * Opens the role description page with a slide-up animation.
 */
class CollaberRolesInfoActivity$1 implements View.OnClickListener {
    final CollaberRolesInfoActivity activity;

    CollaberRolesInfoActivity$1(CollaberRolesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switcher.setInAnimation(activity, R.anim.slide_bottom_in);
        activity.switcher.setOutAnimation(activity, R.anim.slide_bottom_out);
        activity.roleImage.setVisibility(View.VISIBLE);
        activity.switcher.setDisplayedChild(1);
        // Hides the bar's back button while the description shows; onBackPressed restores it.
        ActionBarHelperNew.setBackButtonVisible(activity, false);
    }
}
