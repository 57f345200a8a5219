/*
 * Drives load-more at the bottom of a ListView or RecyclerView and shows a spinning progress
 * footer while loading. Each manager installs a scroll listener on its view. On each scroll event
 * the listener asks shouldLoadMore, which combines the view's inability to scroll further down
 * with the ILoadView host's loading, enabled and has-items state, and then calls the host's
 * loadMore. showLoading and hideLoading add and remove the footer. ListViewLoadManager does this
 * with a footer view, while RecyclerLoadManager wraps the adapter in MyAdapter, which appends one
 * extra footer item while its loading flag is set, and both render it through
 * LoadingDrawableHolder.
 */
package com.cybezo.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cybezo.drawable.CustomMaterialProgressDrawable;
import com.cybezo.widget.R;

import java.util.List;

/**
 * 触底加载的控制器
 */
abstract class CustomLoadManager {
    private View view;
    protected ILoadView loadView;
    private Context context;

    /**
     * The view is kept only for the scroll-down check, and its context only for building footer
     * containers.
     */
    CustomLoadManager(View view, ILoadView loadView) {
        this.view = view;
        this.context = view.getContext();
        this.loadView = loadView;
    }

    private boolean canScrollDown() {
        return ViewCompat.canScrollVertically(view, 1);
    }

    /**
     * Loading starts only at the bottom, with no load running, loading enabled and items present,
     * so an empty list or one that can still scroll down never triggers loadMore.
     */
    protected boolean shouldLoadMore() {
        return !canScrollDown() && !loadView.isLoading() && loadView.isLoadEnabled() && loadView.hasItems();
    }

    public abstract void setupAdapter();

    public abstract void showLoading();

    public abstract void hideLoading();

    protected ViewGroup createLoadingContainer() {
        ViewGroup loadingView;
        // Each call builds a new full-width horizontal container with the footer padding above and
        // below, centring the progress image that LoadingDrawableHolder adds to it.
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
     * Host contract read on scroll events. Its state gates shouldLoadMore, loadMore starts the
     * fetch, the listener receives forwarded ListView scroll events, and the scheme colours tint
     * the progress drawable.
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
            scrollListener = new LoadMoreOnListScroll(this);
            listView = listview;
            // setOnScrollListener replaces any listener already on the ListView, which is why
            // LoadMoreOnListScroll forwards each event to the host's own listener.
            listview.setOnScrollListener(scrollListener);
        }

        @Override
        public void setupAdapter()
        {
        }

        @Override
        public void showLoading()
        {
            // The footer holder is built once and then reused across showLoading and hideLoading
            // cycles.
            if(loadingHolder == null)
            {
                ViewGroup viewgroup = createLoadingContainer();
                loadingHolder = new LoadingDrawableHolder(viewgroup, loadView.getSchemeColors());
            }
            // indexOfChild searches only the list's current child views, and the footer is added
            // when it is not one of them.
            if(listView.indexOfChild(loadingHolder.itemView) < 0)
                listView.addFooterView(loadingHolder.itemView);
            // Selecting a position past the end scrolls to the last row so the footer comes into
            // view. The animation is posted 10 ms later through StartLoadingAnimation, so it runs
            // after the current message.
            listView.setSelection(1 + listView.getCount());
            listView.postDelayed(new StartLoadingAnimation(this), 10L);
        }

        @Override
        public void hideLoading()
        {
            if(loadingHolder != null)
            {
                // The holder is kept after the footer is removed, so the next showLoading reuses
                // it.
                loadingHolder.stopAnimation();
                listView.removeFooterView(loadingHolder.itemView);
            }
        }

        private ListView listView;
        LoadingDrawableHolder loadingHolder;
        private AbsListView.OnScrollListener scrollListener;


        static class LoadMoreOnListScroll
                implements AbsListView.OnScrollListener {

            @Override
            public void onScrollStateChanged(AbsListView abslistview, int i) {
                // The host's listener is fetched again on each event, and a null listener is
                // simply skipped.
                if (manager.loadView.getOnScrollListener() != null)
                    manager.loadView.getOnScrollListener().onScrollStateChanged(abslistview, i);
            }

            @Override
            public void onScroll(AbsListView abslistview, int i, int j, int k) {
                if (manager.loadView.getOnScrollListener() != null)
                    manager.loadView.getOnScrollListener().onScroll(abslistview, i, j, k);
                // The check runs on every onScroll call after forwarding, so loadMore keeps being
                // called until the host reports isLoading or the list can scroll down again.
                if (manager.shouldLoadMore())
                    manager.loadView.loadMore();
            }

            final CustomLoadManager.ListViewLoadManager manager;

            LoadMoreOnListScroll(CustomLoadManager.ListViewLoadManager manager) {
                this.manager = manager;
            }
        }

