/*
 * Binds DividerElement rows by resizing and insetting the bar view. The holder reports a divider
 * to ListDividerItemDecoration through DividerOperateInterface, and through
 * PreviousDividerInterface it suppresses the divider of the row before it. One full-width divider
 * drawable is shared by all gap rows.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.pousheng.R;

import java.util.List;

/**
 * Shows DividerElement rows as a coloured bar; the row above a gap draws no divider of its own.
 */
public class DividerElementDelegate extends ListAdapterDelegate<DividerElement> {

    private Context context;
    private Drawable dividerDrawable;

    public DividerElementDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_match_width_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DividerHolder(LayoutInflater.from(context).inflate(R.layout.adapter_divider_element, parent, false));
    }

    @Override
    protected void onBindViewHolder(DividerElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        DividerHolder dividerHolder = (DividerHolder) holder;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dividerHolder.barView.getLayoutParams();
        // Any negative height, such as the default -1 of new DividerElement(), uses the
        // adapter_divider_element_height dimension. A height of 0 is kept, which gives a bar of no
        // height.
        params.height = item.height >= 0 ? item.height
                : context.getResources().getDimensionPixelSize(R.dimen.adapter_divider_element_height);
        // The margins are always reassigned so a recycled holder drops the insets of its previous
        // row.
        params.leftMargin = item.marginLeft;
        params.rightMargin = item.marginRight;
        // The params are set back so the changed height and margins take effect in layout.
        dividerHolder.barView.setLayoutParams(params);
        dividerHolder.divider = item.dividerVisible ? dividerDrawable : null;
    }

    static class DividerHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface,
            ListDividerItemDecoration.PreviousDividerInterface {
        final View barView;
        Drawable divider;

        DividerHolder(View itemView) {
            super(itemView);
            barView = itemView.findViewById(R.id.divider_bar);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }

        @Override
        public boolean showPreviousDivider() {
            return false;
        }
    }
}
