/*
 * Hosts one search screen, chosen by the launching intent's action. onCreate requires a non-empty
 * action and, on a fresh start, openSearchFragment adds the matching search fragment with the
 * intent extras as its arguments. Touches outside the focused text field close the soft keyboard,
 * and finish adds an exit animation.
 */
package com.cybezo.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.department.space.DepartmentMemberSearchTabFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderCollaberSearchTabFragment;
import com.cybezo.framework.BaseActivity;
import com.cybezo.pousheng.R;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.file.FileSearchTabFragment;
import com.cybezo.search.message.MessageSearchTabFragment;
import com.cybezo.utils.SystemHelper;

public class SearchActivity extends BaseActivity {
    private String action;

    /**
     * Relies on onCreate having set a non-empty action; an action that matches none of the five
     * branches commits an empty transaction and leaves the container blank.
     */
    private void openSearchFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (action.equals("fangcloud.action.search.file_folder")) {
            ft.add(R.id.container, new FileSearchTabFragment().withArguments(bundle));
        } else if (action.equals("fangcloud.action.search.message")) {
            ft.add(R.id.container,new MessageSearchTabFragment().withArguments(bundle));
        } else if (action.equals("fangcloud.action.search.colleague")) {
            ft.add(R.id.container,new ContactSearchTabFragment().withArguments(bundle));
        } else if ("fangcloud.action.search.department.member".equals(action)) {
            ft.add(R.id.container,new DepartmentMemberSearchTabFragment().withArguments(bundle));
        } else if ("fangcloud.action.search.folder.collaber".equals(action)) {
            ft.add(R.id.container,new FolderCollaberSearchTabFragment().withArguments(bundle));
        }
        ft.commit();
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window
     * rectangle. For a field at left 40, top 100, 200 wide and 50 high, a touch at x 300 is past
     * right 240 and returns true. Points on the edge count as outside because the comparisons are
     * strict.
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //get Edittext  left & top
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top
                    + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on ACTION_DOWN only, and the event is always passed on, so the touch still
        // reaches its target after the keyboard closes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                SystemHelper.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(getBaseActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        action = getIntent().getAction();
        if (TextUtils.isEmpty(action))
            throw new IllegalArgumentException("========================  >>> no action set");
        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a second one.
        if (savedInstanceState == null)
            openSearchFragment(getIntent().getExtras());
    }
}
