/*
 * Exercises the share-link screens for one file, readme.txt (id 101), with the test backend's
 * PeopleStore acting as the server's record of links and sends. Each test signs in as alice first
 * and checks both what the screens show and what the store holds afterwards. existingLink seeds a
 * link into the store before a screen opens, so the page fetches that link instead of creating
 * one. chooseChannel is public static so other tests can tap a share channel by its label, and
 * clipboardText reads back what a channel copied, or null.
 */
package com.cybezo.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bridemex.ServiceConfig;
import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.MessageListFragmentV2;
import com.cybezo.workbench.message.MessageListTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import backend.PeopleStore;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share-link jobs from the start: sign in as alice, then share readme.txt (her personal file)
 * as the file menu's share action does (copy its URL, text it), edit its permissions from the
 * share page and from the link list, list its links and delete one; send it to bob, who finds it
 * among his messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends StartTestBase {
    /**
     * The id of readme.txt in the backend store. Links are looked up by this item id and owner 1.
     */
    private static final long README = 101;

    /**
     * Created before login so that tests can seed links and read sends through the same store the
     * backend serves.
     */
    private PeopleStore people;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        people = PeopleStore.of(harness.backend.getStore());
        main = harness.logIn("alice@example.com", "alice123");
    }

    private static FileItem readme() {
        FileItem item = new FileItem();
        item.id = README;
        item.name = "readme.txt";
        return item;
    }

    /** A link of alice's on readme.txt, as an earlier share left it. */
    private PeopleStore.ShareLink existingLink(String dueTime) {
        // The seeded link belongs to owner 1, the same owner shareLinkOf(README, 1) looks for. Its
        // unique_name is "abc" plus the store's next id, so two seeded links never share a name.
        PeopleStore.ShareLink link = new PeopleStore.ShareLink();
        link.id = people.nextId();
        link.item_id = README;
        link.owner_id = 1;
        link.unique_name = "abc" + link.id;
        link.access = "open";
        link.due_time = dueTime;
        link.created_at = Store.nowSeconds();
        people.state.share_links.add(link);
        // The save makes the link visible to the backend before the page requests it.
        people.save();
        return link;
    }

    /** Taps the share channel whose label is the given text, as the grid does. */
    public static void chooseChannel(ShareTaskActivity page, String label) {
        // The share grid's adapter items are maps, and the visible label is under "ItemText". The
        // loop compares against that value.
        GridView grid = page.findViewById(R.id.grid_share_file);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(((Map<?, ?>) adapter.getItem(i)).get("ItemText"))) {
                // The cell is built through getView because the grid may not be laid out.
                // performItemClick then runs the grid's item listener with the position and id.
                View cell = adapter.getView(i, null, grid);
                grid.performItemClick(cell, i, adapter.getItemId(i));
                return;
            }
        }
        // Reached only when no grid item carries the label.
        throw new AssertionError("no share channel " + label);
    }

    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when nothing has been copied. anExpiredLinkIsNotSent relies on that to show
        // that the copy was refused.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void shareCreatesTheLinkAndCopiesItsUrl() {
        CybezoRedirector.openShareTask(main, readme());
        ShareTaskActivity page = harness.followTo(ShareTaskActivity.class);
        // The file has no link of alice's yet: the page creates one silently.
        harness.waitUntil("the new link", () -> people.shareLinkOf(README, 1) != null);
        View loading = page.findViewById(R.id.loading_share_link);
        harness.waitUntil("the link shown", () -> loading.getVisibility() == View.GONE);
        harness.show("share_task", page);

        chooseChannel(page, page.getString(R.string.copy_url));
        PeopleStore.ShareLink link = people.shareLinkOf(README, 1);
        // The copied text is the configured share URL, a slash and the link's unique_name.
        assertEquals(ServiceConfig.getShareUrl() + "/" + link.unique_name, clipboardText());
        // A link the page creates itself never expires.
        assertEquals("never_expire", link.due_time);
        assertFalse(page.isFinishing());

        // the text message reads "<who> shared a file with you:<url>"
        chooseChannel(page, page.getString(R.string.sms));
        // Tapping the SMS channel may start other intents first. The loop skips captured intents
        // until the ACTION_SENDTO one.
        Intent sms = harness.nextStarted();
        while (!Intent.ACTION_SENDTO.equals(sms.getAction())) {
            sms = harness.nextStarted();
        }
        // The body is the formatted share sentence for "Alice Admin", a colon, and then the same
        // URL the copy channel placed on the clipboard.
        assertEquals(page.getString(R.string.someone_share_file_to_you, "Alice Admin") + ":" + clipboardText(),
                sms.getStringExtra("sms_body"));
    }

    @Test
    public void permissionEditorFromTheSharePageSavesTheAccess() {
        PeopleStore.ShareLink link = existingLink("never_expire");
        FileItem item = readme();
        // alice's file, in her enterprise: the colleagues-only option is offered
        item.owned_by = new com.cybezo.model.user.User();
        // Enterprise 1 on the file's owner is what makes the editor offer the colleagues-only
        // option tapped below.
        item.owned_by.setEnterprise_id(1);
        CybezoRedirector.openShareTask(main, item);
        ShareTaskActivity page = harness.followTo(ShareTaskActivity.class);
        View loading = page.findViewById(R.id.loading_share_link);
        harness.waitUntil("the fetched link", () -> loading.getVisibility() == View.GONE);

        StartHarness.click(page.findViewById(R.id.ll_edit));
        SharePermissionsSettingActivity editor = harness.followTo(SharePermissionsSettingActivity.class);
        // Turning the phone recreates the editor; the new one still saves.
        editor.recreate();
        harness.idle();
        harness.clickTextOnTop(editor.getString(R.string.only_company_member_can_visit));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        harness.clickTextOnTop(editor.getString(R.string.save));
        // Choosing the colleagues-only option and saving stores the access value "company" on the
        // link.
        harness.waitUntil("the access saved on the server", () -> "company".equals(people.shareLink(link.id).access));
        harness.waitForText(editor.getString(R.string.permission_setting_has_update));
    }

    @Test
    public void anExpiredLinkIsNotSent() {
        // The due time is a string of epoch seconds one day (86400 s) before now, so the link has
        // already expired when the page fetches it.
        existingLink(String.valueOf(Store.nowSeconds() - 86400));
        CybezoRedirector.openShareTask(main, readme());
        ShareTaskActivity page = harness.followTo(ShareTaskActivity.class);
        View loading = page.findViewById(R.id.loading_share_link);
        harness.waitUntil("the fetched link", () -> loading.getVisibility() == View.GONE);

        chooseChannel(page, page.getString(R.string.copy_url));
        harness.idle();
        // For an expired link the copy channel puts nothing on the clipboard, and the share page
        // stays open.
        assertNull(clipboardText());
        assertFalse(page.isFinishing());
    }

    @Test
    public void linkListShowsTheLinksAndDeletesOne() {
        PeopleStore.ShareLink link = existingLink("never_expire");
        CybezoRedirector.openShareLinkList(main, readme());
        ShareLinkListActivity page = harness.followTo(ShareLinkListActivity.class);
        RecyclerView list = page.findViewById(R.id.rl_share_link);
        // The adapter is null until the list's first load sets it, so both checks are needed.
        harness.waitUntil("the link row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        harness.show("share_links", page);

        // the row's Edit opens the permission editor
        harness.clickText(page.getString(R.string.edit));
        // Finishing the editor at once returns the test to the link list.
        harness.followTo(SharePermissionsSettingActivity.class).finish();

        // Row 0 is created and bound by hand to reach its delete icon, which is not reachable by
        // text.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        StartHarness.click(row.itemView.findViewById(R.id.iv_delete));
        // The delete icon opens a menu, and the menu entry opens a confirm dialog. Each window
        // must be laid out before its text can be tapped, and the menu's delay must pass before
        // its click takes effect.
        com.cybezo.contacts.ContactsJobsTest.layOutWindows();
        harness.clickText(page.getString(R.string.delete_link));
        com.cybezo.contacts.ContactsJobsTest.passMenuDelay();
        com.cybezo.contacts.ContactsJobsTest.layOutWindows();
        harness.clickText(page.getString(R.string.delete));
        // The link must be gone from the store, and the list must then drop its row.
        harness.waitUntil("the link deleted on the server", () -> people.shareLink(link.id) == null);
        harness.waitUntil("the row gone", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aPullAfterAFailedOneListsTheNewLink() {
        CybezoRedirector.openShareLinkList(main, readme());
        ShareLinkListActivity page = harness.followTo(ShareLinkListActivity.class);
        View empty = page.findViewById(R.id.emptypage);
        harness.waitUntil("the empty page", () -> empty.getVisibility() == View.VISIBLE);
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener pull =
                org.robolectric.util.ReflectionHelpers.getField(page.findViewById(R.id.refresh_layout), "mListener");
        // A pull while the file is in the trash fails; the next, once it is back with a link, lists it.
        Store.Item file = harness.backend.getStore().item(README);
        file.in_trash = true;
        pull.onRefresh();
        // With the file in the trash, the pull fails with the item-not-found message.
        harness.waitForText(page.getString(R.string.exception_share_link_item_not_found));
        file.in_trash = false;
        existingLink("never_expire");
        // The second pull runs after the file is restored and a link is seeded. It must list that
        // link and hide the empty page that the failed pull left.
        pull.onRefresh();
        RecyclerView list = page.findViewById(R.id.rl_share_link);
        harness.waitUntil("the link row", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("the empty page over the row", View.GONE, empty.getVisibility());
    }

    @Test
    public void aPasswordProtectedLinkKeepsItsPasswordWhenEdited() throws Exception {
        PeopleStore.ShareLink link = existingLink("never_expire");
        link.password_protected = true;
        link.password = "secret1";
        people.save();
        // This test calls NetworkManager directly, without screens: it fetches the link's info and
        // sends an edit built from it.
        com.cybezo.network.NetworkManager nm = com.cybezo.network.NetworkManager.getOrCreateInstance(main);
        com.cybezo.model.DataTypes.SharedLink shown = nm.getFileShareInfo(README);
        assertTrue(shown.password_protected);
        // The edit page clears the password it sends; the server keeps the one set before.
        com.cybezo.model.DataTypes.ShareAction action = com.cybezo.model.DataTypes.ShareAction.Instanceof(shown);
        // An empty password in the edit must not overwrite the stored "secret1", while
        // disable_download is saved.
        action.password = "";
        action.disable_download = true;
        assertTrue(nm.shareFile(README, action).success);
        assertEquals("secret1", people.shareLink(link.id).password);
        assertTrue(people.shareLink(link.id).disable_download);
        // The link list returned for owner 1 must carry its item.
        assertNotNull(nm.getFileShareLinks(README, 1).share_links[0].item);
    }

    @Test
    public void aLinkSentToBobReachesHisMessagesAndOpensItsPage() {
        CybezoRedirector.openShareTask(main, readme());
        ShareTaskActivity share = harness.followTo(ShareTaskActivity.class);
        View loading = share.findViewById(R.id.loading_share_link);
        harness.waitUntil("the link", () -> loading.getVisibility() == View.GONE);
        chooseChannel(share, share.getString(R.string.Contacts));
        SendShareContactActivity send = harness.followTo(SendShareContactActivity.class);
        // Calls the add handler directly. The intent it starts is answered below with a picked
        // Contact for bob (id 2).
        send.onAddMemberClicked();
        // The colleague picker returns bob.
        Intent picked = new Intent().putExtra("selected_list", new ArrayList<>(Arrays.asList(new Contact(2L, "Bob Builder"))));
        shadowOf(send).receiveResult(harness.nextStarted(), Activity.RESULT_OK, picked);
        ((EditText) send.findViewById(R.id.comment_value)).setText("The welcome text");
        StartHarness.click(send.findViewById(R.id.actionbar_right_text));
        // Confirming sends the link with the comment text. The wait ends once the backend records
        // the send.
        harness.waitUntil("the link sent", () -> !people.state.share_sends.isEmpty());
        // The URL bob's share page must open later is built from the link created for alice.
        String url = ServiceConfig.getShareUrl() + "/" + people.shareLinkOf(README, 1).unique_name;

        // Bob finds it first among his messages, unread, and opens the link's page from it.
        harness.logOut(main);
        MessageListFragmentV2 list = MessageListTest.openMessages(harness, harness.logIn("bob", "bob123"));
        // The send must be bob's first message, of type "share_link" and with one unread.
        Message sent = MessageListTest.messages(list).get(0);
        assertEquals("share_link", sent.getType());
        assertEquals(1, sent.getUnread_count());
        harness.clickTextOnTop("readme.txt");
        ShareInfoActivity page = harness.followTo(ShareInfoActivity.class);
        assertTrue(StartHarness.texts(page.getWindow().getDecorView()).contains("The welcome text"));
        // The share page shows the comment and opens the link's URL in a browser with ACTION_VIEW.
        StartHarness.click(page.findViewById(R.id.tv_share_open));
        Intent browser = harness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }
}
