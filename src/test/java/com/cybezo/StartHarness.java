package com.cybezo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bridemex.ServiceConfig;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.*;
import com.cybezo.network.base.BaseHttpCall;
import com.cybezo.pousheng.R;
import com.cybezo.settings.MyUserDetailActivity;
import com.cybezo.webframe.Webpagecallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the start tests and the start tour: starts the backend replacement on a free loopback
 * port and points the running CybezoApplication at it, starts the manifest's launcher intent and
 * every activity the app starts after it, plays the browser for the web sign-in page (Robolectric's
 * WebView runs no page script), waits for background work, and prints and saves screens.
 */
public class StartHarness {
    public static final long TIMEOUT_MS = 30000;

    public final Backend backend = new Backend();
    public final CybezoApplication app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    public StartHarness(File dataDir) throws IOException {
        app = (CybezoApplication) RuntimeEnvironment.getApplication();
        // A device with a mounted SD card with room on it, where the app keeps its files: a folder of
        // this test's own (unmounted, the caches are folders of the working directory, which the
        // parallel test processes share, and another test's logout would delete them).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Each test has a new application: the client singleton must not keep the previous test's
        // context (it would save the session into that application's preferences).
        org.robolectric.util.ReflectionHelpers.setStaticField(NetworkManager.class, "instance", null);
        // Likewise the database helper and the singletons keeping the first application (its
        // database, with the earlier test's cached folders, would show in this test's lists). The
        // offline and transfer services stay: the transfer manager holds them (tests clear them).
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cybezo.orm.common.CybezoDBHelper.class, "dbHelper", null);
        for (Class<?> kept : new Class<?>[]{BookMarkService.class, ContactService.class, DepartmentService.class, FileFolderService.class,
                MessageService.class, RecentUseService.class, UserDetailService.class,
                com.cybezo.folderlist.common.ItemOperatorHelper.class}) {
            org.robolectric.util.ReflectionHelpers.setStaticField(kept, "instance", null);
        }
        // The history of upload places keeps the first application's preferences as well (an earlier
        // test's recent place would be this test's default place).
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.cybezo.folderselect.processor.ExtersionHostoryProcessor$ProviderSetting"), "instance", null);
        // UpdateManager is one per process as well: the main screen makes it anew for this application.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cybezo.baseutils.update.UpdateManager.class, "instance", null);
        // AppStateManager registers its lifecycle callbacks only with the first application it
        // sees, so in a later test this application's activities would never reach its list
        // (logout could not finish them): register it anew here, as CybezoApplication.initApp does.
        app.unregisterActivityLifecycleCallbacks(com.cybezo.utils.AppStateManager.getInstance());
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cybezo.utils.AppStateManager.class, "instance", null);
        com.cybezo.utils.AppStateManager.init(new com.cybezo.utils.AppStateManager.Builder(app).setRootActivityClass(MainActivity.class));
        com.cybezo.utils.AppStateManager.getInstance().addStateListener(app.stateListener);
        backend.start(0, dataDir);
        // The debug override EnvSelectActivity uses: the URLs are stored in the debug_env_sp
        // preferences (read again by CybezoApplication on the next start) and take effect now.
        ServiceConfig.updateServerConfig(app, CustomizedInfo.getProductId(), backend.getBaseUrl(), backend.getBaseUrl());
        NetUtils.refreshHeaders();
        // The user allows the basic permissions MainActivity asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Ends every activity started here and stops the server.
     */
    public void close() {
        endActivities();
        backend.stop();
    }

    public void endActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
        // As on a device, the app is in the background once no activity has resumed for a while,
        // so results that come in after the end are dropped (AppStateManager).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (ActivityController<?> controller : controllers) {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
        controllers.clear();
        // What they started before the end is forgotten.
        while (nextStarted() != null) {
        }
    }

    /**
     * A new process would hold no session in memory, only the stored one.
     */
    public void forgetSessionInMemory() {
        BaseHttpCall.setAuthToken(null);
    }

    public boolean isLoggedIn() {
        return NetworkManager.getOrCreateInstance(app).isLoggedIn(app);
    }

    // ------------------------------------------------------------------ activities

    public Intent launcherIntent() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest declares no launcher", intent);
        assertEquals(SplashPageActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Starts the launcher, as the home screen does.
     */
    public Activity launch() {
        return start(launcherIntent());
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent);
            controllers.add(controller);
            controller.setup();
            // Robolectric keeps no running tasks; a device lists the app's task with the activity
            // started last on top and the oldest one still open at its base
            // (MessageBoxFactory.isTopActivityInList, AppStateManager.isRootActivityNamed read it).
            android.app.ActivityManager.RunningTaskInfo running = new android.app.ActivityManager.RunningTaskInfo();
            running.baseActivity = controllers.stream().<Activity>map(ActivityController::get).filter(open -> !open.isFinishing())
                    .findFirst().orElse(controller.get()).getComponentName();
            running.topActivity = controller.get().getComponentName();
            shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(running));
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity class " + intent.getComponent(), e);
        }
    }

    /**
     * The next activity the app starts, or null.
     */
    public Intent nextStarted() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Waits until the app starts an activity of the given class and starts it; activities started
     * in between are reported and skipped.
     */
    public <T extends Activity> T followTo(Class<T> expected) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            Intent intent = nextStarted();
            if (intent == null) {
                sleep();
            } else if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                return expected.cast(start(intent));
            } else {
                System.out.println("(also started: " + intent + ")");
            }
        }
        fail("the app did not start " + expected.getSimpleName());
        return null;
    }

    /**
     * What another app's share sheet sends to the launcher: one text file's stream.
     */
    public void shareIn(File file) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setComponent(launcherIntent().getComponent());
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(file));
        start(send);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results there).
     */
    public void waitUntil(String what, BooleanSupplier condition) {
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

    /**
     * The result box that follows the server's answer (the spinner before it may show the same
     * text). A test that waits for the server ends after it, as the page would otherwise show it
     * after the test's end, when its state is saved.
     */
    public void waitForSuccessBox(android.support.v4.app.FragmentActivity page) {
        waitUntil("the success box", () -> {
            android.support.v4.app.Fragment box = page.getSupportFragmentManager().findFragmentByTag("_loading_dialog");
            return box != null && com.cybezo.dialog.LoadingBuilder.Type.success == box.getArguments().getSerializable("type");
        });
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------------------------------------------ sign-in

    /**
     * From the launcher to the login page.
     */
    public UserLoginActivity openLoginPage() {
        launch();
        return followTo(UserLoginActivity.class);
    }

    /**
     * Taps the login button of the login page, which opens the web sign-in page.
     */
    public WebPageLoadActivity openWebSignIn(Activity loginPage) {
        click(loginPage.findViewById(R.id.login_button));
        return followTo(WebPageLoadActivity.class);
    }

    /**
     * The web sign-in page with the login name and password filled in (see submitPage). Returns
     * the text shown, or null when the bridge was called.
     */
    public String signIn(WebPageLoadActivity web, String login, String password) {
        Map<String, String> typed = new LinkedHashMap<>();
        typed.put("login", login);
        typed.put("password", password);
        return submitPage(web, typed);
    }

    /**
     * What a page the backend serves does in a browser (Robolectric's WebView runs no page
     * script): the user fills in the given fields, the page posts all its inputs as JSON to its own
     * path (with the Auth-Token of its auth_token field, if it has one); a successful reply goes to
     * the app's JS bridge "fangcloud", to the method the page's script names (on a thread of its
     * own, as the WebView's script thread), a refused one is shown on the page. Returns the text
     * shown, or null when the bridge was called.
     */
    public String submitPage(Activity web, Map<String, String> typed) {
        WebView view = findView(web.getWindow().getDecorView(), WebView.class);
        assertNotNull("the page has no WebView", view);
        ShadowWebView webView = shadowOf(view);
        String url = webView.getLastLoadedUrl();
        assertNotNull("the page loaded nothing", url);
        Reply page = http("GET", url, webView.getLastAdditionalHttpHeaders(), null);
        assertEquals("web page " + url, 200, page.status);
        System.out.println("web page " + url + ": " + pageText(page.body));

        JsonObject form = new JsonObject();
        Matcher input = Pattern.compile("<input[^>]*id=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"").matcher(page.body);
        while (input.find()) {
            form.addProperty(input.group(1), input.group(2));
        }
        for (Map.Entry<String, String> field : typed.entrySet()) {
            form.addProperty(field.getKey(), field.getValue());
        }
        Map<String, String> headers = form.has("auth_token") ? Collections.singletonMap("Auth-Token", form.get("auth_token").getAsString()) : null;
        String action = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        final Reply reply = http("POST", action, headers, form.toString());
        JsonObject answer = JsonParser.parseString(reply.body).getAsJsonObject();
        if (reply.status == 200 && answer.has("success") && answer.get("success").getAsBoolean()) {
            final Webpagecallback bridge = (Webpagecallback) webView.getJavascriptInterface("fangcloud");
            assertNotNull("the page has no fangcloud bridge", bridge);
            Matcher call = Pattern.compile("window\\.fangcloud\\.(\\w+)\\(").matcher(page.body);
            assertTrue("the page calls no bridge method", call.find());
            final Method method;
            try {
                method = Webpagecallback.class.getMethod(call.group(1), String.class);
            } catch (NoSuchMethodException e) {
                throw new AssertionError("the bridge has no " + call.group(1), e);
            }
            final Throwable[] failed = new Throwable[1];
            Thread script = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(bridge, reply.body);
                    } catch (ReflectiveOperationException e) {
                        failed[0] = e;
                    }
                }
            });
            script.start();
            try {
                script.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (failed[0] != null) {
                throw new AssertionError(failed[0]);
            }
            idle();
            return null;
        }
        String shown = answer.has("message") ? answer.get("message").getAsString() : reply.body;
        System.out.println("web page shows: " + shown);
        return shown;
    }

    /**
     * From the launcher through the login page and the web sign-in to the main screen.
     */
    public MainActivity logIn(String login, String password) {
        WebPageLoadActivity web = openWebSignIn(openLoginPage());
        String shown = signIn(web, login, password);
        if (shown != null) {
            fail("sign-in refused: " + shown);
        }
        MainActivity main = followTo(MainActivity.class);
        // Robolectric keeps no tasks; the app shows errors only while its task's base is the root
        // activity (AppStateManager.hasRootTask), as the launcher's task is on a device.
        android.app.ActivityManager.AppTask task = org.robolectric.shadows.ShadowAppTask.newInstance();
        android.app.ActivityManager.RecentTaskInfo info = new android.app.ActivityManager.RecentTaskInfo();
        info.baseActivity = main.getComponentName();
        shadowOf(task).setTaskInfo(info);
        shadowOf((android.app.ActivityManager) main.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setAppTasks(java.util.Collections.singletonList(task));
        return main;
    }

    /**
     * From the main screen: the Mine tab, the account page, Log out and its confirmation; returns
     * the login page the app goes back to.
     */
    public UserLoginActivity logOut(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        waitUntil("the Mine tab", () -> main.findViewById(R.id.user_info_area) != null);
        click(main.findViewById(R.id.user_info_area));
        MyUserDetailActivity profile = followTo(MyUserDetailActivity.class);
        // On top: an earlier sign-out's page may still hold a window.
        clickTextOnTop(profile.getString(R.string.logout));
        String ok = profile.getString(R.string.ok);
        waitUntil("the confirmation", () -> rootViews().stream().anyMatch(root -> texts(root).contains(ok)));
        clickTextOnTop(ok);
        // The dialog hands the click on after its closing delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return followTo(UserLoginActivity.class);
    }

    public static class Reply {
        public int status;
        public String body;
    }

    public static Reply http(String method, String url, Map<String, String> headers, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            Reply reply = new Reply();
            reply.status = connection.getResponseCode();
            InputStream in = reply.status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            reply.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            return reply;
        } catch (IOException e) {
            throw new AssertionError(method + " " + url, e);
        }
    }

    /**
     * The page's visible words: text, input placeholders and values, without the script.
     */
    static String pageText(String html) {
        String s = html.replaceAll("(?s)<script.*?</script>|<style.*?</style>|<title>.*?</title>", " ");
        s = s.replaceAll("<input[^>]*placeholder=\"([^\"]*)\"[^>]*>", " [$1] ");
        s = s.replaceAll("<[^>]+>", " ");
        return s.replaceAll("\\s+", " ").trim();
    }

    // ------------------------------------------------------------------ screens

    public static void click(View view) {
        assertNotNull(view);
        view.performClick();
    }

    /**
     * Taps a control the way a user can: it is on screen with room, and shows something (a text,
     * an image or a child).
     */
    public static void tapShown(View view) {
        assertNotNull(view);
        assertTrue("not on screen: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        boolean shows = view instanceof TextView ? ((TextView) view).getText().length() > 0
                : view instanceof android.widget.ImageView ? ((android.widget.ImageView) view).getDrawable() != null
                : view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0;
        assertTrue("shows nothing: " + view, shows);
        view.performClick();
    }

    /**
     * Taps the row of a list or grid whose row view shows the given text.
     */
    public void clickRow(android.widget.AdapterView<?> list, String text) {
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail("no row shows \"" + text + "\"");
    }

    /**
     * Clicks the first shown view, in any window of the app, whose text is the given one.
     */
    public void clickText(String text) {
        clickTextIn(rootViews(), text);
    }

    /**
     * Clicks the given text in the newest window that shows it (a dialog over its page).
     */
    public void clickTextOnTop(String text) {
        List<View> roots = rootViews();
        java.util.Collections.reverse(roots);
        clickTextIn(roots, text);
    }

    private void clickTextIn(List<View> roots, String text) {
        for (View root : roots) {
            View view = findText(root, text);
            if (view != null) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                idle();
                return;
            }
        }
        fail("no view shows \"" + text + "\"");
    }

    public static List<View> rootViews() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null) {
                roots.add(root);
            }
        }
        return roots;
    }

    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first fragment of the type in the manager, nested ones included, or null.
     */
    public static <T extends android.support.v4.app.Fragment> T findFragment(android.support.v4.app.FragmentManager manager, Class<T> type) {
        for (android.support.v4.app.Fragment f : manager.getFragments()) {
            if (f == null) {
                continue;
            }
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = findFragment(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * The texts a user sees on the screen, top to bottom.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            } else if (view instanceof EditText && textView.getHint() != null) {
                out.add("[" + textView.getHint() + "]");
            }
        } else if (view instanceof WebView) {
            out.add("[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * All texts shown in the app's windows, and the latest toast's.
     */
    public List<String> shownTexts() {
        idle();
        List<String> texts = new ArrayList<>();
        for (View root : rootViews()) {
            texts.addAll(texts(root));
        }
        // Toasts (MessageToast) show outside the window manager under Robolectric.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            texts.addAll(texts(toast.getView()));
        }
        return texts;
    }

    public void waitForText(String text) {
        try {
            waitUntil("\"" + text + "\" on the screen", () -> shownTexts().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + shownTexts(), e);
        }
    }

    /**
     * Prints the screen's texts and saves a PNG of it as target/screens/name.png.
     */
    public void show(String name, Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("   " + text);
        }
        int width = root.getWidth();
        int height = root.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("   (saved " + file.getPath() + ")");
    }
}
