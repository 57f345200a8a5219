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
 * manifest's receiver: a refused session (authentication_failed) signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadExceptionReceiverTest extends StartTestBase {

    @Test
    public void authenticationFailedLogsOut() {
        MainActivity main = harness.logIn("alice", "alice123");
        assertTrue(harness.isLoggedIn());
        Intent intent = new Intent(harness.app.getPackageName() + ".upload.exception");
        intent.putExtra("exception", new NetworkException(NetworkException.NetExcep.authentication_failed));
        harness.app.sendBroadcast(intent);
        harness.idle();
        assertFalse(harness.isLoggedIn());
        Intent next = harness.nextStarted();
        while (next != null && !UserLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = harness.nextStarted();
        }
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NetworkException.NetExcep.authentication_failed,
                ((NetworkException) next.getSerializableExtra("exception")).getExceptionType());
    }
}
