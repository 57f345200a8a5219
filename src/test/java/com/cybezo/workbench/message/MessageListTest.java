/*
 * Drives the workbench's message list in a signed-in app against the replacement backend, checking
 * the list contents, the unread total, menu actions, pull-to-refresh, paging on the follow-message
 * page, and how changes to followed items reach the follower. The static helpers messages,
 * openMessages, field and newFile are shared by the tests, and openMessages is the entry point
 * each test uses once logged in. The tests share process-wide state: the MessageUnReadManager
 * singleton holds the unread total, and the upload queue is destroyed after each test. The follow
 * tests follow items as one account, log out, change those items as a second account, then log
 * back in to read the resulting follow messages.
 */
package com.cybezo.workbench.message;

import android.os.Environment;
import android.widget.EditText;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FollowApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.WorkbenchMainFragment;
import com.cybezo.workbench.message.follow.FollowMessageListActivity;
import com.cybezo.workbench.message.follow.FollowMessagePresenter;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.renvanix.TransportManagerNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.CommentStore;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The workbench's message list from the start: list, mark read, delete, refresh and the unread count,
 * against the backend replacement (which seeds a comment, a share and a follow message); a
 * colleague's changes to followed items, and in followed folders, reach the follow messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest extends StartTestBase {

    /**
     * Builds a new list on each call, keeping only Message instances in adapter order and dropping
     * any other row kinds, so callers can index it and compare snapshots taken across reloads.
     */
    public static List<Message> messages(MessageListFragmentV2 list) {
        List<Message> out = new ArrayList<>();
        for (Object o : list.adapter.getItems()) if (o instanceof Message) out.add((Message) o);
        return out;
    }

    /** The workbench's Messages tab, once its list has loaded. */
    public static MessageListFragmentV2 openMessages(StartHarness harness, MainActivity main) {
        // The tab manager belongs to the workbench fragment, so that fragment must exist before
        // the messages tab can be selected.
        harness.waitUntil("the workbench", () -> StartHarness.findFragment(main.getSupportFragmentManager(), WorkbenchMainFragment.class) != null);
        StartHarness.findFragment(main.getSupportFragmentManager(), WorkbenchMainFragment.class).getTabLayoutManager().selectTab("messages");
        // The list counts as loaded only once it holds at least one Message, so callers may index
        // it straight away; a message list that stays empty never satisfies this wait.
        harness.waitUntil("the message list", () -> {
            MessageListFragmentV2 list = StartHarness.findFragment(main.getSupportFragmentManager(), MessageListFragmentV2.class);
            return list != null && list.adapter != null && !messages(list).isEmpty();
        });
        // Looked up again because the fragment found inside the wait condition is not reachable
        // from here.
        return StartHarness.findFragment(main.getSupportFragmentManager(), MessageListFragmentV2.class);
    }

    @Test
    public void listMarkReadAndDelete() {
        MainActivity main = harness.logIn("alice", "alice123");
        MessageListFragmentV2 list = openMessages(harness, main);
        // The three seeded messages arrive in the order comment, share, follow, as the type checks
        // below and in the follow test rely on.
        assertEquals(3, messages(list).size());
        // comment 1 + share 1 + follow 2 unread, as the server counts them
        assertEquals(4, MessageUnReadManager.getInstance().getUnReadCount());
        harness.show("workbench_messages", main);

        final Message comment = messages(list).get(0);
        assertEquals("comment", comment.getType());
        // Marking the comment read takes its own unread count to 0 and the total from 4 to 3,
        // which is what the wait checks.
        list.presenter.handleMenuAction(comment, main.getString(R.string.mark_as_read));
        harness.waitUntil("the comment marked read", () -> comment.getUnread_count() == 0
                && MessageUnReadManager.getInstance().getUnReadCount() == 3);

        // Index 1 is still the share because marking read does not reorder the list.
        final Message share = messages(list).get(1);
        list.presenter.handleMenuAction(share, main.getString(R.string.delete));
        harness.waitUntil("the share message removed", () -> !messages(list).contains(share));

        // pulling to refresh shows page 1 again, as the server kept it
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener pull =
                org.robolectric.util.ReflectionHelpers.getField(list.refreshLayout, "mListener");
        // Captured by identity: the wait ends when the first row is a different object (or the
        // list is empty), so a reload that returns equal contents still counts as done.
        Message shownBefore = messages(list).get(0);
        pull.onRefresh();
        harness.waitUntil("the reloaded list", () -> messages(list).isEmpty() || messages(list).get(0) != shownBefore);
        // After the delete, two messages remain; the comment stays read, and the total of 2 is the
        // follow message's count alone.
        assertEquals(2, messages(list).size());
        assertEquals(0, messages(list).get(0).getUnread_count());
        assertEquals(2, MessageUnReadManager.getInstance().getUnReadCount());
    }

    /**
     * Reads a private field declared on the owner's own class (getDeclaredField does not search
     * superclasses) and turns any reflective failure into an AssertionError, so callers need no
     * throws clause.
     */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void followMessagePagesAndMarkAllRead() {
        MainActivity main = harness.logIn("alice", "alice123");
        MessageListFragmentV2 list = openMessages(harness, main);
        assertEquals(3, messages(list).size());
        Message follow = messages(list).get(2);
        assertEquals("follow", follow.getType());
        // Opening the follow message leads to its own activity, which followTo waits for and
        // returns.
        list.presenter.openMessage(follow);
        FollowMessageListActivity page = harness.followTo(FollowMessageListActivity.class);
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) page.findViewById(R.id.list);
        // the divider and the two child messages
        harness.waitUntil("the child messages", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        harness.show("follow_messages", page);

        // The page's presenter, shown message and paging state are private, so they are read by
        // reflection.
        FollowMessagePresenter presenter = (FollowMessagePresenter) field(page, "presenter");
        Message shown = (Message) field(page, "message");
        presenter.loadPage(shown, 2);
        // Page 2 counts as accepted once the page's pageNumber field reads 2; the value is unboxed
        // from the Integer the field holds.
        harness.waitUntil("page 2 accepted", () -> ((Integer) field(page, "pageNumber")) == 2);

        // After marking all read, the shown message's unread count must reach 0 and every
        // FollowItemBundle in the page's adapter must be read; other row kinds, such as the
        // divider, are skipped.
        presenter.markAllAsRead(shown.getId());
        harness.waitUntil("all marked read", () -> shown.getUnread_count() == 0);
        for (Object item : ((adapterdelegates.adapter.ListDelegationAdapter<?>) field(page, "adapter")).getItems()) {
            if (item instanceof Message.FollowItemBundle) assertTrue(((Message.FollowItemBundle) item).has_read);
        }
    }

    @After
    public void stopUploads() {
        // The upload queue and its executer are process-wide; the next test starts a new app.
        TransportManagerNew.destroy();
    }

    /**
     * Writes the text as UTF-8 under the emulated external storage directory, creating the file or
     * overwriting an existing one, and returns its path for an upload entry.
     */
    public static String newFile(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void changesToFollowedItemsReachTheFollower() throws Exception {
        MainActivity main = harness.logIn("alice", "alice123");
        // What the item menu's Follow does, for the collab folder "Shared plans" and its plan.txt.
        for (String typedId : new String[]{"folder_110", "file_111"}) {
            // Following uses typed ids of the form kind_id; execute runs the request
            // synchronously, so both follows are in place before logging out.
            assertTrue(NetEngine.post().withParams(FollowApi.addFollow(typedId)).request(DataTypes.SimpleResponse.class).execute().success);
        }

        // Bob, a collaborator, uploads a file into the folder and a new version of plan.txt.
        harness.logOut(main);
        MainActivity bobs = harness.logIn("bob", "bob123");
        ArrayList<UploadFileBeen> files = new ArrayList<>();
        files.add(new UploadFileBeen(newFile("minutes.txt", "Minutes of the planning call.\n")));
        // This entry names the existing item 111 and its file name, so it becomes a new version of
        // that file rather than a second file.
        files.add(new UploadFileBeen(newFile("plan-v2.txt", "The plan, second draft.\n"), "plan.txt", 111L));
        TransportManagerNew.getInstance(bobs).addUploadTasks(files, 110L);
        Store store = harness.backend.getStore();
        // Done when item 111 has one version and folder 110 has two children: the existing
        // plan.txt plus the newly uploaded minutes file.
        harness.waitUntil("both uploads on the server", () -> store.item(111).versions.size() == 1 && store.children(110).size() == 2);

        // Alice's follow messages list both changes.
        harness.logOut(bobs);
        MessageListFragmentV2 list = openMessages(harness, harness.logIn("alice", "alice123"));
        Message follow = messages(list).stream().filter(m -> m.isType(MessageType.follow)).findFirst().get();
        // At least two unread, one per change made by the collaborator.
        assertTrue(follow.getUnread_count() >= 2);
        list.presenter.openMessage(follow);
        FollowMessageListActivity page = harness.followTo(FollowMessageListActivity.class);
        harness.waitForText("Bob Builder上传了1个文件到Shared plans");
        harness.waitForText("Bob Builder更新了一个版本");
        harness.show("follow_changes", page);
    }

    @Test
    public void aSubFolderACommentAndAMoveOutOfAFollowedFolderReachTheFollower() throws Exception {
        MainActivity main = harness.logIn("alice", "alice123");
        assertTrue(NetEngine.post().withParams(FollowApi.addFollow("folder_110")).request(DataTypes.SimpleResponse.class).execute().success);

        // Bob makes a sub-folder in Shared plans (what the create page sends), comments on its plan.txt,
        // then moves the sub-folder to his own space.
        harness.logOut(main);
        MainActivity bobs = harness.logIn("bob", "bob123");
        // The returned id is kept to build the typed id "folder_" + id for the later move.
        long minutes = NetworkManager.getInstance().createFolder(110L, 0L, "Minutes", "").id;
        CybezoRedirector.openFileCommentList(bobs, 111L, false);
        FileCommentListActivity comments = harness.followTo(FileCommentListActivity.class);
        ((EditText) comments.findViewById(R.id.comment_input)).getText().append("Figures checked.");
        StartHarness.click(comments.findViewById(R.id.comment_send));
        // Two comments, so the file already had one before this send.
        harness.waitUntil("bob's comment", () -> CommentStore.of(harness.backend.getStore()).fileComments(111L).size() == 2);
        // Moving to folder 0 takes the new sub-folder out of the followed folder, which produces
        // the third message checked below.
        NetworkManager.getInstance().moveItems(new String[]{"folder_" + minutes}, 0L, 0L);

        harness.logOut(bobs);
        MessageListFragmentV2 list = openMessages(harness, harness.logIn("alice", "alice123"));
        Message follow = messages(list).stream().filter(m -> m.isType(MessageType.follow)).findFirst().get();
        list.presenter.openMessage(follow);
        harness.followTo(FollowMessageListActivity.class);
        harness.waitForText("Bob Builder在Shared plans发表了1条评论");
        harness.waitForText("Bob Builder新建了1个文件（夹）到Shared plans");
        harness.waitForText("Bob Builder在Shared plans移走了1个文件（夹）");
    }
}
