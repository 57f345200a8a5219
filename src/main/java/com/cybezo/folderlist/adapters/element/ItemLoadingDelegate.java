package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.pousheng.R;

import java.io.Serializable;
import java.util.List;

/**
 * Shows the loading row of a section whose data is still being fetched.
 */
public class ItemLoadingDelegate extends ListAdapterDelegate<ItemLoadingDelegate.LoadingElement> {

    /**
     * Marks the place of the loading row in a list.
     */
    public static class LoadingElement implements Serializable {
    }

    private Context context;

    public ItemLoadingDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_loading, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(LoadingElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // nothing to bind: the row only shows the progress indicator
    }
}
