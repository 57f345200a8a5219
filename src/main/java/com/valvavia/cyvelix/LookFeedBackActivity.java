// Replaces a missing part of the bundled help-desk SDK: the list of the user’s feedback tickets.
package com.valvavia.cyvelix;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvelix.adapter.LookFeedBackAdapter;
import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;
import com.cyvelix.internet.presenter.contact.LookFeedBackContact;
import com.cyvelix.internet.presenter.response.LookFeedBackResponseAPI;
import com.cyvelix.internet.request.LookFeedBackPresenter;
import com.cyvelix.model.Requester;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's tickets, newest first, 100 per page with pull-to-refresh and load-more. A ticket
 * opens its conversation; the top-right button writes a new one. Reloads when shown again.
 */
public class LookFeedBackActivity extends BaseActivity implements LookFeedBackResponseAPI,
        AdapterView.OnItemClickListener, onScrollChange, onScrollState, RefreshListView.OnRefreshListener {

    /**
     * The adapter reads this same instance, and onRequestsLoaded clears and refills it in place.
     */
    private final List<Requester> requests = new ArrayList<>();
    private LookFeedBackAdapter adapter;
    private RefreshListView listView;
    private TextView emptyView;
    private LookFeedBackPresenter presenter;
    /**
     * Next page to request: 1 at start and after onRefresh, otherwise the nextPage of the last
     * successful load. The values 1 and -100 make the rows get replaced and make load-more show
     * the no-more-data footer.
     */
    private int pageIndex = 1;
    private int lastVisibleItem;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_look_feed_back";
    }

    @Override
    protected void initViews() {
        setTitleText("我的反馈");
        setRightText("新建");
        listView = findViewByName("kf5_look_feed_back_listview");
        emptyView = findViewByName("kf5_look_feed_back_empty");
        listView.setOnScrollChange(this);
        listView.setOnScrollState(this);
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        presenter = new LookFeedBackContact(activity, this);
        adapter = new LookFeedBackAdapter(activity, requests);
        // The footer is prepared before the adapter is attached; together with the header it gives
        // the row offsets used in onItemClick and onScroll.
        listView.initFooterView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // First page of up to 100 tickets.
        presenter.loadRequests(true, "", pageIndex, 100);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from any screen started here reloads page 1, so tickets created or changed
        // there appear.
        onRefresh();
    }

    @Override
    public void onRequestsLoaded(final int code, final String message, final int nextPage, final List<Requester> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both loading indicators end whatever the result code is.
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                if (code != 0) {
                    showErrorDialog(message);
                    return;
                }
                // Page 1, after the start or a refresh, replaces the rows and later pages are
                // appended. For example, a load-more with pageIndex 2 appends its tickets, and
                // then pageIndex becomes the nextPage that was reported.
                if (pageIndex == 1 || pageIndex == -100) {
                    requests.clear();
                }
                requests.addAll(result);
                pageIndex = nextPage;
                adapter.notifyDataSetChanged();
                // The empty hint shows only when a successful load leaves no tickets at all.
                emptyView.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                showRequestFailedToast();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the header and count + 1 is the footer; taps on them do nothing.
        if (position == 0 || position == adapter.getCount() + 1) {
            return;
        }
        // The row minus one gives the ticket, so row 1 is ticket 0.
        Requester request = adapter.getItem(position - 1);
        Intent intent = new Intent(activity, FeedBackDetailsActivity.class);
        // FeedBackDetailsActivity reads the ticket id from this same "id" key.
        intent.putExtra("id", request.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        presenter.loadRequests(false, "", pageIndex, 100);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with first row 0 and 12 rows visible this gives 10; with 10 tickets that means
        // the footer is in view.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more starts only when the footer is visible and scrolling has stopped.
        if (lastVisibleItem == requests.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (pageIndex == -100 || pageIndex == 1) {
                listView.showNoMoreData();
            } else {
                listView.showLoadingMore();
                presenter.loadRequests(false, "", pageIndex, 100);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rightTextView) {
            // Opens the new-ticket screen; returning from it runs onRestart, which reloads the
            // list.
            startActivityTo(FeedBackActivity.class);
        }
    }
}
