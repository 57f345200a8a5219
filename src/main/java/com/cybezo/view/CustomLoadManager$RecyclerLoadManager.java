package com.cybezo.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class CustomLoadManager$RecyclerLoadManager extends CustomLoadManager
{

    /**
     * startTime is set once here and used as the footer's item id.
     */
    CustomLoadManager$RecyclerLoadManager(RecyclerView recyclerview, CustomLoadManager$ILoadView iloadview)
    {
        super(recyclerview, iloadview);
        scrollListener = new CustomLoadManager$RecyclerLoadManager$1(this);
        recyclerView = recyclerview;
        startTime = System.currentTimeMillis();
        recyclerview.a(scrollListener);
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
            recyclerView.a(-1 + recyclerView.getAdapter().getItemCount());
            return;
        }
    }

    @Override
    public void hideLoading()
    {
        int i = 0;

        // Finds the footer among the attached children and notifies its removal while loading is
        // still true, so the count is still correct.
        do
        {
            if(i >= recyclerView.getChildCount())
                break;
            View view = recyclerView.getChildAt(i);
            if(view != null)
            {
                android.support.v7.widget.RecyclerView.ViewHolder viewholder = recyclerView.d(view);
                if(viewholder instanceof CustomLoadManager$LoadingDrawableHolder)
                {
                    loadingHolder = (CustomLoadManager$LoadingDrawableHolder)viewholder;
                    int j = recyclerView.f(view);
                    recyclerView.getAdapter().notifyItemRemoved(j);
                    break;
                }
            }
            i++;
        } while(true);
        // If the footer is not on screen, no removal is notified and the footer just disappears at
        // the next rebind.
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
