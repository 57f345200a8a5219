package com.cybezo.review.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.model.DataTypes;
import com.cybezo.pousheng.R;

import java.util.List;

/**
 * List delegate for the review header row built from a ReviewInfoBundle.
 */
public class ReviewHeaderDelegate extends ListAdapterDelegate {
    private Context context;

    public ReviewHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ReviewHeaderDelegate$ViewHolder(LayoutInflater.from(context).inflate(R.layout.review_header_item, parent, false));
    }

    @Override
    protected Class getItemClass() {
        return DataTypes.ReviewInfoBundle.class;
    }

    protected void bindBundle(DataTypes.ReviewInfoBundle data, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ReviewHeaderDelegate$ViewHolder) holder).bind(data);
    }

    @Override
    protected void onBindViewHolder(Object data, int pos, RecyclerView.ViewHolder holder, List payloads) {
        // The cast assumes the adapter only routes ReviewInfoBundle data here.
        bindBundle((DataTypes.ReviewInfoBundle) data, pos, holder, payloads);
    }
}
