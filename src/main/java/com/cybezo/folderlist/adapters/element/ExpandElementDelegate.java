/*
 * Binds ExpandElement rows as a text with an arrow. The class registers itself as its own item
 * click listener, so a concrete subclass only has to implement onItemClick to toggle the list it
 * belongs to. The element's expand flag chooses both the text and the arrow direction.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ItemClickListener;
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
 * Shows ExpandElement rows ("Show all (n)" / "Collapse"); the subclass handles the tap in
 * onItemClick.
 */
public abstract class ExpandElementDelegate extends ListAdapterDelegate<ExpandElement> implements ItemClickListener<ExpandElement> {

    private Context context;

    public ExpandElementDelegate(Context context) {
        this.context = context;
        // Passing this routes row taps to the subclass's onItemClick.
        setOnItemClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ExpandHolder(LayoutInflater.from(context).inflate(R.layout.adapter_expand_element, parent, false));
    }

    @Override
    protected void onBindViewHolder(ExpandElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ExpandHolder expandHolder = (ExpandHolder) holder;
        // With expand false and count 12, the show-all string is formatted with 12. With expand
        // true the collapse text is used and count is ignored.
        expandHolder.textView.setText(item.expand ? context.getString(R.string.adapter_expand_collapse)
                : context.getString(R.string.adapter_expand_show_all, item.count));
        // The arrow is turned 180 degrees while the list is expanded.
        expandHolder.arrowView.setRotation(item.expand ? 180 : 0);
        // A null colour leaves the text colour as it is.
        if (item.textColor != null) {
            expandHolder.textView.setTextColor(item.textColor);
        }
    }

    static class ExpandHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final ImageView arrowView;

        ExpandHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.expand_text);
            arrowView = (ImageView) itemView.findViewById(R.id.expand_arrow);
        }
    }
}
