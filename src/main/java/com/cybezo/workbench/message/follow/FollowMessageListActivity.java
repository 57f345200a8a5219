package com.cybezo.workbench.message.follow;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.orm.service.MessageService;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Screen listing the child items of one follow message; it keeps the message's unread count in
 * step with the rows shown and closes itself once no rows remain.
 */
public class FollowMessageListActivity extends BaseActionBarActivity implements IFollowMessageView {

    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;

    /**
     * Row list holds a leading divider followed by follow items, so only the items are
     * Message.FollowItemBundle entries.
     */
    EmptyableListDelegationAdapter<Serializable> adapter;
    FollowMessagePresenter presenter;
    Message message;
    /**
     * Last page accepted into the list; the first page is 1, and load-more asks for this plus one.
     */
    int pageNumber = 1;

    /**
     * Called from the adapter observer after every change, so a refresh, removal or update that
     * leaves only the divider closes the screen.
     */
    final void finishIfEmpty() {
        if (adapter.isEmpty()) {
            finish();
        }
    }

    @Override
    public synchronized void onFollowListLoaded(final DataTypes.FollowChildListResponse response, final int pageNumber) {
        // The unread count is taken from the response before the page check, so even a stale page
        // updates it.
        this.message.setUnread_count(response.message.getUnread_count());
        // Ignore responses for a page other than the requested one
        if (response.page_number != pageNumber) {
            return;
        }
        // Only reached for a matching page, so a late reply to an older request cannot move the
        // page counter.
        this.pageNumber = pageNumber;
        final List<Message.FollowItemBundle> child_messages = response.child_messages;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Page count is treated as exclusive of the last index: with page_count 3, page 2
                // or higher disables load-more.
                if (response.page_number >= response.page_count - 1) {
                    refreshLayout.setLoadEnable(false);
                }

                // Later pages append to the current list in place; page 1 replaces the whole list.
                if (pageNumber > 1) {
                    List list = adapter.getItems();
                    if (child_messages != null) {
                        list.addAll(child_messages);
                    }
                    // The refresh spinner is stopped here only for appends; for page 1,
                    // hideLoading stops it.
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                } else {
                    List list = new ArrayList();
                    if (child_messages != null) {
                        // The divider is added only when page 1 has child messages, so an empty
                        // page 1 yields an empty list rather than a lone divider.
                        list.add(new DividerElement(getResources().getDimensionPixelOffset(R.dimen.item_default_left_margin), false));
                        list.addAll(child_messages);
                    }
                    adapter.setItems(list);
                }
                onContentReady();
            }
        });

    }

    @Override
    public void markAsRead(final long... ids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ids == null) {
                    return;
                }
                List<Long> items = new ArrayList<>();
                for (long id : ids) {
                    items.add(id);
                }
                if (items.isEmpty()) {
                    return;
                }
                // Removal goes through the iterator so the walk stays valid; nextIndex is read
                // before next, so it is the position of the item just removed.
                ListIterator list = adapter.getItems().listIterator();
                while (list.hasNext()) {
                    int index = list.nextIndex();
                    Serializable item = (Serializable) list.next();
                    if (item instanceof Message.FollowItemBundle) {
                        if (items.contains(((Message.FollowItemBundle) item).id)) {
                            list.remove();
                            adapter.notifyItemRemoved(index);

                            if (!((Message.FollowItemBundle) item).has_read) {
                                message.setUnread_count(message.getUnread_count() - 1);
                            }
                        }
                    }
                }
                onContentReady();
            }
        });

    }

    @Override
    public void deleteMessages(final long... ids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ids == null) {
                    return;
                }
                List<Long> items = new ArrayList<>();
                for (long id : ids) {
                    items.add(id);
                }
                if (items.isEmpty()) {
                    return;
                }

                // With ids that were already read, this subtraction can push the count below zero.
                message.setUnread_count(message.getUnread_count() - items.size());
                // The count is saved before the rows change, so the stored count is current even
                // if the row walk finds no match.
                MessageService.getInstance(FollowMessageListActivity.this).saveMessageQuietly(message);
                onContentReady();
                ListIterator list = adapter.getItems().listIterator();
                while (list.hasNext()) {
                    int index = list.nextIndex();
                    Serializable item = (Serializable) list.next();
                    if (item instanceof Message.FollowItemBundle) {
                        if (items.contains(((Message.FollowItemBundle) item).id)) {
                            ((Message.FollowItemBundle) item).has_read = true;
                            adapter.notifyItemChanged(index);
                        }
                    }
                }
            }
        });
    }

    private OnActionIconClickListener actionIconClickListener = new OnActionIconClickListener() {
        @Override
        public void onActionIconClick(View v, ActionIconBeen actionIconBeen) {
            if (actionIconBeen.action == Action.mark_read) {
                presenter.markAllAsRead(message.getId());
            }
        }
    };

    @Override
    public boolean onContentReady() {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().setTitle(getString(R.string.follow_message))
                .addActionIcon(new ActionIconBeen(R.drawable.vector_mark_read, Action.mark_read, "mark_read"))
                .setOnActionIconClickListener(actionIconClickListener).build();
        actionLayoutManager.setParams(params);
        // Mark-all is enabled only while the unread count is above zero, so every change to the
        // count must be followed by a call here.
        actionLayoutManager.setActionEnabled(Action.mark_read, message.getUnread_count() > 0);
        // Rebuilds the whole action bar each time it is called.
        return false;
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(true);
                recyclerView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public synchronized void refresh() {
        List<Serializable> items = adapter.getItems();
        for (Serializable item : items) {
            if (item instanceof Message.FollowItemBundle) {
                ((Message.FollowItemBundle) item).has_read = true;
            }
        }
        message.setUnread_count(0);
        MessageService.getInstance(this).saveMessageQuietly(message);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onContentReady();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_recyclerview_loading_layout_v2);
        ViewBinder.bind(this);
        // The event name is used exactly as it is defined.
        AnalysisManager.trackEvent(this, EventType.GotoPage_FollowComponment);

        // A message extra is required; nothing here checks for null, and later code reads its id
        // and count.
        message = (Message) getIntent().getSerializableExtra("message");
        presenter = new FollowMessagePresenter(this, this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the counter to 1 before the request goes out, so the
                // reply for page 1 passes the page check.
                presenter.loadPage(message, pageNumber = 1);
                refreshLayout.setLoadEnable(true);
            }
        });

        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                presenter.loadPage(message, pageNumber + 1);
            }
        });

        // The adapter only reports empty; closing the screen is done by the observer below.
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            // The leading divider alone counts as empty
            @Override
            public boolean isEmpty() {
                // A size of 1 or less counts as empty, so the list holding only the leading
                // divider is empty too.
                return getItems().size() <= 1;
            }
        };
        // The range callbacks (inserted, removed) each end by calling finishIfEmpty.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                finishIfEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                finishIfEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                finishIfEmpty();
            }
        });

        FollowChildItemDelegate delegate = new FollowChildItemDelegate(this);
        delegate.setItemClickListener(new ItemClickListener<Message.FollowItemBundle>() {
            @Override
            public void onItemClick(View v, Message.FollowItemBundle item, int position) {
                // A click opens the item only when it has item data and the permission check shows
                // no dialog.
                if (item.item != null && !ItemEventProcesser.showNoPermissionDialog(getContext(), getSupportFragmentManager(),
                        item.item.parsePermissions())) {
                    presenter.onItemClicked(item);
                }
            }
        });
        delegate.setMoreClickListener(new ItemClickListener<Message.FollowItemBundle>() {
            @Override
            public void onItemClick(View v, final Message.FollowItemBundle item, int position) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(FollowMessageListActivity.this).createMessageActionDialog(item.has_read);
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen itemBeen, View itemView, int index) {
                        presenter.handleMenuAction(item.id, itemBeen.text);
                    }
                });
                dialog.show(FollowMessageListActivity.this, "follow_item_more_dialog");
            }
        });

        adapter.addDelegate(delegate);
        // The divider delegate renders the DividerElement placed at the top of page 1.
        adapter.addDelegate(new DividerElementDelegate(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this, LinearLayoutManager.VERTICAL, true));
        recyclerView.setAdapter(adapter);
        pageContainer.observeAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(this, R.drawable.vector_blank_no_message, getString(R.string.empty_message)));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showLoading();
        // The first load starts only after onCreate has built the views and the presenter.
        presenter.loadPage(this.message, pageNumber = 1);
        refreshLayout.setLoadEnable(true);
    }
}
