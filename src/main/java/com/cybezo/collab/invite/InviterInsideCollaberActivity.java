/*
 * Lets the user invite people from their own enterprise to a collaboration. An embedded member
 * picker holds the chosen users, a role row sets the role, and a comment box holds the message.
 * Send copies the picker's selection into selectedUsers, then runs a background task that turns
 * each user into a collaborator with the current role and posts them with the comment. The task's
 * result is shown either as a success dialog or as a count of failed invites. Changes in the
 * picker come back through onMembersChanged, which rebuilds the action bar so the Send button
 * tracks whether anything is selected.
 */
package com.cybezo.collab.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.collab.BaseCollabActivity;
import com.cybezo.contacts.addcontact.common.AddMemberContainerInterface;
import com.cybezo.contacts.addcontact.common.AddMemberFragment;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.model.Collaber;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 说明:公司内成员邀请界面
 */
public class InviterInsideCollaberActivity extends BaseCollabActivity implements AddMemberContainerInterface {
    private AddMemberFragment addMemberFragment;
    EditText commentEditText;
    private TextView roleTextView;
    /**
     * Copy of the picker's selection taken by sendInvite and read later by buildInsideCollabers on
     * the task thread, so it is null until the first send.
     */
    private ArrayList<User> selectedUsers = null;

