package com.cybezo.workbench.bookmark;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog.ViewHolderBinder;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.delegate.BookMarkCommonItemDelegate;
import com.cybezo.workbench.bookmark.delegate.BookMarkDepartmentDelegate;
import com.cybezo.workbench.bookmark.delegate.BookMarkExternalCoactorDelegate;
import com.cybezo.workbench.bookmark.delegate.BookMarkFolderFileDelegate;
import com.cybezo.workbench.bookmark.view.IBookMarkListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The workbench's "frequently used" list: the bookmarked folders, files, spaces, departments,
 * users and enterprises, pinned ones first (BookMarkListObtainer loads the local table, then the
 * server's list). A tap opens the bookmark; the swipe menu or the row's more button removes it or
 * pins / unpins it through BookMarkPresenter.
 */
public class BookMarkListFragment extends BaseFragment implements IBookMarkListView {
    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;
    EmptyableListDelegationAdapter<BookMarkItem> adapter;
    BookMarkListObtainer obtainer;
    BookMarkPresenter presenter;

    @Override
    protected String getPageName() {
        return BookMarkListFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BookMarkPresenter(this, this);
        obtainer = new BookMarkListObtainer(this, this);
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        view.setBackgroundResource(R.color.page_background_default);
        ViewBinder.injectViews(this, view);
        final FragmentActivity context = getActivity();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                obtainer.refresh(false, true);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        adapter = new EmptyableListDelegationAdapter<BookMarkItem>();
        ItemClickListener<BookMarkItem> openListener = new ItemClickListener<BookMarkItem>() {
            @Override
            public void onItemClick(View v, BookMarkItem item, int pos) {
                presenter.openBookMark(item);
            }
        };
        OnSwipeMenuClickListener<BookMarkItem> menuListener = new OnSwipeMenuClickListener<BookMarkItem>() {
            @Override
            public void onSwipeMenuClick(View v, String text, BookMarkItem item, int viewId) {
                presenter.handleMenuAction(item, text);
            }
        };
        BookMarkFolderFileDelegate folderFileDelegate = new BookMarkFolderFileDelegate(context);
        folderFileDelegate.setClickListener(new ItemClickListener<BookMarkItem>() {
            @Override
            public void onItemClick(View v, BookMarkItem item, int pos) {
                showItemMenu(item);
            }
        });
        BookMarkCommonItemDelegate commonItemDelegate = new BookMarkCommonItemDelegate(context);
        BookMarkDepartmentDelegate departmentDelegate = new BookMarkDepartmentDelegate(context);
        BookMarkExternalCoactorDelegate externalCoactorDelegate = new BookMarkExternalCoactorDelegate(context);
        for (adapterdelegates.ListAdapterDelegate delegate : new adapterdelegates.ListAdapterDelegate[]{folderFileDelegate,
                commonItemDelegate, departmentDelegate, externalCoactorDelegate}) {
            delegate.setOnItemClickListener(openListener);
            ((com.cybezo.workbench.bookmark.delegate.BookMarkBaseItemDelegate) delegate).setMenuClickListener(menuListener);
            adapter.addDelegate(delegate);
        }
        recyclerView.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(context, R.drawable.vector_blank_no_file_folder, getString(R.string.empty_bookmark)));
        pageContainer.observeAdapter(adapter);
        return view;
    }

    final void showItemMenu(final BookMarkItem item) {
        ViewHolderBinder binder = new ViewHolderBinder(getContext());
        List<MenuItemBeen> items = new ArrayList<>();
        items.add(new MenuItemBeen(getString(item.isTop() ? R.string.cancel_from_top : R.string.set_to_top)).setGravity(Gravity.CENTER));
        items.add(new MenuItemBeen(getString(R.string.delete_common_use)).setGravity(Gravity.CENTER));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBeen(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        BottomSlidingNewDialog dialog = new BottomSlidingNewDialog(getContext()).setHolderBinder(binder);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBeen menuItem, View v, int pos) {
                presenter.handleMenuAction(item, menuItem.text);
            }
        });
        dialog.show(activity, "bookmark_item_menu");
    }

    @Override
    public void onLoad(boolean firstLoad, Bundle savedInstanceState) {
        super.onLoad(firstLoad, savedInstanceState);
        if (firstLoad) {
            pageContainer.setIsLoading(true);
        }
        obtainer.refresh(true, true);
    }

    @Override
    public void showBookMarkList(boolean removeOld, final List<BookMarkItem> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                pageContainer.setIsLoading(false);
                if (list != null) {
                    adapter.setItems(new ArrayList<BookMarkItem>(list));
                }
            }
        });
    }

    @Override
    public void refreshBookMark(IBookMarkBean bean, boolean isAdd) {
        // A pin or unpin moves the row: the list is sorted again as the obtainer sorts it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<BookMarkItem> items = new ArrayList<BookMarkItem>(adapter.getItems());
                obtainer.handleResult(false, items);
                adapter.setItems(items);
            }
        });
    }

    @Override
    public void onBookMarkUpdated(final IBookMarkBean bean, final boolean isAdd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdd && bean instanceof BookMarkItem) {
                    List<BookMarkItem> items = new ArrayList<BookMarkItem>(adapter.getItems());
                    items.removeAll(Collections.singletonList((BookMarkItem) bean));
                    adapter.setItems(items);
                } else {
                    obtainer.refresh(false, true);
                }
            }
        });
    }

    @Override
    public void showEmptyState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                pageContainer.setIsLoading(false);
                adapter.setItems(null);
            }
        });
    }
}
