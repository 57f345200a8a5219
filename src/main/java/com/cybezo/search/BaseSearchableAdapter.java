/*
 * Delegation-based list adapter that search code fills through ISearchableAdapter. replaceItems
 * swaps the whole list and appendItems adds a page, and each is followed by a full refresh of the
 * list.
 */
package com.cybezo.search;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;

import com.cybezo.search.Interface.ISearchableAdapter;

import java.util.List;

public class BaseSearchableAdapter<T> extends ListDelegationAdapter<T> implements ISearchableAdapter<T>{

    protected boolean showEmptyState;
    protected Context context;

    public BaseSearchableAdapter(Context context) {
      this(context,true);
    }

    public BaseSearchableAdapter(Context context,boolean showEmptyState) {
        this.context = context;
        this.showEmptyState = showEmptyState;
    }

    @Override
    public int getDataCount() {
        return getItems().size();
    }

    @Override
    public void replaceItems(List<T> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void appendItems(List<T> items) {
        // A null page is ignored, leaving both the list and the display unchanged.
        if (items != null) {
            addItems(items);
            notifyDataSetChanged();
        }
    }
}
