package com.cybezo.security.realname;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.cybezo.StartHarness;
import com.cybezo.pousheng.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The real-name ID-card step after the face step: the name and ID card number go to the server
 * with the face image, and its verdict is shown on the result page (a number whose check digit is
 * wrong is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameIdCardTest {
    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();
    StartHarness harness;

    @Before
    public void startBackend() throws Exception {
        harness = new StartHarness(dataDir.getRoot());
    }

    @After
    public void stop() {
        harness.close();
    }

    RealNameResultFragment submit(String idCard) {
        harness.logIn("alice", "alice123");
        RealNameActivity activity = (RealNameActivity) harness.start(new Intent(harness.app, RealNameActivity.class));
        RealNameVerifyFragment verify = (RealNameVerifyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // the face step hands on the captured face image
        verify.showIdCardVerify("ZmFjZQ==");
        harness.idle();
        ((EditText) activity.findViewById(R.id.real_name)).setText("Alice Admin");
        ((EditText) activity.findViewById(R.id.id_card_number)).setText(idCard);
        StartHarness.click(activity.findViewById(R.id.btn_submit));
        harness.waitUntil("the result page", () -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return shown instanceof RealNameResultFragment;
        });
        return (RealNameResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void validIdCardIsAccepted() {
        RealNameResultFragment result = submit("11010519491231002X");
        assertTrue(result.getArguments().getBoolean("result"));
    }

    @Test
    public void wrongCheckDigitIsRefused() {
        RealNameResultFragment result = submit("110105194912310021");
        assertFalse(result.getArguments().getBoolean("result"));
        assertEquals("id_card_invalid", result.getArguments().getString("errorType"));
    }
}
