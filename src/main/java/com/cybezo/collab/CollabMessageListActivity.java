/*
 * Shows the child collaboration-invitation messages of one parent message in a paged,
 * pull-to-refresh list, and lets the user mark them read, delete them, or join and open the shared
 * folder. onCreate reads the parent message from the intent, builds the list and asks the
 * presenter for the first page. The presenter then calls back through the view methods here, which
 * replace or append rows, update the paging state and keep the parent's unread count and the
 * mark-read action in step. The adapter and row holders reach back into this activity for the
 * presenter, the menu dialog and the divider drawable.
 */
package com.cybezo.collab;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.collab.presenter.CollabMessageListPresenter;
import com.cybezo.collab.view.ICollabMessageListView;
import com.cybezo.dialog.ToastType;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes.CollabMsgBundle;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.Message.CollabItemBundle;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

public class CollabMessageListActivity extends BaseActionBarActivity implements ICollabMessageListView {

    Message message;
    /**
     * Read once from the launching intent in onCreate; onNewIntent does not re-read it, so it
     * keeps its first value for every later load.
     */
    private boolean onlyCurrentChild=false;
    CollabMessageListPresenter presenter;
    PageContainer pageContainer;
    CustomRefreshLayout refreshLayout;
    CollabMsgAdapter adapter;
    /**
     * Written by the adapter each time a row's edit button is tapped, so it holds only the most
     * recently opened menu.
     */
    BottomSlidingNewDialog menuDialog;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Shared by every row: each holder hands this same drawable to the divider decoration.
     */
    Drawable dividerDrawable;
    /**
     * Paging state copied from the last bundle by updatePaging; onLoad compares these values with
     * the adapter's row count to decide whether another page exists.
     */
    int pageCount = 0;
    int totalMessageCount = 0;
    int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collab_message_list);
        AnalysisManager.trackEvent(this, EventType.GotoPage_CollabComponment);
        // The parent message's id is sent with every load request made by this screen.
        message=(Message) getIntent().getSerializableExtra("message");
        onlyCurrentChild=getIntent().getBooleanExtra("message_only_current_child",false);
        // The presenter gets this activity both as its context and as the view it calls back.
        presenter = new CollabMessageListPresenter(this, this);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        dividerDrawable = ContextCompat.getDrawable(this, R.drawable.item_divider_list_vertical_v2);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the start rather than fetching the next page, and
                // showCollabMessages then replaces the whole list.
                presenter.loadMessages(message.getId(),getMostRecentMessageId());
            }
        });

        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: total 45, 20 rows shown, pageNumber 1 of 3 passes, so page 2 is
                // requested with the append flag set and its rows arrive through
                // appendCollabMessages; otherwise only the loading spinner is stopped.
                if (adapter.getItemCount() < totalMessageCount&&pageNumber<pageCount) {
                    presenter.loadMessagesPage(message.getId(),getMostRecentMessageId(), pageNumber + 1,true);
                } else {
                    refreshLayout.setLoading(false);
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        final ListDividerItemDecoration listDividerItemDecoration = new ListDividerItemDecoration(getContext());
        adapter = new CollabMsgAdapter(this, this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(listDividerItemDecoration);
        recyclerView.setAdapter(adapter);

        // The page loader stays up until clearMessages hides it.
        pageContainer.setIsLoading(true);
        presenter.loadMessages(message.getId(),getMostRecentMessageId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pageContainer.setIsLoading(true);
        // Only the message is replaced, and onlyCurrentChild keeps its value from the original
        // intent; a null message skips the reload.
        message = (Message) intent.getExtras().getSerializable("message");
        if (message != null) {
            presenter.loadMessages(message.getId(),getMostRecentMessageId());
        }
    }

    // Id of the most recent child message, only when restricted to the current child
    final Long getMostRecentMessageId(){
        if(onlyCurrentChild&&message!=null&&message.getMost_recent_message() instanceof Message.CollabItemBundle)
            return ((Message.CollabItemBundle)message.getMost_recent_message()).id;
        return null;
    }

    /**
     * Every path that changes the parent message also refreshes the mark-read action, so the
     * icon's visibility follows the unread count.
     */
    private void setMessage(Message message) {
        this.message = message;
        updateMarkReadState();
    }

    private void updatePaging(CollabMsgBundle msgBundle) {
        pageCount = msgBundle.page_count;
        totalMessageCount = msgBundle.total_message_count;
        pageNumber = msgBundle.page_number;
        // Load-more is switched off once every message is shown or the last page is reached. For
        // example, page_number 3 with page_count 3 disables it even when fewer rows than
        // total_message_count are present.
        if (adapter.getItemCount() == totalMessageCount||pageNumber==pageCount)
            refreshLayout.setLoadEnable(false);
        else
            refreshLayout.setLoadEnable(true);
    }

    private void updateMarkReadState() {
        final ActionLayoutManager manager = getActionLayoutManager();
        // Posting to the UI thread lets callbacks use this from any thread; the unread count is
        // read when the runnable runs, not when it is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.getUnread_count() > 0)
                    manager.setActionVisible(Action.mark_read, true);
                else
                    manager.setActionVisible(Action.mark_read, false);
            }
        });
    }

    @Override
    public void showCollabMessages(CollabMsgBundle msgBundle) {
        setMessage(message);
        // The adapter adopts the bundle's list before updatePaging runs, so the row-count
        // comparison there already sees the new rows.
        adapter.setItems(msgBundle.child_messages);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
        updatePaging(msgBundle);
    }

    @Override
    public void clearMessages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the page loader is hidden; the adapter's rows are left as they are.
                pageContainer.setIsLoading(false);
            }
        });
    }

    @Override
    public void showFolder(FolderItem folder) {
        CybezoRedirector.openSimpleFolderBrowser(this, new SpaceLocation(folder), "");
    }

    @Override
    public void showCollabItems(final CollabItemBundle collabItemBundle) {
        // The row is updated on the UI thread, while the toast and the folder navigation follow at
        // once on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateItem(collabItemBundle);
            }
        });
        showToast(getString(R.string.join_collab_success), ToastType.info);
        // Takes the text after the first underscore as the folder id, e.g. "folder_812" gives 812.
        // With no underscore, indexOf returns -1 and the whole string is parsed, and a non-numeric
        // remainder makes Long.valueOf throw NumberFormatException.
        String itemTypeId = collabItemBundle.item_typed_id.substring(collabItemBundle.item_typed_id.indexOf("_") + 1);
        FolderItem folder = new FolderItem();
        folder.id=Long.valueOf(itemTypeId);
        folder.name=collabItemBundle.item_name;
        showFolder(folder);
    }

    @Override
    public void deleteMessages(long... messageIds) {
        if (messageIds != null) {
            // Unread rows are counted before removal because countUnread only sees ids still in
            // the list; removing first would subtract zero. Example: deleting ids 5 and 7 with
            // only 5 unread lowers the count by one.
            message.setUnread_count(message.getUnread_count() - adapter.countUnread(messageIds));
            adapter.removeItems(messageIds);
            // Deleting the last row closes the screen.
            if (adapter.getItemCount() <= 0)
                finish();
        }
        updateMarkReadState();
    }

    @Override
    public void appendCollabMessages(CollabMsgBundle msgBundle) {
        // Unlike showCollabMessages, the parent message is replaced by the bundle's own message
        // before the new rows are appended.
        setMessage(msgBundle.message);
        adapter.addItems(msgBundle.child_messages);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        });
        updatePaging(msgBundle);
    }

    @Override
    public void markAsRead(long... messageIds) {
        if (messageIds != null) {
            message.setUnread_count(message.getUnread_count() - messageIds.length);
            // Ids that are not in the list, or rows that are already read, are left alone by
            // markItemRead.
            for (int i = 0; i < messageIds.length; i++)
                adapter.markItemRead(messageIds[i]);
        }
        updateMarkReadState();
    }

    @Override
    public boolean onContentReady() {
        // Configures the action bar once content is ready: a title, a back arrow and a single
        // mark-read icon whose tap asks the presenter to mark every child of the parent message
        // read.
        ActionLayoutManager manager = getActionLayoutManager();
        if (manager != null) {
            actionLayoutManager = manager;
            manager.setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.menu_collab_message))
                    .setBackVisible(true).addActionIcon(new ActionIconBeen(R.drawable.vector_mark_read, Action.mark_read, "mark_read"))
                    .setOnActionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View view, ActionIconBeen icon) {
                            if (Action.mark_read.equals(icon.action)) {
                                presenter.markAllAsRead(message.getId());

                            }
                        }
                    }).build());
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation starts right after super.finish, so the close triggered by deleting
        // the last row also animates.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public void refresh() {
        // Treats all children as read: every row is flagged read, the parent's unread count is
        // zeroed and the mark-read action is hidden.
        adapter.markAllRead();
        message.setUnread_count(0);
        updateMarkReadState();
    }
}
