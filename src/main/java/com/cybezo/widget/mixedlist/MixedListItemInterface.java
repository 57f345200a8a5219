/*
 * Contract for each fragment placed in MixedRecyclerView: it supplies its own items, view types
 * and holders, starts loading on request, and reports changes to the listener it is given.
 */
package com.cybezo.widget.mixedlist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public interface MixedListItemInterface {
    Object getItem(int position);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    void setStateChangeListener(MixedListStateChangeListener listener);

    int getItemCount();

    int getItemViewType(int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void startLoading();

    int getTotalCount();
}
