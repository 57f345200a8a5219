package com.cybezo.widget.mixedlist;

/**
 * Runs on the UI thread for each finished load. It counts down the loads still pending.
 */
class MixedRecyclerView$LoadFinishTask implements Runnable {
    final MixedRecyclerView recyclerView;
    final boolean success;

    MixedRecyclerView$LoadFinishTask(MixedRecyclerView recyclerView, boolean success) {
        this.recyclerView = recyclerView;
        this.success = success;
    }


    @Override
    public void run() {
        this.recyclerView.loadingCount--;
        // The listener fires when the count reaches zero; later completions fire it again.
        if(this.recyclerView.loadingCount <= 0 && this.recyclerView.loadListener != null) {
            this.recyclerView.loadListener.onLoadComplete(this.success);
        }

        // Rows are refreshed only when the load succeeded.
        if(this.success) {
            this.recyclerView.adapter.notifyDataSetChanged();
        }

    }
}
