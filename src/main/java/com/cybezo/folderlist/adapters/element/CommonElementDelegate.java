/*
 * Binds CommonElement rows into CommonHolder: the title, an icon only for a nonzero resource, the
 * arrow per its flag, and a divider stored on the holder. ListDividerItemDecoration reads that
 * divider back through getDividerDrawable. One divider drawable is loaded in the constructor and
 * shared by all rows.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.pousheng.R;

import java.util.List;

/**
 * Shows CommonElement rows; taps go to the item click listener.
 */
public class CommonElementDelegate extends ListAdapterDelegate<CommonElement> {

    private Context context;
    private Drawable dividerDrawable;

    public CommonElementDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CommonHolder(LayoutInflater.from(context).inflate(R.layout.adapter_common_element, parent, false));
    }

    @Override
    protected void onBindViewHolder(CommonElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        CommonHolder commonHolder = (CommonHolder) holder;
        commonHolder.titleView.setText(item.title);
        // A resource of 0 means no icon. Both branches set the visibility, so a recycled holder
        // that showed an icon hides it for an icon-less row.
        if (item.iconRes != 0) {
            commonHolder.iconView.setVisibility(View.VISIBLE);
            commonHolder.iconView.setImageResource(item.iconRes);
        } else {
            commonHolder.iconView.setVisibility(View.GONE);
        }
        commonHolder.arrowView.setVisibility(item.arrowVisible ? View.VISIBLE : View.GONE);
        // Null means the decoration draws no divider under this row.
        commonHolder.divider = item.dividerVisible ? dividerDrawable : null;
    }

    /**
     * Holds the row's views and the divider chosen at the last bind.
     */
    static class CommonHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        final ImageView iconView;
        final TextView titleView;
        final ImageView arrowView;
        Drawable divider;

        CommonHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.common_icon);
            titleView = (TextView) itemView.findViewById(R.id.common_title);
            arrowView = (ImageView) itemView.findViewById(R.id.common_arrow);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }
    }
}
