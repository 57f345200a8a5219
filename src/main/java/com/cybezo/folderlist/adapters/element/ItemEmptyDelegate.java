/*
 * Binds the placeholder row of an empty section. Each Element carries an optional image resource
 * and a text. Binding shows the image only when a resource is given and always sets the text, so a
 * null text clears the view.
 */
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

import java.io.Serializable;
import java.util.List;

/**
 * Shows the placeholder row of an empty section: an optional image and a text.
 */
public class ItemEmptyDelegate extends ListAdapterDelegate<ItemEmptyDelegate.Element> {

    /**
     * The empty placeholder: image resource (null for none) and text.
     */
    public static class Element implements Serializable {
        /**
         * Unlike the 0-for-none convention of CommonElement, a null Integer here means no image.
         */
        public Integer iconRes;
        public String text;

        public Element(Integer iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }
    }

    private Context context;

    public ItemEmptyDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_empty, parent, false));
    }

    @Override
    protected void onBindViewHolder(Element item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        EmptyHolder emptyHolder = (EmptyHolder) holder;
        // Both branches set the visibility, so a recycled holder that showed an image hides it for
        // a text-only placeholder.
        if (item.iconRes != null) {
            emptyHolder.imageView.setVisibility(View.VISIBLE);
            emptyHolder.imageView.setImageResource(item.iconRes);
        } else {
            emptyHolder.imageView.setVisibility(View.GONE);
        }
        emptyHolder.textView.setText(item.text);
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView textView;

        EmptyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.empty_image);
            textView = (TextView) itemView.findViewById(R.id.empty_text);
        }
    }
}
