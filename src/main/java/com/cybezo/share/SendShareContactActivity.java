/*
 * Lets the user pick colleagues through an embedded AddMemberFragment and write a note, then posts
 * the chosen user ids and the note to the share link's send endpoint. The action bar's Send button
 * is rebuilt on every selection change, so it is enabled only while someone is selected. While the
 * request runs, a loading dialog blocks duplicate sends. Success sets RESULT_OK and finishes; a
 * failure or an unsuccessful reply just closes the loader.
 */
package com.cybezo.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bridemex.ServiceConfig;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.addcontact.common.AddMemberContainerInterface;
import com.cybezo.contacts.addcontact.common.AddMemberFragment;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;
import com.cybezo.pousheng.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发送文件到联系人: sends an item's share link to colleagues picked in the app, with a note, as
 * share-link messages (POST /share_link/send/{id}). Returns RESULT_OK once sent, which closes the
 * share screen behind it (request 9).
 */
public class SendShareContactActivity extends BaseActionBarActivity implements AddMemberContainerInterface {

    /**
     * Created on first launch and looked up by tag after recreation, so it always points at the
     * attached instance.
     */
    private AddMemberFragment addMemberFragment;
    private EditText messageEdit;
    BaseItem item;
    DataTypes.SharedLink sharedLink;

    @Override
    public boolean onContentReady() {
        // The null check yields a disabled Send when the fragment is not set yet.
        ArrayList<User> users = addMemberFragment == null ? null : addMemberFragment.getSelectedUsers();
        // The title is the item's name, so item must already be read from the intent.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(item.name)
                .setLeftText(getString(R.string.cancel)).setRightText(getString(R.string.send))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        send();
                    }
                }).setRightEnabled(users != null && !users.isEmpty()).build());
        return true;
    }

    /**
     * The selection is checked again here because send reads it at tap time, which may differ from
     * when the button state was last built.
     */
    void send() {
        ArrayList<User> users = addMemberFragment.getSelectedUsers();
        if (users == null || users.isEmpty()) {
            MessageBoxFactory.showToast(this, getString(R.string.select_at_least_one));
            return;
        }
        // A second tap while the loading dialog shows does nothing, so one send makes one request.
        if (MessageBoxFactory.isLoadingShown(getSupportFragmentManager())) {
            return;
        }
        // Only user ids go to the server, in selection order.
        ArrayList<Long> ids = new ArrayList<>();
        for (User user : users) {
            ids.add(user.getId());
        }
        MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.sending));
        // The note is sent as typed, untrimmed, and may be empty; sharedLink comes from the intent
        // and its id ends the path.
        NetParams params = new NetParams().setHost(ServiceConfig.getHost()).setPath("/share_link/send").appendPath(sharedLink.id)
                .put("user_ids", ids).put("message", messageEdit.getText().toString()).setType(NetParams.Type.json);
        NetEngine.post().withParams(params).request(DataTypes.SimpleResponse.class).request(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(final DataTypes.SimpleResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply or success false only closes the loader, with no message,
                        // leaving the selection in place for a retry.
                        if (response != null && response.success) {
                            MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), getString(R.string.send_success),
                                    new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                                        @Override
                                        public void onLoadingDialogDismissed() {
                                            // Set before finish so the caller receives RESULT_OK.
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }
                                    });
                        } else {
                            MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loader is closed first so the error handling is not hidden behind
                        // it.
                        MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                        handleNetworkError(e);
                    }
                });
            }
        });
    }

    @Override
    public void onAddMemberClicked() {
        // The current selection is passed in so the picker opens with it preselected; the picker's
        // result is delivered to the fragment.
        CybezoRedirector.openColleagueSelect(addMemberFragment, new ArrayList<Serializable>(addMemberFragment.getSelectedUsers()),
                null, true, null, null);
    }

    @Override
    public void onMembersChanged() {
        // Rebuilding the action bar is what keeps Send's enabled state in step with the selection.
        onContentReady();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including cancel, plays the exit animation.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        sharedLink = (DataTypes.SharedLink) getIntent().getSerializableExtra("SharedLink");
        setContentView(R.layout.send_share_contact);
        // The fragment is added only on first creation; after recreation the system restores it,
        // and adding another would put two in the container.
        if (savedInstanceState == null) {
            addMemberFragment = new AddMemberFragment();
            addMemberFragment.setArguments(AddMemberFragment.newArguments(null, true));
            getSupportFragmentManager().beginTransaction().replace(R.id.lin_addMember, addMemberFragment, "add_member").commit();
        } else {
            addMemberFragment = (AddMemberFragment) getSupportFragmentManager().findFragmentByTag("add_member");
        }
        // Looked up after setContentView, since the view exists only once the layout is set.
        messageEdit = (EditText) findViewById(R.id.comment_value);
    }
}
