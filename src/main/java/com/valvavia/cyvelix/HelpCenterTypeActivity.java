/*
 * Shows a paged help-center list, either the category list or, when the launching intent carries a
 * non-empty "id", the posts under that category, with pull-to-refresh, load-more on scroll and an
 * optional keyword search. initViews2 builds the search bar and finds the list view, and
 * onInitFinished then wires the presenter, adapter and listeners and requests page one. Presenter
 * replies come back through onForumsLoaded or onPostsLoaded, which record in showingDetails what
 * kind of rows are shown and pass the page to showItems. The shared pageIndex carries paging state
 * between requests, replies and scrolling, and ItemClick reads showingDetails to pick the next
 * screen.
 */
package com.valvavia.cyvelix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;
import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.api.HelpCenterAddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterTopRightBtnCallBack;
import com.cyvelix.internet.presenter.contact.HelpCenterTypeContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypePresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class HelpCenterTypeActivity extends BaseActivity implements
        View.OnClickListener, onScrollChange, onScrollState,
        HelpCenterTypeResponseAPI, RefreshListView.OnRefreshListener {
    HelpCenterAdapter adapter;
    /**
     * Handed to the adapter in onInitFinished and never reassigned; showItems clears it and
     * appends to it in place before calling notifyDataSetChanged.
     */
    List<HelpCenterItem> items = new ArrayList<HelpCenterItem>();
    RefreshListView listView;
    LinearLayout reminderLayout;
    private RelativeLayout searchContainer;
    RelativeLayout searchContentLayout;
    EditText searchEdit;
    private HelpCenterTypePresenter presenter;
    /**
     * List position of the last data row on screen, written by onScroll and compared with
     * items.size() to detect that the end of the list is visible.
     */
    private int lastVisibleItem;
    /**
     * True while the rows are posts (set by onPostsLoaded) and false for categories (set by
     * onForumsLoaded); ItemClick reads it at click time.
     */
    boolean showingDetails = false;
    /**
     * Page to request next: reset to 1 by refresh and search, and replaced by the reply's nextPage
     * after each successful load. A value of 1 or -100 makes the next successful page replace the
     * list, and makes scrolling to the end show the no-more-data footer instead of loading.
     */
    int pageIndex = 1;
    private HelpCenterActivityUIConfig uiConfig2;
    private HelpCenterAddSearchViewCallBack searchCallBack;
    /**
     * Runs the delayed footer hide; cancelled and set to null in onDestroy.
     */
    private Timer refreshTimer;
    private ImageView deleteImage;

    /**
     * Posts to the UI thread before touching views or items, and stops both the refresh and the
     * load-more indicators whatever the outcome. Example: a refresh sets pageIndex to 1, and a
     * reply with nextPage 2 clears the list, adds the rows and sets pageIndex to 2, so the next
     * scroll to the end requests page 2 and its rows are appended.
     */
    private void showItems(final int code, final String msg,
                           final int nextPage, final List<HelpCenterItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                    if (code == 0) {
                        // pageIndex still holds the value used for the request that produced this
                        // reply, so a first-page request (or -100) replaces the rows instead of
                        // appending to them.
                        if (pageIndex == 1 || pageIndex == -100) {
                            HelpCenterTypeActivity.this.items.clear();
                        }
                        HelpCenterTypeActivity.this.items.addAll(items);
                        HelpCenterTypeActivity.this.pageIndex = nextPage;
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a non-zero code the list and pageIndex stay as they were, so the next
                        // scroll to the end asks for the same page again.
                        showErrorDialog(msg);
                    }
                } catch (Exception e) {
                }


            }
        });
    }

    /**
     * Requests page pageIndex with 100 rows: the posts of the intent's "id" category, or the
     * category list when that extra is null or empty. showProgress is true only for the first load
     * from onInitFinished.
     */
    private void loadItems(boolean showProgress) {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            presenter.loadForumPosts(showProgress, "", getIntent()
                    .getStringExtra("id"), pageIndex,
                    100);
        } else {
            presenter.loadForums(showProgress, "", pageIndex,
                    100);
        }
    }

    /**
     * With no UI config nothing changes; any exception thrown while reading the config is printed
     * and ignored.
     */
    private void applyUiConfig() {
        try {
            if (uiConfig2 != null) {
                if (!uiConfig2.isTitleVisible()) {
                    hideTitle();//隐藏标头
                }
                if(uiConfig2.isRightBtnVisible()){
                    if (!TextUtils.isEmpty(uiConfig2.getRightBtnText())) {
                        setRightText(uiConfig2
                                .getRightBtnText());//设置右侧按钮文字
                    }
                }else{
                    hideRightText();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds the search area either through the host-supplied searchCallBack or from the built-in
     * layout, whose placeholder, edit box and clear icon get their listeners here. In the first
     * case reminderLayout, searchContentLayout, searchEdit and deleteImage stay null.
     */
    private void initViews2() {
        uiConfig2 = CYVELIXActivityUIManager.getHelpCenterActivityUIConfig();
        if (uiConfig2 != null) {
            searchCallBack = uiConfig2.getSearchViewCallBack();
        }
        searchContainer = (RelativeLayout) findViewByName("kf5_search_layout_container");
        // Emptied first so exactly one search view ends up in the container.
        searchContainer.removeAllViews();
        if (searchCallBack != null) {
            searchCallBack.addSearchView(activity, new HelpCenterTypeCallBack(this));
        } else {
            searchContainer.setBackgroundColor(getColorByName("kf5_user_search_bg"));
            int padding = getResources().getDimensionPixelSize(getStyleIdByName("kf5_dimen_8dp"));
            searchContainer.setPadding(padding, padding, padding, padding);
            View view = getLayoutInflater().inflate(getLayoutIdByName("kf5_help_center_search_layout"), null, false);
            searchContainer.addView(view);
            reminderLayout = (LinearLayout) findViewByName("kf5_serch_reminder_layout");
            reminderLayout.setOnClickListener(this);
            searchContentLayout = (RelativeLayout) findViewByName("kf5_search_layout_content");
            searchEdit = (EditText) findViewByName("kf5_search_content_edittext");
            searchEdit.setOnKeyListener(new SearchEditOnKeyListener(this));
            deleteImage = (ImageView) findViewByName("kf5_img_delete_content");
            deleteImage.setOnClickListener(this);
        }
        listView = (RefreshListView) findViewByName("kf5_help_center_listview");
        listView.setOnScrollState(this);
        listView.setOnScrollChange(this);
        // TextUtils.equals against null is true only for a null extra, so any title extra, even an
        // empty one, wins over the config title and the fixed default.
        if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
            setTitleText(getIntent().getStringExtra("title"));
        } else {
            if (uiConfig2 != null && !TextUtils.isEmpty(uiConfig2.getTitleText())) {
                setTitleText(uiConfig2.getTitleText());
            } else {
                setTitleText("文档分类");
            }
        }
    }

    /**
     * Turns off pull-to-refresh and loads search results, which arrive through onPostsLoaded and
     * switch item clicks to the details screen.
     */
    final void searchKeyword(String keyword) {
        listView.setRefresh(false);
        // Resetting to 1 makes showItems replace the current rows with the results instead of
        // appending them.
        pageIndex = 1;
        presenter.loadForumDetail(true, "", keyword);
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        // Resizes the window instead of panning it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        uiConfig2 = CYVELIXActivityUIManager.getHelpCenterActivityUIConfig();
        presenter = new HelpCenterTypeContact(activity, this);
        if (uiConfig2 != null) {
            searchCallBack = uiConfig2.getSearchViewCallBack();
        }
        applyUiConfig();
        refreshTimer = new Timer();
        adapter = new HelpCenterAdapter(items, activity, uiConfig2);
        // listView is assigned in initViews2, so this method expects initViews to have run first.
        listView.initFooterView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClick(this));
        listView.setOnRefreshListener(this);
        // The first load is the only one that asks the presenter to show progress.
        loadItems(true);
    }

    @Override
    public void onPostsLoaded(final int code, final String msg,
                               final int nextPage, final List<HelpCenterItem> items) {
        showingDetails = true;
        showItems(code, msg, nextPage, items);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Utils.hideSoftInput(activity, searchEdit);
        if (lastVisibleItem == items.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // A pageIndex of 1 or -100 is treated as the end of the data: the footer shows
            // no-more-data and is hidden a second later. Any other value requests that page
            // quietly.
            if (pageIndex == -100 || pageIndex == 1) {
                listView.showNoMoreData();
                if (refreshTimer != null) {
                    refreshTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, so the footer change
                            // is posted back to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listView.hideFooterView();
                                }
                            });
                        }

                    }, 1000);
                }
            } else {
                listView.showLoadingMore();
                loadItems(false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Subtracting 2 turns the visible range into the position of the last data row: one for
        // zero-based counting and one for the footer. With 10 items (rows 1 to 10, header at 0,
        // footer at 11), first 5 and 7 visible rows, the result is 10, which equals items.size().
        lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
    }

    @Override
    public void onForumsLoaded(int code, String msg, int nextPage, List<HelpCenterItem> items) {
        // Category rows, so ItemClick opens HelpCenterTypeChildActivity for them.
        showingDetails = false;
        showItems(code, msg, nextPage, items);
    }

    @Override
    protected void initViews() {
        initViews2();
    }

    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center";
    }

    @Override
    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
                    setTitleText(getIntent().getStringExtra("title"));
                } else {
                    setTitleText("文档列表");
                }
                // uiConfig2 may be null here, as in applyUiConfig.
                if (uiConfig2 != null && uiConfig2.isRightBtnVisible()) {
                    if (!TextUtils.isEmpty(uiConfig2.getRightBtnText())) {
                        setRightText(uiConfig2
                                .getRightBtnText());
                    }
                }else if (uiConfig2 != null) {
                    hideRightText();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Page 1 makes showItems replace the list instead of appending to it.
        pageIndex = 1;
        loadItems(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A top-right callback from the config takes over the button; without a config or a
        // callback it opens LookFeedBackActivity.
        if (v == rightTextView) {
            Intent intent = new Intent();
            if(uiConfig2!=null){
                HelpCenterTopRightBtnCallBack btnCallBack = uiConfig2.getTopRightBtnCallBack();
                if (btnCallBack != null) {
                    btnCallBack.onTopRightBtnClick(activity);
                }else{
                    intent.setClass(activity, LookFeedBackActivity.class);
                    startActivity(intent);
                }
            }else{
                intent.setClass(activity, LookFeedBackActivity.class);
                startActivity(intent);
            }
        } else if (v == reminderLayout) {
            // Swaps the placeholder for the edit box and opens the keyboard on it.
            reminderLayout.setVisibility(View.GONE);
            searchContentLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            Utils.showSoftInput(activity, searchEdit);
        } else if (v == deleteImage) {
            searchEdit.setText("");
            // Clearing the box after a search brings the list back, with pull-to-refresh on.
            listView.setRefresh(true);
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer.cancel discards any pending footer-hide task, so it cannot run after the activity
        // is destroyed.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Static listener that keeps an explicit reference to the activity and reads its adapter and
     * showingDetails at click time.
     */
    static class ItemClick implements AdapterView.OnItemClickListener {

        public ItemClick(HelpCenterTypeActivity activity) {
            this.activity = activity;
        }

        final HelpCenterTypeActivity activity;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position 0 is the list header and count + 1 is the footer; data rows start at 1,
            // hence position - 1 below.
            if (position == 0 || position == activity.adapter.getCount() + 1) {
                return;
            }
            HelpCenterItem item = activity.adapter.getItem(position - 1);
            Intent intent = new Intent();
            // HelpCenterTypeChildActivity reads these extras as its category id and title.
            intent.putExtra("id", item.getKey());
            intent.putExtra("title", item.getValue());
            if (!activity.showingDetails) {
                intent.setClass(activity.activity, HelpCenterTypeChildActivity.class);
            } else {
                intent.setClass(activity.activity, HelpCenterTypeDetailsActivity.class);
            }
            activity.startActivity(intent);
        }

    }
}
