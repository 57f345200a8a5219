/*
 * A grid cell holder that adds a loading image view and the FileItem currently bound, and hides
 * the page number label when created. showImage and showPlaceholder both hide the loading view and
 * make the image visible; showPlaceholder first runs the base placeholder logic.
 */
package com.cybezo.preview.imagegrid;

import android.view.View;
import android.widget.ImageView;

import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;

public class ProgressBarPreviewItemViewHolder extends PreviewItemViewHolder
{
	public ImageView loadingView;
	public FileItem item;

	public ProgressBarPreviewItemViewHolder(View itemView, OnItemClickListener listener)
	{
		super(itemView, listener);
		loadingView = (ImageView) itemView.findViewById(R.id.previewloading);
		pageNumber.setVisibility(View.GONE);
	}

	public void showImage()
	{
		loadingView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showPlaceholder()
	{
		super.showPlaceholder();
		loadingView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
	}
}
