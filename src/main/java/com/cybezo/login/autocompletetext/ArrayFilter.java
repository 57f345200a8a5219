/*
 * Filters the adapter's full string list by case-insensitive prefix and hands the matches back to
 * the same adapter. performFiltering reads the adapter's allItems and maxResults and builds a new
 * list. publishResults then swaps that list into adapter.filteredItems and tells the adapter's
 * views to refresh. The adapter object is the only state shared between the two steps.
 */
package com.cybezo.login.autocompletetext;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ArrayFilter extends Filter {


    final AutoCompleteAdapter adapter;


    ArrayFilter(AutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();

        // A null or empty prefix returns a copy of every item, taken under the adapter's
        // filterLock, and the maxResults cap does not apply to it.
        if (prefix == null || prefix.length() == 0) {
            synchronized (adapter.filterLock) {
                ArrayList<String> list = new ArrayList<String>(adapter.allItems);
                results.values = list;
                results.count = list.size();
            }
        } else {
            String prefixString = prefix.toString().toLowerCase();

            int count = adapter.allItems.size();
            final ArrayList<String> newValues = new ArrayList<String>(count);

            for (int i = 0; i < count; i++) {
                final String value = adapter.allItems.get(i);
                final String valueText = value.toLowerCase();

                if (valueText.startsWith(prefixString)) {
                    newValues.add(value);
                }
                // stop once maxResults matches are collected (no limit when maxResults <= 0)
                if (adapter.maxResults > 0 && newValues.size() > adapter.maxResults - 1) {
                    // With maxResults 3 the check becomes size > 2, so the loop ends right after
                    // the third match is added.
                    break;

                }
            }
            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        //noinspection unchecked
        adapter.filteredItems = (List<String>) results.values;
        // When nothing matches, the data set is invalidated rather than merely reported as
        // changed.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
