/*
 * Shows the current user's own trash. The fragment creates its presenter in onCreate and sends
 * each loadData call to it. The presenter fetches the trash list on a background task, converts
 * each JSON item into a BaseItem and posts the result to the UI thread through showFolders.
 */
package com.cybezo.folderlist.trash;

import android.os.Bundle;

import com.cybezo.folderlist.trash.view.ITrashView;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes.TrashListResponse;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;

import java.util.ArrayList;
import java.util.List;

public class TrashInternalFragment extends TrashBaseFragment
{
	private TrashPresenter trashPresenter;

	@Override
	protected void loadData(boolean shouldPutFirst, boolean showProgress)
	{
		trashPresenter.loadTrash(shouldPutFirst, showProgress);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The fragment serves as both the page and the view, so loadData must come after onCreate.
		trashPresenter = new TrashPresenter(this, this);
	}


	/**
	 * An inner class, so each presenter keeps a reference to its enclosing fragment.
	 */
	public class TrashPresenter extends BaseEventPresenter
	{
		ITrashView view;

		public TrashPresenter(BasePageInterface page, ITrashView view)
		{
			super(page);
			this.view = view;
		}

		public void loadTrash(final boolean shouldPutFirst, final boolean showProgress)
		{
			TaskBuilder.getInstance().execute(new BaseProcessable()
			{
				@Override
				protected Object process(Bundle params)
				{
					if (shouldPutFirst)
					{
					}
					// Fetches only when showProgress is true; shouldPutFirst has no effect.
					if (showProgress)
					{
						try
						{
							// Passes a null owner id, where the external fragment passes the
							// chosen enterprise's type id.
							TrashListResponse response = NetEngine.get().withParams(FileFolderApi.getTrashList((String) null)).request(TrashListResponse.class).execute();
							final List<BaseItem> list = new ArrayList<BaseItem>();

							if (response != null && response.items != null)
							{
								for (JSONItem item : response.items)
								{
									BaseItem baseItem = item.convertItem();
									list.add(baseItem);
								}
							}
							// Runs on the worker thread before the converted list is handed to the
							// UI thread.
							view.showEmpty();
							getPage().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									view.showFolders(list);
								}
							});
						}
						catch (NetworkException e)
						{
							// Failures go to showError and leave the current list unchanged.
							showError(e);
						}
					}
					return null;
				}


				@Override
				protected void onResult(Object result)
				{
				}
			});
		}

	}
}
