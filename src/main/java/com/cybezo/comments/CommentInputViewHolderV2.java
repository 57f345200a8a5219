/*
 * Wraps an existing comment input layout found in rootView and forwards text and voice sends to an
 * OperateListener that can be set at any time. Voice mode is a flag that swaps which views are
 * visible. Mention insertion builds a new raw string with "@[user<id>:<name>] " tokens at the
 * cursor and hands it to the AtTextWatcher, then moves the cursor after the inserted tokens.
 */
package com.cybezo.comments;

import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

import java.util.Collections;
import java.util.List;

/**
 * The input bar under a comment list: a text field with @ mentions and a send button, and a
 * press-to-talk button for voice comments (the switch on the left toggles between the two).
 * Mentions are kept in the text as "@[user<id>:<name>]" and shown as "@name".
 */
public class CommentInputViewHolderV2 {

    /**
     * Text sends pass the raw field text, mention tokens included; voice sends pass the recorded
     * file path and its duration.
     */
    public interface OperateListener {
        void onSendText(String text);

        void onSendVoice(String localFilePath, long duration);
    }

    private final EditText inputView;
    private final TextView pressSpeakView;
    private final ImageView voiceSwitch;
    private final TextView sendButton;
    private OperateListener operateListener;
    private AtTextWatcher atTextWatcher;
    /**
     * Starts in text mode; only setVoiceMode changes it.
     */
    private boolean voiceMode = false;

    /**
     * Every id must exist in rootView; each view is looked up once here.
     */
    public CommentInputViewHolderV2(BaseActivity activity, FragmentManager fragmentManager, View rootView) {
        inputView = (EditText) rootView.findViewById(R.id.comment_input);
        pressSpeakView = (TextView) rootView.findViewById(R.id.comment_press_speak);
        voiceSwitch = (ImageView) rootView.findViewById(R.id.comment_voice_switch);
        sendButton = (TextView) rootView.findViewById(R.id.comment_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setOperateListener is dropped without effect.
                if (operateListener != null) {
                    operateListener.onSendText(inputView.getText().toString());
                }
            }
        });
        voiceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceMode(!voiceMode);
            }
        });
        // When a recording ends, the listener gets the file path and duration; it is dropped if no
        // listener is set.
        pressSpeakView.setOnTouchListener(new AudioEventTouchListener(activity, fragmentManager, pressSpeakView) {
            @Override
            public void onRecordFinished(String filePath, long duration) {
                if (operateListener != null) {
                    operateListener.onSendVoice(filePath, duration);
                }
            }
        });
    }

    /**
     * Voice mode shows the press-to-talk button in place of the text field and the send button.
     */
    private void setVoiceMode(boolean voiceMode) {
        this.voiceMode = voiceMode;
        voiceSwitch.setSelected(voiceMode);
        inputView.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
        sendButton.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
        pressSpeakView.setVisibility(voiceMode ? View.VISIBLE : View.GONE);
        // Hides the keyboard so it does not stay open over the press-to-talk button.
        if (voiceMode) {
            hideKeyboard();
        }
    }

    public EditText getInputView() {
        return inputView;
    }

    public void setAtTextWatcher(AtTextWatcher atTextWatcher) {
        this.atTextWatcher = atTextWatcher;
        // Each call attaches another listener, but the field keeps only the latest one.
        inputView.addTextChangedListener(atTextWatcher);
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    /**
     * Typing @ opens the mention picker only for items in a collaboration.
     */
    public void setCollabMode(boolean collabMode) {
        // Has no effect until setAtTextWatcher has been called, so call that first.
        if (atTextWatcher != null) {
            atTextWatcher.setAtDisabled(!collabMode);
        }
    }

    public void setText(String text) {
        // With a watcher set, the text goes through it so mention tokens are handled; otherwise it
        // is set raw.
        if (atTextWatcher != null) {
            atTextWatcher.setMentionText(text);
        } else {
            inputView.setText(text);
        }
    }

    public void hideKeyboard() {
        SystemHelper.hideSoftInput(inputView);
    }

    /**
     * Mentions the author of a tapped comment at the cursor.
     */
    public void insertAtUser(Contact user, AtTextWatcher watcher) {
        insertMentions(Collections.singletonList(user), watcher, false);
    }

    /**
     * Mentions the users picked after typing @; the typed @ gives way to them.
     */
    public void insertAtUsers(List<User> users, AtTextWatcher watcher) {
        insertMentions(users, watcher, true);
    }

    private void insertMentions(List<? extends User> users, AtTextWatcher watcher, boolean replaceTypedAt) {
        // Switches back to text mode so the field is visible for the inserted mentions.
        setVoiceMode(false);
        Editable editable = inputView.getText();
        String text = editable.toString();
        // getSelectionEnd returns -1 when there is no selection, so the cursor is clamped to 0 and
        // to the text length.
        int cursor = Math.max(0, Math.min(inputView.getSelectionEnd(), text.length()));
        String before = text.substring(0, cursor);
        String after = text.substring(cursor);
        // Example: with text "hi @" and the cursor at 4, before becomes "hi ", then "@[user7:Ann]
        // " (13 chars) is added, giving "hi @[user7:Ann] " with the cursor at 16.
        if (replaceTypedAt && before.endsWith("@")) {
            before = before.substring(0, before.length() - 1);
        }
        StringBuilder mentions = new StringBuilder();
        for (User user : users) {
            // Each token ends with a space, so the next typing does not run into the name.
            mentions.append("@[user").append(user.getId()).append(':').append(user.getName()).append("] ");
        }
        String result = before + mentions + after;
        watcher.setMentionText(result);
        // Clamped to the field's length after setMentionText so the selection stays in range.
        inputView.setSelection(Math.min(before.length() + mentions.length(), inputView.getText().length()));
        inputView.requestFocus();
    }
}
