package com.cybezo;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.cybezo.login.UserLoginActivity;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The start command (README "Start"): the backend replacement, the real CybezoApplication and the
 * manifest's launcher intent; signs in as alice and visits the main screen's three tabs, printing
 * each screen's texts and saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour extends StartTestBase {

    @Test
    public void tour() {
        UserLoginActivity login = harness.openLoginPage();
        harness.show("01-login", login);

        WebPageLoadActivity web = harness.openWebSignIn(login);
        harness.show("02-sign-in", web);
        // Null means the sign-in was accepted without an error.
        assertNull(harness.signIn(web, "alice", "alice123"));

        MainActivity main = harness.followTo(MainActivity.class);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tab_layout);
        assertEquals(3, tabs.getTabCount());
        // Names follow tab order. There must be one name per tab, which the count of 3 above
        // ensures.
        String[] names = {"03-main-workbench", "04-main-files", "05-main-mine"};
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            // Selecting a tab attaches its fragment later. Waiting until the fragment is added and
            // has a view keeps the screenshot from catching the previous or an empty page.
            harness.waitUntil("tab " + i, () -> {
                Fragment page = main.getTabLayoutManager().findFragment(main.getTabLayoutManager().getSelectedTabInfo().tag);
                return page != null && page.isAdded() && !page.isDetached() && page.getView() != null;
            });
            harness.show(names[i], main);
        }
    }
}
