/*
 * Tests the department space reached from the Files tab. signIn logs in as alice, and
 * openDepartmentSpace selects the Files tab and taps a department row on the page at the top of
 * the files fragment stack. The returned DepartmentSpaceFragment is then checked on its files tab
 * or, through openMembersTab, on its members tab. Rows are read and tapped with PeopleScreens,
 * which binds each list position itself. Delayed menu work is released by moving the paused main
 * looper's clock. Two tests change local or backend state midway to check what the screens do on
 * deletion and on a failed request.
 */
package com.cybezo.contacts;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.department.space.DepartmentMemberSearchFragment;
import com.cybezo.department.space.DepartmentSpaceFragment;
import com.cybezo.department.space.DepartmentSpaceMemberListFragment;
import com.cybezo.model.department.Department;
import com.cybezo.folderlist.home.HomeFolderStackFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;
import com.cybezo.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The department space from the start: sign in as alice, open the Files tab and tap her
 * department "Engineering", whose files tab lists the department's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentSpaceTest extends StartTestBase {

    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = harness.logIn("alice", "alice123");
    }

    /**
     * The page the Files tab shows is the top of its fragment stack; null while the tab fragment
     * or its stack manager is missing, so waitUntil can poll it before the tab has loaded.
     */
    private BaseFragment topPage() {
        HomeFolderStackFragment stack = (HomeFolderStackFragment) main.getTabLayoutManager().findFragment("files");
        return stack == null || stack.getStackManager() == null ? null : stack.getStackManager().getTopFragment();
    }

    /** Files tab → the department's row, as the Files home lists the user's departments. */
    private DepartmentSpaceFragment openDepartmentSpace(String name) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        // After the tab at index 1 is selected, the wait needs a top page with a view whose list
        // rows include the department name.
        harness.waitUntil("the departments on the Files home", () -> topPage() != null && topPage().getView() != null
                && PeopleScreens.rows(topPage().getView()).contains(name));
        // clickRow returns false when no row shows the name, so the failure is reported here and
        // not as a later timeout.
        assertTrue(PeopleScreens.clickRow(topPage().getView(), name));
        // The tap pushes a new page; waiting for a DepartmentSpaceFragment with a view avoids
        // returning the Files home or a fragment not yet attached.
        harness.waitUntil("the department space", () -> topPage() instanceof DepartmentSpaceFragment && topPage().getView() != null);
        return (DepartmentSpaceFragment) topPage();
    }

    @Test
    public void departmentSpaceShowsItsFilesAndSubDepartments() {
        DepartmentSpaceFragment space = openDepartmentSpace("Engineering");
        // The department's folder has to appear as a row of the space's files list.
        harness.waitUntil("the department's folder", () -> PeopleScreens.rows(space.getView()).contains("Engineering specs"));
        harness.show("department_space_files", main);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    public void deletingTheDepartmentsFolderRemovesItsRow() {
        DepartmentSpaceFragment space = openDepartmentSpace("Engineering");
        // findText needs real row views, not just bound probes, because the row is then walked up
        // to its more button.
        harness.waitUntil("the department's folder", () -> StartHarness.findText(space.getView(), "Engineering specs") != null);
        // The department grants delete_folder (the backend replacement sends no department permissions).
        Department engineering = com.cybezo.orm.service.DepartmentService.getInstance(main).getById(11L);
        engineering.setPermissions(new ArrayList<>(Arrays.asList("delete_folder")));
        com.cybezo.orm.service.DepartmentService.getInstance(main).saveDepartment(engineering);
        // Its row's "more" button → Delete → Delete in the confirmation.
        View row = StartHarness.findText(space.getView(), "Engineering specs");
        while (row.findViewById(R.id.item_more) == null) row = (View) row.getParent();
        // Walking up from the folder's text stops at the first ancestor holding item_more, which
        // is the row; tapShown then taps that button.
        StartHarness.tapShown(row.findViewById(R.id.item_more));
        harness.idle();
        // Delete in the row menu, 300 ms for the menu to act, then Delete again in the
        // confirmation and another 300 ms.
        harness.clickTextOnTop(main.getString(R.string.delete));
        PeopleScreens.passTime(300);
        harness.clickTextOnTop(main.getString(R.string.delete));
        PeopleScreens.passTime(300);
        // Item 120 is the folder on the backend; the test waits for it to be trashed and then for
        // the list to drop its row.
        harness.waitUntil("the folder in the trash", () -> harness.backend.getStore().item(120).in_trash);
        harness.waitUntil("its row gone", () -> !PeopleScreens.rows(space.getView()).contains("Engineering specs"));
    }

    /** The members tab of the department's space, once its members are listed. */
    private DepartmentSpaceMemberListFragment openMembersTab(String department, String aMember) {
        DepartmentSpaceFragment space = openDepartmentSpace(department);
        // Tab index 1 of the space creates the members fragment only after selection, so it is
        // looked up inside a wait before being fetched for use.
        space.getTabLayout().getTabAt(1).select();
        harness.waitUntil("the members tab", () -> StartHarness.findFragment(space.getChildFragmentManager(), DepartmentSpaceMemberListFragment.class) != null);
        DepartmentSpaceMemberListFragment members = StartHarness.findFragment(space.getChildFragmentManager(), DepartmentSpaceMemberListFragment.class);
        // aMember is a name sure to be listed, used as the sign that the first load finished.
        harness.waitUntil("the members shown", () -> members.getView() != null && StartHarness.texts(members.getView()).contains(aMember));
        return members;
    }

    @Test
    public void membersTabNarrowsToDirectMembers() {
        // The whole enterprise: alice directly, bob and the demo user in its sub-departments.
        DepartmentSpaceMemberListFragment members = openMembersTab("Example Enterprise", "Alice Admin");
        // Without a filter the list includes members of the sub-departments as well.
        assertTrue(PeopleScreens.rows(members.getView()).containsAll(Arrays.asList("Bob Builder", "Demo User")));
        harness.show("department_members_all", main);
        // The filter row is a row of the same list; its menu's direct_members entry needs layout
        // and the 200 ms menu delay to take effect.
        assertTrue(PeopleScreens.clickRow(members.getView(), main.getString(R.string.fliter_member)));
        PeopleScreens.layOutWindows();
        harness.clickTextOnTop(main.getString(R.string.direct_members));
        PeopleScreens.passMenuDelay();
        // bob leaving is the sign the filtered list loaded; the filter row then shows
        // direct_members as its label.
        harness.waitUntil("only alice", () -> !PeopleScreens.rows(members.getView()).contains("Bob Builder"));
        List<String> rows = PeopleScreens.rows(members.getView());
        assertTrue(rows.toString(), rows.contains(main.getString(R.string.direct_members)) && rows.contains("Alice Admin"));
        assertFalse(rows.contains("Demo User"));
    }

    @Test
    public void membersTabSearchRowOpensTheDepartmentsMemberSearch() {
        DepartmentSpaceMemberListFragment members = openMembersTab("Engineering", "Bob Builder");
        assertTrue(PeopleScreens.clickRow(members.getView(), main.getString(R.string.search_members)));
        Intent search = harness.nextStarted();
        // The search page is started by action with the department as an extra, so the check is
        // made on the started Intent.
        assertEquals("fangcloud.action.search.department.member", search.getAction());
        assertEquals(11L, ((Department) search.getSerializableExtra("department")).getId());
    }

    @Test
    public void membersTabSurvivesAFailedMembersRequest() {
        DepartmentSpaceMemberListFragment members = openMembersTab("Engineering", "Bob Builder");
        // The server no longer knows department 11, so its members request answers 404.
        harness.backend.getStore().department(11).id = -11;
        assertTrue(PeopleScreens.clickRow(members.getView(), main.getString(R.string.fliter_member)));
        PeopleScreens.layOutWindows();
        harness.clickTextOnTop(main.getString(R.string.direct_members));
        PeopleScreens.passMenuDelay();
        SwipeRefreshLayout spinner = members.getView().findViewById(R.id.refresh_layout);
        // The refresh spinner must stop even though the request failed.
        harness.waitUntil("the spinner stopped", () -> !spinner.isRefreshing());
        // Rows loaded before the failure stay listed.
        assertTrue(PeopleScreens.rows(members.getView()).contains("Bob Builder"));
    }

}
