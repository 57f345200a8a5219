package com.cyvelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridemex.ServiceConfig;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.settings.feedback.FeedBackManager;
import com.cybezo.utils.SettingProvider;
import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.SDKPreference;
import com.google.gson.Gson;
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
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help-center and feedback jobs of the bundled help-desk SDK, from its entry points
 * (CYVELIXConfig, as the app's feedback page calls them) after FeedBackManager has registered the
 * signed-in user, against the backend replacement's help desk (/helpdesk/api).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpDeskJobsTest {

    private static final long TIMEOUT_MS = 15000;

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    private final Backend backend = new Backend();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    /** The host screen the SDK is started from (the app's feedback page in the app). */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend.start(0, dataDir.getRoot());
        CustomizedInfo.loadMetaData(app, app.getPackageName());
        ServiceConfig.updateServerConfig(app, CustomizedInfo.getProductId(), backend.getBaseUrl(), backend.getBaseUrl());
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class);
        controllers.add(hostController);
        host = hostController.setup().get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
        CYVELIXConfig.INSTANCE.releaseResource();
        backend.stop();
    }

    /** What the app's sign-in leaves behind (the contact), then the SDK set-up of app start. */
    private void signInAsAlice() {
        UserInfo contact = new Gson().fromJson("{\"id\":1,\"name\":\"Alice Admin\",\"email\":\"alice@example.com\",\"phone\":\"13800000001\"}", UserInfo.class);
        SettingProvider.saveContact(app, contact);
        FeedBackManager.getInstance().initCyveLix(app);
        waitUntil("the help-desk sign-in", () -> SDKPreference.isLoginSuccess(app));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void browseTheHelpCenterAndReadAnArticle() {
        signInAsAlice();
        CYVELIXConfig.INSTANCE.startHelpCenterActivity(host, 0);
        HelpCenterActivity home = followTo(HelpCenterActivity.class);
        ListView categories = view(home, "kf5_help_center_listview");
        waitUntil("the categories", () -> rows(categories) == 2);
        assertEquals("Getting started", rowText(categories, 0, "kf5_help_center_item_title"));

        clickRow(categories, 1);
        HelpCenterTypeActivity posts = followTo(HelpCenterTypeActivity.class);
        ListView postList = view(posts, "kf5_help_center_listview");
        waitUntil("the posts of Files and sharing", () -> rows(postList) == 3);
        assertEquals("How do I upload a file?", rowText(postList, 0, "kf5_help_center_item_title"));

        clickRow(postList, 0);
        HelpCenterTypeDetailsActivity article = followTo(HelpCenterTypeDetailsActivity.class);
        TextView content = view(article, "kf5_post_detail_content");
        waitUntil("the article", () -> content.getText().length() > 0);
        assertEquals("How do I upload a file?", ((TextView) view(article, "kf5_post_detail_title")).getText().toString());
        assertTrue(content.getText().toString().startsWith("Open a folder, tap + and pick the file."));
    }

    @Test
    public void searchTheHelpCenterAndAnEmptySearch() {
        signInAsAlice();
        CYVELIXConfig.INSTANCE.startHelpCenterActivity(host, 0);
        HelpCenterActivity home = followTo(HelpCenterActivity.class);
        ListView list = view(home, "kf5_help_center_listview");
        waitUntil("the categories", () -> rows(list) == 2);

        click(view(home, "kf5_serch_reminder_layout"));
        EditText search = view(home, "kf5_search_content_edittext");
        search.setText("share");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitUntil("the search result", () -> rows(list) == 1);
        assertEquals("How do I share a file by link?", rowText(list, 0, "kf5_help_center_item_title"));
        clickRow(list, 0);
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());

        search.setText("");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitUntil("the empty search result", () -> rows(list) == 0);
    }

    @Test
    public void submitATicketWithAnAttachment() throws Exception {
        signInAsAlice();
        CYVELIXConfig.INSTANCE.startFeedBackActivity(host);
        FeedBackActivity form = followTo(FeedBackActivity.class);
        ((EditText) view(form, "kf5_feed_back_content_et")).setText("The upload stops at 99%");

        click(view(form, "kf5_feed_back_add_attachment"));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File screenshot = dataDir.newFile("screenshot.png");
        Files.write(screenshot.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot)));
        TextView names = view(form, "kf5_feed_back_attachment_names");
        waitUntil("the uploaded attachment", () -> names.getText().toString().equals("screenshot.png"));

        click(view(form, "kf5_right_text_view"));
        waitUntil("the submitted ticket", form::isFinishing);

        JSONArray requests = helpDesk("GET", "requests?page=1&per_page=100", null).getJSONArray("requests");
        assertEquals(1, requests.length());
        assertEquals("The upload stops at 99%", requests.getJSONObject(0).getString("description"));
        JSONObject comments = helpDesk("GET", "requests/" + requests.getJSONObject(0).getString("id") + "/comments?page=1&per_page=100", null);
        JSONArray attachments = comments.getJSONArray("comments").getJSONObject(0).getJSONArray("attachments");
        assertEquals("screenshot.png", attachments.getJSONObject(0).getString("name"));
    }

    @Test
    public void viewMyFeedbackItsCommentsAndReply() throws Exception {
        signInAsAlice();
        String id = createTicket("Sharing fails", "field_1=3.2");
        CYVELIXConfig.INSTANCE.startFeedBackListActivity(host);
        LookFeedBackActivity mine = followTo(LookFeedBackActivity.class);
        ListView tickets = view(mine, "kf5_look_feed_back_listview");
        waitUntil("my tickets", () -> rows(tickets) == 1);
        assertEquals("Sharing fails", rowText(tickets, 0, "kf5_look_feed_back_item_content"));

        clickRow(tickets, 0);
        FeedBackDetailsActivity details = followTo(FeedBackDetailsActivity.class);
        ListView comments = view(details, "kf5_feed_back_details_listview");
        waitUntil("the comments", () -> rows(comments) == 1);
        assertEquals("Sharing fails", rowText(comments, 0, "kf5_comment_item_content"));

        ((EditText) view(details, "kf5_feed_back_details_reply_et")).setText("It happens on Wi-Fi only");
        click(view(details, "kf5_feed_back_details_send"));
        waitUntil("the reply in the conversation", () -> rows(comments) == 2);
        assertEquals("It happens on Wi-Fi only", rowText(comments, 1, "kf5_comment_item_content"));
        assertEquals("", ((EditText) view(details, "kf5_feed_back_details_reply_et")).getText().toString());
        assertEquals(2, helpDesk("GET", "requests/" + id + "/comments?page=1&per_page=100", null).getJSONArray("comments").length());
    }

    @Test
    public void viewATicketsFields() throws Exception {
        signInAsAlice();
        String id = createTicket("Crash on start", "field_1=3.2&field_2=Pixel%207");
        Intent intent = new Intent(app, FeedBackDetailsActivity.class).putExtra("id", id);
        FeedBackDetailsActivity details = start(intent);

        click(view(details, "kf5_right_text_view"));
        Intent fieldsIntent = nextStarted();
        assertEquals(id, fieldsIntent.getStringExtra("ticket_id"));
        OrderAttributeActivity fields = (OrderAttributeActivity) start(fieldsIntent);
        ListView list = view(fields, "kf5_activity_order_attr_list_view");
        waitUntil("the ticket fields", () -> rows(list) == 2);
        assertEquals("App version", rowText(list, 0, "kf5_user_field_item_name"));
        assertEquals("3.2", rowText(list, 0, "kf5_user_field_item_value"));
        assertEquals("Pixel 7", rowText(list, 1, "kf5_user_field_item_value"));
    }

    @Test
    public void openTheChatAndPickAnEmoji() {
        signInAsAlice();
        CYVELIXConfig.INSTANCE.startZaldaRixActivity(host);
        ZaldaRixActivity chat = followTo(ZaldaRixActivity.class);
        TextView title = view(chat, "kf5_title");
        waitUntil("the chat user", () -> "Alice Admin".equals(title.getText().toString()));

        click(view(chat, "kf5_chat_emoji"));
        waitUntil("the emoji panel", () -> view(chat, "kf5_gridview") != null);
        GridView firstPage = view(chat, "kf5_gridview");
        assertEquals(21, firstPage.getAdapter().getCount());
        firstPage.performItemClick(firstPage.getAdapter().getView(0, null, firstPage), 0, 0);
        assertEquals("\uD83D\uDE00", ((EditText) view(chat, "kf5_chat_input")).getText().toString());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void notSignedInShowsTheStoredFailureText() {
        // No signed-in user: the help desk refuses the registration, the SDK keeps its message,
        // and the help center shows it instead of opening.
        FeedBackManager.getInstance().initCyveLix(app);
        String refused = "请先登录（需要邮箱或手机号）";
        waitUntil("the refused help-desk sign-in", () -> refused.equals(SDKPreference.getFailureInfo(app)));
        assertFalse(SDKPreference.isLoginSuccess(app));

        CYVELIXConfig.INSTANCE.startHelpCenterActivity(host, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(refused, shadowOf(dialog).getMessage().toString());
        assertNull(nextStarted());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyFeedbackIsNotSubmitted() throws Exception {
        signInAsAlice();
        CYVELIXConfig.INSTANCE.startFeedBackActivity(host);
        FeedBackActivity form = followTo(FeedBackActivity.class);
        click(view(form, "kf5_right_text_view"));
        idle();
        assertFalse(form.isFinishing());
        assertEquals(0, helpDesk("GET", "requests?page=1&per_page=100", null).getJSONArray("requests").length());
    }

    // ------------------------------------------------------------------ helpers

    /** Creates a ticket of alice's directly on the help desk; returns its id. */
    private String createTicket(String content, String fields) throws Exception {
        JSONObject created = helpDesk("POST", "requests/create", "title=Feedback&content=" + URLEncoder.encode(content, "UTF-8") + "&" + fields);
        assertEquals(0, created.getInt("error"));
        return created.getJSONObject("request").getString("id");
    }

    /** A help-desk call as alice's SDK makes it (appid + email). */
    private JSONObject helpDesk(String method, String path, String form) throws IOException, org.json.JSONException {
        String identity = "appid=" + CustomizedInfo.getProductId() + "&email=alice%40example.com";
        String url = backend.getBaseUrl() + "helpdesk/api/" + path + ("GET".equals(method) ? "&" + identity : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((identity + "&" + form).getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) {
        try {
            Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(clazz, intent);
            controllers.add(controller);
            controller.setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Intent nextStarted() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T followTo(Class<T> expected) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            Intent intent = nextStarted();
            if (intent == null) {
                sleep();
            } else if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                return expected.cast(start(intent));
            }
        }
        fail("the SDK did not start " + expected.getSimpleName());
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out waiting for " + what);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void click(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceIDFinder.getViewId(name));
    }

    /** Rows of a list without its header and footer rows. */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String rowText(ListView list, int row, String textName) {
        View item = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) item.findViewById(ResourceIDFinder.getViewId(textName))).getText().toString();
    }

    private static void clickRow(ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
