// Replaces a missing part of the bundled help-desk SDK: the chat screen.
package com.valvavia.cyvelix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.api.EmojiFragmentClickCallBack;
import com.cyvelix.db.IMSQLManager;
import com.cyvelix.fragment.EmojiFragment;
import com.cyvelix.internet.presenter.contact.ZaldaRixActivityContact;
import com.cyvelix.internet.presenter.response.ZaldaRixActivityResponseAPI;
import com.cyvelix.internet.request.ZaldaRixActivityPresenter;
import com.cyvelix.model.IMUser;
import com.zaldarix.adapter.ChatAdapter;
import com.zaldarix.emojicon.emoji.Emojicon;
import com.zaldarix.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's chat account, then shows the stored conversation (newest 18 messages). The
 * input has an emoji panel. The help desk's live chat connection is not part of this SDK copy, so
 * nothing is sent from here.
 */
public class ZaldaRixActivity extends BaseActivity implements ZaldaRixActivityResponseAPI, EmojiFragmentClickCallBack {

    private ListView listView;
    private EditText input;
    private TextView emojiButton;
    private View panel;
    private ChatAdapter adapter;
    /**
     * The one list the adapter shows, since ChatAdapter keeps this same instance. Rows change only
     * by editing it in place and then calling notifyDataSetChanged.
     */
    private final List<IMMessage> messages = new ArrayList<>();
    private ZaldaRixActivityPresenter presenter;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_zalda_rix";
    }

    @Override
    protected void initViews() {
        setTitleText("在线客服");
        hideRightText();
        listView = findViewByName("kf5_chat_listview");
        input = findViewByName("kf5_chat_input");
        emojiButton = findViewByName("kf5_chat_emoji");
        // Clicks come back to onClick below, which tells this button apart by identity.
        emojiButton.setOnClickListener(this);
        panel = findViewByName("kf5_chat_panel");
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        // The adapter is set before the presenter exists, so a reply to loadUser finds it ready.
        adapter = new ChatAdapter(activity, messages);
        listView.setAdapter(adapter);
        presenter = new ZaldaRixActivityContact(activity, this);
        presenter.loadUser(true, "");
    }

    @Override
    public void onUserLoaded(final int code, final String message, final IMUser user) {
        // The reply is applied through runOnUiThread, so the title, list and adapter are changed
        // on the main thread whatever thread the presenter answers on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A nonzero code shows the message in an error dialog and returns before user is
                // read, leaving the title and the earlier rows as they were.
                if (code != 0) {
                    showErrorDialog(message);
                    return;
                }
                setTitleText(user.getDisplayName());
                // Clearing before addAll replaces the rows instead of appending, so a repeated
                // load shows no duplicates.
                messages.clear();
                messages.addAll(IMSQLManager.getMessages(activity, 0));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRequestFailedToast();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == emojiButton) {
            if (panel.getVisibility() == View.VISIBLE) {
                panel.setVisibility(View.GONE);
            } else {
                // The emoji fragment is added only when the panel holds none, so reopening the
                // panel reuses the first one instead of stacking another.
                if (getSupportFragmentManager().findFragmentById(panel.getId()) == null) {
                    getSupportFragmentManager().beginTransaction().add(panel.getId(), EmojiFragment.newInstance(false)).commit();
                }
                panel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // getSelectionStart is -1 when the field has no cursor, and the clamp turns that into 0 so
        // the emoji goes at the start. A selected range is not replaced; the emoji is put before
        // it.
        input.getText().insert(Math.max(input.getSelectionStart(), 0), emojicon.getEmoji());
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // A DEL key-down makes the field delete as a keyboard backspace would, so the EditText's
        // own cursor and selection handling applies.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
