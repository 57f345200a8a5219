/*
 * Loads thumbnails into grid view holders. loadThumbAt first looks in a map of soft-referenced
 * bitmaps keyed by the thumbnail cache path, and a live hit is drawn at once. Otherwise it asks
 * PreviewFileLoadManager for the preview, and that manager's callbacks drive the holder. Errors
 * show the placeholder. Progress events clear the image. A ready preview is decrypted, checked by
 * its magic bytes, decoded, cached and shown. Every view update is posted to the holder's image
 * view, and one shared instance serves all callers.
 */
package com.cybezo.preview.imagegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.cybezo.baseutils.ImageUtil;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.utils.FileTypeCheck;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.fileload.PreviewFileLoadManager;
import com.cybezo.fileload.listener.OnPreviewDownloadUpdateListener;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageThumbTaskManager
{
	protected static ImageThumbTaskManager instance = null;
	protected Context context = null;

	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure; entries are
	 * never removed here, only overwritten.
	 */
	protected HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Each call replaces the stored context, so later loads use the most recent caller's context.
	 */
	public static ImageThumbTaskManager getInstance(Context context)
	{
		if (instance == null) instance = new ImageThumbTaskManager();
		instance.context = context;
		return instance;
	}

	private void showFailed(final ProgressBarPreviewItemViewHolder holder)
	{
		holder.imageView.post(new Runnable()
		{

			@Override
			public void run()
			{
				if (holder != null) holder.showPlaceholder();
			}
		});
	}

	private void showProgress(final ProgressBarPreviewItemViewHolder holder, final int progress)
	{
		holder.imageView.post(new Runnable()
		{

			@Override
			public void run()
			{
				if (holder != null) holder.imageView.setImageResource(R.color.transparent);
			}
		});
	}

	/**
	 * Decryption and decoding run inside the posted Runnable. The file version key comes from the
	 * item the holder holds when the Runnable runs.
	 */
	final void decodeAndShow(final ProgressBarPreviewItemViewHolder holder, final ImageSize imageSize, final DataTypes.Representation_Kind kind, final String fileLocation)
	{
		holder.imageView.post(new Runnable()
		{

			@Override
			public void run()
			{
				if (holder != null)
				{
					byte[] data = ConcealUtils.readDecryptedFile(context, fileLocation, holder.item.getFile_version_key());
					// Null data or data shorter than 4 bytes goes straight to the placeholder,
					// before any magic-byte check.
					if (data == null || data.length < 4)
					{
						holder.showPlaceholder();
						return;
					}
					// The type is judged from the decrypted bytes, not the file name; anything
					// that is not an image, or that fails to decode, shows the placeholder.
					boolean isImage = FileTypeCheck.isImageExtension(FileTypeCheck.getExtensionByMagic(data));
					if (isImage)
					{
						try
						{
							Bitmap bitmap = ImageUtil.decodeBytes(data);
							// Stored under the same cache-path key that getCachedBitmap reads.
							bitmapCache.put(getCachePath(holder.item, kind), new SoftReference<Bitmap>(bitmap));
							holder.imageView.setImageBitmap(bitmap);
							holder.showImage();
						} catch (Exception e)
						{
							holder.showPlaceholder();
						}
					} else
					{
						holder.showPlaceholder();
					}
				}
			}
		});
	}

	/**
	 * Returns null both when no entry exists and when the soft reference has been cleared.
	 */
	private Bitmap getCachedBitmap(FileItem item, DataTypes.Representation_Kind kind)
	{
		SoftReference<Bitmap> ref_ = bitmapCache.get(getCachePath(item, kind));
		if (ref_ != null) return ref_.get();
		else
			return null;
	}

	/**
	 * The key is the thumb cache directory joined with a file name built from the item id, its
	 * version key and the kind.
	 */
	public String getCachePath(FileItem item, DataTypes.Representation_Kind kind)
	{
		return CybezoFileCache.getThumbCacheDir() + File.separator + CybezoFileCache.buildCacheFileName(item.id, item.getFile_version_key(), kind, false);
	}

	public void cancelAll()
	{
		PreviewFileLoadManager.getInstance(context).cancelThumbTasks();
	}

	/**
	 * Passes -1 as the index, which selects the request form without an index.
	 */
	public void loadThumb(final ProgressBarPreviewItemViewHolder holder, final ImageSize imageSize, final FileItem item, final DataTypes.Representation_Kind kind, final int parentPosition, final GetLargerImageTaskListener listener)
	{
		loadThumbAt(holder, imageSize, item, kind, -1, parentPosition, listener);
	}

	public void loadThumbAt(final ProgressBarPreviewItemViewHolder holder, final ImageSize imageSize, final FileItem item, final DataTypes.Representation_Kind kind, final long index, final int parentPosition, final GetLargerImageTaskListener listener)
	{
		// Each callback first checks that the holder still shows the requested file, so a recycled
		// holder is not updated with another file's events.
		final OnPreviewDownloadUpdateListener downloadListener = new OnPreviewDownloadUpdateListener()
		{

			@Override
			public void onDownloadStarted(long fileItemId)
			{

			}

			@Override
			public void onDownloadProgress(long file_id, long downloaded, long total)
			{
				// generation takes the first 20 percent, the download the remaining 80
				if (holder != null && holder.item != null && holder.item.id == file_id) showProgress(holder, (int) (20 + 80 * downloaded / total));
			}

			@Override
			public void onRepresentationGenerated(long fileitem_id, DataTypes.Representation rep)
			{
				if (holder != null && holder.item != null && holder.item.id == fileitem_id) showProgress(holder, 20);
			}

			@Override
			public void onRepresentationReady(long file_id, DataTypes.Representation rep)
			{
			}

			@Override
			public void onRepresentationWaiting(long file_id, int retry_after, DataTypes.Representation rep)
			{
				// A retry_after of 5 gives a progress value of 20.
				if (holder != null && holder.item != null && holder.item.id == file_id) showProgress(holder, 4 * retry_after);
			}

			@Override
			public void onPreviewReady(long fileItemId, PreviewParams params)
			{
				// Compares against the id of the item this request was made for, not the id in the
				// callback.
				if (holder != null && holder.item != null && holder.item.id == item.id) decodeAndShow(holder, imageSize, kind, params.getLocalPath());
			}

			@Override
			public void onPreviewError(long fileItemId, Exception e)
			{
				if (holder != null && holder.item != null && holder.item.id == fileItemId) showFailed(holder);
			}

			@Override
			public void onLocalItemReady(LocalItem item)
			{
			}
		};

		Bitmap cached = getCachedBitmap(item, kind);
		// A recycled bitmap counts as a miss. Only a hit calls the listener, so the listener must
		// be non-null whenever a cached bitmap is live.
		if (cached != null && !cached.isRecycled())
		{
			holder.imageView.setImageBitmap(cached);
			listener.onLarger(item.id);
			holder.loadingView.setVisibility(View.GONE);
		} else
		{
			holder.imageView.setImageResource(R.color.transparent);
			holder.loadingView.setVisibility(View.VISIBLE);
			// A negative index requests the preview by item alone; otherwise the index goes into
			// the request.
			if (index < 0)
				PreviewFileLoadManager.getInstance(context).loadPreviewFile(LoadPreviewRequest.getPreviewInstance(item, kind, true), downloadListener);
			else
				PreviewFileLoadManager.getInstance(context).loadPreviewFile(LoadPreviewRequest.getPreviewInstance(item, index, kind, true), downloadListener);
		}
	}

	/**
	 * Cancels the load manager's thumb tasks for the item and always returns true.
	 */
	public boolean cancelPreview(FileItem removeItem, int parentPosition)
	{
		PreviewFileLoadManager.getInstance(context).cancelThumbTasksOf(removeItem);
		return true;
	}
}
