/*
 * A list adapter over saved login strings that shows only the subset chosen by its ArrayFilter.
 * allItems holds every stored entry. filteredItems is the list the rows are drawn from, and the
 * filter's publishResults replaces it. getCount, getItem and getView all read filteredItems, so
 * the filter must have published once before the list asks for rows. Each row's delete button
 * removes its entry from both lists and saves what remains.
 */
package com.cybezo.login.autocompletetext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    List<String> filteredItems;
    ArrayList<String> allItems;
    Context context;

    /**
     * This caps the number of prefix matches the filter keeps, and a value of zero or less means
     * no cap. The constructor always overwrites this default.
     */
    int maxResults = 10;

    private ArrayFilter arrayFilter;
    final Object filterLock = new Object();

    public AutoCompleteAdapter(Context context, ArrayList<String> items, int maxResults) {
        this.context = context;
        // The caller's list object is stored as is, so deletions made in getView also change the
        // list the caller holds.
        this.allItems = items;
        this.maxResults = maxResults;
        // Field initializers run before the constructor body, so this 15dp-to-pixels value
        // replaces the initial 15.
        padding = SystemHelper.dpToPx(context, 15f);

    }

    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        if (arrayFilter == null) {
            arrayFilter = new ArrayFilter(this);
        }
        return arrayFilter;
    }

    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private int padding = 15;

    public View getView(final int position, View v, ViewGroup parent) {
        // Recycled rows are inflated only once. The text and the click listener are reset on every
        // call, so a reused row never keeps an old position.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.complete_userlogin_item, null);
        }
        TextView text = (TextView) v.findViewById(R.id.email_addr);
        text.setText(filteredItems.get(position));
        ImageView clearHistory = (ImageView) v.findViewById(R.id.delete_btn);
        clearHistory.setPadding(padding, padding, padding, padding);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is by value, so with duplicate strings only the first equal entry in
                // each list goes. The whole remaining allItems list is then saved.
                String data = filteredItems.get(position);
                filteredItems.remove(data);
                allItems.remove(data);
                notifyDataSetChanged();
                String[] strings = new String[allItems.size()];
                SettingProvider.saveCompleteUsers(context, allItems.toArray(strings));
            }
        });
        return v;
    }

}
