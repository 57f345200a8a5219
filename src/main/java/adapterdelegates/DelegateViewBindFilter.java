package adapterdelegates;

import android.support.v7.widget.RecyclerView;

/**
 * Called by a ListAdapterDelegate after it has bound a row, so a page can adjust the row (enable
 * state, hidden parts) without subclassing the delegate. The holder is the delegate's
 * unwrapped holder (see ListAdapterDelegate#unwrapViewHolder).
 */
public interface DelegateViewBindFilter<T> {

    /**
     * Runs after the delegate's own bind, so changes made here override what the delegate set.
     */
    void onBindView(T item, int position, RecyclerView.ViewHolder holder);
}
