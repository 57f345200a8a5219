/*
 * Extends SystemAlertDialog to show one Message and, when OK is tapped, open the screen that
 * matches its type. The message is read from the "message" extra on create and on each new intent,
 * before the superclass method runs. While the dialog is resumed, a receiver for
 * "com.cybezo.comment.add" swaps in a newer message and refreshes the sub content. A type with no
 * matching screen just closes the dialog.
 */
package com.cybezo.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.SystemAlertDialog;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

import java.io.Serializable;

public class MessageNotifyDialog extends SystemAlertDialog {


    /**
     * Current message, replaced by onCreate, onNewIntent and the comment broadcast. It is read
     * when OK is tapped, so the tap acts on whichever message arrived last.
     */
    Message message;

    @Override
    protected void setupOkButton() {
        super.setupOkButton();
        // A view holds a single click listener, so this replaces any listener the superclass set
        // in setupOkButton.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageType type;
                try {
                    // A type string with no matching enum constant closes the dialog without
                    // opening anything.
                    type = MessageType.valueOf(message.getType());
                } catch (IllegalArgumentException e) {
                    MessageNotifyDialog.this.finish();
                    return;
                }
                // Each known type opens its screen and leaves with finishWithSlideOut. The default
                // case closes with a plain finish.
                switch (type) {
                    case review:
                        CybezoRedirector.openReviewComments(MessageNotifyDialog.this, message);
                        finishWithSlideOut();
                        break;
                    case comment:
                        CybezoRedirector.openFileCommentsForMessage(MessageNotifyDialog.this, message);
                        finishWithSlideOut();
                        break;
                    case share_link:
                        CybezoRedirector.openShareInfo(MessageNotifyDialog.this, message);
                        finishWithSlideOut();
                        break;
                    case collab:
                        CybezoRedirector.openCollabMessageList(MessageNotifyDialog.this, message, false);
                        finishWithSlideOut();
                        break;
                    default:
                        MessageNotifyDialog.this.finish();
                        break;
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the field is filled by the time the superclass runs.
        message = (Message) getIntent().getExtras().getSerializable("message");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaced before super.onNewIntent, so a reused dialog shows the newer message.
        message = (Message) intent.getExtras().getSerializable("message");
        super.onNewIntent(intent);
    }

    //接收新增评论，更新dialog 内容
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent bIntent) {
            if (bIntent != null) {
                if (bIntent.getAction().equals("com.cybezo.comment.add")) {
                    Bundle data = bIntent.getExtras();
                    if (data != null) {
                        Serializable ser = data.getSerializable("message");
                        // An extra that is not a Message is ignored. On a match, only the creater
                        // content and the sub content are updated, and the dialog stays open.
                        if (ser != null && ser instanceof Message) {
                            message = (Message) ser;
                            creater.content = message.getMessage_content();
                            setupSubContent();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register in onResume, so updates arrive only while the dialog is in the
        // foreground and each register has a matching unregister.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cybezo.comment.add");
        registerReceiver(receiver, filter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
