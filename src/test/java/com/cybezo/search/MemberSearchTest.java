/*
 * Tests the department-member and collaborator searches: each test logs in, has the redirector
 * start a search intent, and passes it to search(), which resolves and starts it, waits for the
 * fragment and types the keyword. The tests then poll the adapter, read the single row's name
 * through name(), and change to a keyword with no match by calling setSearchKeyword directly.
 */
package com.cybezo.search;

import android.content.Intent;
import android.widget.EditText;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.department.space.DepartmentMemberSearchFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderCollaberSearchFragment;
import com.cybezo.model.Collaber;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkManager;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.utils.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The department-member and folder-collaborator searches through SearchActivity's actions, as the
 * department space's member tab and a folder's collaborator page open them, against the backend
 * replacement: a keyword with one result, then one with none.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberSearchTest extends StartTestBase {

    /** The search page the started action resolves to, with the keyword typed in its box. */
    <T extends SearchBaseFragment> T search(Class<T> page, String keyword) {
        // Takes the intent started by the redirector call just before, so search() must follow
        // that call with no other start in between.
        Intent intent = harness.nextStarted();
        intent.setComponent(harness.app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        SearchActivity activity = (SearchActivity) harness.start(intent);
        harness.waitUntil("the search page", () -> StartHarness.findFragment(activity.getSupportFragmentManager(), page) != null);
        T fragment = StartHarness.findFragment(activity.getSupportFragmentManager(), page);
        // Entering the keyword is what starts the search; callers then wait on the adapter
        // themselves.
        StartHarness.findView(activity.getWindow().getDecorView(), EditText.class).setText(keyword);
        return fragment;
    }

    static String name(Object row) {
        // Collaborator searches give Collaber rows and department searches give Contact rows; any
        // other row type fails the cast.
        return row instanceof Collaber ? ((Collaber) row).user.getName() : ((Contact) row).getName();
    }

    @Test
    public void departmentMemberSearch() {
        MainActivity main = harness.logIn("alice", "alice123");
        // the whole enterprise (the root department) has Alice, Bob and the demo user
        CybezoRedirector.openDepartmentMemberSearch(main, SettingProvider.getContact(main).getRoot_department());
        DepartmentMemberSearchFragment page = search(DepartmentMemberSearchFragment.class, "bob");
        harness.waitUntil("the results", () -> page.getAdapter().getDataCount() > 0);
        assertEquals(1, page.getAdapter().getDataCount());
        assertEquals("Bob Builder", name(page.getAdapter().getItems().get(0)));

        page.setSearchKeyword("nobody-here");
        harness.waitUntil("no results", () -> page.getAdapter().getDataCount() == 0);
    }

    @Test
    public void folderCollaboratorSearch() throws Exception {
        MainActivity main = harness.logIn("alice", "alice123");
        BaseItem shared = null;
        // Keeps the last item named "Shared plans" from the first 50 items returned for "collab".
        for (BaseItem item : NetworkManager.getOrCreateInstance(main).getFolderItems(0, "collab", 0, 50).getItems()) {
            if ("Shared plans".equals(item.name)) shared = item;
        }
        CybezoRedirector.openFolderCollaberSearch(main, shared, null);
        FolderCollaberSearchFragment page = search(FolderCollaberSearchFragment.class, "bob");
        harness.waitUntil("the results", () -> page.getAdapter().getDataCount() > 0);
        assertEquals(1, page.getAdapter().getDataCount());
        assertEquals("Bob Builder", name(page.getAdapter().getItems().get(0)));

        page.setSearchKeyword("nobody-here");
        harness.waitUntil("no results", () -> page.getAdapter().getDataCount() == 0);
    }
}
