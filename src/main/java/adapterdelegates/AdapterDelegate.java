package adapterdelegates;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * One kind of row of a ListDelegationAdapter: it says which items it shows, creates their holders
 * and binds them. The adapter gives each item to the first registered delegate whose
 * isForViewType accepts it.
 */
public abstract class AdapterDelegate {

    /**
     * True when this delegate shows the item. The adapter asks the delegates in registration
     * order, so the first one that accepts an item wins.
     */
    public abstract boolean isForViewType(Object item);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * payloads is empty for a full bind.
     */
    public abstract void bindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List<Object> payloads);
}