    /**
     * Failed count is collaberCount minus invited_successed_count, e.g. 5 sent with 3 succeeded
     * gives 2. Names in accepted_collaborated_list are wrapped by R.string.bracket and added after
     * the message, and pressing OK calls setupWindowListener.
     */
    protected void showSendResult(DataTypes.FolderInsideCollaberBundle result, int collaberCount) {
        int failedCount = collaberCount - result.invited_successed_count;
        StringBuilder sb = new StringBuilder();
        if (result.accepted_collaborated_list != null && result.accepted_collaborated_list.size() > 0) {
            int count = result.accepted_collaborated_list.size();
            sb.append(result.accepted_collaborated_list.get(0));
            // The first name goes in without a separator and the loop starts at 1, so
            // ["A","B","C"] becomes "A、B、C".
            for (int i = 1; i < count; i++) {
                sb.append("、").append(result.accepted_collaborated_list.get(i));
            }
        }
        // With no names the bracketed part is left out entirely rather than shown as empty
        // brackets.
        String errorMessage = sb.length() > 0 ? getString(R.string.bracket, sb.toString()) : "";
        String content = getString(R.string.has_send_collab_when_error, collaberCount, failedCount) + errorMessage;

        MessageBoxFactory.createInfoBoxWithListener(getString(R.string.tips),
                getString(R.string.ok), content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupWindowListener();
                    }
                }).show(getSupportFragmentManager(), "invite_result");
    }

    @Override
    public boolean handleNetworkError(NetworkException e) {
        if (e != null) {
            if (e.getExceptionType() == NetworkException.NetExcep.failed_to_process_request) {
                showToast(getString(R.string.exception_invalid_contact), ToastType.error);
                if (addMemberFragment != null) {
                    addMemberFragment.resetSelection();
                }
            } else {
                return super.handleNetworkError(e);
            }
        }
        return true;
    }

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.invite_insidemember)).setLeftText(getString(R.string.cancel)).setRightText(getString(R.string.send))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendInvite();
                    }
                }).setRightEnabled((addMemberFragment != null && addMemberFragment.getSelectedUsers() != null && !addMemberFragment.getSelectedUsers().isEmpty())).build());
        return true;
    }

    /**
     * Stops with a toast when nothing is selected. If a loading dialog is already up, nothing
     * happens, so a second tap cannot start a second task while one is running.
     */
    protected void sendInvite() {
        selectedUsers = addMemberFragment.getSelectedUsers();
        if (selectedUsers == null || selectedUsers.size() == 0) {
            MessageBoxFactory.showToast(this, getString(R.string.select_at_least_one));
            return;
        }
        if (!MessageBoxFactory.isLoadingShown(getSupportFragmentManager())) {
            MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.has_send_collab_by_num, selectedUsers
                    .size()));
            AnalysisManager.trackEvent(this, EventType.Send_Invite_InsideCollaber);
            TaskBuilder.getInstance().execute(new SendInsideCollaberInvite());
        }
    }

    /**
     * The exit animation is played after super.finish().
     */
    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    /**
     * Pairs every selected user with the role's enum name as it stands when the task runs, so
     * sendInvite must have filled selectedUsers first.
     */
    protected ArrayList<Collaber> buildInsideCollabers() {
        ArrayList<Collaber> collabers = new ArrayList<>();
        for (int i = 0; i < selectedUsers.size(); i++) {
            collabers.add(new Collaber(selectedUsers.get(i), collaberRole.name()));
        }
        return collabers;
    }

    @Override
    public void onAddMemberClicked() {
        if (collabInfo != null) {
            long enterpriseId = SettingProvider.getContact(this).getEnterprise_id();
            ArrayList<Collaber> collab = collabInfo.getInsideCollaber(enterpriseId);
            ArrayList users = new ArrayList<>(addMemberFragment.getSelectedUsers());
            ArrayList<Serializable> unableList = new ArrayList<>();
            for (Collaber collaber : collab) {
                if (collaber.isDepartment()) {
                    unableList.add(collaber.department);
                } else if (collaber.isGroup()) {
                    unableList.add(collaber.group);
                } else {
                    unableList.add(collaber.user);
                }
            }
            CybezoRedirector.openColleagueSelect(addMemberFragment, users, unableList, false, null, null);
        }
    }

    @Override
    public void onMembersChanged() {
        onContentReady();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 16: result of the collaborator role selection
            if (requestCode == 16) {
                // The role comes back as an enum name under "collaber_roles", and valueOf throws
                // if the name matches no CollaberRole constant.
                collaberRole = CollaberRole.valueOf(data.getStringExtra("collaber_roles"));
                if (roleTextView != null) {
                    roleTextView.setText(FileIconUtils.getRoleName(this, collaberRole));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_inside_collaber);
        addMemberFragment = new AddMemberFragment();
        ArrayList selectedUsers = (ArrayList) getIntent().getSerializableExtra("selected_list");
        // The initial selection comes from the "selected_list" intent extra and is passed to the
        // picker fragment, which replaces the content of R.id.lin_addMember.
        addMemberFragment.setArguments(AddMemberFragment.newArguments(selectedUsers, true));
        getSupportFragmentManager().beginTransaction().replace(R.id.lin_addMember, addMemberFragment).commit();

        findViewById(R.id.lin_collaberrole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the role picker with the current role and the current user's own
                // collaborator entry.
                CybezoRedirector.openCollaberRoles(InviterInsideCollaberActivity.this, collaberRole, collabInfo.getCurrentUserCollaber(InviterInsideCollaberActivity.this));
            }
        });
        roleTextView = (TextView) findViewById(R.id.collaber_role);
        roleTextView.setText(FileIconUtils.getRoleName(this, collaberRole));

        commentEditText = (EditText) findViewById(R.id.comment_value);
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Send action or an Enter key event both send the invite; other
                // actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    sendInvite();
                    return true;
                }
                return false;
            }
        });
        // The comment is capped at 140 characters, with a warning message, and the hint states the
        // same limit.
        CybezoTextUtils.setMaxLength(commentEditText, 140, this.getString(R.string.words_limited, String.valueOf(140)));
        commentEditText.setHint(this.getString(R.string.words_most_num, String.valueOf(140)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the role as its enum name, under the same key the role picker uses for its
        // result.
        outState.putSerializable("collaber_roles", collaberRole.name());
        super.onSaveInstanceState(outState);
    }

    /**
     * Background task that sends the invite; collaberCount is recorded on the task thread and read
     * in onResult to work out how many failed.
     */
    class SendInsideCollaberInvite extends BaseProcessable {
        /**
         * Stays 0 until process runs, and is set before the network call so onResult can compute
         * failures.
         */
        int collaberCount = 0;

        @Override
        protected Object process(Bundle extra) {
            ArrayList<Collaber> insideCollabers = buildInsideCollabers();
            collaberCount = insideCollabers.size();
            // Builds two joined inviter strings from the same list, one with the flag false and
            // one with true. The comment text is read from the edit box on the task thread.
            return NetworkManager.getOrCreateInstance((Context) InviterInsideCollaberActivity.this).inviteCollabs(
                    itemInfo.id, joinInviters(insideCollabers, false),
                    joinInviters(insideCollabers, true), commentEditText.getText().toString(), InviterInsideCollaberActivity.this);
        }

        @Override
        protected void onResult(final Object result) {
            // A null result, or one of any other type, is ignored and no dialog is shown.
            if (result == null || !(result instanceof DataTypes.FolderInsideCollaberBundle)) {
                return;
            }
            // The dialogs are shown from the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final DataTypes.FolderInsideCollaberBundle model = (DataTypes.FolderInsideCollaberBundle) result;
                    // On success, a success dialog shows the server's count of sent invites, and
                    // closing it calls setupWindowListener. Otherwise the failure summary is
                    // shown.
                    if (model.success) {
                        MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), getString(R.string.has_send_collab_by_num, model.invited_successed_count),
                                new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                                    @Override
                                    public void onLoadingDialogDismissed() {
                                        setupWindowListener();
                                    }
                                });
                    } else {
                        showSendResult(model, collaberCount);
                    }
                }
            });
        }

    }
}
