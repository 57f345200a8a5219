package com.cybezo.security.realname;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The real-name verification from the account page: agreement, the face step (the liveness SDK
 * stand-in takes a photo with the camera app), the ID-card step and the result, after which the
 * server reports the admin as verified. And the ID-card step after the face step: the name and ID card number go to the server
 * with the face image, and its verdict is shown on the result page (a number whose check digit is
 * wrong is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameIdCardTest extends StartTestBase {

    /**
     * Opens the real-name page directly and hands the ID-card step a face image itself, skipping
     * the face scan.
     */
    RealNameResultFragment submit(String idCard) {
        harness.logIn("alice", "alice123");
        RealNameActivity activity = (RealNameActivity) harness.start(new Intent(harness.app, RealNameActivity.class));
        RealNameVerifyFragment verify = (RealNameVerifyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // the face step hands on the captured face image
        verify.showIdCardVerify("ZmFjZQ==");
        // Idling lets the ID-card step's fields appear before they are filled.
        harness.idle();
        ((EditText) activity.findViewById(R.id.real_name)).setText("Alice Admin");
        ((EditText) activity.findViewById(R.id.id_card_number)).setText(idCard);
        StartHarness.click(activity.findViewById(R.id.btn_submit));
        // The verdict comes from the server, so wait until the container holds the result page.
        harness.waitUntil("the result page", () -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return shown instanceof RealNameResultFragment;
        });
        return (RealNameResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void validIdCardIsAccepted() {
        // The two numbers differ only in their last character, the check digit.
        RealNameResultFragment result = submit("11010519491231002X");
        assertTrue(result.getArguments().getBoolean("result"));
    }

    @Test
    public void wrongCheckDigitIsRefused() {
        RealNameResultFragment result = submit("110105194912310021");
        assertFalse(result.getArguments().getBoolean("result"));
        // The server's error type reaches the result page through its arguments, together with the
        // text shown for it.
        assertEquals("invalid_identity_card_number_from_service_provider", result.getArguments().getString("errorType"));
        assertTrue(StartHarness.texts(result.getView()).contains("身份证号码无效，请确认后重新认证"));
        // the server keeps the failed check on the account
        assertEquals(IdentityStatus.fail_to_verify.name(), harness.backend.getStore().userById(1).real_name_status);
    }

    @Test
    public void fromTheAccountPageThroughTheFaceStep() {
        com.cybezo.MainActivity main = harness.logIn("alice", "alice123");
        main.getTabLayoutManager().selectTab("mine");
        // The Mine tab's views exist only once the tab has been drawn.
        harness.waitUntil("the Mine tab", () -> main.findViewById(R.id.user_info_area) != null);
        StartHarness.click(main.findViewById(R.id.user_info_area));
        com.cybezo.settings.MyUserDetailActivity account = harness.followTo(com.cybezo.settings.MyUserDetailActivity.class);
        // The real-name row is looked up until it is shown, not just until it exists.
        harness.waitUntil("the real-name row", () -> account.findViewById(R.id.lin_real_name) != null
                && account.findViewById(R.id.lin_real_name).getVisibility() == android.view.View.VISIBLE);
        StartHarness.click(account.findViewById(R.id.lin_real_name));
        RealNameActivity activity = harness.followTo(RealNameActivity.class);
        harness.clickText(activity.getString(R.string.real_name_agree_and_continue));

        // Camera permission is granted before the scan starts, so the scan can go on to the camera
        // app.
        org.robolectric.Shadows.shadowOf(harness.app).grantPermissions(android.Manifest.permission.CAMERA);
        harness.clickText(activity.getString(R.string.real_name_start_face_scan));
        com.allevex.faceid5sdk.LivenessDetectionActivity liveness = harness.followTo(com.allevex.faceid5sdk.LivenessDetectionActivity.class);
        // The liveness page asks the camera app for a photo. The test answers with an 8x8 bitmap
        // in the "data" extra, as ACTION_IMAGE_CAPTURE returns a thumbnail.
        Intent capture = harness.nextStarted();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        org.robolectric.Shadows.shadowOf(liveness).receiveResult(capture, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // the ID-card step follows 300 ms after the face is taken
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        harness.waitUntil("the ID-card step", () -> activity.findViewById(R.id.id_card_number) != null);

        ((EditText) activity.findViewById(R.id.real_name)).setText("Alice Admin");
        ((EditText) activity.findViewById(R.id.id_card_number)).setText("11010519491231002X");
        StartHarness.click(activity.findViewById(R.id.btn_submit));
        harness.waitUntil("the result page", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RealNameResultFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getBoolean("result"));
        assertTrue(StartHarness.texts(activity.getWindow().getDecorView()).contains("认证成功"));
        // The server's account info now reports the admin as verified.
        assertEquals(IdentityStatus.success_to_verify.name(), com.cybezo.network.NetworkManager.getOrCreateInstance(main)
                .getAccountInfo(null).getEnterprise_admin_user_real_name_identity_status());
    }
}
