/*
 * Each test signs in, then sends the upload-exception broadcast carrying a NetworkException
 * through receive. receive idles the main looper, so the manifest receiver has run before the
 * checks. A refused session or an expired enterprise ends signed out with the login page started,
 * while a refused upload keeps the session and shows a text.
 */
package com.cybezo.broadcast;

import android.content.Intent;

import com.cybezo.MainActivity;
import com.cybezo.StartTestBase;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.network.NetworkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The upload service's exception broadcast (action <package>.upload.exception) through the
 * manifest's receiver: a refused session (authentication_failed) or an expired enterprise signs the
 * user out; a refused upload shows the receiver's own text.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadExceptionReceiverTest extends StartTestBase {

    @Test
    public void authenticationFailedLogsOut() {
        MainActivity main = harness.logIn("alice", "alice123");
        assertTrue(harness.isLoggedIn());
        receive(new NetworkException(NetworkException.NetExcep.authentication_failed));
        assertFalse(harness.isLoggedIn());
        // The sign-out may start other activities before the login page, so started intents are
        // drained until the login page's own intent turns up.
        Intent next = harness.nextStarted();
        while (next != null && !UserLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = harness.nextStarted();
        }
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // The login page receives, in its "exception" extra, an exception of the same type as the
        // one broadcast.
        assertEquals(NetworkException.NetExcep.authentication_failed,
                ((NetworkException) next.getSerializableExtra("exception")).getExceptionType());
    }

    private void receive(NetworkException exception) {
        // The action is built from the package name at run time, so it matches the receiver's
        // <package>.upload.exception. sendBroadcast only queues the delivery, hence the idle.
        Intent intent = new Intent(harness.app.getPackageName() + ".upload.exception");
        intent.putExtra("exception", exception);
        harness.app.sendBroadcast(intent);
        harness.idle();
    }

    @Test
    public void anExpiredEnterpriseLogsOutAndTheLoginPageSaysWhy() {
        harness.logIn("alice", "alice123");
        // As the server answers an upload of an expired enterprise.
        receive(new NetworkException("{\"status_code\":403,\"error\":\"enterprise_expired\",\"message\":\"Your enterprise's service has expired\"}"));
        assertFalse(harness.isLoggedIn());
        harness.followTo(UserLoginActivity.class);
        harness.waitForText("Your enterprise's service has expired");
    }

    @Test
    public void aRefusedUploadShowsTheUploadText() {
        MainActivity main = harness.logIn("alice", "alice123");
        receive(new NetworkException("{\"status_code\":403,\"error\":\"resource_access_denied\",\"message\":\"denied\"}"));
        harness.waitForText(main.getString(com.cybezo.pousheng.R.string.upload_exception_permission_denied));
        assertTrue(harness.isLoggedIn());
    }
}
