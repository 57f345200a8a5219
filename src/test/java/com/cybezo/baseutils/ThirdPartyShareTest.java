package com.cybezo.baseutils;

import android.view.View;
import android.widget.GridView;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartTestBase;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;
import com.cybezo.share.ShareTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNull;

/**
 * Sharing a file's link to WeChat, QQ or DingTalk (ThirdPartyRedirect through the share page) on a
 * device where none of those apps is installed: each channel shows the code's message and hands
 * nothing over.
 */
@RunWith(RobolectricTestRunner.class)
// The share pages draw the file icon into the thumbnail (Robolectric's legacy canvas cannot).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdPartyShareTest extends StartTestBase {

    private MainActivity main;

    /**
     * Every test starts signed in as alice.
     */
    @Before
    public void signIn() throws Exception {
        main = harness.logIn("alice", "alice123");
    }

    /** Opens the share page of readme.txt (alice's file), as the file menu's share does, and taps a channel. */
    private void shareReadmeTo(int channel) {
        FileItem readme = new FileItem();
        // The id and name pick out alice's readme.txt for the share page.
        readme.id = 101;
        readme.name = "readme.txt";
        CybezoRedirector.openShareTask(main, readme);
        ShareTaskActivity page = harness.followTo(ShareTaskActivity.class);
        View loading = page.findViewById(R.id.loading_share_link);
        // The channels need the link, so wait until its loading view is gone before tapping.
        harness.waitUntil("the share link", () -> loading.getVisibility() == View.GONE);
        // The channel row is found by its label text.
        harness.clickRow((GridView) page.findViewById(R.id.grid_share_file), page.getString(channel));
    }

    @Test
    public void shareWithTheAppAbsentShowsTheCodesMessage() {
        // A fresh share page is opened for each channel.
        shareReadmeTo(R.string.wechat);
        harness.waitForText(main.getString(R.string.tips_to_install_wechat));
        shareReadmeTo(R.string.QQ);
        harness.waitForText(main.getString(R.string.qq_share_failed));
        shareReadmeTo(R.string.dingding);
        harness.waitForText(main.getString(R.string.tips_to_install_dingding));
        // Nothing went to another app.
        assertNull(harness.nextStarted());
    }
}
