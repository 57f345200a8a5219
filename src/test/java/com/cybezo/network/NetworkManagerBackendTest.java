package com.cybezo.network;

import android.app.Application;
import android.content.Context;

import com.bridemex.ServiceConfig;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.base.BaseHttpCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * NetworkManager against the backend replacement on a free loopback port: sign-in, a wrong
 * password, and the token refresh that BaseHttpCall starts on auth_token_expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkManagerBackendTest {

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // Port 0 lets the system pick a free port; getBaseUrl reports the one chosen.
        backend.start(0, dataDir.getRoot());
        Context context = RuntimeEnvironment.getApplication();
        // Each test has a new application: the client singleton must not keep an earlier test's
        // context (it would save the session into that application's preferences).
        ReflectionHelpers.setStaticField(NetworkManager.class, "instance", null);
        // The HTTP client is set up for this test's application before any request is made.
        CybezoOkHttpClient.init(context);
        ServiceConfig.setServerConfig(context, backend.getBaseUrl(), backend.getBaseUrl(), "test");
    }

    @After
    public void stopBackend() {
        // Stops the server so its port and data are freed between tests.
        backend.stop();
    }

    @Test
    public void loginWrongPasswordAndTokenRefresh() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkManager manager = NetworkManager.getOrCreateInstance(context);
        final List<NetworkException> errors = new ArrayList<>();
        ExceptionHandleCallBack cb = new ExceptionHandleCallBack() {
            @Override
            public boolean handleException(NetworkException e) {
                errors.add(e);
                // Returning true marks the error handled; the list records each one so the test
                // can count them.
                return true;
            }
        };

        // A wrong password: no session, the server's error reaches the callback.
        assertFalse(manager.login("alice", "wrong", cb));
        assertEquals(1, errors.size());
        assertEquals(NetworkException.NetExcep.invalid_login_info, errors.get(0).getExceptionType());
        assertEquals(400, errors.get(0).getStatusCode());
        assertFalse(manager.isLoggedIn(context));

        // Sign-in keeps the session.
        assertTrue(manager.login("alice@example.com", "alice123", cb));
        assertTrue(manager.isLoggedIn(context));
        String firstToken = BaseHttpCall.getAuthToken();
        assertNotNull(firstToken);
        UserInfo account = manager.getAccountInfo(cb);
        assertNotNull(account);
        assertEquals("alice", account.getLogin());

        // The server lets the token expire: the next call refreshes it and goes through.
        backend.getStore().expireAuthToken(firstToken);
        account = manager.getAccountInfo(cb);
        // Still 1: the expired token is refreshed inside the call and never reaches the callback.
        assertEquals(1, errors.size());
        assertNotNull(account);
        assertEquals("Alice Admin", account.getName());
        // The refresh replaced the stored token.
        assertNotEquals(firstToken, BaseHttpCall.getAuthToken());
    }
}
