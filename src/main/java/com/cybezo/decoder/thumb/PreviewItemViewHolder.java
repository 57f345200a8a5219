/*
 * Holds one thumbnail item's image, page number label and container, and passes clicks on the
 * image to an OnItemClickListener with the holder's adapter position.
 */
package com.cybezo.decoder.thumb;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.decoder.R;

public class PreviewItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView imageView = null;
    public TextView pageNumber = null;
    public FrameLayout container = null;
    private OnItemClickListener clickListener;

    public PreviewItemViewHolder(View view, OnItemClickListener onItemClickListener) {
        super(view);
        imageView = (ImageView) view.findViewById(R.id.PreviewPageImageView);
        pageNumber = (TextView) view.findViewById(R.id.PreviewPageNumber);
        container = (FrameLayout) view.findViewById(R.id.PreviewPageLinearLayout);
        imageView.setOnClickListener(this);
        this.clickListener = onItemClickListener;
    }

    public void showPlaceholder() {
        imageView.setImageResource(R.drawable.decoder_default_image);
    }

    /**
     * The new params carry only width and height, so margins or gravity from the layout are not
     * kept.
     */
    public void setImageSize(int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams = new FrameLayout.LayoutParams(width, height);
        }
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the item is being
            // removed or the adapter has pending updates.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
