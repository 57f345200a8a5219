// Replaces a missing part of the bundled help-desk SDK: the conversation screen of one feedback ticket.
package com.valvavia.cyvelix;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.adapter.CommentAdapter;
import com.cyvelix.internet.presenter.contact.FeedBackDetailsContact;
import com.cyvelix.internet.presenter.response.FeedBackDetailsResponseAPI;
import com.cyvelix.internet.request.FeedBackDetailsPresenter;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.Requester;
import com.cyvelix.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a ticket (extra "id"): its status and the comments (up to 100), and lets the user reply
 * with text and attachments. The top-right button shows the ticket's fields.
 */
public class FeedBackDetailsActivity extends BaseActivity implements FeedBackDetailsResponseAPI {

    /**
     * Request code for the file picker started in onClick; onActivityResult acts only on results
     * that carry this code.
     */
    private static final int REQUEST_ATTACHMENT = 1;

    private String ticketId;
    private TextView statusText;
    private ListView listView;
    private EditText replyEdit;
    private TextView sendButton;
    private TextView addAttachment;
    private TextView attachmentNames;
    private CommentAdapter adapter;
    /**
     * The CommentAdapter reads from this same list instance, so onCommentsLoaded refills it in
     * place and then notifies the adapter.
     */
    private final List<Comment> comments = new ArrayList<>();
    /**
     * Attachments uploaded since the last stored reply. Each upload adds to the list and only a
     * successful reply (code 0 in onDetailsLoaded) empties it, so several files can go out with
     * one reply.
     */
    private final List<Attachment> attachments = new ArrayList<>();
    private FeedBackDetailsPresenter presenter;
    /**
     * Counter passed as the request id of each reply. It is incremented before use, so the first
     * reply sends 1 and the second sends 2.
     */
    private int replyCount;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_feed_back_details";
    }

    @Override
    protected void initViews() {
        // Ticket id from the caller, reused by the comment loads, the reply map and the attribute
        // screen; LookFeedBackActivity puts it under this same key.
        ticketId = getIntent().getStringExtra("id");
        setTitleText("反馈详情");
        setRightText("工单属性");
        statusText = findViewByName("kf5_feed_back_details_status");
        listView = findViewByName("kf5_feed_back_details_listview");
        replyEdit = findViewByName("kf5_feed_back_details_reply_et");
        sendButton = findViewByName("kf5_feed_back_details_send");
        sendButton.setOnClickListener(this);
        addAttachment = findViewByName("kf5_feed_back_details_add_attachment");
        addAttachment.setOnClickListener(this);
        attachmentNames = findViewByName("kf5_feed_back_details_attachment_names");
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        adapter = new CommentAdapter(activity, comments);
        listView.setAdapter(adapter);
        presenter = new FeedBackDetailsContact(activity, this);
        // Requests the first page of up to 100 comments; the answer arrives in onCommentsLoaded or
        // onLoadError.
        presenter.fetchCommentPage(true, "", ticketId, 1, 100);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rightTextView) {
            Intent intent = new Intent(activity, OrderAttributeActivity.class);
            intent.putExtra("ticket_id", ticketId);
            startActivity(intent);
        } else if (v == sendButton) {
            reply();
        } else if (v == addAttachment) {
            // Opens a content picker for every MIME type; the chosen URI comes back in
            // onActivityResult under REQUEST_ATTACHMENT.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(intent, REQUEST_ATTACHMENT);
        }
    }

    private void reply() {
        String content = replyEdit.getText().toString().trim();
        // A reply needs text or at least one uploaded attachment. With attachments but no text,
        // the content goes out as an empty string.
        if (TextUtils.isEmpty(content) && attachments.isEmpty()) {
            showToast("请输入回复内容");
            return;
        }
        // Joins the upload tokens with commas, so tokens a and b give "a,b"; with no attachments
        // "uploads" is sent empty.
        StringBuilder tokens = new StringBuilder();
        for (Attachment attachment : attachments) {
            if (tokens.length() > 0) {
                tokens.append(',');
            }
            tokens.append(attachment.getToken());
        }
        Map<String, String> map = new HashMap<>();
        map.put("ticket_id", ticketId);
        map.put("content", content);
        map.put("uploads", tokens.toString());
        // The presenter reports back through onDetailsLoaded, whose requestId is this counter
        // value.
        presenter.fetchComments(true, "正在发送...", ++replyCount, map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == REQUEST_ATTACHMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The picked content is first copied into a cache file and that file is uploaded;
                // if the copy fails, a toast is shown and nothing is uploaded.
                File file = Utils.copyToCache(activity, data.getData());
                presenter.uploadAttachment(true, "正在上传...", file);
            } catch (IOException e) {
                showToast("无法读取文件");
            }
        }
    }

    /** The reply was stored: clear the input and reload the conversation. */
    @Override
    public void onDetailsLoaded(final int code, final String message, int requestId, Requester requester) {
        // Views may only be changed on the UI thread, so the callback's work is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    replyEdit.setText("");
                    attachments.clear();
                    attachmentNames.setText("");
                    // Reloads with the same page 1 and size 100, but passes false where the first
                    // load passed true.
                    presenter.fetchCommentPage(false, "", ticketId, 1, 100);
                } else {
                    showErrorDialog(message);
                }
            }
        });
    }

    @Override
    public void onAttachmentsUploaded(final int code, final String message, final List<Attachment> uploaded, File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    // New uploads join those still waiting. The label is rebuilt from the whole
                    // list, one name per line, and trim drops the final newline.
                    attachments.addAll(uploaded);
                    StringBuilder names = new StringBuilder();
                    for (Attachment attachment : attachments) {
                        names.append(attachment.getName()).append('\n');
                    }
                    attachmentNames.setText(names.toString().trim());
                } else {
                    showErrorDialog(message);
                }
            }
        });
    }

    @Override
    public void onCommentsLoaded(final int code, final String message, int nextPage, final List<Comment> result, final Requester requester) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    showErrorDialog(message);
                    return;
                }
                // A null requester leaves the status line as it was.
                if (requester != null) {
                    statusText.setText(requester.getTitle() + "  " + requester.getStatus());
                }
                // Each load replaces the whole conversation rather than appending, since only page
                // 1 is ever requested here.
                comments.clear();
                comments.addAll(result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed request only shows a toast; the list, the input and the pending
                // attachments stay as they were.
                showRequestFailedToast();
            }
        });
    }
}
