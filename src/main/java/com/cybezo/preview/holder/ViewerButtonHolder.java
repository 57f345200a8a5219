/*
 * Drives a viewer bar of four buttons for one item: common use, comment, share and more. The view
 * fields carry @ViewBind ids and are filled by bindViews. Every use checks them for null, so views
 * missing from the layout are skipped. setItem then does several things: it shows the comment
 * badge, wires the clicks, dims share and comment according to the item's permissions, and picks
 * the common-use icon. Each click goes to the single ItemClickListener as a label string and an
 * index from 0 to 3.
 */
package com.cybezo.preview.holder;

import adapterdelegates.ItemClickListener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class ViewerButtonHolder
{
	/**
	 * The click handlers read this at click time, so a later setItem changes what an earlier-wired
	 * listener reports.
	 */
	protected BaseItem item;
	@ViewBind(viewId = R.id.common_use)
	private View commonUseView;
	@ViewBind(viewId = R.id.comment)
	private View commentView;
	@ViewBind(viewId = R.id.share)
	private View shareView;
	@ViewBind(viewId = R.id.more)
	private View moreView;
	@ViewBind(viewId = R.id.comment_count)
	private TextView commentCountView;
	@ViewBind(viewId = R.id.common_use_image)
	private ImageView commonUseImage;
	protected BaseActivity activity;
	/**
	 * Also read at click time, so it may be set before or after setItem.
	 */
	ItemClickListener<String> itemClickListener;

	public ViewerButtonHolder(BaseActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Only calls hasOptionDialog on the activity and discards its result.
	 */
	public void refresh()
	{
		activity.hasOptionDialog();
	}

	/**
	 * A positive count is shown as text; for example, 3 shows "3". Zero or a negative count hides
	 * the badge.
	 */
	public void setCommentCount(int count)
	{
		if (commentCountView != null) if (count > 0)
		{
			commentCountView.setText(String.valueOf(count));
			commentCountView.setVisibility(View.VISIBLE);
		} else
		{
			commentCountView.setVisibility(View.GONE);
		}
	}

	public void setItemClickListener(ItemClickListener<String> clickListener)
	{
		itemClickListener = clickListener;
	}

	public void bindViews(View topBar)
	{
		ViewBinder.injectViews(this, topBar);
	}

	/**
	 * A null item is stored but touches no view. The comment count is applied only for FileItem.
	 */
	public void setItem(BaseItem item)
	{
		this.item = item;
		if (item != null)
		{
			updateShareState(item);
			if (item instanceof FileItem)
			{
				setCommentCount(((FileItem) item).getComments_count());
			}
			setClickListeners();
			updatePermissions(item.parsePermissions());
			// A frequently used item gets vector_generaled; any other item gets
			// vector_general_pre.
			if (commonUseImage != null) commonUseImage.setImageResource(item.is_frequently_used ? R.drawable.vector_generaled : R.drawable.vector_general_pre);
		}
	}

	/**
	 * Needs item to be set, since both checks read it. Share is fully opaque only when permissions
	 * allow sharing and the item does not disable it; otherwise its alpha is 0.3. The comment
	 * check parses the item's own permissions rather than using the argument.
	 */
	public void updatePermissions(Permissions[] permissions)
	{
		if (shareView != null)
		{
			if (PermissionsManager.canShare(permissions) && !item.is_share_disabled)
			{
				shareView.setAlpha(1f);
			} else
			{
				shareView.setAlpha(0.3f);
			}
		}
		if (commentView != null) if (!PermissionsManager.canCreateComment(item.parsePermissions()))
		{
			commentView.setAlpha(0.3f);
		} else
		{
			commentView.setAlpha(1f);
		}
	}

	public BaseItem getItem()
	{
		return item;
	}

	public void updateShareState(BaseItem item)
	{
		if (shareView != null && null != item)
		{
		}
	}

	/**
	 * Indices are 0 common use, 1 comment, 2 share, 3 more. The common-use label reads the item's
	 * current state, so a frequently used item reports the delete label.
	 */
	protected void setClickListeners()
	{
		if (commonUseView != null)
		{
			commonUseView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(view, activity.getString(item.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use), 0);
					}
				}
			});
		}
		if (commentView != null)
		{
			commentView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(view, activity.getString(R.string.comment), 1);
					}
				}
			});
		}
		if (shareView != null)
		{
			shareView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(view, activity.getString(R.string.share), 2);
					}
				}
			});
		}
		if (moreView != null)
		{
			moreView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(view, activity.getString(R.string.more), 3);
					}
				}
			});
		}
	}
}
