/*
 * A RecyclerView adapter that shows a grid of thumbnails for a list of FileItems. Each bind
 * cancels any thumb task already queued for the item. It then asks ImageThumbTaskManager for the
 * item's image_128 thumbnail. The loading view is hidden when a cached thumbnail is used. fileId
 * picks the request form: a negative value loads by item alone, otherwise it is passed as the
 * index to loadThumbAt.
 */
package com.cybezo.preview.imagegrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;

import java.util.ArrayList;

public class PreviewThumbGridAdapter extends RecyclerView.Adapter
{
	protected ArrayList<FileItem> items = new ArrayList<>();
	protected Context context = null;
	/**
	 * Set to -1 by the three-argument constructor.
	 */
	protected long fileId = -1;
	/**
	 * Every created holder is appended and none is removed here.
	 */
	private ArrayList<PreviewItemViewHolder> holders = null;
	protected ImageSize imageSize;
	protected PreviewItemViewHolder.OnItemClickListener clickListener;

	public PreviewThumbGridAdapter(Context context, ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener clickListener)
	{
		this(context, imageSize, -1, clickListener);
	}

	public PreviewThumbGridAdapter(Context context, ImageSize imageSize, long fileId, PreviewItemViewHolder.OnItemClickListener clickListener)
	{
		this.context = context;
		this.clickListener = clickListener;
		holders = new ArrayList<PreviewItemViewHolder>();
		this.imageSize = imageSize;
		this.fileId = fileId;
	}

	private void loadImage(final ProgressBarPreviewItemViewHolder holder, final int position)
	{
		// The holder's item is set again here, even though bindHolder has already set it.
		final FileItem item = items.get(position);
		holder.item = item;
		// Items with a null version key get no thumbnail request.
		if (item.getFile_version_key() != null)
		{
			final GetLargerImageTaskListener loadLargerimgListener = new GetLargerImageTaskListener()
			{

				@Override
				public void onLarger(long fileId)
				{
					hideLoading(holder);
				}
			};
			// The adapter position goes in as parentPosition.
			if (this.fileId < 0) ImageThumbTaskManager.getInstance(context).loadThumb(holder, imageSize, item, DataTypes.Representation_Kind.image_128, position, loadLargerimgListener);
			else
			{
				ImageThumbTaskManager.getInstance(context).loadThumbAt(holder, imageSize, item, DataTypes.Representation_Kind.image_128, this.fileId, position, loadLargerimgListener);
			}
		}
	}

	/**
	 * The view is inflated without a parent, and the image view is forced to the imageSize width
	 * and height.
	 */
	public ProgressBarPreviewItemViewHolder createHolder(ViewGroup viewGroup, int viewType)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = layoutInflater.inflate(R.layout.preview_image_pager_item_layout, null, false);
		ProgressBarPreviewItemViewHolder holder = new ProgressBarPreviewItemViewHolder(itemView, clickListener);
		ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
		layoutParams.width = imageSize.getWidth();
		layoutParams.height = imageSize.getHeight();
		holder.imageView.setLayoutParams(layoutParams);
		holders.add(holder);
		return holder;
	}

	public void cancelPreview(FileItem item, int index)
	{
		ImageThumbTaskManager.getInstance(context).cancelPreview(item, index);
	}

	/**
	 * Posted to the image view, so it runs after the current bind returns even when onLarger fires
	 * synchronously on a cache hit.
	 */
	protected void hideLoading(final ProgressBarPreviewItemViewHolder holder)
	{
		holder.imageView.post(new Runnable()
		{
			@Override
			public void run()
			{
				holder.loadingView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The page number is position + 1, so position 0 shows "1", though the holder hides that label
	 * when created.
	 */
	public void bindHolder(final ProgressBarPreviewItemViewHolder holder, final int position)
	{
		holder.item = items.get(position);
		holder.pageNumber.setText(String.valueOf(position + 1));
		// Cancels any queued thumb task for this item before requesting it again, so only one
		// request per bind is left running.
		if (holder.imageView != null) cancelPreview(holder.item, position);
		loadImage(holder, position);
	}

	public void setItems(ArrayList<FileItem> items)
	{
		// The list is kept by reference, and getItemCount treats null as empty.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		return null != items ? items.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The cast holds because every holder comes from createHolder.
		bindHolder((ProgressBarPreviewItemViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}
}
