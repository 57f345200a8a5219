/*
 * Drives a file's comment screen: it fetches the file and its comments on a background task, sends
 * text and voice comments through CreateCommentTask, deletes comments after a confirmation dialog,
 * and navigates to the parent folder or a picked contact. Results flow back to the screen through
 * the IFileCommentView callbacks, while dialogs and loading indicators are shown on the page from
 * the inherited presenter. Network errors for denied access, missing items or denied permission
 * end in a non-cancelable dialog that closes the screen; other errors go to the inherited
 * handling.
 */
package com.cybezo.comments.file;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.comments.CommentPresenter;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Folder;
import com.cybezo.model.ItemInfo;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.task.CreateCommentTask;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.taskpoll.TaskBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own beyond the view; page access, dialogs and loading helpers come from
 * CommentPresenter.
 */
public class FileCommentPresenter extends CommentPresenter {

    /**
     * Receives every result; it is set once in the constructor and is used from background code
     * and network callbacks alike.
     */
    IFileCommentView view;

    public FileCommentPresenter(BasePageInterface page, IFileCommentView view) {
        super(page);
        this.view = view;
    }

    /**
     * Two requests run one after the other inside the background process: file info first, then
     * the comments for itemInfo.id, so the comment call depends on the first one succeeding. The
     * view is notified from process itself, and onResult does nothing with the null result.
     */
    public void loadItemInfo(final long itemid) {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object process(Bundle bundle) {
                try {
                    final ItemInfo itemInfo = (ItemInfo) NetEngine.post().withParams(FileFolderApi.getFileInfo(itemid)).request(ItemInfo.class).execute();
                    DataTypes.CommentItemBundle itemBundle = (DataTypes.CommentItemBundle) NetEngine.get().withParams(FileFolderApi.getFileComments(itemInfo.id)).request(DataTypes.CommentItemBundle.class).execute();

                    // The collab-folder flags come from the comment bundle and are copied onto the
                    // parent, when there is one.
                    JSONItem jsonItem = itemInfo.getParent();
                    if (jsonItem != null) {
                        jsonItem.is_external_collab_folder = itemBundle.is_external_collab_folder;
                        jsonItem.is_invited_collab_folder = itemBundle.is_invited_collab_folder;
                        jsonItem.is_owned_collab_folder = itemBundle.is_owned_collab_folder;
                    }

                    // Reached only when both requests succeed; a NetworkException from either one
                    // skips this call and goes to showError instead.
                    view.onItemInfoLoaded(itemInfo, itemBundle);
                } catch (NetworkException e) {
                    showError(e);
                }
                return null;
            }

            @Override
            protected void onResult(Object result) {

            }
        });
    }

    /**
     * The item is converted to a file before it is handed to the redirector, with the fragment as
     * the starting point.
     */
    public void openFile(Fragment fragment, ItemInfo itemInfo) {
        CybezoRedirector.openCommentAtSelect(fragment, itemInfo.convertToFile());
    }

    public void confirmDeleteComment(final Comment comment) {
        // The prompt text is written inline here, while both button labels come from string
        // resources.
        SimpleDialogBuilder.builder().setContent("你确定要删除这条评论吗？")
                .setOkText(getText(R.string.delete))
                .setCancelText(getText(R.string.ask_next))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button closes the dialog, but only the positive one deletes; cancel
                        // leaves the comment untouched.
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            deleteComment(comment);
                        }
                    }
                })
                .build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_delete_dialog");
    }

    /**
     * item is the label picked from an action menu; it is matched against the localized delete
     * text, so any other label is ignored.
     */
    public void onCommentAction(Comment comment, String item) {
        if (getText(R.string.delete).equals(item)) {
            confirmDeleteComment(comment);
        }
    }

    /**
     * A parent id above zero means a real folder whose details must be fetched first. Otherwise a
     * file in the personal space opens that space's root directly, and any other case does
     * nothing.
     */
    public void gotoParentFolder(ItemInfo itemInfo) {
        JSONItem jsonItem = itemInfo.getParent();
        if (jsonItem == null)
            return;
        if (itemInfo.getParent().id > 0) {
            // The tag pairs this loading indicator with the dismissLoading call in the job
            // callback.
            showLoading(getText(R.string.request_with_ending), "goto_folder_list");
            ItemOperatorHelper.getInstance(getPageContext()).getFolderInfo(jsonItem.id, new JobExecutedCallback<Folder>() {
                @Override
                public void onJobExecuted(final JobDescription<Folder> description) {
                    if (description.isSuccessed && description.result != null) {
                        // Navigation is posted through the page with a zero delay rather than
                        // being run directly inside the job callback.
                        getPage().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CybezoRedirector.openSimpleFolderBrowser(getPageContext(), new SpaceLocation((Folder) description.result), "");
                            }
                        }, 0L);
                    }
                    // Runs whether or not the fetch succeeded, so a failed lookup just removes the
                    // indicator without navigating.
                    dismissLoading("goto_folder_list");
                }
            });
        } else if (itemInfo.full_space != null && itemInfo.full_space.isType(SpaceType.Type.personal_space)) {
            CybezoRedirector.openSimpleFolderBrowser(getPageContext(), new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), "");
        }
    }

    /**
     * Posts the delete request and updates the view only when the response reports success. A
     * false success flag gives no feedback, while a network failure goes to showError.
     */
    private void deleteComment(final Comment comment) {
        NetEngine.post().withParams(FileFolderApi.deleteComment(comment.id)).request(DataTypes.SimpleResponse.class).request(new NetCallBack<DataTypes.SimpleResponse>() {

            @Override
            public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
                if (simpleResponse.success)
                    view.onCommentRemoved(comment);
            }

            @Override
            public void onFailure(NetworkException exception) {
                showError(exception);
            }
        });
    }

    public void sendTextComment(FileItem selectedItem, String content) {
        // TextUtils.isEmpty is true for both null and zero-length content, so either one returns
        // without showing the loading box or sending anything.
        if (!TextUtils.isEmpty(content)) {
            MessageBoxFactory.showLoading(getPage().getSupportFragmentManager(), getText(R.string.sending));

            // The text comment carries the item and its content under the ItemInfo and content
            // keys; the voice path reuses ItemInfo but uses different keys for its payload.
            Bundle bundle = new Bundle();
            bundle.putSerializable("ItemInfo", selectedItem);
            bundle.putString("content", content);
            TaskBuilder.getInstance().execute(new CreateCommentTask((BaseActivity) getPageContext()) {
                @Override
                protected void onCommentCreated(DataTypes.CreateCommentResponse response) {
                    view.onCommentAdded(response);
                    if (response.hasAccessException()) {
                        showNoPermissionDialog(response.filtered_out_message_receivers, response.filtered_out_message_groups);
                    }

                    AnalysisManager.trackEvent(getPageContext(), EventType.Send_Comment_Text);
                    getPage().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageBoxFactory.dismissLoading(getPage().getSupportFragmentManager());
                        }
                    });
                }

                @Override
                public boolean onCommentFailed(NetworkException e) {
                    onCommentError(e);
                    return true;
                }
            }, bundle);
        }
    }

    /**
     * Unlike the text path, no content check is made, so a voice comment is always sent, with span
     * stored as voice_length.
     */
    public void sendVoiceComment(FileItem selectedItem, String voicePath, long span) {

        MessageBoxFactory.showLoading(getPage().getSupportFragmentManager(), getText(R.string.sending));

        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", selectedItem);
        bundle.putString("voice_data", voicePath);
        bundle.putLong("voice_length", span);
        TaskBuilder.getInstance().execute(new CreateCommentTask((BaseActivity) getPageContext()) {
            @Override
            protected void onCommentCreated(DataTypes.CreateCommentResponse response) {
                view.onCommentAdded(response);
                if (response.hasAccessException()) {
                    showNoPermissionDialog(response.filtered_out_message_receivers, response.filtered_out_message_groups);
                }

                // Tracked under the voice event type, which is the only difference from the text
                // success handler.
                AnalysisManager.trackEvent(getPageContext(), EventType.Send_Comment_voice);
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageBoxFactory.dismissLoading(getPage().getSupportFragmentManager());
                    }
                });
            }

            @Override
            public boolean onCommentFailed(NetworkException e) {
                onCommentError(e);
                return true;
            }
        }, bundle);
    }

    public void openContact(Contact contact) {
        // The page is cast to Fragment, so this requires a page that is a Fragment; any other page
        // throws ClassCastException.
        CybezoRedirector.openContactManager((Fragment) page, contact);
    }

    /**
     * The dialog is not cancelable, so the only way out is OK, which also closes the comment view.
     */
    private void showErrorDialog(String text) {

        SimpleDialogBuilder.builder().setContent(text)
                .setOkText(getText(R.string.ok))
                .setCancelable(false)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        view.close();
                    }
                })
                .build()
                .show(getPage().getSupportFragmentManager(), "error_confirm");
    }


    @Override
    public void showError(NetworkException exception) {
        // A null exception skips the type checks and goes straight to the inherited handler.
        if (exception != null) {
            Context context = getPageContext();
            // Each of these three types shows its own message and returns early, so the inherited
            // handler is not called for them.
            if (exception.getExceptionType() == NetworkException.NetExcep.resource_access_denied) {
                showErrorDialog(context.getString(R.string.no_access_to_file_of_comment));
                return;
            } else if (exception.getExceptionType() == NetworkException.NetExcep.resource_not_found) {
                showErrorDialog(context.getString(R.string.invalid_item_info));
                return;
            } else if (exception.getExceptionType() == NetworkException.NetExcep.action_permission_denied) {
                showErrorDialog(context.getString(R.string.no_permission_view_comment));
                return;
            }
        }

        super.showError(exception);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 3: users picked in the contact selection page
        if (requestCode == 3) {
            // A successful result for this request is reported as handled even when data or its
            // extras are missing; a non-OK result falls through to the inherited method.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    List<Object> objects = (List<Object>) data.getSerializableExtra("selected_list");
                    List<User> users = new ArrayList<>();
                    // Only User entries are kept and other types in the selection are dropped; if
                    // none remain, the view is not called.
                    for (Object object : objects) {
                        if (object instanceof User)
                            users.add(((User) object));
                    }
                    if (!users.isEmpty())
                        view.onUsersSelected(users);
                }
                return true;
            }
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }


}
