/*
 * A fragment that lists the user's messages, filtered by messageType. MessageListPresenter loads
 * messages on load, on pull-to-refresh, on a filter change and on EventBus add events, then calls
 * showMessages. That method builds one list of a search row, a filter title row and the messages,
 * and hands it to a delegation adapter with one delegate per message kind. Taps and swipe-menu
 * actions go back to the presenter. The presenter reports removals and updates through
 * onMessageRemoved and onMessageUpdated, which edit the adapter list in place. messageType is
 * shared state: the filter menu sets it, every load reads it, and showMessages uses it to drop
 * results for a filter no longer shown.
 */
package com.cybezo.workbench.message;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.UserGuide;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.message.delegate.CollabMessageDelegate;
import com.cybezo.workbench.message.delegate.CommentMessageDelegate;
import com.cybezo.workbench.message.delegate.FollowMessageDelegate;
import com.cybezo.workbench.message.delegate.ReviewMessageDelegate;
import com.cybezo.workbench.message.delegate.ShareMessageDelegate;
import com.cybezo.workbench.message.manager.MessageEvent;
import com.cybezo.workbench.message.presenter.MessageListPresenter;
import com.cybezo.workbench.message.view.IMessageListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragmentV2 extends BaseFragment implements IMessageListView {
    MessageListPresenter presenter;
    /**
     * Holds the header rows and the messages in one mixed list.
     */
    ListDelegationAdapter<Serializable> adapter;
    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;
    /**
     * The current filter, starting at all; it is passed to every load and to message search.
     */
    MessageType messageType = MessageType.all;

    private void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false as the second flag, whereas onLoad and a filter
                // change pass true.
                presenter.loadMessages(messageType, false, true);
            }
        });
        final FragmentActivity context = getActivity();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));

        // A filtered list with no messages still holds exactly two header rows, so size 2 reports
        // empty to the page container that observes this adapter.
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            // only the search and title items are left
            @Override
            public boolean isEmpty() {
                return getItems().size() <= 2;
            }
        };
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(context);
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement item, int pos) {
                // Search opens scoped to the current filter.
                CybezoRedirector.openMessageSearch(MessageListFragmentV2.this, messageType);
            }
        });

        // itemClickListener and swipeMenuClickListener are field initializers, so they are already
        // set when this runs, and all five message delegates share them.
        CommentMessageDelegate commentMessageDelegate = new CommentMessageDelegate(context);
        commentMessageDelegate.setOnItemClickListener(itemClickListener);
        commentMessageDelegate.setSwipeMenuClickListener(swipeMenuClickListener);

        ReviewMessageDelegate reviewMessageDelegate = new ReviewMessageDelegate(context);
        reviewMessageDelegate.setOnItemClickListener(itemClickListener);
        reviewMessageDelegate.setSwipeMenuClickListener(swipeMenuClickListener);

        ShareMessageDelegate shareMessageDelegate = new ShareMessageDelegate(context);
        shareMessageDelegate.setOnItemClickListener(itemClickListener);
        shareMessageDelegate.setSwipeMenuClickListener(swipeMenuClickListener);

        CollabMessageDelegate collabMessageDelegate = new CollabMessageDelegate(context);
        collabMessageDelegate.setOnItemClickListener(itemClickListener);
        collabMessageDelegate.setSwipeMenuClickListener(swipeMenuClickListener);

        FollowMessageDelegate messageDelegate = new FollowMessageDelegate(context);
        messageDelegate.setOnItemClickListener(itemClickListener);
        messageDelegate.setSwipeMenuClickListener(swipeMenuClickListener);


        adapter.addDelegate(commentMessageDelegate);
        adapter.addDelegate(reviewMessageDelegate);
        adapter.addDelegate(shareMessageDelegate);
        adapter.addDelegate(collabMessageDelegate);
        adapter.addDelegate(messageDelegate);
        adapter.addDelegate(searchElementDelegate);

        TitleElementDelegate titleElementDelegate = new TitleElementDelegate(context);
        titleElementDelegate.setItemClickListener(new ItemClickListener<TitleElement>() {
            @Override
            public void onItemClick(View v, TitleElement item, int pos) {
                showFilterMenu();
            }
        });
        adapter.addDelegate(titleElementDelegate);

        recyclerView.setAdapter(adapter);
        // pageContainer watches the adapter and switches to this blank page when the adapter
        // reports empty.
        pageContainer.setEmptyPage(Blankpage.createBlankPage(context, R.drawable.vector_blank_no_message, getString(R.string.empty_message)));
        pageContainer.observeAdapter(adapter);
    }

    /**
     * Opens the filter sheet with the current type preselected, and reloads when the user picks a
     * different type.
     */
    final void showFilterMenu() {
        SlidingMenuFactory menuFactory = new SlidingMenuFactory(getActivity());
        BottomSlidingNewDialog menuDialog = menuFactory.createMessageFilterDialog(messageType);
        menuDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBeen menuItem, View v, int pos) {
                //全部消息，评论消息，分享消息，审阅消息，关注消息，协作消息
                MessageType type = MessageType.all;
                // The tapped item is matched by its display text against the string resources, and
                // text that matches none leaves the type as all.
                if (getString(R.string.menu_all_message).equals(menuItem.text)) {
                    type = MessageType.all;
                } else if (getString(R.string.menu_comment_message).equals(menuItem.text)) {
                    type = MessageType.comment;
                } else if (getString(R.string.menu_share_message).equals(menuItem.text)) {
                    type = MessageType.share_link;
                } else if (getString(R.string.menu_review_message).equals(menuItem.text)) {
                    type = MessageType.review;
                } else if (getString(R.string.menu_follow_message).equals(menuItem.text)) {
                    type = MessageType.follow;

                } else if (getString(R.string.menu_collab_message).equals(menuItem.text)) {
                    type = MessageType.collab;
                }

                // Choosing the filter already shown triggers no reload, but the click is still
                // tracked below.
                if (!type.equals(messageType)) {
                    messageType = type;
                    showLoading();
                    presenter.loadMessages(messageType, true, true);
                }
                AnalysisManager.trackEvent(getContext(), EventType.Click_MessageList_Filter);

            }
        });
        menuDialog.show(activity, "message_filter");
    }

    @Override
    protected String getPageName() {
        return MessageListFragmentV2.class.getSimpleName();
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle bundle) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        view.setBackgroundResource(R.color.page_background_default);
        // Fills the @ViewBind fields; initViews needs them set first or recyclerView and the other
        // views would be null.
        ViewBinder.injectViews(this, view);
        initViews();
        return view;
    }

    private ItemClickListener<Message> itemClickListener = new ItemClickListener<Message>() {
        @Override
        public void onItemClick(View v, Message item, int pos) {
            presenter.openMessage(item);

        }
    };

    private OnSwipeMenuClickListener<Message> swipeMenuClickListener = new OnSwipeMenuClickListener<Message>() {
        @Override
        public void onSwipeMenuClick(View v, String action, Message item, int pos) {
            presenter.handleMenuAction(item, action);
        }
    };

    @Override
    public void onMessageRemoved(final IMessageBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List list = adapter.getItems();
                // The bean is found with indexOf, which uses equals; a bean not in the list (index
                // -1) changes nothing.
                int index = list.indexOf(bean);
                if (index >= 0) {
                    list.remove(index);
                    boolean hasMessages = true;
                    // Under the all filter, header rows are only built when messages exist (see
                    // showMessages), so once no Message remains the whole list is cleared.
                    // Example: [search, title, msg] minus msg leaves no Message, so
                    // setItems(null). Other filters keep the headers and rely on isEmpty.
                    if (MessageType.all.equals(messageType)) {
                        hasMessages = false;
                        for (Object o : list) {
                            if (o instanceof Message) {
                                hasMessages = true;
                                break;
                            }
                        }
                    }
                    // When messages remain, only the removed row is animated out.
                    if (hasMessages) {
                        adapter.notifyItemRemoved(index);
                    } else {
                        adapter.setItems(null);
                    }
                }
            }
        });

    }

    @Override
    public synchronized void showMessages(MessageType type, boolean removeOld, final List<Message> messages) {
        // Results for another type are dropped. Example: switching from comment to follow while a
        // comment load is pending, the comment result is ignored when it arrives.
        if (messageType.equals(type)) {
            final List list = new ArrayList<>();
            // Headers are added unless the filter is all and nothing came back. Empty under all
            // gives an empty list; empty under comment gives just the two headers.
            if (!messageType.equals(MessageType.all) || (messages != null && !messages.isEmpty())) {
                list.add(new SearchElement(getString(R.string.search_title_message)));
                TitleElement titleElement = new TitleElement(presenter.getMenuTitle(messageType));
                titleElement.actionText = getString(R.string.fliter_message);
                titleElement.arrowDirection = TitleElement.ArrowDirection.down;
                titleElement.actionTextColor = ContextCompat.getColor(getContext(), R.color.item_title_default);
                list.add(titleElement);
                // After 100 ms, if this tab is selected, shows the filter guide anchored on
                // operate_text in child 1, the title row below the search row at child 0.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            if (TabLayoutManager.isTabSelected(MessageListFragmentV2.this)) {
                                if (recyclerView.getChildAt(1) != null && recyclerView.getChildAt(1).findViewById(R.id.operate_text) != null) {
                                    final View childView = recyclerView.getChildAt(1);
                                    if (childView != null) {
                                        final View anchor = childView.findViewById(R.id.operate_text);
                                        if (anchor != null) {// 显示引导
                                            UserGuide.showMsgFilterGuide(getContext(), anchor);

                                        }
                                    }
                                }

                            }

                        }
                    }
                }, 100);
            }
            if (messages != null && !messages.isEmpty()) {
                list.addAll(messages);
            }
            // The list is built on the calling thread, but it is handed to the adapter on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(list);
                }
            });
        }

    }

    @Override
    public void onLoad(boolean firstLoad, Bundle savedInstanceState) {
        super.onLoad(firstLoad, savedInstanceState);
        // Both branches load with the same flags; only the first load shows the loading page
        // first.
        if (firstLoad) {
            showLoading();
            presenter.loadMessages(messageType, true, true);
        } else {
            presenter.loadMessages(messageType, true, true);
        }
    }

    @Override
    public void onMessageUpdated(final IMessageBean bean) {
        // Only Message beans are handled. The matching row is replaced with the new instance and
        // redrawn on the UI thread.
        if (bean instanceof Message) {
            final List list = adapter.getItems();
            final int index = list.indexOf(bean);
            if (index >= 0) {
                list.set(index, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(index);
                    }
                });
            }
        }

    }

    /**
     * Hides the list and clears the empty flag, so only the loading page shows until loading ends.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(true);
                pageContainer.setIsEmpty(false);
                recyclerView.setVisibility(View.GONE);

            }
        });

    }

    @Override
    public void showEmptyState() {
        runOnUiThread(new Runnable() {//隐藏加载页
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);

            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MessageListPresenter(this, this);
        // Registered here and unregistered in onDestroy, so events reach this fragment for its
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Only add events reload, keeping the current filter and passing
     * false as the third flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusNotify(MessageEvent event) {
        if (event != null) {
            if (MessageEvent.Type.add.equals(event.getType())) {
                presenter.loadMessages(messageType, true, false);
            }
        }

    }


}
