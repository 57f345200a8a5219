package com.cybezo.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps an adapter and adds one loading footer at the last position while manager.loading is true.
 */
class CustomLoadManager$RecyclerLoadManager$MyAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {

    CustomLoadManager$RecyclerLoadManager$MyAdapter(CustomLoadManager.RecyclerLoadManager manager,
            android.support.v7.widget.RecyclerView.Adapter adapter) {
        super();
        this.manager = manager;
        observer = new CustomLoadManager$RecyclerLoadManager$MyAdapter$1(this);
        wrappedAdapter = adapter;
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        // Type 100 is reserved for the footer. A wrapped adapter that also uses 100 would get
        // footers created for its items.
        if(i == 100)
        {
            manager.loadingHolder = new CustomLoadManager$LoadingDrawableHolder(manager.createLoadingContainer(), manager.loadView.getSchemeColors());
            return manager.loadingHolder;
        } else
        {
            // createViewHolder is used instead of onCreateViewHolder so the wrapped adapter's view
            // type is recorded on the holder.
            return wrappedAdapter.createViewHolder(viewgroup, i);
        }
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewholder, int i)
    {
        if(viewholder instanceof CustomLoadManager$LoadingDrawableHolder)
        {
            // A rebound footer follows the current loading state.
            if(manager.loading)
                ((CustomLoadManager$LoadingDrawableHolder)viewholder).startAnimation();
            else
                ((CustomLoadManager$LoadingDrawableHolder)viewholder).stopAnimation();
        } else
        {
            wrappedAdapter.onBindViewHolder(viewholder, i);
        }
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewholder, int i, List<Object> list)
    {
        if(viewholder instanceof CustomLoadManager$LoadingDrawableHolder)
            super.onBindViewHolder(viewholder, i, list);
        else
            wrappedAdapter.onBindViewHolder(viewholder, i, list);
    }

    @Override
    public int getItemViewType(int i)
    {
        // The footer is only counted and typed while loading, and always sits at the last
        // position.
        if(manager.loading && i == -1 + getItemCount())
            return 100;
        else
            return wrappedAdapter.getItemViewType(i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerview)
    {
        super.onAttachedToRecyclerView(recyclerview);
        wrappedAdapter.onAttachedToRecyclerView(recyclerview);
    }

    @Override
    public int getItemCount()
    {
        // One extra item while loading, so the count is never below the wrapped adapter's count.
        int i = wrappedAdapter.getItemCount();
        if(manager.loading)
            return 1 + i;
        else
            return i;
    }

    @Override
    public boolean onFailedToRecycleView(android.support.v7.widget.RecyclerView.ViewHolder viewholder)
    {
        if(viewholder instanceof CustomLoadManager$LoadingDrawableHolder)
            return super.onFailedToRecycleView(viewholder);
        else
            return wrappedAdapter.onFailedToRecycleView(viewholder);
    }

    /**
     * Observers are sent to the wrapped adapter, so that adapter's notifications reach the
     * RecyclerView directly. This also means notify calls on the wrapper reach the wrapped
     * adapter's observers.
     */
    @Override
    public void unregisterAdapterDataObserver(android.support.v7.widget.RecyclerView.AdapterDataObserver adapterdataobserver)
    {
        wrappedAdapter.unregisterAdapterDataObserver(adapterdataobserver);
    }

    @Override
    public void registerAdapterDataObserver(android.support.v7.widget.RecyclerView.AdapterDataObserver adapterdataobserver)
    {
        wrappedAdapter.registerAdapterDataObserver(adapterdataobserver);
    }

    @Override
    public long getItemId(int i)
    {
        // Fixed id, taken at manager creation, for the footer row.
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
        if(viewholder instanceof CustomLoadManager$LoadingDrawableHolder)
            super.onViewDetachedFromWindow(viewholder);
        else
            wrappedAdapter.onViewDetachedFromWindow(viewholder);
    }

    @Override
    public void onViewRecycled(android.support.v7.widget.RecyclerView.ViewHolder viewholder)
    {
        if(viewholder instanceof CustomLoadManager$LoadingDrawableHolder)
            super.onViewRecycled(viewholder);
        else
            wrappedAdapter.onViewRecycled(viewholder);
    }

    @Override
    public void onViewAttachedToWindow(android.support.v7.widget.RecyclerView.ViewHolder viewholder)
    {
        if(viewholder instanceof CustomLoadManager$LoadingDrawableHolder)
            super.onViewAttachedToWindow(viewholder);
        else
            wrappedAdapter.onViewAttachedToWindow(viewholder);
    }

    private android.support.v7.widget.RecyclerView.AdapterDataObserver observer;
    android.support.v7.widget.RecyclerView.Adapter wrappedAdapter;
    final CustomLoadManager.RecyclerLoadManager manager;


}
