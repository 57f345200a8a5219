/*
 * Turns a fragment into a mixed-type list source. Subclasses register adapter delegates once in
 * onCreate. Each position's item is matched to the first delegate that claims it, and that
 * delegate's index in the list serves as the RecyclerView view type. The same index later picks
 * the delegate that creates the holder, while binding looks the delegate up again from the item.
 * The fragment supplies no page view of its own.
 */
package com.cybezo.framework;

import adapterdelegates.ListAdapterDelegate;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.widget.mixedlist.MixedListItemInterface;
import com.cybezo.widget.mixedlist.MixedListStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMixedListDataFragment extends BaseFragment implements MixedListItemInterface {
    /**
     * Filled only by registerDelegates. Order matters, because lookup stops at the first match and
     * each delegate's index doubles as its view type.
     */
    private final List<ListAdapterDelegate> delegates = new ArrayList<>();
    public MixedListStateChangeListener stateListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the index that getItemViewType returned, e.g. 2 for the third registered
        // delegate.
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    protected final View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected final String getPageName() {
        return BaseMixedListDataFragment.class.getSimpleName();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Object item = getItem(position);
        // Null items, and items that no delegate claims, are left unbound without error.
        if (item != null) {
            ListAdapterDelegate delegate = findDelegate(item);
            if (delegate != null) {
                delegate.bindViewHolder(item, position, holder, payloads);
            }
        }
    }

    @Override
    public void setStateChangeListener(MixedListStateChangeListener listener) {
        this.stateListener = listener;
    }

    private ListAdapterDelegate findDelegate(Object item) {
        if (item != null) {
            for (int i = 0; i < delegates.size(); i++) {
                ListAdapterDelegate delegate = delegates.get(i);
                if (delegate.isForViewType(item)) {
                    return delegate;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerDelegates(delegates);
    }

    protected abstract void registerDelegates(List<ListAdapterDelegate> delegates);

    @Override
    public final int getItemViewType(int position) {
        Object item = getItem(position);
        ListAdapterDelegate delegate = findDelegate(item);

        // Items that no delegate claims get -1.
        return delegate != null ? delegates.indexOf(delegate) : -1;
    }

    @Override
    public void startLoading() {
        if (stateListener != null) {
            // When a listener is set, reports a finished load with false straight away, without
            // loading anything.
            stateListener.onLoadComplete(false);
        }

    }

    @Override
    public final int getTotalCount() {
        // Counts registered delegates, not list items.
        return delegates.size();
    }
}
