/*
 * Tests collaboration invites end to end against the in-process backend, with bob signed in before
 * each test. alice's invite is posted straight to the server's invite endpoint under a session
 * made for her. Bob's first collaboration message is then fetched with NetEngine and opened the
 * way the message list opens it. The join test checks that the server marks bob's entry accepted
 * and that the app opens the Documents folder, both right after joining and later from the row.
 * The delete test removes the only invite and expects the page to close and the thread to have no
 * child messages.
 */
package com.cybezo.collab;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.PeopleStore;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Collaboration-invite messages from the start: alice invites bob to her folder "Documents"; bob
 * signs in, opens his collaboration messages as the message list does, joins, and is taken to the
 * folder; or deletes the invite from its row's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CollabMessagesTest extends StartTestBase {
    /**
     * Folder id of alice's "Documents" in the backend store; both the invite body and the
     * folder-browser check use it.
     */
    private static final long DOCUMENTS = 100;
    /**
     * Bob's user id; it goes into invited_users and picks out his entry among the folder's
     * collaborators.
     */
    private static final long BOB = 2;

    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = harness.logIn("bob", "bob123");
    }

    /** Alice invites bob as an editor, through the server as her invite page does. */
    private void aliceInvitesBob() throws Exception {
        Store store = harness.backend.getStore();
        HttpURLConnection post = (HttpURLConnection) new URL(harness.backend.getBaseUrl() + "api/v1/collab/invite").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // A fresh session for user 1, the inviting user, supplies the Auth-Token. The invite is
        // therefore made as that user without touching the app, where bob stays signed in.
        post.setRequestProperty("Auth-Token", store.newSession(store.userById(1)).auth_token);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            // invited_users is a string of id:role pairs, which here becomes "2:editor".
            out.write(("{\"folder_id\": " + DOCUMENTS + ", \"invited_users\": \"" + BOB + ":editor\", "
                    + "\"invitation_message\": \"Please join\"}").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode waits for the server's answer, so the invite exists before the app
        // fetches bob's messages.
        assertEquals(200, post.getResponseCode());
    }

    /**
     * Returns bob's collaborator entry for Documents, or null when he has none; the join test
     * polls its accepted flag.
     */
    private PeopleStore.Collab bobsInvite() {
        for (PeopleStore.Collab c : PeopleStore.of(harness.backend.getStore()).collabsOf(DOCUMENTS)) {
            if (c.user_id == BOB) return c;
        }
        return null;
    }

    /** The folder browser the app opens, checked to show the folder. */
    private void assertOpensDocuments() {
        SimpleFolderBrowserActivity browser = harness.followTo(SimpleFolderBrowserActivity.class);
        assertEquals(DOCUMENTS, ((SpaceLocation) browser.getIntent().getSerializableExtra("spaceLocation")).getFolderId());
    }

    /**
     * Set by openInvite and read by the delete test, which asks the server for this thread's child
     * messages after the delete.
     */
    private Message thread;

    /** Alice's invitation in bob's collaboration messages, opened as the message list opens it. */
    private CollabMessageListActivity openInvite() throws Exception {
        aliceInvitesBob();
        // The first message on page 1 of bob's collab messages is taken as the thread that holds
        // the invite just posted.
        thread = NetEngine.get().withParams(MessageApi.getMessageList(MessageType.collab, 1))
                .request(DataTypes.MessageListResponse.class).execute().messages.get(0);
        CybezoRedirector.openCollabMessageList(main, thread, true);
        CollabMessageListActivity page = harness.followTo(CollabMessageListActivity.class);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Exactly one row is expected: the single invite.
        harness.waitUntil("the invite row on screen", () -> list.getChildCount() == 1);
        return page;
    }

    @Test
    public void joinACollaborationFromItsInviteAndOpenTheFolder() throws Exception {
        CollabMessageListActivity page = openInvite();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        harness.show("collab_messages", page);
        List<String> texts = StartHarness.texts(list);
        assertTrue(texts.toString(), texts.contains("Documents") && texts.contains("Alice Admin invited you to collaborate") && texts.contains("Please join")
                && texts.contains(page.getString(R.string.join_collab)));

        // Tapping the row opens a choice whose join entry is then clicked on the topmost window.
        list.getChildAt(0).performClick();
        harness.idle();
        harness.clickTextOnTop(page.getString(R.string.join_collab));
        // The join is checked on the server itself by polling bob's entry until accepted turns
        // true.
        harness.waitUntil("bob joined on the server", () -> bobsInvite().accepted);
        assertOpensDocuments();
        // The row now opens the folder.
        harness.waitUntil("the row's open action", () -> StartHarness.texts(list).contains(page.getString(R.string.open_folder)));
        list.getChildAt(0).performClick();
        assertOpensDocuments();
    }

    @Test
    public void deleteAnInviteFromItsRowMenu() throws Exception {
        CollabMessageListActivity page = openInvite();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        StartHarness.tapShown(list.getChildAt(0).findViewById(R.id.iv_edit));
        harness.idle();
        harness.clickTextOnTop(page.getString(R.string.delete));
        // The menu acts once it has closed; the last message gone, the page closes.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        harness.waitUntil("the page closed", page::isFinishing);
        // Page 1 of the thread's child messages is asked for on the server and must be empty after
        // the delete.
        assertEquals(0, NetEngine.get().withParams(MessageApi.getChildMessages(thread.getId(), null, 1))
                .request(DataTypes.CollabMsgBundle.class).execute().child_messages.size());
    }
}
