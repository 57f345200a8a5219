/*
 * Drives the bundled help-desk SDK's screens from the app's feedback page against the test
 * backend's help desk. Results are checked both on the screens and through direct HTTP calls made
 * by helpDesk. openFeedBackPage signs alice in and walks Mine, About and feedback. Most jobs then
 * go through signedInFeedBackPage, which waits until the SDK's preferences record a successful
 * registration. SDK views are looked up by resource name with ResourceIDFinder, and list rows are
 * read through each adapter, skipping header rows. tearDown releases CYVELIXConfig's singleton
 * resources after every test so that SDK state does not carry over.
 */
package com.cyvelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.pousheng.R;
import com.cybezo.settings.about.AboutActivity;
import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.init.UserInfo;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.SDKPreference;
import com.valvavia.cyvelix.FeedBackActivity;
import com.valvavia.cyvelix.FeedBackDetailsActivity;
import com.valvavia.cyvelix.HelpCenterActivity;
import com.valvavia.cyvelix.HelpCenterTypeActivity;
import com.valvavia.cyvelix.HelpCenterTypeDetailsActivity;
import com.valvavia.cyvelix.LookFeedBackActivity;
import com.valvavia.cyvelix.OrderAttributeActivity;
import com.valvavia.cyvelix.ZaldaRixActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help-center and feedback jobs of the bundled help-desk SDK from the start: sign in, then
 * Mine → About → feedback (the app's feedback page, which registers the signed-in user with the
 * help desk) and its entries, against the backend replacement's help desk (/helpdesk/api).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskJobsTest extends StartTestBase {

    @After
    public void tearDown() {
        // CYVELIXConfig.INSTANCE is a singleton that outlives each test. Releasing its resources
        // here keeps one test's SDK session from reaching the next.
        CYVELIXConfig.INSTANCE.releaseResource();
    }

    /** Signs alice in and goes Mine → About → feedback, as the app joins them. */
    private com.cybezo.settings.feedback.FeedBackActivity openFeedBackPage() {
        MainActivity main = harness.logIn("alice", "alice123");
        // The Mine tab is selected through the tab manager. The About row exists only once that
        // tab has drawn, hence the wait.
        main.getTabLayoutManager().selectTab("mine");
        harness.waitUntil("the Mine tab", () -> main.findViewById(R.id.lin_about) != null);
        harness.clickText(main.getString(R.string.about));
        AboutActivity about = harness.followTo(AboutActivity.class);
        harness.clickTextOnTop(about.getString(R.string.feedback_title));
        return harness.followTo(com.cybezo.settings.feedback.FeedBackActivity.class);
    }

    /** The feedback page once the help desk has registered alice. */
    private com.cybezo.settings.feedback.FeedBackActivity signedInFeedBackPage() {
        com.cybezo.settings.feedback.FeedBackActivity page = openFeedBackPage();
        // Opening the feedback page registers the user with the help desk. The wait ends when the
        // SDK preference records success.
        harness.waitUntil("the help-desk sign-in", () -> SDKPreference.isLoginSuccess(harness.app));
        return page;
    }

    /** Taps an entry of the feedback page. */
    private void openEntry(int label) {
        // Each call signs in again and opens the feedback page, so it is only used as the first
        // step of a test.
        harness.clickText(signedInFeedBackPage().getString(label));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void browseTheHelpCenterAndReadAnArticle() {
        openEntry(R.string.feedback_help_center);
        HelpCenterActivity home = harness.followTo(HelpCenterActivity.class);
        ListView categories = view(home, "kf5_help_center_listview");
        // rows excludes header and footer rows, so 2 means exactly two categories are listed.
        harness.waitUntil("the categories", () -> rows(categories) == 2);
        assertEquals("Getting started", rowText(categories, 0, "kf5_help_center_item_title"));

        // clickRow taps the category by its text and opens its post list.
        harness.clickRow(categories, "Files and sharing");
        HelpCenterTypeActivity posts = harness.followTo(HelpCenterTypeActivity.class);
        ListView postList = view(posts, "kf5_help_center_listview");
        harness.waitUntil("the posts of Files and sharing", () -> rows(postList) == 3);
        assertEquals("How do I upload a file?", rowText(postList, 0, "kf5_help_center_item_title"));

        harness.clickRow(postList, "How do I upload a file?");
        HelpCenterTypeDetailsActivity article = harness.followTo(HelpCenterTypeDetailsActivity.class);
        TextView content = view(article, "kf5_post_detail_content");
        // The article body loads after the page opens, so the test waits until the content is
        // non-empty.
        harness.waitUntil("the article", () -> content.getText().length() > 0);
        assertEquals("How do I upload a file?", ((TextView) view(article, "kf5_post_detail_title")).getText().toString());
        assertTrue(content.getText().toString().startsWith("Open a folder, tap + and pick the file."));
    }

    @Test
    public void searchTheHelpCenterAndAnEmptySearch() {
        openEntry(R.string.feedback_help_center);
        HelpCenterActivity home = harness.followTo(HelpCenterActivity.class);
        ListView list = view(home, "kf5_help_center_listview");
        harness.waitUntil("the categories", () -> rows(list) == 2);

        // Tapping the search reminder reveals the search box that is looked up next.
        StartHarness.click(view(home, "kf5_serch_reminder_layout"));
        EditText search = view(home, "kf5_search_content_edittext");
        search.setText("share");
        // The search runs on the Enter key's ACTION_UP event dispatched to the box.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        harness.waitUntil("the search result", () -> rows(list) == 1);
        assertEquals("How do I share a file by link?", rowText(list, 0, "kf5_help_center_item_title"));
        harness.clickRow(list, "How do I share a file by link?");
        // The article opened from a result is only checked by class name and is not followed.
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), harness.nextStarted().getComponent().getClassName());

        // Clearing the box with its delete button brings the categories back.
        StartHarness.click(view(home, "kf5_img_delete_content"));
        harness.waitUntil("the categories again", () -> rows(list) == 2);
        assertEquals("Getting started", rowText(list, 0, "kf5_help_center_item_title"));

        // An empty query submitted with Enter yields no rows, not the categories.
        search.setText("");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        harness.waitUntil("the empty search result", () -> rows(list) == 0);
    }

    @Test
    public void submitATicketWithAnAttachment() throws Exception {
        openEntry(R.string.feedback_submit);
        FeedBackActivity form = harness.followTo(FeedBackActivity.class);
        ((EditText) view(form, "kf5_feed_back_content_et")).setText("The upload stops at 99%");
        // The help desk's ticket fields, one input each.
        android.widget.LinearLayout fields = view(form, "kf5_feed_back_fields");
        // The help desk's ticket fields are added as one EditText each inside
        // kf5_feed_back_fields. Two children means both fields are loaded.
        harness.waitUntil("the ticket fields", () -> fields.getChildCount() == 2);
        assertEquals("App version", ((EditText) fields.getChildAt(0)).getHint().toString());
        ((EditText) fields.getChildAt(0)).setText("3.2");
        ((EditText) fields.getChildAt(1)).setText("Pixel 7");

        StartHarness.click(view(form, "kf5_feed_back_add_attachment"));
        // The attachment button starts a content picker for a result, with action
        // ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A picker's content Uri ends in a bare id; the provider knows the file's name.
        Uri screenshot = Uri.parse("content://picker.test/images/42");
        // The content resolver serves the Uri's bytes and a cursor. Every getString on that cursor
        // returns "screenshot.png", so whichever column the SDK reads for the name, it gets that
        // value.
        shadowOf(form.getContentResolver()).registerInputStream(screenshot, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        shadowOf(form.getContentResolver()).setCursor(screenshot, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "screenshot.png"; }
            @Override public void close() { }
        });
        // Delivering the picker's result starts the upload. The attachment's name appears once the
        // upload has been accepted.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(screenshot));
        TextView names = view(form, "kf5_feed_back_attachment_names");
        harness.waitUntil("the uploaded attachment", () -> names.getText().toString().equals("screenshot.png"));

        StartHarness.click(view(form, "kf5_right_text_view"));
        // The form finishes only after a successful submit, so the wait doubles as a success
        // check.
        harness.waitUntil("the submitted ticket", form::isFinishing);

        // The help desk must then hold one request whose description is the typed content, whose
        // first comment carries the attachment, and whose fields hold the two typed values in
        // order.
        JSONArray requests = helpDesk("GET", "requests?page=1&per_page=100", null).getJSONArray("requests");
        assertEquals(1, requests.length());
        assertEquals("The upload stops at 99%", requests.getJSONObject(0).getString("description"));
        JSONObject comments = helpDesk("GET", "requests/" + requests.getJSONObject(0).getString("id") + "/comments?page=1&per_page=100", null);
        JSONArray attachments = comments.getJSONArray("comments").getJSONObject(0).getJSONArray("attachments");
        assertEquals("screenshot.png", attachments.getJSONObject(0).getString("name"));
        // The path ends in "?" because helpDesk appends "&" and the identity to every GET path.
        JSONArray values = helpDesk("GET", "requests/" + requests.getJSONObject(0).getString("id") + "/fields?", null).getJSONArray("fields");
        assertEquals("3.2", values.getJSONObject(0).getString("value"));
        assertEquals("Pixel 7", values.getJSONObject(1).getString("value"));
    }

    @Test
    public void viewMyFeedbackItsCommentsAndReply() throws Exception {
        com.cybezo.settings.feedback.FeedBackActivity page = signedInFeedBackPage();
        // The ticket is created on the help desk directly, not through the form, so only the list
        // and conversation screens are under test.
        String id = createTicket("Sharing fails", "field_1=3.2");
        harness.clickText(page.getString(R.string.feedback_list));
        LookFeedBackActivity mine = harness.followTo(LookFeedBackActivity.class);
        ListView tickets = view(mine, "kf5_look_feed_back_listview");
        harness.waitUntil("my tickets", () -> rows(tickets) == 1);
        assertEquals("Sharing fails", rowText(tickets, 0, "kf5_look_feed_back_item_content"));

        harness.clickRow(tickets, "Sharing fails");
        FeedBackDetailsActivity details = harness.followTo(FeedBackDetailsActivity.class);
        ListView comments = view(details, "kf5_feed_back_details_listview");
        // A new ticket's conversation starts with one comment, its own content.
        harness.waitUntil("the comments", () -> rows(comments) == 1);
        assertEquals("Sharing fails", rowText(comments, 0, "kf5_comment_item_content"));

        ((EditText) view(details, "kf5_feed_back_details_reply_et")).setText("It happens on Wi-Fi only");
        StartHarness.click(view(details, "kf5_feed_back_details_send"));
        // After a reply is sent, the conversation shows it as the second row and the reply box is
        // cleared. The help desk then holds two comments.
        harness.waitUntil("the reply in the conversation", () -> rows(comments) == 2);
        assertEquals("It happens on Wi-Fi only", rowText(comments, 1, "kf5_comment_item_content"));
        assertEquals("", ((EditText) view(details, "kf5_feed_back_details_reply_et")).getText().toString());
        assertEquals(2, helpDesk("GET", "requests/" + id + "/comments?page=1&per_page=100", null).getJSONArray("comments").length());
    }

    @Test
    public void myFeedbackWithAPlusInTheEmail() throws Exception {
        // Changes the stored user's email to one that contains a plus sign. In form data an
        // unencoded "+" reads as a space, so the help desk must still match the registered user
        // with this address.
        harness.backend.getStore().userByLogin("alice").email = "alice+help@example.com";
        com.cybezo.settings.feedback.FeedBackActivity page = signedInFeedBackPage();
        createTicket("Sync stops", "field_1=3.2");
        harness.clickText(page.getString(R.string.feedback_list));
        ListView tickets = view(harness.followTo(LookFeedBackActivity.class), "kf5_look_feed_back_listview");
        harness.waitUntil("my tickets", () -> rows(tickets) == 1);
        assertEquals("Sync stops", rowText(tickets, 0, "kf5_look_feed_back_item_content"));
    }

    @Test
    public void viewATicketsFields() throws Exception {
        com.cybezo.settings.feedback.FeedBackActivity page = signedInFeedBackPage();
        // The fields string is sent as given, so the space in the second value is written already
        // encoded as %20.
        String id = createTicket("Crash on start", "field_1=3.2&field_2=Pixel%207");
        harness.clickText(page.getString(R.string.feedback_list));
        LookFeedBackActivity mine = harness.followTo(LookFeedBackActivity.class);
        ListView tickets = view(mine, "kf5_look_feed_back_listview");
        harness.waitUntil("my tickets", () -> rows(tickets) == 1);
        harness.clickRow(tickets, "Crash on start");
        FeedBackDetailsActivity details = harness.followTo(FeedBackDetailsActivity.class);

        // The details page's right title action opens the ticket's fields page, passing the ticket
        // id in the "ticket_id" extra.
        StartHarness.click(view(details, "kf5_right_text_view"));
        Intent fieldsIntent = harness.nextStarted();
        assertEquals(id, fieldsIntent.getStringExtra("ticket_id"));
        OrderAttributeActivity fields = (OrderAttributeActivity) harness.start(fieldsIntent);
        ListView list = view(fields, "kf5_activity_order_attr_list_view");
        // Each stored field is one row, showing its name and its value.
        harness.waitUntil("the ticket fields", () -> rows(list) == 2);
        assertEquals("App version", rowText(list, 0, "kf5_user_field_item_name"));
        assertEquals("3.2", rowText(list, 0, "kf5_user_field_item_value"));
        assertEquals("Pixel 7", rowText(list, 1, "kf5_user_field_item_value"));
    }

    @Test
    public void openTheChatAndPickAnEmoji() {
        // The feedback page has no chat entry: the SDK's own entry, from that page.
        CYVELIXConfig.INSTANCE.startZaldaRixActivity(signedInFeedBackPage());
        ZaldaRixActivity chat = harness.followTo(ZaldaRixActivity.class);
        TextView title = view(chat, "kf5_title");
        // The chat title shows the user's display name once the chat has connected.
        harness.waitUntil("the chat user", () -> "Alice Admin".equals(title.getText().toString()));

        StartHarness.click(view(chat, "kf5_chat_emoji"));
        // view returns null until the emoji panel's grid exists, which is why the wait works.
        harness.waitUntil("the emoji panel", () -> view(chat, "kf5_gridview") != null);
        GridView firstPage = view(chat, "kf5_gridview");
        assertEquals(21, firstPage.getAdapter().getCount());
        // Tapping the first emoji inserts its character into the chat input.
        firstPage.performItemClick(firstPage.getAdapter().getView(0, null, firstPage), 0, 0);
        assertEquals("\uD83D\uDE00", ((EditText) view(chat, "kf5_chat_input")).getText().toString());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void notSignedInShowsTheStoredFailureText() {
        // An app user with neither email nor phone: the help desk refuses the registration, the
        // SDK keeps its message, and the help center shows it instead of opening.
        Store.User alice = harness.backend.getStore().userByLogin("alice");
        // With neither email nor phone, the help desk refuses the registration. The SDK stores the
        // refusal text in its preferences.
        alice.email = null;
        alice.phone = null;
        com.cybezo.settings.feedback.FeedBackActivity page = openFeedBackPage();
        String refused = "请先登录（需要邮箱或手机号）";
        harness.waitUntil("the refused help-desk sign-in", () -> refused.equals(SDKPreference.getFailureInfo(harness.app)));
        assertFalse(SDKPreference.isLoginSuccess(harness.app));

        // Opening the help center without a successful registration shows the stored refusal in a
        // dialog. No activity is started, and the positive button dismisses the dialog.
        harness.clickText(page.getString(R.string.feedback_help_center));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(refused, shadowOf(dialog).getMessage().toString());
        assertNull(harness.nextStarted());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        harness.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSecondErrorShowsItsOwnMessage() {
        com.cybezo.settings.feedback.FeedBackActivity page = signedInFeedBackPage();
        // The conversation of a ticket the help desk doesn't hold: its load is refused.
        FeedBackDetailsActivity details = (FeedBackDetailsActivity) harness.start(
                new Intent(page, FeedBackDetailsActivity.class).putExtra("id", "999"));
        harness.waitUntil("the first error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("工单不存在", shadowOf(first).getMessage().toString());
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        harness.idle();
        // The help desk no longer knows the address the SDK sends: the reply is refused otherwise.
        UserInfo info = SDKPreference.getUserInfo(harness.app);
        info.setEmail("gone@example.com");
        SDKPreference.saveUserInfo(info, harness.app);
        ((EditText) view(details, "kf5_feed_back_details_reply_et")).setText("Still there?");
        StartHarness.click(view(details, "kf5_feed_back_details_send"));
        String refused = "请先登录（需要邮箱或手机号）";
        // The first dialog was dismissed, so a showing dialog with the refusal text can only be
        // the one raised by the reply.
        harness.waitUntil("the second error", () -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return shown.isShowing() && refused.equals(shadowOf(shown).getMessage().toString());
        });
    }

    @Test
    public void emptyFeedbackIsNotSubmitted() throws Exception {
        openEntry(R.string.feedback_submit);
        FeedBackActivity form = harness.followTo(FeedBackActivity.class);
        // Submitting with no content leaves the form open and creates no request on the help desk.
        StartHarness.click(view(form, "kf5_right_text_view"));
        harness.idle();
        assertFalse(form.isFinishing());
        assertEquals(0, helpDesk("GET", "requests?page=1&per_page=100", null).getJSONArray("requests").length());
    }

    // ------------------------------------------------------------------ helpers

    /** Creates a ticket of alice's directly on the help desk; returns its id. */
    private String createTicket(String content, String fields) throws Exception {
        // Posts a form with a fixed title, the URL-encoded content and the caller's fields string
        // appended as given. The caller must encode any value in that string. An "error" of 0
        // means the ticket was created.
        JSONObject created = helpDesk("POST", "requests/create", "title=Feedback&content=" + URLEncoder.encode(content, "UTF-8") + "&" + fields);
        assertEquals(0, created.getInt("error"));
        return created.getJSONObject("request").getString("id");
    }

    /** A help-desk call as alice's SDK makes it (appid + email). */
    private JSONObject helpDesk(String method, String path, String form) throws IOException, org.json.JSONException {
        // Identifies the caller as the SDK does, by the product id and alice's current email,
        // URL-encoded. Tests that change her email change this identity too.
        String identity = "appid=" + CustomizedInfo.getProductId() + "&email="
                + URLEncoder.encode(harness.backend.getStore().userByLogin("alice").email, "UTF-8");
        // For GET the identity is joined with "&", so a GET path must already contain a query, for
        // example "requests?page=1&per_page=100". Other methods send the identity at the front of
        // the form body.
        String url = harness.backend.getBaseUrl() + "helpdesk/api/" + path + ("GET".equals(method) ? "&" + identity : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((identity + "&" + form).getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws an IOException here for an error status, so a refused call
        // fails the test.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The whole response is read into memory and parsed as one JSON object.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private static <T extends View> T view(Activity activity, String name) {
        // Resolves the view id by resource name at run time. Returns null when the activity does
        // not hold such a view.
        return activity.findViewById(ResourceIDFinder.getViewId(name));
    }

    /** Rows of a list without its header and footer rows. */
    private static int rows(ListView list) {
        // Returns 0 while the list has no adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String rowText(ListView list, int row, String textName) {
        // The adapter position is shifted by the header count, so row 0 is the first data row.
        View item = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) item.findViewById(ResourceIDFinder.getViewId(textName))).getText().toString();
    }
}