        /**
         * Posted from showLoading; when it runs it starts the footer animation if the manager
         * holds a footer holder.
         */
        static class StartLoadingAnimation
                implements Runnable
        {

            @Override
            public void run()
            {
                if(manager.loadingHolder != null)
                    manager.loadingHolder.startAnimation();
            }

            final CustomLoadManager.ListViewLoadManager manager;

            StartLoadingAnimation(CustomLoadManager.ListViewLoadManager manager)
            {
                this.manager = manager;
            }
        }
    }

    static class RecyclerLoadManager extends CustomLoadManager
    {

        RecyclerLoadManager(RecyclerView recyclerview, ILoadView iloadview)
        {
            super(recyclerview, iloadview);
            scrollListener = new LoadMoreOnRecyclerScroll(this);
            recyclerView = recyclerview;
            // startTime becomes the fixed item id of the footer in MyAdapter.getItemId.
            startTime = System.currentTimeMillis();
            // addOnScrollListener keeps other RecyclerView listeners in place, so no forwarding to
            // the host's listener is done here.
            recyclerview.addOnScrollListener(scrollListener);
        }

        @Override
        public void setupAdapter()
        {
            // Wraps the current adapter once: with no adapter nothing happens, and a MyAdapter is
            // left as is, so repeated calls don't nest wrappers. It only takes effect after the
            // RecyclerView has an adapter, and an adapter set later is not wrapped until this runs
            // again.
            android.support.v7.widget.RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if(adapter != null && !(adapter instanceof MyAdapter))
                recyclerView.setAdapter(new MyAdapter(this, adapter));
        }

        @Override
        public void showLoading()
        {
            // A second call while loading returns early, so the footer is never appended twice.
            if(loading)
            {
                return;
            } else
            {
                // Setting loading first makes MyAdapter report one more item, the footer at the
                // last position. The full refresh and the scroll to getItemCount() - 1 then show
                // it: with 20 wrapped items the footer is position 20.
                loading = true;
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

            // Scans the attached child views for the footer holder and notifies its removal at its
            // adapter position. loadingHolder is set to that instance so that it is the one whose
            // animation gets stopped.
            do
            {
                if(i >= recyclerView.getChildCount())
                    break;
                View view = recyclerView.getChildAt(i);
                if(view != null)
                {
                    android.support.v7.widget.RecyclerView.ViewHolder viewholder = recyclerView.getChildViewHolder(view);
                    if(viewholder instanceof LoadingDrawableHolder)
                    {
                        loadingHolder = (LoadingDrawableHolder)viewholder;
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
            // loading is cleared only after the removal notices, and this drops the footer from
            // getItemCount and getItemViewType.
            loading = false;
            if(loadingHolder != null)
                loadingHolder.stopAnimation();
        }

        private android.support.v7.widget.RecyclerView.OnScrollListener scrollListener;
        private RecyclerView recyclerView;
        final long startTime;
        /**
         * Footer holder, set when MyAdapter creates one and when hideLoading finds it on screen.
         */
        LoadingDrawableHolder loadingHolder;
        /**
         * Decides whether MyAdapter appends the footer item; showLoading sets it and hideLoading
         * clears it.
         */
        boolean loading;

        static class LoadMoreOnRecyclerScroll extends RecyclerView.OnScrollListener {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerview, int i) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerview, int i, int j) {
                // Each onScrolled call, whatever its dx and dy, is checked against shouldLoadMore.
                if (manager.shouldLoadMore())
                    manager.loadView.loadMore();
            }

            final CustomLoadManager.RecyclerLoadManager manager;

            LoadMoreOnRecyclerScroll(CustomLoadManager.RecyclerLoadManager manager) {
                super();
                this.manager = manager;
            }
        }

        /**
         * Adapter wrapper that shows the wrapped adapter's items unchanged and, while the manager
         * is loading, one extra footer item at the end. Positions below the wrapped count map one
         * to one, so calls and change notices pass through with the same positions. The footer is
         * told apart by view type 100 when it is created and by being a LoadingDrawableHolder
         * afterwards.
         */
        static class MyAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {

            MyAdapter(CustomLoadManager.RecyclerLoadManager manager,
                    android.support.v7.widget.RecyclerView.Adapter adapter) {
                super();
                this.manager = manager;
                observer = new ForwardChangesObserver(this);
                wrappedAdapter = adapter;
                // The observer on the wrapped adapter relays its change notices to this wrapper's
                // own observers, which include the RecyclerView.
                adapter.registerAdapterDataObserver(observer);
            }

            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
            {
                // View type 100 always yields a new footer holder, stored on the manager so that
                // hideLoading can reach it. Wrapped view types have to differ from 100, because
                // that value is always taken as the footer.
                if(i == 100)
                {
                    manager.loadingHolder = new LoadingDrawableHolder(manager.createLoadingContainer(), manager.loadView.getSchemeColors());
                    return manager.loadingHolder;
                } else
                {
                    return wrappedAdapter.createViewHolder(viewgroup, i);
                }
            }

            @Override
            public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewholder, int i)
            {
                if(viewholder instanceof LoadingDrawableHolder)
                {
                    // Binding matches the footer's animation to the current loading state, so a
                    // rebound footer spins only while loading.
                    if(manager.loading)
                        ((LoadingDrawableHolder)viewholder).startAnimation();
                    else
                        ((LoadingDrawableHolder)viewholder).stopAnimation();
                } else
                {
                    wrappedAdapter.onBindViewHolder(viewholder, i);
                }
            }

            @Override
            public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewholder, int i, List<Object> list)
            {
                // For the footer, the base implementation ignores the payloads and falls back to
                // the two-argument onBindViewHolder above.
                if(viewholder instanceof LoadingDrawableHolder)
                    super.onBindViewHolder(viewholder, i, list);
                else
                    wrappedAdapter.onBindViewHolder(viewholder, i, list);
            }

            @Override
            public int getItemViewType(int i)
            {
                // The footer is the last position only while loading: with 20 wrapped items
                // getItemCount is 21 and position 20 has type 100, and every other position asks
                // the wrapped adapter.
                if(manager.loading && i == -1 + getItemCount())
                    return 100;
                else
                    return wrappedAdapter.getItemViewType(i);
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerview)
            {
                // Both the base class and the wrapped adapter are told, so the wrapped adapter
                // still sees the RecyclerView it serves.
                super.onAttachedToRecyclerView(recyclerview);
                wrappedAdapter.onAttachedToRecyclerView(recyclerview);
            }

            @Override
            public int getItemCount()
            {
                int i = wrappedAdapter.getItemCount();
                if(manager.loading)
                    return 1 + i;
                else
                    return i;
            }

            @Override
            public boolean onFailedToRecycleView(android.support.v7.widget.RecyclerView.ViewHolder viewholder)
            {
                // Lifecycle callbacks for the footer go to the base implementation, and every
                // other holder goes to the wrapped adapter that created it; the attach, detach and
                // recycle overrides below follow the same split.
                if(viewholder instanceof LoadingDrawableHolder)
                    return super.onFailedToRecycleView(viewholder);
                else
                    return wrappedAdapter.onFailedToRecycleView(viewholder);
            }

            /**
             * Observers stay on this wrapper: the wrapped adapter's notifications reach them through
             * ForwardChangesObserver, and the wrapper's own footer notifications reach them directly.
             */
            @Override
            public void unregisterAdapterDataObserver(android.support.v7.widget.RecyclerView.AdapterDataObserver adapterdataobserver)
            {
                super.unregisterAdapterDataObserver(adapterdataobserver);
            }

            @Override
            public void registerAdapterDataObserver(android.support.v7.widget.RecyclerView.AdapterDataObserver adapterdataobserver)
            {
                super.registerAdapterDataObserver(adapterdataobserver);
            }

            @Override
            public long getItemId(int i)
            {
                // The footer's id is the manager's startTime, which is fixed for the manager's
                // lifetime, so it stays the same across show and hide cycles.
                if(manager.loading && i == -1 + getItemCount())
                    return manager.startTime;
                else
                    return wrappedAdapter.getItemId(i);
            }

            @Override
            public void onDetachedFromRecyclerView(RecyclerView recyclerview)
            {
                super.onDetachedFromRecyclerView(recyclerview);
                wrappedAdapter.onDetachedFromRecyclerView(recyclerview);
            }

            @Override
            public void onViewDetachedFromWindow(android.support.v7.widget.RecyclerView.ViewHolder viewholder)
            {
                if(viewholder instanceof LoadingDrawableHolder)
                    super.onViewDetachedFromWindow(viewholder);
                else
                    wrappedAdapter.onViewDetachedFromWindow(viewholder);
            }

            @Override
            public void onViewRecycled(android.support.v7.widget.RecyclerView.ViewHolder viewholder)
            {
                if(viewholder instanceof LoadingDrawableHolder)
                    super.onViewRecycled(viewholder);
                else
                    wrappedAdapter.onViewRecycled(viewholder);
            }

            @Override
            public void onViewAttachedToWindow(android.support.v7.widget.RecyclerView.ViewHolder viewholder)
            {
                if(viewholder instanceof LoadingDrawableHolder)
                    super.onViewAttachedToWindow(viewholder);
                else
                    wrappedAdapter.onViewAttachedToWindow(viewholder);
            }

            private android.support.v7.widget.RecyclerView.AdapterDataObserver observer;
            android.support.v7.widget.RecyclerView.Adapter wrappedAdapter;
            final CustomLoadManager.RecyclerLoadManager manager;


            /**
             * Re-issues each change from the wrapped adapter on the wrapper with the same
             * positions, which remain valid because the footer sits after all wrapped items.
             * Single-item changes and removals use the one-item notify calls.
             */
            static class ForwardChangesObserver extends RecyclerView.AdapterDataObserver {

                @Override
                public void onChanged() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int i, int j) {
                    if (j == 1)
                        adapter.notifyItemChanged(i);
                    else
                        adapter.notifyItemRangeChanged(i, j);
                }

                @Override
                public void onItemRangeMoved(int i, int j, int k) {
                    // Only the source and destination positions are relayed; notifyItemMoved moves
                    // a single item, so the count k is not passed on.
                    adapter.notifyItemMoved(i, j);
                }

                @Override
                public void onItemRangeChanged(int i, int j, Object obj) {
                    if (j == 1)
                        adapter.notifyItemChanged(i, obj);
                    else
                        adapter.notifyItemRangeChanged(i, j, obj);
                }

                @Override
                public void onItemRangeInserted(int i, int j) {
                    adapter.notifyItemRangeInserted(i, j);
                }

                @Override
                public void onItemRangeRemoved(int i, int j) {
                    if (j == 1)
                        adapter.notifyItemRemoved(i);
                    else
                        adapter.notifyItemRangeRemoved(i, j);
                }

                final MyAdapter adapter;

                ForwardChangesObserver(final MyAdapter adapterParam) {
                    super();
                    adapter = adapterParam;
                }
            }
        }
    }

    static class Unused {

    }

    static class LoadingDrawableHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            CustomMaterialProgressDrawable progressDrawable;

            /**
             * Builds the footer content inside the container from createLoadingContainer, which
             * becomes the holder's itemView. It adds a square ImageView sized by
             * refresh_load_image_size that shows a progress drawable tinted with the host's scheme
             * colours at full alpha.
             */
            LoadingDrawableHolder(ViewGroup viewgroup, int... colors)
            {
                super(viewgroup);
                Context context = viewgroup.getContext();
                imageView = new ImageView(context);
                progressDrawable = new CustomMaterialProgressDrawable(context, imageView);
                progressDrawable.setSize(0);
                progressDrawable.setColorSchemeColors(colors);
                progressDrawable.setAlpha(255);
                imageView.setImageDrawable(progressDrawable);
                int i = context.getResources().getDimensionPixelSize(R.dimen.refresh_load_image_size);
                viewgroup.addView(imageView, new android.view.ViewGroup.LayoutParams(i, i));
            }
        void stopAnimation()
        {
            if(progressDrawable != null)
                progressDrawable.stop();
        }

        void startAnimation()
        {
            // Stops any current run first, then starts the drawable if it isn't running.
            stopAnimation();
            if(progressDrawable != null && !progressDrawable.isRunning())
                progressDrawable.start();
        }

    }
}
