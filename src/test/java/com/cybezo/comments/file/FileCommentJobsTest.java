/*
 * Tests the file comment page end to end against the backend's CommentStore. Each test signs in as
 * alice and opens plan.txt's comments through openComments, which waits until bob's existing
 * comment is shown. The tests act through the page's views, the mention picker and the fragment's
 * presenter. They then check both the screen and the store, where bob's comment is first and a new
 * comment second. hearATone, recordASecond and playTheLastComment are public static so other tests
 * can reuse the voice steps. hearATone installs a ShadowAudioRecord source that the @After method
 * clears, so one test's tone does not reach the next.
 */
package com.cybezo.comments.file;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import android.support.v7.widget.RecyclerView;

import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.contacts.ContactPickersTest;
import com.cybezo.contacts.addcontact.CommentAtSelectActivity;
import com.cybezo.pousheng.R;
import com.cybezo.filecache.CybezoFileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.CommentStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file comment jobs from the start: sign in as alice, open the comments of plan.txt (in the
 * collaboration folder "Shared plans", where bob left a comment) as the file list's comment action
 * does, then list, post text with a mention, record and play a voice comment, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCommentJobsTest extends StartTestBase {
    /**
     * Item id of plan.txt in the backend store; the page and every CommentStore query here use it.
     */
    private static final long PLAN_TXT = 111;

    private CommentStore comments;

    @Before
    public void startBackend() throws Exception {
        // The CommentStore is taken over the store the backend serves, so comments the app adds or
        // deletes are visible here.
        comments = CommentStore.of(harness.backend.getStore());
    }

    @After
    public void stop() {
        // The audio source is static shadow state and would otherwise stay set for later tests.
        ShadowAudioRecord.clearSource();
    }

    /** Signs in as alice and opens the comments of plan.txt from the main screen. */
    private FileCommentListActivity openComments() {
        MainActivity main = harness.logIn("alice@example.com", "alice123");
        CybezoRedirector.openFileCommentList(main, PLAN_TXT, false);
        FileCommentListActivity page = harness.followTo(FileCommentListActivity.class);
        // Bob's comment "Looks good to me." appearing on screen is the sign that the list has
        // loaded.
        harness.waitUntil("the comments", () -> shows(page, "Looks good to me."));
        return page;
    }

    /**
     * Every root view is searched, not only the page's window, so text in dialogs and popup menus
     * also counts; the first root holding the text returns true.
     */
    static boolean shows(Activity page, String text) {
        for (View root : StartHarness.rootViews()) {
            if (StartHarness.texts(root).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static EditText input(Activity page) {
        return page.findViewById(R.id.comment_input);
    }

    @Test
    public void listTheCommentsOfAFile() {
        FileCommentListActivity page = openComments();
        harness.show("file_comments", page);
        List<String> texts = StartHarness.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Bob Builder"));
        assertTrue(texts.toString(), texts.contains("Looks good to me."));
    }

    @Test
    public void postATextCommentMentioningACollaborator() {
        FileCommentListActivity page = openComments();
        EditText input = input(page);
        input.getText().append("Thanks ");
        // Typing @ opens the mention picker for a collaboration file, which lists the colleagues.
        input.getText().append("@");
        Intent picker = harness.nextStarted();
        assertNotNull(picker);
        assertEquals(CommentAtSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker intent is started in the harness, bob is picked there, and the result is fed
        // back to the page as the picker's RESULT_OK answer.
        Intent picked = ContactPickersTest.pickBobAndConfirm(harness, harness.start(picker));
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, picked);
        harness.idle();
        // The input keeps the mention as @[user2:Bob Builder] (user id and name) plus a trailing
        // space, while the list later shows it as "Thanks @Bob Builder".
        assertEquals("Thanks @[user2:Bob Builder] ", input.getText().toString());

        StartHarness.click(page.findViewById(R.id.comment_send));
        // The store's count going from 1 to 2 and the rendered text are both awaited, because the
        // server write and the list refresh finish separately.
        harness.waitUntil("the new comment", () -> comments.fileComments(PLAN_TXT).size() == 2
                && shows(page, "Thanks @Bob Builder"));
        CommentStore.Comment posted = comments.fileComments(PLAN_TXT).get(1);
        assertEquals("Thanks @[user2:Bob Builder] ", posted.content);
        // User 1 is alice, the signed-in poster.
        assertEquals(1, posted.user_id);
        // The sent text leaves the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        FileCommentListActivity page = openComments();
        StartHarness.click(page.findViewById(R.id.comment_send));
        harness.idle();
        // Only bob's comment remains, and no fragment tagged "loading" exists, so the empty send
        // never reached the loading step.
        assertEquals(1, comments.fileComments(PLAN_TXT).size());
        assertEquals(null, page.getSupportFragmentManager().findFragmentByTag("loading"));
    }

    /** The microphone hears a 440 Hz tone, and the device has room for downloads. */
    public static void hearATone(StartHarness harness) {
        // The permission is granted up front so recording is not stopped by a runtime permission
        // check.
        shadowOf(harness.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // This fills a 440 Hz sine at 8000 samples a second with amplitude 8000. For
                // example, sample 2 gives 8000 × sin(2π·440·2/8000) = 8000 × sin(0.691) ≈ 5099.
                // sample keeps counting across calls, so the wave carries on without a jump
                // between buffers.
                for (int i = 0; i < sizeInShorts; i++, sample++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000.0));
                }
                // Returning the full requested count means every read is fully satisfied.
                return sizeInShorts;
            }
        });
        // Each directory is registered with 100000 blocks in total, free and available, so any
        // free-space check on external or data storage passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    /** The page's voice switch, then "press to talk" held for 1.3 seconds. */
    public static void recordASecond(StartHarness harness, Activity page) throws InterruptedException {
        StartHarness.click(page.findViewById(R.id.comment_voice_switch));
        View pressToTalk = page.findViewById(R.id.comment_press_speak);
        assertEquals(View.VISIBLE, pressToTalk.getVisibility());
        // Both events share this down time, and the ACTION_UP takes the current uptime, so one
        // gesture spans the wait.
        long down = SystemClock.uptimeMillis();
        pressToTalk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        harness.idle();
        // Holding for 1.3 s gives a comment whose voice_length is later expected to be 1, shown as
        // "1''".
        Thread.sleep(1300);
        pressToTalk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * The sent recording is a second of sound; tapping the list's last row (the voice comment)
     * fetches it from the server into the voice cache.
     */
    public static void playTheLastComment(StartHarness harness, Activity page, CommentStore comments, CommentStore.Comment voice) throws Exception {
        assertTrue(voice.is_voice);
        assertEquals(1, voice.voice_length);
        byte[] recorded = Files.readAllBytes(comments.voiceFile(voice).toPath());
        // A WAV file starts with the ASCII bytes "RIFF"; more than 8000 bytes is taken as about a
        // second of sound.
        assertEquals("RIFF", new String(recorded, 0, 4, "US-ASCII"));
        assertTrue("a second of sound", recorded.length > 8000);

        // Any cached copy is removed first, so the file awaited below can only come from a fresh
        // download.
        new File(CybezoFileCache.getAudioCacheDir(), CommentStore.voiceName(voice)).delete();
        RecyclerView list = StartHarness.findView(page.getWindow().getDecorView(), RecyclerView.class);
        int last = list.getAdapter().getItemCount() - 1;
        // Scrolling makes sure the last row is bound, so the view-holder lookup below finds it.
        list.scrollToPosition(last);
        harness.idle();
        SwipeViewHolder row = (SwipeViewHolder) list.findViewHolderForAdapterPosition(last);
        // Rows are SwipeViewHolder wrappers, so the tap goes to the voice area inside the content
        // holder's view.
        StartHarness.click(row.contentHolder.itemView.findViewById(R.id.voice_area));
        File cached = new File(CybezoFileCache.getAudioCacheDir(), CommentStore.voiceName(voice));
        harness.waitUntil("the downloaded voice", cached::isFile);
        // Byte equality shows the server handed back exactly the recording it stored.
        assertArrayEquals(recorded, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void recordSendAndPlayAVoiceComment() throws Exception {
        hearATone(harness);
        FileCommentListActivity page = openComments();
        recordASecond(harness, page);
        harness.waitUntil("the voice comment", () -> comments.fileComments(PLAN_TXT).size() == 2 && shows(page, "1''"));
        playTheLastComment(harness, page, comments, comments.fileComments(PLAN_TXT).get(1));
    }

    @Test
    public void deleteYourOwnComment() {
        // Alice's own comment is put straight into the store before the page opens, with an id
        // from nextId and created_at in seconds.
        CommentStore.Comment mine = new CommentStore.Comment();
        mine.id = comments.nextId();
        mine.item_id = PLAN_TXT;
        mine.user_id = 1;
        mine.content = "Typo, ignore.";
        mine.created_at = System.currentTimeMillis() / 1000;
        comments.add(mine);
        FileCommentListActivity page = openComments();
        harness.waitUntil("alice's comment", () -> shows(page, "Typo, ignore."));
        // Her own comment offers Delete in its swipe menu; the menu button sends the delete action
        // (the swipe itself is a touch gesture), and a dialog asks first.
        assertTrue(shows(page, page.getString(R.string.delete)));
        FileCommentListFragment fragment = (FileCommentListFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        // Index 1 is alice's comment, after bob's at index 0.
        fragment.presenter.onCommentAction(fragment.adapter.comments.get(1), page.getString(R.string.delete));
        // The confirmation is shown asynchronously, so the test waits for the fragment tagged
        // "comment_delete_dialog".
        harness.waitUntil("the confirmation", () -> page.getSupportFragmentManager().findFragmentByTag("comment_delete_dialog") != null);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("comment_delete_dialog");
        StartHarness.click(dialog.getDialog().findViewById(R.id.ok));
        harness.waitUntil("the comment gone", () -> comments.fileComments(PLAN_TXT).size() == 1 && !shows(page, "Typo, ignore."));
        assertTrue(shows(page, "Looks good to me."));
    }

    @Test
    public void deletingSomeoneElsesCommentIsRefused() {
        FileCommentListActivity page = openComments();
        // Bob's comment carries no delete permission for alice, so it offers no Delete.
        assertFalse(shows(page, "Delete"));
        // Asked anyway (the action the Delete menu sends), the server refuses and the page says so.
        FileCommentListFragment fragment = (FileCommentListFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        // Index 0 is bob's comment, which alice has no right to delete.
        fragment.presenter.onCommentAction(fragment.adapter.comments.get(0), page.getString(R.string.delete));
        harness.idle();
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("comment_delete_dialog");
        StartHarness.click(confirm.getDialog().findViewById(R.id.ok));
        // The refusal is shown with the no_permission_view_comment text. The store and the adapter
        // both still count 1, so the comment was not removed on either side.
        harness.waitUntil("the refusal", () -> shows(page, page.getString(R.string.no_permission_view_comment)));
        assertEquals(1, comments.fileComments(PLAN_TXT).size());
        assertEquals(1, fragment.adapter.getCommentCount());
    }
}
