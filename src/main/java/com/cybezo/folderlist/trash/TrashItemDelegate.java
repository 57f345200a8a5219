/*
 * Binds trash rows (BaseItem) into swipeable file rows. In normal mode a row has a swipe menu with
 * restore and delete, a "more" button and a long press that toggles multi-select. In multi-select
 * mode the row shows a checkbox whose state is read from and written to the MultiSelectPresenter.
 * Holders are recycled, so every bind sets or clears each listener again.
 */
package com.cybezo.folderlist.trash;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class TrashItemDelegate extends ListAdapterDelegate
{
	private Context context;
	MultiSelectPresenter<BaseItem> multiSelectPresenter;
	ItemClickListener<BaseItem> itemClickListener;
	protected OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener;
	private Drawable dividerDrawable;
	private Drawable selectedDividerDrawable;
	private UserInfo userInfo;
	/**
	 * When false, it turns off the swipe menu, the more button, the long press and multi-select,
	 * because isMultiSelecting requires it.
	 */
	protected boolean swipeEnabled;

	public TrashItemDelegate(Context context)
	{
		this(context, true);
	}

	public TrashItemDelegate(Context context, boolean swipeEnabled)
	{
		this.context = context;
		this.swipeEnabled = swipeEnabled;
		// Both divider drawables are loaded once per delegate and shared by all rows.
		dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
		selectedDividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
		// Read once at construction and used only to choose the delete button's label.
		userInfo = SettingProvider.getContact(context);
	}

	private boolean isMultiSelecting()
	{
		// Multi-select counts only when a presenter is attached, it is in edit mode and swipe is
		// enabled.
		return multiSelectPresenter != null && multiSelectPresenter.isEditMode() && swipeEnabled;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent)
	{
		// Wraps a FileInfoHolder in a SwipeViewHolder; bindItem depends on this to cast the holder
		// back.
		return new SwipeViewHolder(context, parent, new FileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false)));
	}

	@Override
	protected Class getItemClass()
	{
		return BaseItem.class;
	}

	@Override
	protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads)
	{
		bindItem((BaseItem) item, position, holder, payloads);
	}

	protected List<MenuItemBeen> buildMenuItems(BaseItem item, int position)
	{
		List<MenuItemBeen> menuItemBeens = new ArrayList<>();
		//swipe menu buttons

		Resources res = context.getResources();
		// Restore comes first and only when the item's permissions allow it; delete is always
		// added last.
		if(PermissionsManager.canRestore(item.parsePermissions()))
		{
			menuItemBeens.add(new MenuItemBeen(context.getString(R.string.restore)).setTextColor(res.getColor(R.color.white)).setBgColor(res.getColor(R.color.swipe_button_bg_restore)));
		}

		// Uses the cleanTrash label when the stored contact equals the item's owner, and
		// delete_record otherwise.
		menuItemBeens.add(new MenuItemBeen(context.getString(userInfo.equals(item.owned_by) ? R.string.cleanTrash : R.string.delete_record)).setTextColor(res.getColor(R.color.white)).setBgColor(res.getColor(R.color.swipe_button_bg_delete)));
		return menuItemBeens;
	}


	public void setSwipeMenuClickListener(OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener)
	{
		this.swipeMenuClickListener = swipeMenuClickListener;
	}

	public void setMultiSelectPresenter(MultiSelectPresenter<BaseItem> multiSelectPresenter)
	{
		this.multiSelectPresenter = multiSelectPresenter;
	}

	protected void bindItem(final BaseItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads)
	{
		SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
		// The menu and its listener are set only outside multi-select; during multi-select,
		// swiping is simply turned off.
		if (!isMultiSelecting())
		{
			if (swipeEnabled)
			{
				swipeViewHolder.setMenuItems(buildMenuItems(item, position));
			}
			if (swipeMenuClickListener != null)
			{
				swipeViewHolder.setMenuClickListener(item, swipeMenuClickListener);
			}
		}

		swipeViewHolder.setSwipeEnabled(!isMultiSelecting());

		final FileInfoHolder viewHolder = (FileInfoHolder) swipeViewHolder.contentHolder;
		viewHolder.bindItem(item);
		viewHolder.setDownloadTagVisible(false);
		viewHolder.setDrawable(isMultiSelecting() ? selectedDividerDrawable : dividerDrawable);
		// A more-button click forwards to itemClickListener, which must therefore be set whenever
		// swipe is enabled.
		viewHolder.setMoreClickListener(!isMultiSelecting() && swipeEnabled ? new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				itemClickListener.onItemClick(v, item, position);
			}
		} : null);
		if (swipeEnabled)
		{
			// A long press toggles edit mode and always consumes the event; it is silently ignored
			// if no presenter is attached.
			viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					if (multiSelectPresenter != null)
					{
						multiSelectPresenter.toggleEditMode();
					}
					return true;
				}
			});
		}
		else
		{
			// Cleared so a recycled holder does not keep a listener from an earlier bind.
			viewHolder.itemView.setOnLongClickListener(null);
		}
		viewHolder.setMoreVisible(swipeEnabled);
		viewHolder.setCheckModeVisible(isMultiSelecting());
		if (isMultiSelecting())
		{
			// The checkbox starts from the presenter's selection, and each change writes back to
			// it.
			viewHolder.setCheckedWithListener(multiSelectPresenter.isItemSelected(item), new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					multiSelectPresenter.setItemSelected(item, isChecked);
				}
			});
			viewHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping the row flips the checkbox, which fires the listener above.
					viewHolder.toggleChecked();
				}
			});
		}
		else
		{
			// Cleared outside multi-select so a recycled row does not keep toggling a hidden
			// checkbox.
			viewHolder.itemView.setOnClickListener(null);
		}
	}

	public void setItemClickListener(ItemClickListener<BaseItem> itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}
}
