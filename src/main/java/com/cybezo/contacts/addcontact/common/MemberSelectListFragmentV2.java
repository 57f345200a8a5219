/*
 * Shows a selectable member list with a letter side bar, pull-to-refresh, and a bar whose add
 * button carries the selected count. onCreate takes the hosting activity as the select and search
 * managers and gets the presenter from createPresenter. createPageView binds views, then initViews
 * builds the adapter and lets the presenter add its delegates. onLoad with refresh shows loading
 * and later asks the presenter to refresh, and showItems ends loading and fills the adapter.
 * Selection state lives in SelectManager keyed on this fragment, and the selected, selectable and
 * set methods all go through it.
 */
package com.cybezo.contacts.addcontact.common;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.contacts.assort.AssortView;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

public class MemberSelectListFragmentV2<T extends Serializable> extends BaseFragment implements IMemberSelectView<T> {

    @ViewBind(viewId = R.id.list)
    protected RecyclerView recyclerView;
    @ViewBind(viewId = R.id.sideBar)
    protected AssortView sideBar;
    @ViewBind(viewId = R.id.page_content)
    private PageContainer pageContainer;
    @ViewBind(viewId = R.id.refresh_layout)
    private CustomRefreshLayout refreshLayout;
    /**
     * Created in initViews, so it is null until the page view exists.
     */
    EmptyableListDelegationAdapter<Serializable> adapter;
    /**
     * Cast from the activity in onCreate, so the hosting activity must implement both manager
     * interfaces or onCreate throws ClassCastException.
     */
    IColleagueSelectManageView selectView;

    private IColleagueSearchManageView searchManageView;
    /**
     * Used without null checks in initViews, refreshData and onActionLayoutReady, so
     * createPresenter must return a real presenter before the page view is built.
     */
    AddMemberPresenter<T> presenter;

    private void refreshData() {
        presenter.refresh();
    }

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout params from the XML are not applied.
        View root = inflater.inflate(R.layout.member_with_sidebar_layout, null);
        root.setBackgroundResource(R.color.page_background_default);
        // Must run before initViews, which uses the bound recyclerView, sideBar, pageContainer and
        // refreshLayout.
        ViewBinder.injectViews(this, root);
        initViews();
        return root;
    }


    @Override
    protected String getPageName() {
        return MemberSelectListFragmentV2.class.toString();
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        String title = presenter.getTitle(getActivity());
        // With three items selected the right text is the add string followed by the bracket
        // string formatted with "3". With none it is the add string alone and the button is
        // disabled.
        StringBuilder builder = new StringBuilder(getString(R.string.add));
        List<Serializable> selectedItems = SelectManager.getSelectedItems(this, true);
        if (!selectedItems.isEmpty()) {
            builder.append(getString(R.string.bracket, String.valueOf(selectedItems.size())));
        }
        actionLayoutManager.setParams(ActionLayoutManager.Params.builder().setTitle(title).setLeftText(getString(R.string.cancel)).setRightText(builder.toString()).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView.finishSelection();
            }
        }).setRightEnabled(!selectedItems.isEmpty()).build());
    }

    @Override
    public boolean isActionBarMode() {
        // A page hosted straight in its activity has its own bar; in a stack the stack lends it one.
        return !FragmentStackManager.hasStackManager(this);
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // The host calls this when the selection changes, so the add button follows the count.
        super.onBundleReady(bundle);
        // Rebuilds every bar param, title included, from the current selection count.
        if (isActionBarMode()) onActionLayoutReady(getActionLayoutManager());
    }

    public void setItemSelected(T t, boolean selected) {
        SelectManager.setSelected(this, t, selected);
    }

    public IColleagueSelectManageView getColleagueSelectView() {
        return selectView;
    }

    public IColleagueSearchManageView getColleagueSearchView() {
        return searchManageView;
    }

    @Override
    public void showItems(List<Serializable> data) {
        // Ends the refresh spinner and the loading state before the new items are set.
        showContent3();
        adapter.setItems(data);
    }

    @Override
    public void onLoad(boolean isRefresh, Bundle extraData) {
        super.onLoad(isRefresh, extraData);
        // A refresh hides the list behind the loading state and calls the presenter after 200 ms.
        // A non-refresh load only redraws the existing items, so changed selection marks show
        // without reloading.
        if (isRefresh) {
            recyclerView.setVisibility(View.GONE);
            pageContainer.setIsLoading(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 200);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    public boolean isItemSelected(T t) {
        return SelectManager.isSelected(this, t);
    }

    @Override
    public void setLetters(List<String> letters) {
        sideBar.setLetters(letters);
    }

    public boolean isItemSelectable(T t) {
        return SelectManager.isEnabled(this, t);
    }

    /**
     * Always true here; subclasses may override.
     */
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectView = (IColleagueSelectManageView) getActivity();
        searchManageView = (IColleagueSearchManageView) getActivity();
        presenter = createPresenter();
    }

    /**
     * Returns null here, so a subclass must override it.
     */
    public AddMemberPresenter<T> createPresenter() {
        return null;
    }

    protected void initViews() {
        // Pull-to-refresh calls the presenter directly, skipping the hidden list and loading state
        // that onLoad sets.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        sideBar.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            // The overlay, window manager and params are created once when initViews runs and are
            // reused across every touch on the side bar.
            TextView overlay = new TextView(getActivity());
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

            @Override
            public void onLetterSelected(String assort) {
                // The first letter of a touch puts the overlay on screen; later letters reuse it.
                if (overlay.getParent() == null) {
                        lp.gravity = Gravity.CENTER;
                        overlay.setLayoutParams(lp);
                        overlay.setTextColor(Color.WHITE);
                        overlay.setBackgroundResource(R.drawable.search_drawable);
                        overlay.setTextSize(28);
                        overlay.setGravity(Gravity.CENTER);
                        // Not touchable and not focusable, so the overlay floats over the screen
                        // without taking the touch that drives the side bar.
                        WindowManager.LayoutParams lp2 = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                        lp2.gravity = Gravity.CENTER;
                        if (VERSION.SDK_INT > 10) {
                            lp2.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        }
                        wm.addView(overlay, lp2);
                }
                        overlay.setText(assort);
                        // Finds the header element the presenter returns for the letter, matched
                        // by equals. If "B" maps to a header at index 7, the list scrolls to row
                        // 7; if the letter has no header, indexOf gives -1 and the list stays put.
                        int position = adapter.getItems().indexOf(presenter.getTitleElement(assort));
                        if (position != -1) {
                            recyclerView.scrollToPosition(position);
                        }
            }

            @Override
            public void onTouchEnd() {
                        // Removal is guarded by getParent, so a second end after the overlay is
                        // already gone does not call removeView again.
                        if (overlay.getParent() != null) {
                            wm.removeView(overlay);
                        }
            }
        });

        adapter = new EmptyableListDelegationAdapter<>();
        // Delegates must be added before the adapter is attached, or the first bind finds no
        // delegate for its items.
        presenter.setupAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        recyclerView.setAdapter(adapter);

        pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(getContext(), getString(R.string.no_content)));
        // Starts non-empty; observeAdapter then lets the page container switch to the blank "no
        // content" page as the adapter's item count changes.
        pageContainer.setIsEmpty(false);
        pageContainer.observeAdapter(adapter);

    }


    protected void showContent3() {
        refreshLayout.finishRefresh();
        recyclerView.setVisibility(View.VISIBLE);
        pageContainer.setIsLoading(false);
    }
}
