// Replaces a missing part of the bundled help-desk SDK: the help-center home screen (categories and search).
package com.valvavia.cyvelix;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.internet.presenter.contact.HelpCenterContact;
import com.cyvelix.internet.presenter.response.HelpCenterResponseAPI;
import com.cyvelix.internet.request.HelpCenterPresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the help-center categories, 100 per page with pull-to-refresh and load-more; a category
 * opens its posts (HelpCenterTypeActivity with its id). A keyword search lists matching posts in
 * the same list; those open the article. The top-right button opens the user's feedback list.
 */
public class HelpCenterActivity extends BaseActivity implements HelpCenterResponseAPI,
        AdapterView.OnItemClickListener, onScrollChange, onScrollState, RefreshListView.OnRefreshListener {

    /**
     * Rows shown by the adapter; HelpCenterAdapter gets this same instance, and showItems clears
     * and refills it in place.
     */
    private final List<HelpCenterItem> items = new ArrayList<>();
    private HelpCenterAdapter adapter;
    private RefreshListView listView;
    private LinearLayout reminderLayout;
    private RelativeLayout searchContentLayout;
    private EditText searchEdit;
    private HelpCenterPresenter presenter;
    private HelpCenterActivityUIConfig helpCenterConfig;
    /**
     * Page to request next. It starts at 1 and is reset to 1 by onRefresh; otherwise it is set to
     * the nextPage of the last successful load. The values 1 and -100 make showItems replace the
     * rows and make onScrollStateChanged show the no-more-data footer instead of loading.
     */
    private int pageIndex = 1;
    /**
     * Row index computed in onScroll and compared with the item count to tell when the footer has
     * come into view.
     */
    private int lastVisibleItem;
    /** True while the list shows search results (posts) rather than categories. */
    private boolean showingPosts;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center";
    }

    @Override
    protected void initViews() {
        // May be null. The reads below check for null first, and the adapter receives the value as
        // it is.
        helpCenterConfig = CYVELIXActivityUIManager.getHelpCenterActivityUIConfig();
        RelativeLayout searchContainer = findViewByName("kf5_search_layout_container");
        // The container is emptied first so it holds a single copy of the search layout, which is
        // inflated without attaching and then added.
        searchContainer.removeAllViews();
        searchContainer.addView(getLayoutInflater().inflate(getLayoutIdByName("kf5_help_center_search_layout"), null, false));
        reminderLayout = findViewByName("kf5_serch_reminder_layout");
        reminderLayout.setOnClickListener(this);
        searchContentLayout = findViewByName("kf5_search_layout_content");
        searchEdit = findViewByName("kf5_search_content_edittext");
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only, so one Enter press starts one search; other keys
                // return false and reach the field normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    Utils.hideSoftInput(activity, searchEdit);
                    searchKeyword(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewByName("kf5_img_delete_content").setOnClickListener(this);
        listView = findViewByName("kf5_help_center_listview");
        listView.setOnScrollChange(this);
        listView.setOnScrollState(this);
        // Without a config, or with an empty title text, the fixed default title is used.
        if (helpCenterConfig != null && !TextUtils.isEmpty(helpCenterConfig.getTitleText())) {
            setTitleText(helpCenterConfig.getTitleText());
        } else {
            setTitleText("帮助中心");
        }
        // The right button is hidden only when a config exists and says so. Otherwise it shows the
        // configured text, or the default when none is set.
        if (helpCenterConfig != null && !helpCenterConfig.isRightBtnVisible()) {
            hideRightText();
        } else {
            setRightText(helpCenterConfig != null && !TextUtils.isEmpty(helpCenterConfig.getRightBtnText())
                    ? helpCenterConfig.getRightBtnText() : "我的反馈");
        }
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        presenter = new HelpCenterContact(activity, this);
        adapter = new HelpCenterAdapter(items, activity, helpCenterConfig);
        // The footer is prepared before the adapter is attached; the header and footer rows around
        // the items are the offsets that onItemClick and onScroll allow for.
        listView.initFooterView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // First category page, with pageIndex still 1.
        presenter.loadCategories(true, "", pageIndex, 100);
    }

    /**
     * Shows the posts matching the keyword; pull-to-refresh is off until the categories return.
     */
    void searchKeyword(String keyword) {
        // onRefresh would load categories over the search results, so pull-to-refresh is switched
        // off here; showItems turns it back on when a category load succeeds.
        listView.setRefresh(false);
        presenter.loadCategoryPosts(true, "", keyword);
    }

    @Override
    public void onCategoriesLoaded(int code, String message, int nextPage, List<HelpCenterItem> categories) {
        showItems(false, code, message, nextPage, categories);
    }

    @Override
    public void onPostsLoaded(int code, String message, int nextPage, List<HelpCenterItem> posts) {
        showItems(true, code, message, nextPage, posts);
    }

    private void showItems(final boolean posts, final int code, final String message, final int nextPage, final List<HelpCenterItem> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both loading indicators are ended for error codes and successes alike.
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                if (code != 0) {
                    showErrorDialog(message);
                    return;
                }
                // A search result, or a first page, replaces the rows; later pages are appended.
                if (posts || showingPosts || pageIndex == 1 || pageIndex == -100) {
                    items.clear();
                }
                // Set after the clear test, so the first category load after a search still sees
                // showingPosts true and replaces the posts.
                showingPosts = posts;
                if (!posts) {
                    listView.setRefresh(true);
                }
                items.addAll(result);
                // Takes the nextPage the presenter reported. For example, a load of page 2 that
                // reports 3 makes the next load-more ask for page 3.
                pageIndex = nextPage;
                adapter.notifyDataSetChanged();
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
        // Row 0 is the list header and count + 1 the footer.
        if (position == 0 || position == adapter.getCount() + 1) {
            return;
        }
        // The item index is the row minus the header, so row 3 shows item 2.
        HelpCenterItem item = adapter.getItem(position - 1);
        // showingPosts picks the target: search results open the article and categories open their
        // post list. Both get the item's key as "id" and its value as "title".
        Intent intent = new Intent(activity, showingPosts ? HelpCenterTypeDetailsActivity.class : HelpCenterTypeActivity.class);
        intent.putExtra("id", item.getKey());
        intent.putExtra("title", item.getValue());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page; showItems then clears the rows because pageIndex is 1.
        pageIndex = 1;
        presenter.loadCategories(false, "", pageIndex, 100);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with first row 0 and 12 rows visible this gives 10. With 10 items the rows are
        // the header, the 10 items and the footer, so 10 equals items.size() exactly when the
        // footer is on screen.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change of scroll state hides the keyboard.
        Utils.hideSoftInput(activity, searchEdit);
        // Load-more runs only for categories, once the footer is visible and scrolling has
        // stopped; search results are never paged.
        if (!showingPosts && lastVisibleItem == items.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (pageIndex == -100 || pageIndex == 1) {
                listView.showNoMoreData();
            } else {
                listView.showLoadingMore();
                presenter.loadCategories(false, "", pageIndex, 100);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rightTextView) {
            // A callback supplied by the host through the config takes priority over the built-in
            // feedback list.
            if (helpCenterConfig != null && helpCenterConfig.getTopRightBtnCallBack() != null) {
                helpCenterConfig.getTopRightBtnCallBack().onTopRightBtnClick(activity);
            } else {
                startActivityTo(LookFeedBackActivity.class);
            }
        } else if (v == reminderLayout) {
            // Swaps the tap-to-search hint for the search field, focuses the field and opens the
            // keyboard on it.
            reminderLayout.setVisibility(View.GONE);
            searchContentLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            Utils.showSoftInput(activity, searchEdit);
        } else if (v.getId() == getViewIdByName("kf5_img_delete_content")) {
            searchEdit.setText("");
            // Clearing the box after a search brings the categories back.
            if (showingPosts) {
                onRefresh();
            }
        }
    }
}
