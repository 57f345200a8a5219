package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.pousheng.R;

import java.util.List;

/**
 * Shows SearchElement rows. A tap on the row goes to the item click listener
 * (setOnItemClickListener); a tap on the option icon (the sort icon of the file lists) goes to the
 * listener set with setOnSortClickListener.
 */
public class SearchElementDelegate extends ListAdapterDelegate<SearchElement> {

    private Context context;
    private View.OnClickListener sortClickListener;

    public SearchElementDelegate(Context context) {
        this.context = context;
    }

    /**
     * Listener of the option icon beside the search bar.
     */
    public void setOnSortClickListener(View.OnClickListener sortClickListener) {
        // Read only when a row is bound. Rows already on screen keep the old listener until they
        // are bound again.
        this.sortClickListener = sortClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SearchHolder(LayoutInflater.from(context).inflate(R.layout.adapter_search_element, parent, false));
    }

    @Override
    protected void onBindViewHolder(SearchElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SearchHolder searchHolder = (SearchHolder) holder;
        searchHolder.hintView.setText(item.hint);
        if (item.optionIconRes != 0) {
            searchHolder.optionView.setVisibility(View.VISIBLE);
            searchHolder.optionView.setImageResource(item.optionIconRes);
            // Every row gets the same listener, which receives the icon view, not the element.
            searchHolder.optionView.setOnClickListener(sortClickListener);
        } else {
            searchHolder.optionView.setVisibility(View.GONE);
            // Cleared so that a recycled row with no icon keeps no click listener.
            searchHolder.optionView.setOnClickListener(null);
        }
    }

    static class SearchHolder extends RecyclerView.ViewHolder {
        final TextView hintView;
        final ImageView optionView;

        SearchHolder(View itemView) {
            super(itemView);
            hintView = (TextView) itemView.findViewById(R.id.search_hint);
            optionView = (ImageView) itemView.findViewById(R.id.search_option);
        }
    }
}
