/*
 * Shows the feed list of one item with pull-to-refresh and load-more paging, and forwards taps to
 * FeedPresenter. onCreate reads the item and fromPreview from the arguments and builds the
 * presenter with this fragment as both page and view. createPageView binds views and wires
 * listeners, and onLoad requests the first page once. The offset field holds the time_start of the
 * latest response and is sent as the cursor for the next page; a refresh resets it to 0. The
 * list-changing IFeedView callbacks post their work with runOnUiThread.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.Blankpage;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.User;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemFeedListFragment extends BaseFragment implements IFeedView {


    /**
     * These keys must match what onCreate reads back: "ItemInfo" and "fromPreview".
     */
    public static Bundle createArguments(BaseItem item, boolean fromPreview) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ItemInfo", item);
        arguments.putBoolean("fromPreview", fromPreview);
        return arguments;
    }

    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;

    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;


    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;

    FeedPresenter presenter;

    EmptyableListDelegationAdapter<Serializable> adapter;

    BaseItem item;

    /**
     * Uses item and presenter, both set in onCreate, and the bound views, so it runs after
     * injectViews.
     */
    private void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting offset to 0 makes loadFeeds treat the response as a first page, so the
                // list is replaced.
                offset = 0L;
                presenter.loadFeeds(item, offset);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more waits 500 ms, then reads offset when the runnable runs, so it sends
                // the newest cursor at that moment.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadFeeds(item, offset);
                    }
                }, 500L);
            }
        });
        FragmentActivity context = getActivity();
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new EmptyableListDelegationAdapter<>();
        // The listeners pass the page's item, not the tapped feed's own items, so the presenter
        // decides by where this item sits in the feed.
        FeedItemDelegate feedItemDelegate = new FeedItemDelegate(context, item);
        feedItemDelegate.setFeedClickListener(new ItemClickListener<Feed>() {
            @Override
            public void onItemClick(View view, Feed object, int position) {
                presenter.onFeedClicked(ItemFeedListFragment.this, object, item);
            }
        });
        feedItemDelegate.setActorClickListener(new ItemClickListener<User>() {
            @Override
            public void onItemClick(View view, User object, int position) {
                presenter.openUser(object);
            }
        });
        adapter.addDelegate(feedItemDelegate);
        recyclerView.setAdapter(adapter);
        // pageContainer watches the adapter so the blank-feed page can be shown when the list is
        // empty.
        pageContainer.observeAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(getActivity(), getString(R.string.blank_feed)));
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        view.setBackgroundResource(R.color.page_background_default);
        ViewBinder.injectViews(this, view);
        initViews();
        return view;
    }

    @Override
    protected String getPageName() {
        // The page name is the class string, for example "class com.cybezo...ItemFeedListFragment".
        return ItemFeedListFragment.class.toString();
    }

    @Override
    public void finishLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                pageContainer.setIsLoading(false);
            }
        });
    }

    /**
     * Paging cursor; 0 means the next load fetches the first page.
     */
    long offset = 0L;

    /**
     * One list kept for the fragment's life. showFeeds replaces its contents, appendFeeds adds to
     * it, and adapter.setItems receives this same list each time.
     */
    final List<Feed> feeds = new ArrayList<>();

    @Override
    public void showFeeds(final List<Feed> newFeeds, final long timeStart) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new time_start becomes the load-more cursor. Load-more is switched back on
                // because an earlier empty page may have turned it off.
                offset = timeStart;
                feeds.clear();
                if (newFeeds != null) {
                    feeds.addAll(newFeeds);
                }
                adapter.setItems(feeds);
                refreshLayout.setLoadEnable(true);
            }
        });
    }

    @Override
    public void showFileTab() {
        TabLayoutManager.selectTab(this, FolderDetailFragment.TAG.file.getTag());
    }

    @Override
    public void showCollabTab() {
        TabLayoutManager.selectTab(this, FolderDetailFragment.TAG.collab.getTag());
    }

    @Override
    public void appendFeeds(final List<Feed> newFeeds, final long timeStart) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                offset = timeStart;
                refreshLayout.finishLoad();
                // An empty or null page marks the end: load-more is turned off and the list stays
                // as it is. Example: after a page of 20 feeds followed by an empty page, 20 items
                // remain and pulling up no longer loads.
                if (newFeeds == null || newFeeds.isEmpty()) {
                    refreshLayout.setLoadEnable(false);
                    adapter.notifyDataSetChanged();
                } else {
                    feeds.addAll(newFeeds);
                    adapter.setItems(feeds);
                }
            }
        });
    }

    @Override
    public void openFile(FileItem fileItem) {
        // When opened from a preview, the activity is finished instead of opening another preview
        // browser.
        if (fromPreview) {
            getActivity().finish();
        } else {
            CybezoRedirector.openPreviewBrowser(getActivity(), fileItem, false, null, null);
        }
    }

    private boolean fromPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        item = (BaseItem) arguments.getSerializable("ItemInfo");
        fromPreview = arguments.getBoolean("fromPreview");
        // This fragment is both the page and the view of the presenter.
        presenter = new FeedPresenter(this,this);
    }

    @Override
    public void onLoad(boolean firstTime, Bundle bundle) {
        super.onLoad(firstTime, bundle);
        // Only the first load fetches feeds; later onLoad calls keep the current list.
        if (firstTime) {
            presenter.loadFeeds(item, 0L);
        }
    }
}
