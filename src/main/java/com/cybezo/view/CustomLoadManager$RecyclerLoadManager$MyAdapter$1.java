package com.cybezo.view;

import android.support.v7.widget.RecyclerView;

class CustomLoadManager$RecyclerLoadManager$MyAdapter$1 extends RecyclerView.AdapterDataObserver {

    @Override
    public void onChanged() {
        // Passes the wrapped adapter's changes on to this wrapper. Positions match because the
        // footer only ever comes after the wrapped items.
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
        // Only from and to are passed on; the item count k is dropped.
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

    final CustomLoadManager$RecyclerLoadManager$MyAdapter adapter;

    CustomLoadManager$RecyclerLoadManager$MyAdapter$1(final CustomLoadManager$RecyclerLoadManager$MyAdapter adapterParam) {
        super();
        adapter = adapterParam;
    }
}
