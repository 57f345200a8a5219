// Replaces a missing part of the bundled help-desk SDK: the help-center article screen.
package com.valvavia.cyvelix;

import android.text.TextUtils;
import android.widget.TextView;

import com.cyvelix.internet.presenter.contact.HelpCenterTypeDetailsContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeDetailsResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeDetailsPresenter;
import com.cyvelix.model.Post;
import com.cyvelix.utils.CustomTextView;
import com.cyvelix.utils.Utils;

/**
 * Shows one post (extra "id", title from extra "title" until loaded): title, date and the HTML
 * content with clickable links.
 */
public class HelpCenterTypeDetailsActivity extends BaseActivity implements HelpCenterTypeDetailsResponseAPI {

    private TextView postTitle;
    private TextView postDate;
    private TextView postContent;
    private HelpCenterTypeDetailsPresenter presenter;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center_detail";
    }

    @Override
    protected void initViews() {
        postTitle = findViewByName("kf5_post_detail_title");
        postDate = findViewByName("kf5_post_detail_date");
        postContent = findViewByName("kf5_post_detail_content");
        // The title bar uses the caller's "title" extra, or the fixed default when that extra is
        // missing or empty.
        setTitleText(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "文档详情" : getIntent().getStringExtra("title"));
        // This screen has no top-right action.
        hideRightText();
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        presenter = new HelpCenterTypeDetailsContact(activity, this);
        // The post id comes from the "id" extra, where HelpCenterActivity puts the item's key; the
        // result arrives in onPostLoaded or onLoadError.
        presenter.loadPost(true, "", getIntent().getStringExtra("id"));
    }

    @Override
    public void onPostLoaded(final int code, final String message, final Post post) {
        // The views are updated on the UI thread because the presenter may call back from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A success code with a null post is handled like an error and shows the message
                // in the dialog.
                if (code == 0 && post != null) {
                    postTitle.setText(post.getTitle());
                    // created_at is passed through Utils.formatTime before it is displayed.
                    postDate.setText(Utils.formatTime(post.getCreated_at()));
                    // The content goes through CustomTextView rather than plain setText, so that
                    // its links can be clicked.
                    CustomTextView.applyLinks(activity, postContent, post.getContent());
                } else {
                    showErrorDialog(message);
                }
            }
        });
    }

    @Override
    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed request only shows a toast; the title bar keeps the text taken from the
                // intent.
                showRequestFailedToast();
            }
        });
    }
}
