package adapterdelegates.adapter;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.display.BaseDisplayList;
import adapterdelegates.display.SimpleDisplayList;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over a list of items of mixed kinds. Each row goes to the first registered
 * delegate whose isForViewType accepts its item; the view type of a row is that delegate's index.
 * The items live in a display list, which also decides the shown order (headers, groups).
 */
public class ListDelegationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The index of a delegate is its view type, and earlier delegates take precedence. Delegates
     * are only ever added, so the stored view types stay valid.
     */
    private final List<AdapterDelegate> delegates = new ArrayList<AdapterDelegate>();
    protected BaseDisplayList<T> displayList = new SimpleDisplayList<T>();

    public void addDelegate(AdapterDelegate delegate) {
        delegates.add(delegate);
    }

    /**
     * Uses the given display list for the items from now on.
     */
    public void setDisplayList(BaseDisplayList<T> displayList) {
        // Items and headers of the old list are not carried over, and nothing is refreshed; call
        // setItems afterwards.
        this.displayList = displayList;
    }

    public BaseDisplayList<T> getDisplayList() {
        return displayList;
    }

    /**
     * Replaces all items (null: none) and refreshes the list; given the list from getItems(), it
     * only refreshes.
     */
    public void setItems(List<? extends T> items) {
        // Given the held list itself, clearing it first would empty the source before addAll
        // copies it, so the list is kept as it is.
        if (items != displayList) {
            displayList.clear();
            if (items != null) {
                displayList.addAll(items);
            }
        }
        displayList.display();
        notifyDataSetChanged();
    }

    /**
     * The items themselves (not a copy); with no headers or groups, indexes are adapter positions.
     */
    public List<T> getItems() {
        return displayList;
    }

    /**
     * True when there are no items (headers are not counted).
     */
    public boolean isEmpty() {
        return displayList.isEmpty();
    }

    public void addItem(T item) {
        displayList.add(item);
        displayList.display();
        // The position is read after display(), so it reflects the shown order, headers and groups
        // included.
        notifyItemInserted(displayList.displayPosition(item));
    }

    public void addItems(List<? extends T> items) {
        displayList.addAll(items);
        displayList.display();
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // The position is read before removal, because display() drops the row. When the item was
        // not shown (-1), the whole list is refreshed.
        int position = displayList.displayPosition(item);
        if (displayList.remove(item)) {
            displayList.display();
            if (position != -1) {
                notifyItemRemoved(position);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void updateItem(T item) {
        // update rebuilds the shown order and returns the new adapter position, or -1 when the
        // item is not held.
        int position = displayList.update(item);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * The item shown at the adapter position (a header, group head or item).
     */
    public Object getItem(int position) {
        return displayList.getDisplayItem(position);
    }

    @Override
    public int getItemCount() {
        return displayList.getDisplayCount();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item)) {
                return i;
            }
        }
        // Every shown row needs a delegate, headers, group heads and footers included.
        throw new IllegalStateException("No delegate accepts the item at position " + position + ": " + item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty payloads mean a full bind.
        onBindViewHolder(holder, position, Collections.<Object>emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The holder's view type is the index of the delegate that created it, so the same
        // delegate binds it.
        delegates.get(holder.getItemViewType()).bindViewHolder(getItem(position), position, holder, payloads);
    }
}
