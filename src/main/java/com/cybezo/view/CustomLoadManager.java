package com.cybezo.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cybezo.widget.R;

/**
 * 触底加载的控制器
 */
abstract class CustomLoadManager {
    private View view;
    protected ILoadView loadView;
    private Context context;

    CustomLoadManager(View view, ILoadView loadView) {
        this.view = view;
        this.context = view.getContext();
        this.loadView = loadView;
    }

    /**
     * Direction 1 checks whether more content lies below, meaning the list is not yet at its
     * bottom.
     */
    private boolean canScrollDown() {
        return ViewCompat.canScrollVertically(view, 1);
    }

    /**
     * Loads more only at the bottom, when no load is running, loading is enabled and the list
     * already has items. This stops repeated or empty-list triggers.
     */
    protected boolean shouldLoadMore() {
        return !canScrollDown() && !loadView.isLoading() && loadView.isLoadEnabled() && loadView.hasItems();
    }

    public abstract void setupAdapter();

    public abstract void showLoading();

    public abstract void hideLoading();

    /**
     * Full-width horizontal row, centred, with vertical padding, that holds the spinner.
     */
    protected ViewGroup createLoadingContainer() {
        ViewGroup loadingView;
        LinearLayout linearLayout = new LinearLayout(context);
        int pad = context.getResources().getDimensionPixelOffset(R.dimen.refresh_load_footer_padding);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(0, pad, 0, pad);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView = linearLayout;
        return loadingView;
    }

    /**
     * Supplies the state and callbacks that decide and run a bottom load.
     */
    interface ILoadView {

        public abstract boolean hasItems();

        public abstract boolean isLoadEnabled();

        public abstract boolean isLoading();

        public abstract void loadMore();

        public abstract CustomRefreshLayout.OnScrollListener getOnScrollListener();

        public abstract int[] getSchemeColors();
    }

    static class ListViewLoadManager extends CustomLoadManager
    {

        ListViewLoadManager(ListView listview, ILoadView iloadview)
        {
            super(listview, iloadview);
            scrollListener = new CustomLoadManager$ListViewLoadManager$1(this);
            listView = listview;
            listview.setOnScrollListener(scrollListener);
        }

        @Override
        public void setupAdapter()
        {
        }

        @Override
        public void showLoading()
        {
            if(loadingHolder == null)
            {
                ViewGroup viewgroup = createLoadingContainer();
                loadingHolder = new CustomLoadManager$LoadingDrawableHolder(viewgroup, loadView.getSchemeColors());
            }
            // Adds the footer only once, so repeated showLoading calls do not stack footers.
            if(listView.indexOfChild(loadingHolder.itemView) < 0)
                listView.addFooterView(loadingHolder.itemView);
            // Selects past the last item so the new footer scrolls into view.
            listView.setSelection(1 + listView.getCount());
            // Starts the animation after a short delay so the footer can be attached first.
            listView.postDelayed(new CustomLoadManager$ListViewLoadManager$2(this), 10L);
        }

        @Override
        public void hideLoading()
        {
            if(loadingHolder != null)
            {
                loadingHolder.stopAnimation();
                listView.removeFooterView(loadingHolder.itemView);
            }
        }

        private ListView listView;
        CustomLoadManager$LoadingDrawableHolder loadingHolder;
        private AbsListView.OnScrollListener scrollListener;


    }

    static class RecyclerLoadManager extends CustomLoadManager
    {

        /**
         * startTime is set once here and used as the footer's item id.
         */
        RecyclerLoadManager(RecyclerView recyclerview, ILoadView iloadview)
        {
            super(recyclerview, iloadview);
            scrollListener = new CustomLoadManager$RecyclerLoadManager$1(this);
            recyclerView = recyclerview;
            startTime = System.currentTimeMillis();
            recyclerview.addOnScrollListener(scrollListener);
        }

        @Override
        public void setupAdapter()
        {
            android.support.v7.widget.RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Wraps only once; setting the wrapper again would wrap it inside itself. Does nothing
            // when there is no adapter yet.
            if(adapter != null && !(adapter instanceof CustomLoadManager$RecyclerLoadManager$MyAdapter))
                recyclerView.setAdapter(new CustomLoadManager$RecyclerLoadManager$MyAdapter(this, adapter));
        }

        @Override
        public void showLoading()
        {
            // Repeated calls do nothing while already loading.
            if(loading)
            {
                return;
            } else
            {
                loading = true;
                // Rebuilds the list so the extra footer row appears, then scrolls to it.
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scrollToPosition(-1 + recyclerView.getAdapter().getItemCount());
                return;
            }
        }

        @Override
        public void hideLoading()
        {
            int i = 0;
            boolean found = false;

            // Finds the footer among the attached children and notifies its removal while loading is
            // still true, so the count is still correct.
            do
            {
                if(i >= recyclerView.getChildCount())
                    break;
                View view = recyclerView.getChildAt(i);
                if(view != null)
                {
                    android.support.v7.widget.RecyclerView.ViewHolder viewholder = recyclerView.getChildViewHolder(view);
                    if(viewholder instanceof CustomLoadManager$LoadingDrawableHolder)
                    {
                        loadingHolder = (CustomLoadManager$LoadingDrawableHolder)viewholder;
                        int j = recyclerView.getChildAdapterPosition(view);
                        recyclerView.getAdapter().notifyItemRemoved(j);
                        found = true;
                        break;
                    }
                }
                i++;
            } while(true);
            // If the footer is not on screen, its removal is notified at the last position, where it sits.
            if(!found && loading)
                recyclerView.getAdapter().notifyItemRemoved(-1 + recyclerView.getAdapter().getItemCount());
            loading = false;
            if(loadingHolder != null)
                loadingHolder.stopAnimation();
        }

        private android.support.v7.widget.RecyclerView.OnScrollListener scrollListener;
        private RecyclerView recyclerView;
        final long startTime;
        CustomLoadManager$LoadingDrawableHolder loadingHolder;
        boolean loading;
    }
}
