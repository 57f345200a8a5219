package com.cybezo.collab.invite;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.collab.model.CountryCode;
import com.cybezo.pousheng.R;

import java.util.List;

/**
 * Adapter delegate for CountryCode rows; one shared divider drawable is loaded once and given to
 * every holder it binds.
 */
class CountryCodeSelectActivity$CountryCodeItemDelegate extends ListAdapterDelegate {

    private Context context;
    private LayoutInflater inflater;
    private Drawable divider;

    public CountryCodeSelectActivity$CountryCodeItemDelegate(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CountryCodeSelectActivity$CountryCodeItemDelegate$ViewHolder(inflater.inflate(R.layout.country_code_item_layout, parent, false));
    }

    /**
     * Item type this delegate handles; the adapter routes CountryCode items here.
     */
    @Override
    protected Class getItemClass() {
        return CountryCode.class;
    }

    /**
     * Sets the row text and divider each bind, since recycled holders may be reused for any row.
     */
    protected void onBindItem(CountryCode item, int position, RecyclerView.ViewHolder holder, List payloads) {
        ((CountryCodeSelectActivity$CountryCodeItemDelegate$ViewHolder) holder).bind(item);
        ((CountryCodeSelectActivity$CountryCodeItemDelegate$ViewHolder) holder).setDivider(divider);
    }

    /**
     * Generic bind entry point; the cast holds because the adapter only sends items of the type
     * declared above.
     */
    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        onBindItem((CountryCode) item, position, holder, payloads);
    }
}
