package com.cybezo.folderlist;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.home.HomeFolderStackFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

/**
 * Shared steps of the Files tests: the backend replacement and the real app from its launcher
 * (StartHarness), sign-in as alice, the Files tab, and looking at what the screens show.
 */
public abstract class FilesTestBase extends StartTestBase {

    protected MainActivity main;

    protected Backend backend() {
        return harness.backend;
    }

    /**
     * Signs in as alice and opens the Files tab; returns when its home page shows the spaces.
     */
    protected void openFilesTab() {
        main = harness.logIn("alice", "alice123");
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tab_layout);
        // The wait below proves this tab leads to the Files stack.
        tabs.getTabAt(1).select();
        // topPage is null until the Files stack and its stack manager exist, and the page has no
        // view until it is created.
        harness.waitUntil("the Files tab", () -> topPage() != null && topPage().getView() != null);
        waitForText(main.getString(R.string.personal_files));
    }

    /** The Files tab, then the personal space; returns when its list shows. */
    protected void openPersonalSpace() {
        openFilesTab();
        harness.clickText(main.getString(R.string.personal_files));
        harness.waitUntil("the personal space", () -> topPage() instanceof com.cybezo.folderlist.folderpage.PersonalFolderFragment);
        waitForText("notes.txt");
    }

    /** Taps the "more" button of the list row showing this name: the item menu opens. */
    protected void openItemMenu(String name) {
        StartHarness.tapShown(rowOf(name).findViewById(R.id.item_more));
        // Lets the menu appear before the caller looks for its entries.
        harness.idle();
    }

    /** The list row (with a "more" button) showing this name. */
    protected View rowOf(String name) {
        View row = rowShowing(main.getWindow().getDecorView(), name);
        // Climbs from the text view to the nearest ancestor holding a "more" button; it becomes
        // null past the window root.
        while (row != null && row.findViewById(R.id.item_more) == null) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) throw new AssertionError("no row with a menu shows " + name);
        return row;
    }

    /** Taps an entry of the menu or dialog on top; a menu acts once it has closed (200 ms). */
    protected void chooseEntry(String text) {
        // Menus and dialogs are separate windows, so every root is searched.
        List<View> roots = StartHarness.rootViews();
        if (roots.stream().noneMatch(root -> rowShowing(root, text) != null)) {
            // Entries below a long menu's fold are not laid out until it scrolls.
            android.support.v7.widget.RecyclerView list = StartHarness.findView(roots.get(roots.size() - 1), android.support.v7.widget.RecyclerView.class);
            // Scrolling to the last position lays out the end entries; a list without an adapter
            // would throw here.
            if (list != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        harness.clickTextOnTop(text);
        // 300 ms covers the 200 ms a menu takes to close and act, so the next step sees its
        // effect.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** Clicks the view showing this text in the given activity's window, once it shows. */
    protected void clickIn(Activity activity, String text) {
        // A one-element array lets the lambda keep the view it found.
        View[] shown = new View[1];
        harness.waitUntil(activity.getClass().getSimpleName() + " to show " + text,
                () -> (shown[0] = rowShowing(activity.getWindow().getDecorView(), text)) != null);
        View view = shown[0];
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        StartHarness.click(view);
        harness.idle();
    }

    private static View rowShowing(View view, String text) {
        // A whole, case-sensitive text match, depth first, returning the first in child order.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowShowing(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Hands the result of a finished activity back to MainActivity, which started it. */
    protected void returnResult(Activity child) {
        // Passes the intent that started the child, with its result code and data, to main's
        // onActivityResult.
        org.robolectric.Shadows.shadowOf(main).receiveResult(child.getIntent(),
                org.robolectric.Shadows.shadowOf(child).getResultCode(), org.robolectric.Shadows.shadowOf(child).getResultIntent());
        harness.idle();
    }

    /** The Files tab's stack fragment. */
    protected HomeFolderStackFragment filesStack() {
        Fragment f = main.getTabLayoutManager().findFragment("files");
        // null while the Files tab has not been created yet.
        return f instanceof HomeFolderStackFragment ? (HomeFolderStackFragment) f : null;
    }

    /** The page on top of the Files tab's stack. */
    protected BaseFragment topPage() {
        HomeFolderStackFragment stack = filesStack();
        return stack == null || stack.getStackManager() == null ? null : stack.getStackManager().getTopFragment();
    }

    /** All texts shown in the app's windows. */
    protected List<String> shownTexts() {
        return harness.shownTexts();
    }

    protected void waitForText(String text) {
        harness.waitForText(text);
    }

    protected void waitForNoText(String text) {
        // A whole-text match: the text still shown inside a longer string counts as gone.
        harness.waitUntil("\"" + text + "\" gone from the screen", () -> !shownTexts().contains(text));
    }

    protected void show(String name, Activity activity) {
        harness.show(name, activity);
    }

    /** Adds an item to alice's personal space in the backend replacement. */
    protected Store.Item add(long parentId, String type, String name) throws Exception {
        // Owner 1 is alice; the stored content is "text of " and the name.
        return backend().getStore().addItem(parentId, type, name, "personal", 1L, "text of " + name);
    }

    /** The id of the folder a folder page shows. */
    protected static long shownFolderId(Fragment page) {
        return ((FolderItem) page.getArguments().getSerializable("ItemInfo")).id;
    }

    /** The names a list page holds, in its order (rows off the screen included). */
    protected static List<String> listedNames(FileListNewFragment page) {
        List<String> names = new ArrayList<>();
        for (Object row : page.getAdapter().getItems()) {
            // Rows that are not items are skipped.
            if (row instanceof BaseItem) names.add(((BaseItem) row).name);
        }
        return names;
    }
}
