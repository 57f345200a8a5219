/*
 * Tests the invite-link pages with a link that is still valid. signIn logs alice in and puts the
 * link straight into the backend's people state. openSendPage reaches the send page from the
 * contacts home, and each test acts on that page or the edit page, then checks the screen and the
 * backend's link. Dialogs and the channel grid are laid out by hand through PeopleScreens so their
 * items exist. Delayed menu work is released by advancing the paused main looper.
 */
package com.cybezo.contacts;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.model.DataTypes;
import com.cybezo.pousheng.R;
import com.cybezo.register.EditInviterLinkActivity;
import com.cybezo.register.QRImageFragment;
import com.cybezo.register.UserInviterSendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import backend.PeopleStore;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The enterprise invitation with a link that is still valid, from the contacts home's Invite
 * action, signed in as alice: send it by SMS, copy it, renew it, and cancel it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseInviteTest extends StartTestBase {

    private PeopleStore people;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        people = PeopleStore.of(harness.backend.getStore());
        main = harness.logIn("alice", "alice123");
        PeopleStore.InviteLink link = new PeopleStore.InviteLink();
        link.unique_name = "join4example";
        // Due one day, 86400 s, after the backend's now, so the link stays valid for the whole
        // test.
        link.due_time = Store.nowSeconds() + 86400;
        // Inviter 1 is the signed-in alice.
        link.inviter_id = 1;
        people.state.invite_link = link;
    }

    /** Contacts home → Invite: the valid link opens the send page, which offers the channels. */
    private UserInviterSendActivity openSendPage() {
        Activity home = harness.start(new Intent(main, HomeContactActivity.class));
        harness.waitUntil("the invite action", () -> PeopleScreens.shows(home.getString(R.string.invite)));
        harness.clickText(home.getString(R.string.invite));
        UserInviterSendActivity send = harness.followTo(UserInviterSendActivity.class);
        // Matching by suffix accepts whatever the page shows before the unique name.
        harness.waitUntil("the link", () -> ((TextView) send.findViewById(R.id.invite_link)).getText().toString().endsWith("join4example"));
        return send;
    }

    /**
     * The channel chooser is the first GridView found in any window after layout; the test fails
     * if there is none.
     */
    private GridView channels() {
        PeopleScreens.layOutWindows();
        for (View root : StartHarness.rootViews()) {
            GridView grid = StartHarness.findView(root, GridView.class);
            if (grid != null) return grid;
        }
        throw new AssertionError("no channel chooser");
    }

    @Test
    public void sendTheLinkBySmsAndCopyIt() {
        UserInviterSendActivity send = openSendPage();
        harness.show("invite_send_channels", send);
        GridView grid = channels();
        // Each cell is built with getView to read its shareText label; the last cell matching the
        // SMS label is kept.
        int sms = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (send.getString(R.string.sms).contentEquals(((TextView) cell.findViewById(R.id.shareText)).getText())) sms = i;
        }
        // The click goes through the grid with the cell's position, as a tap on the grid would
        // report it.
        grid.performItemClick(grid.getAdapter().getView(sms, null, grid), sms, sms);
        Intent compose = harness.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("smsto", compose.getData().getScheme());
        String link = ((TextView) send.findViewById(R.id.invite_link)).getText().toString();
        // The SMS body must carry the link exactly as the page shows it.
        assertTrue(compose.getStringExtra("sms_body").contains(link));

        // Tapping the link copies it.
        StartHarness.click(send.findViewById(R.id.invite_link));
        ClipboardManager clipboard = (ClipboardManager) send.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must equal the shown link text.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void renewTheLinkFromTheEditPage() {
        openSendPage();
        // The edit page starts from the link the home page stored.
        EditInviterLinkActivity edit = (EditInviterLinkActivity) harness.start(new Intent(main, EditInviterLinkActivity.class));
        // Renewing closes the page, and the backend's unique name must change.
        harness.clickText(edit.getString(R.string.update_invite_link));
        harness.waitUntil("the page to close", edit::isFinishing);
        assertNotEquals("join4example", people.state.invite_link.unique_name);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result's link must be the one the backend now stores.
        DataTypes.InviteLinkResponse renewed = (DataTypes.InviteLinkResponse) shadowOf(edit).getResultIntent().getSerializableExtra("invite_link");
        assertEquals(people.state.invite_link.unique_name, renewed.invite_link.unique_name);
    }

    @Test
    public void aNewValidityRedrawsTheQrCode() {
        UserInviterSendActivity send = openSendPage();
        TextView link = send.findViewById(R.id.invite_link);
        // Picking one hour in the validity menu and waiting 150 ms lets the page request a new
        // link.
        StartHarness.click(send.findViewById(R.id.inviteLink_endtime));
        harness.idle();
        harness.clickTextOnTop(send.getString(R.string.time_hour_1));
        PeopleScreens.passTime(150);
        // A changed suffix shows the backend issued a new unique name.
        harness.waitUntil("the new link", () -> !link.getText().toString().endsWith("join4example"));
        harness.idle();
        QRImageFragment qr = (QRImageFragment) send.getSupportFragmentManager().findFragmentById(R.id.QR_image);
        // The QR fragment must be built for the new link text, and its container must hold exactly
        // one child, so the old code is replaced and not stacked.
        assertEquals(link.getText().toString(), qr.getArguments().getString("url"));
        assertEquals(1, ((android.view.ViewGroup) send.findViewById(R.id.QR_image)).getChildCount());
    }

    @Test
    public void cancelTheLink() {
        UserInviterSendActivity send = openSendPage();
        // The confirmation is laid out so its OK button exists, and the menu delay lets it act.
        harness.clickText(send.getString(R.string.delete_invite_link));
        PeopleScreens.layOutWindows();
        harness.clickText(send.getString(R.string.ok));
        PeopleScreens.passMenuDelay();
        harness.waitUntil("the link cancelled on the server", () -> people.state.invite_link == null);
        harness.waitUntil("the page to close", send::isFinishing);
        // Cancelling must also clear the link the app keeps in its local settings.
        assertNull(com.cybezo.utils.SettingProvider.getInviteLink(send));
    }
}
