/*
 * Shows help-center posts, those of the category given by the launching intent's "id" extra or,
 * without one, what presenter.loadPosts returns, with pull-to-refresh, load-more on scroll and a
 * keyword search whose results replace the list. initViews3 builds the search bar and finds the
 * list view, and onInitFinished then wires the presenter, adapter and listeners and asks for page
 * one. Replies arrive in onPostsLoaded, which merges them into items and advances pageIndex. On
 * reaching the end of the list, onScrollStateChanged reads pageIndex to choose between loading the
 * next page and showing the end footer. Each row opens HelpCenterTypeDetailsActivity with its id
 * and title.
 */
package com.valvavia.cyvelix;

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
import com.cyvelix.internet.presenter.contact.HelpCenterTypeChildContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeChildResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeChildPresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HelpCenterTypeChildActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, onScrollChange, onScrollState, HelpCenterTypeChildResponseAPI, RefreshListView.OnRefreshListener {

    HelpCenterAdapter adapter;
    /**
     * Handed to the adapter in onInitFinished and never reassigned; onPostsLoaded clears it and
     * appends to it in place.
     */
    List<HelpCenterItem> items = new ArrayList<HelpCenterItem>();
    RefreshListView listView;
    LinearLayout reminderLayout;
    private RelativeLayout searchContainer;
    RelativeLayout searchContentLayout;
    EditText searchEdit;
    private HelpCenterTypeChildPresenter presenter;
    /**
     * List position of the last data row on screen, set by onScroll.
     */
    private int lastVisibleItem;
    /**
     * Next page to request: 1 after refresh or search, otherwise the last successful reply's
     * nextPage. A value of 1 or -100 stops load-more at the end of the list.
     */
    int pageIndex = 1;
    private HelpCenterActivityUIConfig uiConfig3;
    private HelpCenterAddSearchViewCallBack searchCallBack;
    /**
     * Runs the delayed footer hide; cancelled in onDestroy.
     */
    private Timer refreshTimer;
    private ImageView deleteImage;


    /**
     * Requests page pageIndex with 100 rows. Only a null id selects loadPosts; an empty id still
     * goes to loadPostsByTypePage, unlike the category screen.
     */
    private void loadItems(boolean showProgress) {
        if (getIntent().getStringExtra("id") != null) {
            presenter.loadPostsByTypePage(showProgress, "", getIntent()
                    .getStringExtra("id"), pageIndex, 100);
        } else {
            presenter.loadPosts(showProgress, "", pageIndex,
                    100);
        }
    }

    /**
     * With no UI config nothing changes; exceptions from the config are printed and ignored.
     */
    private void applyUiConfig() {
        try {
            if (uiConfig3 != null) {
                if (!uiConfig3.isTitleVisible()) {
                    hideTitle();//隐藏标头
                }
                if(uiConfig3.isRightBtnVisible()){
                    if (!TextUtils.isEmpty(uiConfig3.getRightBtnText())) {
                        setRightText(uiConfig3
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
     * Uses either the host's search view or the built-in one; with the host's view,
     * reminderLayout, searchEdit and deleteImage stay null.
     */
    private void initViews3() {
        uiConfig3 = CYVELIXActivityUIManager.getHelpCenterActivityUIConfig();
        if (uiConfig3 != null) {
            searchCallBack = uiConfig3.getSearchViewCallBack();
        }
        searchContainer = (RelativeLayout) findViewByName("kf5_search_layout_container");
        // Emptied first so exactly one search view ends up in the container.
        searchContainer.removeAllViews();
        if (searchCallBack != null) {
            searchCallBack.addSearchView(activity, new HelpCenterTypeChildCallBack(this));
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
            searchEdit.setOnKeyListener(new HelpCenterTypeChildSearchEditOnKeyListener(this));
            deleteImage = (ImageView) findViewByName("kf5_img_delete_content");
            deleteImage.setOnClickListener(this);
        }
        listView = (RefreshListView) findViewByName("kf5_help_center_listview");
        listView.setOnScrollChange(this);
        listView.setOnScrollState(this);
        // Only a null title extra falls through to the config title and then to a fixed default.
        if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
            setTitleText(getIntent().getStringExtra("title"));
        } else {
            if (uiConfig3 != null && !TextUtils.isEmpty(uiConfig3.getTitleText())) {
                setTitleText(uiConfig3.getTitleText());
            } else {
                setTitleText("文档列表");
            }
        }
    }

    /**
     * Search results come back through onPostsLoaded like normal pages, and every row opens the
     * details screen.
     */
    final void searchKeyword(String keyword) {
        // Page 1 makes onPostsLoaded replace the rows with the results.
        pageIndex = 1;
        // With pull-to-refresh off, a pull cannot call onRefresh and swap the results back for the
        // category page.
        listView.setRefresh(false);
        presenter.loadPostsByType(true, "", keyword);
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        uiConfig3 = CYVELIXActivityUIManager.getHelpCenterActivityUIConfig();
        // The activity is both the context and the receiver of the presenter's replies.
        presenter = new HelpCenterTypeChildContact(this, this);
        if (uiConfig3 != null) {
            searchCallBack = uiConfig3.getSearchViewCallBack();
        }
        applyUiConfig();
        refreshTimer = new Timer();
        adapter = new HelpCenterAdapter(items, activity, uiConfig3);
        // listView comes from initViews3, so initViews must have run before this.
        listView.initFooterView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        loadItems(true);
    }

    @Override
    public void onPostsLoaded(final int code, final String msg, final int nextPage, final List<HelpCenterItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                    if (code == 0) {
                        // pageIndex is still the page just requested, so a first-page reply
                        // replaces instead of appending.
                        if (pageIndex == 1 || pageIndex == -100) {
                            HelpCenterTypeChildActivity.this.items.clear();
                        }
                        HelpCenterTypeChildActivity.this.items.addAll(items);
                        HelpCenterTypeChildActivity.this.pageIndex = nextPage;
                        adapter.notifyDataSetChanged();
                    } else {
                        showErrorDialog(msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Utils.hideSoftInput(activity, searchEdit);
        // Fires once the last data row is on screen and scrolling has stopped; the keyboard is
        // hidden on every scroll-state change.
        if (lastVisibleItem == items.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 1 or -100 is treated as the end: the footer shows no-more-data and is hidden a
            // second later.
            if (pageIndex == -100 || pageIndex == 1) {
                listView.showNoMoreData();
                if (refreshTimer != null) {
                    refreshTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer thread, so the footer change goes back
                            // to the UI thread.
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
        // With 10 items (header at row 0, footer at 11), first 5 and 7 visible rows give 5 + 7 - 2
        // = 10, which equals items.size() when the last item is in view.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
    }

    @Override
    protected void initViews() {
        initViews3();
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
                // uiConfig3 is null-checked here, as in applyUiConfig.
                if (uiConfig3 != null) {
                if(uiConfig3.isRightBtnVisible()){
                    if (!TextUtils.isEmpty(uiConfig3.getRightBtnText())) {
                        setRightText(uiConfig3
                                .getRightBtnText());//设置右侧按钮文字
                    }
                }else{
                    hideRightText();
                }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the reply replace the list.
        pageIndex = 1;
        loadItems(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A top-right callback from the config replaces the default, which opens
        // LookFeedBackActivity.
        if (v == rightTextView) {
            Intent intent = new Intent();
            if(uiConfig3!=null){
                HelpCenterTopRightBtnCallBack btnCallBack = uiConfig3.getTopRightBtnCallBack();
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
        // Cancelling discards any pending footer-hide task.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and count + 1 the footer, so data rows map to adapter index
        // position - 1.
        if (position == 0 || position == adapter.getCount() + 1) {
            return;
        }
        HelpCenterItem item = adapter.getItem(position - 1);
        Intent intent = new Intent();
        intent.putExtra("id", item.getKey());
        intent.putExtra("title", item.getValue());
        // The target never changes: category posts and search results both open the details
        // screen.
        intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
        startActivity(intent);
    }


}
