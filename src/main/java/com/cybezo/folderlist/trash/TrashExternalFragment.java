/*
 * Shows the trash of one external partner enterprise chosen by the user. On a background task, the
 * presenter fetches the enterprise list and hands it to the fragment through showExternalCoactors.
 * It then asks getExternalTitle for the chosen enterprise's type id, which defaults to the first
 * enterprise. It checks that id against the fetched list and, if it matches, fetches that
 * enterprise's trash and posts the items to the UI thread. There showFolders puts a title row in
 * front of them. The coactors list and selectedCoactor are read and written by both the UI thread
 * and the worker task.
 */
package com.cybezo.folderlist.trash;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.folderlist.trash.view.ITrashExternalView;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes.CollabEnterpriseBundle;
import com.cybezo.model.DataTypes.ExternalCoactor;
import com.cybezo.model.DataTypes.TrashListResponse;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrashExternalFragment extends TrashBaseFragment implements ITrashExternalView
{
	/**
	 * Replaced as a whole by showExternalCoactors; the dialog's click position is used directly as
	 * an index into this list.
	 */
	final List<ExternalCoactor> coactors = new ArrayList<>();
	/**
	 * Stays null until getExternalTitle defaults it to the first enterprise, and is reset to null
	 * when a fetch returns no enterprises.
	 */
	ExternalCoactor selectedCoactor;
	private TrashPresenter presenter2;


	final void showCoactorDialog()
	{
		BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createExternalCoactorDialog(coactors, selectedCoactor);
		dialog.setOnMenuItemClickListener(new MenuItemClickListener()
		{
			@Override
			public void onItemClick(MenuItemBeen menuItemBeen, View v, int position)
			{
				ExternalCoactor coactor = coactors.get(position);
				// Picking the enterprise that is already selected (by equals) does nothing; any
				// other pick changes the selection and reloads with a loading indicator.
				if (!(selectedCoactor != null && selectedCoactor.equals(coactor)))
				{
					selectedCoactor = coactor;
					showLoading2();
					loadData(true, true);
				}
			}

		});
		dialog.show(activity, "trash_coactor_select_dialog");
	}

	@Override
	protected void addDelegates(ListDelegationAdapter adapter)
	{
		super.addDelegates(adapter);
		// Tapping the title row opens the enterprise picker.
		TitleElementDelegate delegate = new TitleElementDelegate(getContext());
		delegate.setItemClickListener(new ItemClickListener<TitleElement>()
		{
			@Override
			public void onItemClick(View view, TitleElement object, int position)
			{
				showCoactorDialog();
			}

		});
		adapter.addDelegate(delegate);
	}

	@Override
	protected void loadData(boolean shouldPutFirst, boolean showProgress)
	{
		presenter2.loadTrash(shouldPutFirst, showProgress);
	}

	@Override
	public void showFolders(List<BaseItem> data)
	{
		// With no enterprise selected, the adapter gets an empty list even if data was given, so
		// the empty state shows.
		List dataList = new ArrayList();
		if (selectedCoactor != null)
		{
			TitleElement title = new TitleElement(selectedCoactor.getName());
			// The "see more" text and down arrow appear only when there is another enterprise to
			// switch to; with exactly one enterprise, the title shows just its name.
			if (coactors.size() > 1)
			{
				title.actionText = getString(R.string.see_more_company);
				title.arrowDirection = TitleElement.ArrowDirection.down;
			}
			dataList.add(title);
			if (data != null)
			{
				dataList.addAll(data);
			}

		}
		adapter.setItems(dataList);
	}

	@Override
	protected EmptyableListDelegationAdapter<Serializable> createAdapter()
	{
		// Treats the title row as no content: zero or one item shows the empty state, while a
		// title plus 3 files gives 4 items and shows the list.
		return new EmptyableListDelegationAdapter<Serializable>()
		{
			@Override
			public boolean shouldShowEmpty()
			{
				// only the title element is present
				return getItems().size() <= 1;
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The presenter is created here, so loadData must not run before onCreate.
		presenter2 = new TrashPresenter(this, this);
	}

	@Override
	public void showExternalCoactors(List<ExternalCoactor> exCoactors)
	{
		// A null list is treated as empty. A non-empty list keeps the old selection even if that
		// enterprise is gone; the presenter detects that case.
		coactors.clear();
		if (exCoactors != null)
		{
			coactors.addAll(exCoactors);
		}
		if (coactors.isEmpty())
		{
			selectedCoactor = null;
		}
	}

	@Override
	public String getExternalTitle()
	{
		// Runs on the presenter's worker thread and may set selectedCoactor. It returns null when
		// nothing is selected or the type id is empty.
		if (selectedCoactor == null && !coactors.isEmpty())
		{
			selectedCoactor = coactors.get(0);
		}
		if (selectedCoactor != null)
		{
			String coactorId = selectedCoactor.getTypeId();
			if (!TextUtils.isEmpty(coactorId))
			{
				return coactorId;
			}
		}
		return null;
	}

	@Override
	public void refreshExternal()
	{
		showCoactorDialog();
	}


	/**
	 * Static, so it reaches the fragment only through the view passed in.
	 */
	public static class TrashPresenter extends BaseEventPresenter
	{
		ITrashExternalView view;

		public TrashPresenter(BasePageInterface page, ITrashExternalView view)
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
					// Errors are reported through showError and marked handled; a null bundle then
					// gives an empty enterprise list.
					CollabEnterpriseBundle bundle = NetworkManager.getOrCreateInstance(getPageContext()).getCollabEnterprises(new ExceptionHandleCallBack()
					{
						@Override
						public boolean handleException(NetworkException e)
						{
							showError(e);
							return true;
						}

					});
					List<ExternalCoactor> exCoactors = new ArrayList<>();
					if (bundle != null)
					{
						exCoactors.addAll(bundle.getList());
					}
					view.showExternalCoactors(exCoactors);
					final String currrentOwnerId = view.getExternalTitle();
					if (!TextUtils.isEmpty(currrentOwnerId))
					{
						//检查当前所选企业是否存在
						boolean existCoactor = false;
						// The selection counts as valid only if some fetched enterprise has the
						// same type id.
						for (ExternalCoactor coactor : exCoactors)
						{
							if (coactor.getTypeId().equals(currrentOwnerId))
							{
								existCoactor = true;
								break;
							}
						}
						// For a stale selection it toasts, reopens the picker and clears the list,
						// then returns without fetching trash.
						if (!existCoactor)
						{
							//当前所选企业不存在
							view.showEmpty();
							getPage().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									MessageBoxFactory.showToast(getPageContext(), "你所选的企业不存在");
									view.refreshExternal();
									view.showFolders(new ArrayList());
								}
							});
							return null;
						}
						if (shouldPutFirst)
						{
						}
						// The trash is fetched only when showProgress is true; shouldPutFirst
						// changes nothing here.
						if (showProgress)
						{
							try
							{
								// Requests the trash of the selected enterprise's type id and
								// converts each JSON item into a BaseItem in response order.
								TrashListResponse response = NetEngine.get().withParams(FileFolderApi.getTrashList(currrentOwnerId)).request(TrashListResponse.class).execute();
								final List<BaseItem> list = new ArrayList<BaseItem>();

								if (response != null && response.items != null)
								{
									for (JSONItem item : response.items)
									{
										BaseItem baseItem = item.convertItem();
										list.add(baseItem);
									}
								}
								// showEmpty is called on the worker thread before the list is
								// posted to the UI thread.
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
								// On a network failure the error is reported and the list shown
								// before is left as it was.
								showError(e);
							}
						}
					}
					else
					{
						//需要显示空页面
						view.showEmpty();
						getPage().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								view.showFolders(null);
							}
						});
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
