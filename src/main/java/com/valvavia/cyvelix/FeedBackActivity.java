// Replaces a missing part of the bundled help-desk SDK: the new-feedback (ticket) screen.
package com.valvavia.cyvelix;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvelix.api.FieldCallBack;
import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.internet.presenter.contact.FeedBackContact;
import com.cyvelix.internet.presenter.response.FeedBackResponseAPI;
import com.cyvelix.internet.request.FeedBackPresenter;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.TicketField;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user writes a message, fills in the help desk's ticket fields, optionally attaches files
 * (each uploaded at once), and submits it as a new ticket with the top-right button.
 */
public class FeedBackActivity extends BaseActivity implements FeedBackResponseAPI {

    /**
     * Matched in onActivityResult against the file picker that onClick starts.
     */
    private static final int REQUEST_ATTACHMENT = 1;

    private EditText contentEdit;
    private TextView addAttachment;
    private TextView attachmentNames;
    private LinearLayout fieldInputs;
    private FeedBackPresenter presenter;
    /**
     * Uploaded attachments in upload order; the list only grows, and both tokens() and the shown
     * name list are built from it.
     */
    private final List<Attachment> attachments = new ArrayList<>();

    @Override
    protected String getLayoutName() {
        // The ids looked up in initViews must exist in this layout.
        return "kf5_activity_feed_back";
    }

    @Override
    protected void initViews() {
        setTitleText("意见反馈");
        setRightText("提交");
        contentEdit = findViewByName("kf5_feed_back_content_et");
        addAttachment = findViewByName("kf5_feed_back_add_attachment");
        // The activity itself listens; onClick tells this button apart from the submit button.
        addAttachment.setOnClickListener(this);
        attachmentNames = findViewByName("kf5_feed_back_attachment_names");
        fieldInputs = findViewByName("kf5_feed_back_fields");
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        // Created before the fields load; submit and the upload in onActivityResult both use it,
        // so they rely on this having run first.
        presenter = new FeedBackContact(activity, this);
        // The inputs are added inside runOnUiThread, so this works on whichever thread the
        // callback runs.
        CYVELIXConfig.INSTANCE.getCustomField(activity, new FieldCallBack() {
            @Override
            public void onSuccess(final List<TicketField> fields) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One input per ticket field, its name as the hint.
                        for (TicketField field : fields) {
                            EditText input = new EditText(activity);
                            input.setHint(field.getName());
                            // The tag carries the field id, which submit reads back to form the
                            // key "field_<id>".
                            input.setTag(field.getId());
                            fieldInputs.addView(input);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rightTextView) {
            submit();
        } else if (v == addAttachment) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(intent, REQUEST_ATTACHMENT);
        }
    }

    private void submit() {
        // Trimmed, so text of only spaces counts as empty and nothing is sent.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The title is the name from the stored user info, not anything typed on this screen.
        map.put("title", SDKPreference.getUserInfo(activity).getSdkName());
        map.put("content", content);
        // Example: tokens "a1" and "b2" give "a1,b2"; with no attachments the value is "".
        map.put("uploads", tokens());
        // The cast holds because only EditTexts are added to fieldInputs. Example: field id 5
        // holding " x " is sent as field_5 = "x"; empty inputs are still sent as "".
        for (int i = 0; i < fieldInputs.getChildCount(); i++) {
            EditText input = (EditText) fieldInputs.getChildAt(i);
            map.put("field_" + input.getTag(), input.getText().toString().trim());
        }
        // The outcome comes back through onFeedbackSubmitted.
        presenter.submitFeedback(true, "正在提交...", map);
    }

    private String tokens() {
        StringBuilder tokens = new StringBuilder();
        for (Attachment attachment : attachments) {
            if (tokens.length() > 0) {
                tokens.append(',');
            }
            tokens.append(attachment.getToken());
        }
        return tokens.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri does nothing.
        if (requestCode == REQUEST_ATTACHMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The picked content is copied to a cache File before upload; if reading fails, a
                // toast is shown and nothing is uploaded.
                File file = Utils.copyToCache(activity, data.getData());
                presenter.uploadAttachment(true, "正在上传...", file);
            } catch (IOException e) {
                showToast("无法读取文件");
            }
        }
    }

    @Override
    public void onFeedbackSubmitted(final int code, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A code of 0 counts as success and closes the screen; any other code keeps the
                // text so the user can retry.
                if (code == 0) {
                    showToast("反馈已提交");
                    finish();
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
                    // Earlier uploads stay, and the shown list is rebuilt from all attachments,
                    // one name per line; trim removes the last newline.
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
    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a toast is shown; entered text and attachments stay as they are.
                showRequestFailedToast();
            }
        });
    }
}
