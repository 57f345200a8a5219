/*
 * An adapter delegate that builds ReviewFileInfoHolder rows from the file_item layout and binds
 * BaseItem entries of a review's file list to them. The context, the review id and one spacing
 * divider drawable are captured once at construction and shared by every row it creates.
 */
package com.cybezo.review.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;

import java.util.List;

public class ReviewFileItemDelegate extends ListAdapterDelegate{
    private Context context;
    private long reviewId;
    private Drawable divider;

    public ReviewFileItemDelegate(Context context, long reviewId) {
        this.context = context;
        // The divider is loaded once here, and the same instance is given to every holder this
        // delegate binds.
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        this.reviewId = reviewId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The row is inflated with attachToRoot false, leaving it to the RecyclerView to attach.
        // Each holder gets the review id so its thumbnails load in the review's context.
        return new ReviewFileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false), reviewId);
    }

    @Override
    protected Class getItemClass() {
        return BaseItem.class;
    }

    /**
     * The divider is set after the item is bound, on every bind, so recycled rows always carry
     * this delegate's divider.
     */
    protected void bindItem(BaseItem data, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ReviewFileInfoHolder) holder).bindItem(data);
        ((ReviewFileInfoHolder) holder).setDrawable(divider);
    }

    @Override
    protected void onBindViewHolder(Object data, int pos, RecyclerView.ViewHolder holder, List payloads) {
        // The adapter hands in untyped data, so it must be a BaseItem here or the cast fails.
        bindItem((BaseItem) data, pos, holder, payloads);
    }
}
