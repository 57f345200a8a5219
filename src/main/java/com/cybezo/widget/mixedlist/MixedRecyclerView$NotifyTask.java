package com.cybezo.widget.mixedlist;

/**
 * Posted refresh after a fragment reports changed data.
 */
class MixedRecyclerView$NotifyTask implements Runnable {
    final MixedRecyclerView recyclerView;

    MixedRecyclerView$NotifyTask(MixedRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    @Override
    public void run() {
        this.recyclerView.adapter.notifyDataSetChanged();
    }
}
