package com.cybezo.view;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

class CustomLoadManager$ListViewLoadManager extends CustomLoadManager
{

    CustomLoadManager$ListViewLoadManager(ListView listview, CustomLoadManager$ILoadView iloadview)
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
