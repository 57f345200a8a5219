/*
 * These tests check how ActionLayoutManager applies Params to an action bar it builds inside a
 * bare activity's FrameLayout. The title, back button, left and right texts and action icons are
 * checked for visibility and behaviour. Applying a second Params is checked to undo what the first
 * one showed. A Config built without back keeps the back button hidden, even when Params or a
 * direct call ask for it.
 */
package com.cybezo.actionbar;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Params applied to the action bar show the title, back button, right text and action icons as
 * asked, and a new Params replaces what the last one set; Config can forbid the back button.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ActionLayoutManagerTest {

    /**
     * The container goes back through a one-element array because the method already returns the
     * activity. The app theme is set before the manager builds the bar in that container.
     */
    private static Activity newActivity(FrameLayout[] container) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        container[0] = new FrameLayout(activity);
        activity.setContentView(container[0]);
        return activity;
    }

    @Test
    public void paramsShowTitleBackRightTextAndActions() {
        FrameLayout[] container = new FrameLayout[1];
        Activity activity = newActivity(container);
        ActionLayoutManager manager = new ActionLayoutManager(activity, container[0]);
        // The flag is an array so the click lambda can set it while the variable itself stays
        // effectively final.
        final boolean[] rightClicked = {false};
        manager.setParams(ActionLayoutManager.Params.builder()
                .setTitle("Files")
                .setRightText("Send").setRightEnabled(true)
                .setRightClickListener(v -> rightClicked[0] = true)
                .addActionIcon(new ActionIconBeen(R.drawable.vector_search, Action.add, "add"))
                .build());

        assertEquals("Files", manager.getTitleView().getText().toString());
        // The back button shows without any setBackVisible call.
        assertEquals(View.VISIBLE, container[0].findViewById(R.id.actionbar_back).getVisibility());
        assertEquals(View.GONE, container[0].findViewById(R.id.actionbar_left_text).getVisibility());
        assertEquals(View.VISIBLE, manager.getRightView().getVisibility());
        // performClick runs the listener at once, so the flag can be checked on the next line.
        manager.getRightView().performClick();
        assertTrue(rightClicked[0]);
        View add = manager.getActionView(Action.add);
        assertNotNull(add);
        assertEquals(View.VISIBLE, add.getVisibility());

        // This Params has no right text and no icons, so the checks below show what a replacement
        // clears.
        manager.setParams(ActionLayoutManager.Params.builder()
                .setTitle("Select").setLeftText("Cancel").setRightEnabled(false).build());

        assertEquals("Select", manager.getTitleView().getText().toString());
        // With left text set, the back button is expected gone and the left text shown in its
        // place.
        assertEquals(View.GONE, container[0].findViewById(R.id.actionbar_back).getVisibility());
        assertEquals(View.VISIBLE, container[0].findViewById(R.id.actionbar_left_text).getVisibility());
        // Without right text the right view is gone, and setRightEnabled(false) also leaves it
        // disabled.
        assertEquals(View.GONE, manager.getRightView().getVisibility());
        assertFalse(manager.getRightView().isEnabled());
        // The view fetched for the add icon still exists but is hidden, because the new Params
        // lists no icons.
        assertEquals(View.GONE, add.getVisibility());
    }

    @Test
    public void configWithoutBackKeepsBackHidden() {
        FrameLayout[] container = new FrameLayout[1];
        Activity activity = newActivity(container);
        ActionLayoutManager manager = new ActionLayoutManager(activity, container[0],
                ActionLayoutManager.Config.builder().showBack(false).build());
        manager.setParams(ActionLayoutManager.Params.builder().setTitle("Home").setBackVisible(true).build());

        assertEquals(View.GONE, container[0].findViewById(R.id.actionbar_back).getVisibility());
        // A direct call to show back is also ignored while the Config forbids it.
        manager.setBackButtonVisible(true);
        assertEquals(View.GONE, container[0].findViewById(R.id.actionbar_back).getVisibility());
    }
}
