package com.cybezo.settings.feedback;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bridemex.ServiceConfig;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cyvelix.api.CallBack;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.init.VerifyPriorityType;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.SDKPreference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the bundled help-desk SDK (help center and feedback tickets): its resource lookup, its
 * image loader, and the registration of the app user with the help desk. The help desk is the
 * app's own server (ServiceConfig: BASE_API_URL or its debug override); the product id is the
 * help desk's app id.
 */
public class FeedBackManager {

    private static final String TAG = "FeedBackManager";
    private static FeedBackManager instance;

    /**
     * Created lazily; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized FeedBackManager getInstance() {
        if (instance == null) {
            instance = new FeedBackManager();
        }
        return instance;
    }

    /**
     * Registers the signed-in user (email, phone, name) with the help desk; without a signed-in
     * user the help desk refuses and the SDK screens show its message. A user already registered
     * successfully is not registered again.
     */
    public void initCyveLix(Context context) {
        Context app = context.getApplicationContext();
        ResourceIDFinder.init(app);
        // The image loader is a process-wide singleton that may already be set up elsewhere, so it
        // is initialised only when it is not yet inited.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        CYVELIXActivityUIManager.setHelpCenterActivityUIConfig(new HelpCenterActivityUIConfig(true, "帮助中心", true, "我的反馈"));
        com.cyvelix.init.UserInfo userInfo = buildUserInfo(app);
        com.cyvelix.init.UserInfo registered = SDKPreference.getUserInfo(app);
        // Registration is skipped only when the last sign-in succeeded and email, phone and help
        // address all match. A missing value counts as empty. A changed name alone does not
        // register again.
        if (SDKPreference.isLoginSuccess(app)
                && same(registered.getEmail(), userInfo.getEmail())
                && same(registered.getPhone(), userInfo.getPhone())
                && same(registered.getHelpAddress(), userInfo.getHelpAddress())) {
            return;
        }
        // The outcome is only logged and nothing here retries.
        CYVELIXConfig.INSTANCE.init(app, userInfo, new CallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "help desk sign-in: " + result);
            }

            @Override
            public void onFailure(String result) {
                Log.w(TAG, "help desk sign-in failed: " + result);
            }
        });
    }

    private com.cyvelix.init.UserInfo buildUserInfo(Context context) {
        com.cyvelix.init.UserInfo info = new com.cyvelix.init.UserInfo();
        info.setAppId(ServiceConfig.productId);
        info.setHelpAddress(helpAddress(ServiceConfig.getBaseUrl()));
        info.setSdkName("来自 Android 客户端的意见反馈");
        // Email is the default verification. Phone is used only when the contact has a phone but
        // no email. With no contact, email, phone and name stay unset.
        info.setVerifyPriorityType(VerifyPriorityType.VerifyPriorityTypeEmail);
        UserInfo contact = SettingProvider.getContact(context);
        if (contact != null) {
            info.setEmail(contact.getEmail());
            info.setPhone(contact.getPhone());
            info.setName(contact.getName());
            if (TextUtils.isEmpty(contact.getEmail()) && !TextUtils.isEmpty(contact.getPhone())) {
                info.setVerifyPriorityType(VerifyPriorityType.VerifyPriorityTypePhone);
            }
        }
        return info;
    }

    /** Equal texts, a missing one counting as empty. */
    private static boolean same(String a, String b) {
        // For example, null and "" are equal, but "a" and "A" are not.
        return TextUtils.equals(a == null ? "" : a, b == null ? "" : b);
    }

    /** host[:port][/path] of the server URL, without the scheme, as the SDK expects. */
    private static String helpAddress(String serverUrl) {
        // For a server URL with host h, port 8080 and path /api/, this gives "h:8080/api". With no
        // port and a path of "/", it gives just "h".
        if (TextUtils.isEmpty(serverUrl)) {
            return "";
        }
        Uri uri = Uri.parse(serverUrl);
        // getPort is -1 when the URL has no port, so no ":" is added.
        String address = uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && !"/".equals(path)) {
            address += path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        }
        return address;
    }
}
