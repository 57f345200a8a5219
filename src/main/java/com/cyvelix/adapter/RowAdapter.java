// Replaces a missing part of the bundled help-desk SDK: what its list adapters share, one row of
// a named layout per item, filled in by the adapter.
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * A list of items shown one row (the layout named here) each; bind fills a row in.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    private final String layoutName;

    protected RowAdapter(Context context, List<T> items, String layoutName) {
        this.context = context;
        this.items = items;
        this.layoutName = layoutName;
    }

    @Override
    public int getCount() {
        // The list must not be null. An empty list gives no rows.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are inserted or removed. hasStableIds
        // keeps BaseAdapter's default of false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled row is offered. A reused row keeps its old texts until
        // bind overwrites them, so bind must set every view it uses.
        if (view == null) {
            // attachToRoot is false because the list adds the row itself; the parent only supplies
            // the layout params.
            view = LayoutInflater.from(context).inflate(ResourceIDFinder.getLayoutId(layoutName), parent, false);
        }
        bind(view, getItem(position));
        return view;
    }

    protected abstract void bind(View row, T item);

    /** Sets the text of the row's text view with the given id name. */
    protected static void setText(View row, String idName, CharSequence text) {
        ((TextView) row.findViewById(ResourceIDFinder.getViewId(idName))).setText(text);
    }
}
