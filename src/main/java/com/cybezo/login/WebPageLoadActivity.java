/*
 * Hosts one web page in a WebPage view and picks the flow to load from the "to_page" intent extra:
 * login, register, edit email or edit phone. Each loader builds a URL, registers a JavaScript
 * bridge whose callback parses the JSON the page sends back, and then loads the URL, some with
 * extra request headers. Login and register results save the session and move on to the next
 * screen. Edit results go back to the caller as a "user" extra with result code -1. The page field
 * is set in onCreate before loading, and the close button and back handling later read it to
 * decide how to leave.
 */
package com.cybezo.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.webframe.WebPage;
import com.cybezo.webframe.Webpagecallback;
import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;
import com.cybezo.webframe.callback.OnPageLoadStateChanged;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.bridemex.ServiceConfig;

import java.net.URLEncoder;
import java.util.HashMap;

public class WebPageLoadActivity extends BaseActionBarActivity {

    /**
     * Created in onCreate and set as the content view. The loaders, back handling and action bar
     * all go through it, and onDestroy clears its cache and history.
     */
    private WebPage webPage;

    /**
     * Flow name taken from the "to_page" extra. With null or any unknown value no page is loaded,
     * and back falls through to the default handling.
     */
    String page;

    /**
     * Used to leave the login and register flows. It reopens login with the task cleared, so
     * earlier screens are not returned to, and plays a left-in, right-out slide.
     */
    final void exitWithAnimation() {
        CybezoRedirector.openLoginClearTask((Context) this);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        supportFinishAfterTransition();
    }

