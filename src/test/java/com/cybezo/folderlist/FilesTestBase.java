package com.cybezo.folderlist;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.folderlist.home.HomeFolderStackFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.util.List;

import backend.Backend;

/**
 * Shared steps of the Files tests: the backend replacement and the real app from its launcher
 * (StartHarness), sign-in as alice, the Files tab, and looking at what the screens show.
 */
public abstract class FilesTestBase {

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    protected StartHarness harness;
    protected MainActivity main;

    @Before
    public void startBackend() throws Exception {
        harness = new StartHarness(dataDir.getRoot());
    }

    @After
    public void stop() {
        harness.close();
    }

    protected Backend backend() {
        return harness.backend;
    }

    /**
     * Signs in as alice and opens the Files tab; returns when its home page shows the spaces.
     */
    protected void openFilesTab() {
        main = harness.logIn("alice", "alice123");
        // Robolectric keeps no tasks; the app shows errors only while its task's base is the root
        // activity (AppStateManager.hasRootTask), as the launcher's task is on a device.
        android.app.ActivityManager.AppTask task = org.robolectric.shadows.ShadowAppTask.newInstance();
        android.app.ActivityManager.RecentTaskInfo info = new android.app.ActivityManager.RecentTaskInfo();
        info.baseActivity = main.getComponentName();
        org.robolectric.Shadows.shadowOf(task).setTaskInfo(info);
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) main.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setAppTasks(java.util.Collections.singletonList(task));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tab_layout);
        tabs.getTabAt(1).select();
        harness.waitUntil("the Files tab", () -> topPage() != null && topPage().getView() != null);
        waitForText(main.getString(R.string.personal_files));
    }

    /** The Files tab's stack fragment. */
    protected HomeFolderStackFragment filesStack() {
        Fragment f = main.getTabLayoutManager().findFragment("files");
        return f instanceof HomeFolderStackFragment ? (HomeFolderStackFragment) f : null;
    }

    /** The page on top of the Files tab's stack. */
    protected BaseFragment topPage() {
        HomeFolderStackFragment stack = filesStack();
        return stack == null || stack.getStackManager() == null ? null : stack.getStackManager().getTopFragment();
    }

    /** All texts shown in the app's windows. */
    protected List<String> shownTexts() {
        harness.idle();
        List<String> texts = new java.util.ArrayList<>();
        for (View root : StartHarness.rootViews()) {
            texts.addAll(StartHarness.texts(root));
        }
        // Toasts (MessageToast) show outside the window manager under Robolectric.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) texts.addAll(StartHarness.texts(toast.getView()));
        return texts;
    }

    protected void waitForText(String text) {
        try {
            harness.waitUntil("\"" + text + "\" on the screen", () -> shownTexts().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + shownTexts(), e);
        }
    }

    protected void waitForNoText(String text) {
        harness.waitUntil("\"" + text + "\" gone from the screen", () -> !shownTexts().contains(text));
    }

    protected void show(String name, Activity activity) {
        harness.show(name, activity);
    }
}
