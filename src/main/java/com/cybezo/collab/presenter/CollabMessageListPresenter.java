/*
 * Loads collaboration messages for a child message list and acts on them. Each page is fetched in
 * a TaskBuilder background task. process keeps either the parsed bundle or the network failure in
 * fields of that task, and onResult then shows the error or clears the view and shows or appends
 * the bundle. confirmJoin marks a message read, asks for confirmation, and on OK accepts the
 * collaboration in another background task, flagging the bundle as accepted. openItem turns a
 * typed item id into a folder for the view to open, and access-denied errors become a
 * no-permission dialog.
 */
package com.cybezo.collab.presenter;

import android.content.DialogInterface;
import android.os.Bundle;

import com.cybezo.collab.view.ICollabMessageListView;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.workbench.message.presenter.ChildMessageListPresenter;

import java.util.List;

/**
 * Child message list limited to collab messages. View updates are made once the background task
 * delivers its result.
 */
public class CollabMessageListPresenter extends ChildMessageListPresenter {
    /**
     * Kept with the collab-specific view type so the collab display calls can be made without
     * casting.
     */
    ICollabMessageListView view ;
    public CollabMessageListPresenter(BasePageInterface pageInterface,ICollabMessageListView view) {
        super(pageInterface,view);
        this.view = view;
    }


    @Override
    public MessageType getMessageType() {
        return MessageType.collab;
    }

    /**
     * Loads the first page: pageType 1 shows the result rather than appending it.
     */
    public void loadMessages(long msgId, Long next) {
        loadMessagesPage(msgId, next, 1, true);
    }

    public void loadMessagesPage(final long msgId, final Long next, final int pageType, final boolean clear) {
        TaskBuilder.getInstance().execute(new BaseProcessable() {


            // Written in process and read in onResult; each load builds a new task, so results
            // never carry over between loads, and at most one of the two is set per run.
            DataTypes.CollabMsgBundle loaded;
            NetworkException failure;

            @Override
            protected Object process(Bundle task) {
                return fetchMessages(task);
            }

            @Override
            protected void onResult(Object o) {
                // A failure takes priority. When neither field is set, the view is left untouched.
                if (failure != null) {
                    showError(failure);
                } else if (loaded != null) {
                    view.clearMessages();
                    if (pageType == 1) {
                        view.showCollabMessages(loaded);
                    } else {
                        view.appendCollabMessages(loaded);
                    }
                }
                // fetchMessages always returns null, so this hook receives null; the loaded data
                // reaches the view only through the loaded field.
                onMessagesLoaded((List<Message.CollabItemBundle>) o);
            }

            protected void onMessagesLoaded(final List<Message.CollabItemBundle> list) {
            }

            protected List<Message.CollabItemBundle> fetchMessages(Bundle task){
                if(!clear){
                    // the view clears its messages once a result arrives
                }
                try {
                    // Blocking request, run on the background task, for the message id, the next
                    // cursor and the page type.
                    DataTypes.CollabMsgBundle bundle = NetEngine.get().withParams(MessageApi.getChildMessages(msgId, next, pageType)).request(DataTypes.CollabMsgBundle.class).execute();

                    loaded = bundle;


                } catch (NetworkException e) {
                    e.printStackTrace();
                    // The failure is stored rather than shown here, so onResult reports it after
                    // the task finishes.
                    failure = e;
                }
                return null;

            }


        });
    }


    public void confirmJoin(final Message.CollabItemBundle bundle) {
        // The message is marked read before the dialog opens, so it stays read whichever button is
        // pressed.
        markAsRead(new long[]{bundle.id});
        SimpleDialogBuilder.builder()
                .setContent("你确定要加入协作吗？")
                .setCancelText(getText(R.string.ask_next))
                .setOkText(getText(R.string.join_collab)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the OK button accepts; the cancel button just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    TaskBuilder.getInstance().execute(new BaseProcessable() {
                        @Override
                        protected Object process(Bundle task) {
                            try {
                                DataTypes.SimpleResponse response = NetEngine.get().withParams(MessageApi.acceptCollab(bundle.collab_id)).request(DataTypes.SimpleResponse.class).execute();
                                // accepted is set to 1 and the view updated only when the reply
                                // exists and reports success; otherwise the bundle is left
                                // unchanged.
                                if (response != null && response.success) {
                                    bundle.accepted = 1;
                                    view.showCollabItems(bundle);
                                }
                            } catch (NetworkException e) {
                                showError(e);
                            }

                            return null;
                        }

                        @Override
                        protected void onResult(Object o) {
                        }

                        ;
                    });

                }
            }
        }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "mark_read_dialog");

    }


    @Override
    public void showError(NetworkException e) {
        // Access-denied errors show the no-permission dialog; every other error goes to the parent
        // presenter.
        if (e.getExceptionType().equals(NetworkException.NetExcep.resource_access_denied)) {
            showNoPermission();
        } else {
            super.showError(e);
        }
    }

    public void showNoPermission() {
        SimpleDialogBuilder.builder().setContent(getText(R.string.has_no_permission_or_has_been_deleted)).setOkText(getText(R.string.know)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
    }


    public void openItem(final Message.CollabItemBundle bundle) {
        markAsRead(new long[]{bundle.id});
        // A missing typed id is treated like an item the user cannot reach or that was deleted.
        if (bundle.item_typed_id == null) {
            showNoPermission();
        } else {
            // Keeps the text after the first underscore, so "folder_42" gives "42"; with no
            // underscore indexOf returns -1 and the whole string is used. The result must be
            // numeric for Long.valueOf.
            String id = bundle.item_typed_id.substring(bundle.item_typed_id.indexOf("_") + 1);
            FolderItem item = new FolderItem();
            item.id = Long.valueOf(id);
            item.name = bundle.item_name;
            view.showFolder(item);
        }


    }
}