    private void loadRegisterPage() {
        // The register URL carries the API key. Client info is added, URL-encoded, only when it
        // exists, and loadPage below is given no extra headers.
        StringBuilder builder = new StringBuilder(ServiceConfig.getSsoUrl() + "mobile/auth/register?api_key=" + NetworkManager.apiKey);
        if (NetUtils.clientInfoJson != null) {
            builder.append("&cybezo-client-info").append("=" + URLEncoder.encode(NetUtils.clientInfoJson));
        }
        // The page reports a login response through the bridge. The session and unread count are
        // stored on the callback's thread, and only the screen change is posted to the UI thread.
        webPage.addJsInterface("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext((Context) this) {
            @Override
            public void onJsonLoaded(String str) {
                try {
                    final DataTypes.LoginResponse fromJson = JSON.fromJson(str, DataTypes.LoginResponse.class);
                    NetworkManager.getOrCreateInstance((Context) WebPageLoadActivity.this).saveSession(fromJson.auth_token, fromJson.refresh_token, fromJson.user);
                    MessageUnReadManager.getInstance().setUnReadCount(fromJson.user.getUnread_message_count());
                    WebPageLoadActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CybezoRedirector.openUserInviterCreate(WebPageLoadActivity.this);
                            supportFinishAfterTransition();
                        }
                    });
                } catch (Exception e) {
                    // Any failure while parsing or saving, including a missing user object, is
                    // reported as a JSON parse error.
                    WebPageLoadActivity.this.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }
        }));
        webPage.loadPage(builder.toString(), null);
    }

    private void loadLoginPage() {
        // Cookies are cleared first so the login page starts without an earlier session.
        CybezoOkHttpClient.clearCookies(this);

        StringBuilder builder = new StringBuilder(ServiceConfig.getLoginUrl() + "?api_key=" + NetworkManager.apiKey);
        // Pre-fills the login field with the name that the previous successful login stored under
        // the "login" key.
        String last_login_name = SettingProvider.getStoredString(this, "login");
        if (last_login_name != null) {
            builder.append("&login=" + URLEncoder.encode(last_login_name));
        }
        webPage.addJsInterface("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext((Context) this) {
            @Override
            public void onJsonLoaded(String str) {
                try {
                    DataTypes.LoginResponse fromJson = JSON.fromJson(str, DataTypes.LoginResponse.class);
                    // Only a response with success set saves a session. Any other response is
                    // ignored and the page stays open.
                    if (fromJson != null && fromJson.success) {
                        NetworkManager.getOrCreateInstance((Context) WebPageLoadActivity.this).saveSession(fromJson.auth_token, fromJson.refresh_token, fromJson.user);
                        MessageUnReadManager.getInstance().setUnReadCount(fromJson.user.getUnread_message_count());
                        // The name to remember is the phone for phone logins and the email
                        // otherwise. For example, a phone login stores the phone, so the next
                        // visit pre-fills it.
                        String unName = null;
                        if (fromJson.user != null) {
                            if (fromJson.user.isLoginByPhone()) {
                                unName = fromJson.user.getPhone();
                            } else {
                                unName = fromJson.user.getEmail();
                            }
                        }
                        SettingProvider.saveString(WebPageLoadActivity.this, "login", unName);
                        // finishAndRedirect posts its work to the UI thread, so it can be called
                        // from this bridge callback.
                        finishAndRedirect();
                    }
                } catch (Exception e) {
                    WebPageLoadActivity.this.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }
        }));
        // Login sends the product id and client info as request headers, not as query parameters.
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("X-Custom-ProductId", ServiceConfig.productId);
        hashMap.put("cybezo-client-info", NetUtils.clientInfoJson);
        webPage.loadPage(builder.toString(), hashMap);
    }

    private void loadEditEmailPage() {
        // The caller passes the current user as a serializable "user" extra. It is dereferenced
        // while the URL is built, so it must be present.
        final UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user");
        StringBuilder builder = new StringBuilder(ServiceConfig.getBaseUrl() + "mobile/user_settings/update_email");
        // An email that is unverified and not empty is passed for pre-fill and followed by "&".
        // Otherwise only "?" is appended, so the client-info parameter always follows a separator.
        // For example: "update_email?email=a%40b.c&cybezo-client-info=...".
        if (!userInfo.is_email_verified() && !TextUtils.isEmpty(userInfo.getEmail())) {
            builder.append("?email=").append(URLEncoder.encode(userInfo.getEmail()));
            builder.append("&");
        } else {
            builder.append("?");
        }
        if (NetUtils.clientInfoJson != null) {
            builder.append("cybezo-client-info").append("=" + URLEncoder.encode(NetUtils.clientInfoJson));
        }
        webPage.addJsInterface("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext((Context) this) {
            @Override
            public void onJsonLoaded(String str) {
                try {
                    User user = JSON.fromJson(str, User.class);
                    // The result is set only when the page returns a user with an email. The
                    // activity stays open, so the caller receives the result once this screen
                    // closes; -1 is the value of Activity.RESULT_OK.
                    if (!(userInfo == null || user == null || user.getEmail() == null)) {
                        userInfo.setEmail(user.getEmail());
                        Intent intent = new Intent();
                        intent.putExtra("user", userInfo);
                        setResult(-1, intent);
                    }
                } catch (Exception e) {
                    WebPageLoadActivity.this.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }
        }));
        HashMap<String, String> hashMap = new HashMap();
        // Both edit pages authenticate with the current auth token header instead of query
        // parameters.
        hashMap.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadPage(builder.toString(), hashMap);
    }

    private void loadEditPhonePage() {
        final UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user");
        StringBuilder builder = new StringBuilder(ServiceConfig.getBaseUrl() + "mobile/user_settings/update_phone");
        // Same query layout as the email page: an unverified, non-empty phone is pre-filled,
        // otherwise only a separator comes before the client info.
        if (!userInfo.is_phone_verified() && !TextUtils.isEmpty(userInfo.getPhone())) {
            builder.append("?phone=").append(URLEncoder.encode(userInfo.getPhone()));
            builder.append("&");
        } else {
            builder.append("?");
        }
        if (NetUtils.clientInfoJson != null) {
            builder.append("cybezo-client-info").append("=" + URLEncoder.encode(NetUtils.clientInfoJson));
        }
        webPage.addJsInterface("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext((Context) this) {
            @Override
            public void onJsonLoaded(String str) {
                try {
                    User user = JSON.fromJson(str, User.class);
                    // Reads a fresh copy of the user from the intent instead of the one captured
                    // above, then copies the new phone into it.
                    UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user");
                    if (!(userInfo == null || user == null || user.getPhone() == null)) {
                        Intent intent = new Intent();
                        userInfo.setPhone(user.getPhone());
                        intent.putExtra("user", userInfo);
                        setResult(-1, intent);
                    }
                } catch (Exception e) {
                    WebPageLoadActivity.this.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }
        }));
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadPage(builder.toString(), hashMap);
    }

    /**
     * Only hides the soft keyboard bound to the web view, so the keyboard does not stay up once
     * the screen finishes.
     */
    final void clearWebPage() {
        if (this.webPage != null) {
            SystemHelper.hideSoftInput(this.webPage);
        }
    }

    public void setupActionBar(String title) {
        // A null title shows a loading text. Close leaves login and register through
        // exitWithAnimation and simply finishes the other flows.
        ActionBarHelperNew.setActionBarFull(this, title == null ? getString(R.string.loading_1_with_ending) : title, getString(R.string.close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("login".equals(page) || "register".equals(page)) {
                    exitWithAnimation();
                } else {
                    WebPageLoadActivity.this.supportFinishAfterTransition();
                }
            }
        }, true, this.backClickListener);
        // The back button shows only when the web view has history to return to; pressing it runs
        // onBackPressed.
        if (this.webPage != null && this.webPage.canGoBack()) {
            ActionBarHelperNew.setBackButtonVisible(this, true);
        } else {
            ActionBarHelperNew.setBackButtonVisible(this, false);
        }
    }

    @Override
    public boolean onContentReady() {
        // Reached when a load finishes with a non-empty value, so the page title replaces the
        // loading text.
        setupActionBar(this.webPage.getTitle());
        return true;
    }

    protected void finishAndRedirect() {
        // Posted to the UI thread because the JS bridge callback calls it. It dismisses any
        // loading dialog and lets the redirector act on the intent that started this screen. It
        // then finishes with a right-in, left-out slide.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearWebPage();
                MessageBoxFactory.dismissLoading(WebPageLoadActivity.this.getSupportFragmentManager());
                CybezoRedirector.handleExternalIntent(WebPageLoadActivity.this, getBaseActivity().getIntent());
                WebPageLoadActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                WebPageLoadActivity.this.supportFinishAfterTransition();
            }
        });
    }

    public void onBackPressed() {
        // Web history is used first. The flow-specific exit runs only when goBack returns false.
        if (this.webPage == null || !this.webPage.goBack()) {
            if ("login".equals(this.page)) {
                exitWithAnimation();
            } else if ("register".equals(this.page)) {
                clearWebPage();
                // Register asks for confirmation before leaving. If the dialog is not confirmed,
                // the screen stays open.
                BottomSlidingNewDialog slidingMenuDialog = new SlidingMenuFactory(getContext()).createConfirmDialog(getString(R.string.cancel_register_or_not), getString(R.string.ok), getString(R.string.cancel));
                slidingMenuDialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View v) {
                        exitWithAnimation();
                    }
                });
                slidingMenuDialog.show(getBaseActivity(), "item_more");
            } else {
                super.onBackPressed();
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.webPage = new WebPage(this);
        setContentView(this.webPage);
        this.webPage.setOnPageLoadStateChanged(new OnPageLoadStateChanged() {
            @Override
            public void onLoadFinished(String loadImmediately) {
                // Null or empty values leave the action bar as it is.
                if (loadImmediately != null && !"".equals(loadImmediately)) {
                    WebPageLoadActivity.this.onContentReady();
                }
            }

            @Override
            public void onLoadFailed() {
                // On failure the title shows a service-not-found message instead of the page
                // title.
                WebPageLoadActivity.this.setupActionBar(WebPageLoadActivity.this.getString(R.string.exception_service_not_found));
            }

            @Override
            public void onLoadStarted() {
            }
        });
        // Loading happens after the web view and its listener exist, because each loader registers
        // its bridge on webPage.
        this.page = getIntent().getStringExtra("to_page");
        if ("login".equals(this.page)) {
            loadLoginPage();
        } else if ("register".equals(this.page)) {
            loadRegisterPage();
        } else if ("edit_email".equals(this.page)) {
            loadEditEmailPage();
        } else if ("edit_phone".equals(this.page)) {
            loadEditPhonePage();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. webPage is set in onCreate, so it is non-null here once
        // onCreate has run.
        this.webPage.clearCacheAndHistory();
    }

    /**
     * Field initializers run when the instance is constructed, before onCreate, so setupActionBar
     * always receives a non-null listener.
     */
    private View.OnClickListener backClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebPageLoadActivity.this.onBackPressed();
        }
    };

    public void supportFinishAfterTransition() {
        // Hides the keyboard before every finish made through this method, including those in
        // exitWithAnimation, finishAndRedirect and the close button.
        clearWebPage();
        super.supportFinishAfterTransition();
    }
}
