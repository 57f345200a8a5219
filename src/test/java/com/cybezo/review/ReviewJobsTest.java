package com.cybezo.review;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.comments.file.FileCommentJobsTest;
import com.cybezo.workbench.message.MessageListFragmentV2;
import com.cybezo.workbench.message.MessageListTest;
import com.cybezo.json.JSON;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.CommentStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The review jobs from the start: sign in as alice, who asked bob to review plan.txt, and open the
 * review from its message as the message list does; then comment, delete, edit, complete, and
 * request a new review of a file, which the reviewer opens from his messages.
 */
@RunWith(RobolectricTestRunner.class)
// Text is measured with real fonts, so a cell too narrow for a name wraps or cuts it as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewJobsTest extends StartTestBase {

    private CommentStore comments;
    private CommentStore.Review review;
    private MainActivity main;

    @After
    public void stop() {
        ShadowAudioRecord.clearSource();
    }

    @Before
    public void startBackend() throws Exception {
        comments = CommentStore.of(harness.backend.getStore());
        review = comments.reviews().get(0);
        main = harness.logIn("alice@example.com", "alice123");
    }

    /** Scrolls the review's list to its last row, as the user does, and looks for the text. */
    private boolean showsAtEnd(android.app.Activity page, String text) {
        return showsScrolledTo(page, Integer.MAX_VALUE, text);
    }

    /** Scrolls the review's list to its top (the review's header) and looks for the text. */
    private boolean showsAtTop(android.app.Activity page, String text) {
        return showsScrolledTo(page, 0, text);
    }

    private boolean showsScrolledTo(android.app.Activity page, int position, String text) {
        android.support.v7.widget.RecyclerView list = StartHarness.findView(page.getWindow().getDecorView(),
                android.support.v7.widget.RecyclerView.class);
        if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
            list.scrollToPosition(Math.min(position, list.getAdapter().getItemCount() - 1));
            harness.idle();
        }
        return shows(text);
    }

    static boolean shows(String text) {
        for (View root : StartHarness.rootViews()) {
            if (StartHarness.texts(root).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the review from a review message, as the message list does. */
    private ReviewCommentListActivity openReview() {
        Message message = JSON.fromJson("{\"id\": 9, \"type\": \"review\", \"object_typed_id\": \"review_" + review.id
                + "\", \"unread_count\": 1, \"most_recent_message\": {\"review_id\": " + review.id
                + ", \"review_name\": \"plan.txt\", \"content\": \"Please check the dates.\"}}", Message.class);
        CybezoRedirector.openReviewComments(main, message);
        ReviewCommentListActivity page = harness.followTo(ReviewCommentListActivity.class);
        harness.waitUntil("the review", () -> showsAtEnd(page, "Please check the dates."));
        return page;
    }

    private EditReviewActivity openEdit(ReviewCommentListActivity page) {
        StartHarness.click(page.findViewById(R.id.actionbar_right_text));
        return harness.followTo(EditReviewActivity.class);
    }

    @Test
    public void viewAReview() {
        ReviewCommentListActivity page = openReview();
        // The header: name, inviter, reviewers, then the file under review.
        assertTrue(showsAtTop(page, "Alice Admin"));
        harness.show("review", page);
        List<String> texts = StartHarness.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("plan.txt"));
        assertTrue(texts.toString(), texts.contains("Bob Builder"));
        // The inviter may edit an open review.
        assertEquals(page.getString(R.string.edit), ((android.widget.TextView) page.findViewById(R.id.actionbar_right_text)).getText().toString());
    }

    /** A new colleague, signed up on the server's sign-up page; their user id. */
    private long signUp(String name, String email) {
        StartHarness.Reply reply = StartHarness.http("POST", harness.backend.getBaseUrl() + "mobile/auth/register", null,
                "{\"name\": \"" + name + "\", \"login\": \"" + email + "\", \"password\": \"secret1\"}");
        assertEquals(reply.body, 200, reply.status);
        return harness.backend.getStore().userByLogin(email).id;
    }

    @Test
    public void theHeaderShowsAllReviewersAndCollapsesAgain() {
        // Four reviewers: the header names three and counts the rest.
        review.reviewer_ids.addAll(Arrays.asList(3L, signUp("Carol Chen", "carol@example.com"), signUp("Dan Diaz", "dan@example.com")));
        comments.save();
        ReviewCommentListActivity page = openReview();
        String more = page.getString(R.string.cliptext, 1);
        String collapse = page.getString(R.string.adapter_expand_collapse);
        harness.waitUntil("three reviewers and a count", () -> showsAtTop(page, more) && !shows("Dan Diaz") && !shows(collapse));
        harness.clickText(more);
        harness.waitUntil("every reviewer", () -> shows("Dan Diaz"));
        harness.clickText(collapse);
        harness.waitUntil("three reviewers again", () -> shows(more) && !shows("Dan Diaz") && !shows(collapse));
    }

    @Test
    public void postATextReviewComment() {
        ReviewCommentListActivity page = openReview();
        EditText input = page.findViewById(R.id.comment_input);
        input.setText("Dates fixed.");
        StartHarness.click(page.findViewById(R.id.comment_send));
        harness.waitUntil("the new comment", () -> comments.reviewComments(review.id).size() == 2 && showsAtEnd(page, "Dates fixed."));
        assertEquals(1, comments.reviewComments(review.id).get(1).user_id);
        assertEquals("", input.getText().toString());
    }

    @Test
    public void recordSendAndPlayAVoiceReviewComment() throws Exception {
        FileCommentJobsTest.hearATone(harness);
        ReviewCommentListActivity page = openReview();
        FileCommentJobsTest.recordASecond(harness, page);
        harness.waitUntil("the voice comment", () -> comments.reviewComments(review.id).size() == 2 && showsAtEnd(page, "1''"));
        FileCommentJobsTest.playTheLastComment(harness, page, comments, comments.reviewComments(review.id).get(1));
    }

    @Test
    public void deleteAReviewComment() {
        ReviewCommentListActivity page = openReview();
        // The inviter may delete any comment of the review: bob's offers Delete, and its menu
        // button sends the delete action (the swipe itself is a touch gesture).
        assertTrue(shows(page.getString(R.string.delete)));
        ReviewCommentListFragment fragment = (ReviewCommentListFragment) page.getSupportFragmentManager().findFragmentById(R.id.container);
        com.cybezo.model.Comment bobs = null;
        for (Object item : fragment.adapter.getItems()) {
            if (item instanceof com.cybezo.model.Comment) {
                bobs = (com.cybezo.model.Comment) item;
            }
        }
        fragment.presenter.onCommentAction(bobs, page.getString(R.string.delete));
        harness.waitUntil("the confirmation", () -> page.getSupportFragmentManager().findFragmentByTag("comment_delete_dialog") != null);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("comment_delete_dialog");
        StartHarness.click(dialog.getDialog().findViewById(R.id.ok));
        harness.waitUntil("the comment gone", () -> comments.reviewComments(review.id).isEmpty() && !showsAtEnd(page, "Please check the dates."));
        assertTrue(showsAtEnd(page, page.getString(R.string.empty_review)));
    }

    @Test
    public void editTheReviewers() {
        ReviewCommentListActivity page = openReview();
        EditReviewActivity edit = openEdit(page);
        // Adds the demo user through the colleague picker.
        edit.onAddMemberClicked();
        Intent picker = harness.nextStarted();
        assertNotNull(picker);
        Intent picked = new Intent().putExtra("selected_list", new ArrayList<>(Arrays.asList(new Contact(3L, "Demo User"))));
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, picked);
        harness.idle();
        StartHarness.click(edit.findViewById(R.id.actionbar_right_text));
        harness.waitUntil("the saved review", edit::isFinishing);
        assertEquals(Arrays.asList(2L, 3L), comments.review(review.id).reviewer_ids);
        // The review screen shows the edited review.
        shadowOf(page).receiveResult(new Intent(page, EditReviewActivity.class), shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        harness.waitUntil("the new reviewer", () -> showsAtTop(page, "Demo User"));
    }

    @Test
    public void completeAReview() {
        ReviewCommentListActivity page = openReview();
        EditReviewActivity edit = openEdit(page);
        // The reviewer's cell shows the whole name on one line.
        View decor = edit.getWindow().getDecorView();
        harness.waitUntil("the reviewer's cell", () -> StartHarness.findText(decor, "Bob Builder") != null
                && ((TextView) StartHarness.findText(decor, "Bob Builder")).getLayout() != null);
        TextView reviewer = (TextView) StartHarness.findText(decor, "Bob Builder");
        assertEquals(1, reviewer.getLineCount());
        assertEquals(0, reviewer.getLayout().getEllipsisCount(0));
        harness.show("review-edit", edit);
        harness.clickText(edit.getString(R.string.complete_review));
        harness.waitUntil("the confirmation", () -> shows(edit.getString(R.string.sure_complete_review)));
        harness.clickText(edit.getString(R.string.ok));
        // The dialog hands the click on after its closing delay.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        harness.waitUntil("the completed review", edit::isFinishing);
        assertTrue(comments.review(review.id).is_complete);
        shadowOf(page).receiveResult(new Intent(page, EditReviewActivity.class), shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        harness.waitUntil("the review shown as over", () -> showsAtTop(page, page.getString(R.string.has_been_over)));
        // A completed review takes no more comments.
        assertEquals(View.GONE, page.findViewById(R.id.layout_input).getVisibility());
    }

    @Test
    public void requestAReviewOfAFile() {
        FileItem plan = new FileItem();
        plan.id = 111;
        plan.name = "plan.txt";
        CybezoRedirector.openRequestReview(main, new ArrayList<>(Arrays.asList(plan)));
        RequestReviewActivity page = harness.followTo(RequestReviewActivity.class);
        harness.idle();
        // Without reviewers nothing is sent.
        StartHarness.click(page.findViewById(R.id.actionbar_right_text));
        harness.idle();
        assertEquals(1, comments.reviews().size());

        page.onAddMemberClicked();
        Intent picker = harness.nextStarted();
        assertNotNull(picker);
        Intent picked = new Intent().putExtra("selected_list", new ArrayList<>(Arrays.asList(new Contact(2L, "Bob Builder"))));
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, picked);
        ((EditText) page.findViewById(R.id.request_review_name)).setText("Plan check");
        StartHarness.click(page.findViewById(R.id.actionbar_right_text));
        harness.waitUntil("the new review", page::isFinishing);
        CommentStore.Review created = comments.reviews().get(1);
        assertEquals("Plan check", created.name);
        assertEquals(Arrays.asList(111L), created.file_ids);
        assertEquals(Arrays.asList(2L), created.reviewer_ids);
        assertEquals(1, created.inviter_id);
        assertFalse(created.is_complete);

        // Bob, the reviewer, finds the request among his messages, unread, and opens it from there.
        harness.logOut(main);
        MainActivity bobs = harness.logIn("bob", "bob123");
        MessageListFragmentV2 list = MessageListTest.openMessages(harness, bobs);
        Message request = MessageListTest.messages(list).get(0);
        assertEquals("review", request.getType());
        assertEquals(1, request.getUnread_count());
        harness.waitForText(bobs.getString(R.string.someone_invite_join_review, "Alice Admin"));
        harness.clickTextOnTop("Plan check");
        ReviewCommentListActivity review = harness.followTo(ReviewCommentListActivity.class);
        harness.waitUntil("the requested review", () -> StartHarness.texts(review.getWindow().getDecorView()).contains("Plan check"));
    }
}
