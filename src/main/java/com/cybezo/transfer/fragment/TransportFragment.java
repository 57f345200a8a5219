/*
 * Base page for transfer lists. It builds a RecyclerView with a TransportAdapter whose delegates
 * come from the subclass, plus pull-to-refresh, an empty page and a bottom bar with a pause/start
 * toggle and a clear-all button. Loading goes through one reused GetTransportListTask run by
 * TaskBuilder: process calls the subclass's getItems, and onResult posts the list to the UI
 * thread, replaces the adapter contents and picks the list or empty state. Subclasses supply item
 * delegates, the item source, and the start, pause, remove and button-state actions.
 */
package com.cybezo.transfer.fragment;

import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.common.Blankpage;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.transfer.adapter.TransportAdapter;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TransportFragment
  extends BaseFragment
{
  /**
   * Assigned by createAdapter during createPageView. findItemByIndex and the load task dereference
   * it, so both need the view built first.
   */
  protected TransportAdapter adapter;
  private View bottomLayout;
  protected RecyclerView recyclerView;
  protected CustomRefreshLayout refreshLayout;
  protected View loadingView;
  protected LinearLayout suspendAllButton;
  protected LinearLayout deleteAllButton;
  protected TextView suspendAllText;
  protected FrameLayout emptyPage;
  /**
   * A single task instance is reused by every loadTransportList call.
   */
  protected GetTransportListTask transportListTask = new GetTransportListTask();
  
  @Override
  protected View createPageView(LayoutInflater paramLayoutInflater, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(R.layout.layout_download_page, null);
    this.recyclerView = ((RecyclerView)view.findViewById(R.id.recycle_view));
    this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // createAdapter calls the abstract addItemDelegates and stores the adapter, so the subclass's
    // delegates are in place before any items load.
    this.recyclerView.setAdapter(createAdapter());
    this.recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
    this.refreshLayout = ((CustomRefreshLayout)view.findViewById(R.id.refresh_layout));
    this.emptyPage = ((FrameLayout)view.findViewById(R.id.emptypage));
    this.emptyPage.addView(Blankpage.createBlankPage(getActivity(), Integer.valueOf(R.drawable.vector_blank_no_file), getString(R.string.no_content)));
    this.bottomLayout = view.findViewById(R.id.layout_bottom);
    this.suspendAllButton = ((LinearLayout)view.findViewById(R.id.ll_suspend_all));
    this.deleteAllButton = ((LinearLayout)view.findViewById(R.id.ll_delete_all));
    this.suspendAllText = ((TextView)view.findViewById(R.id.tv_suspend_all));
    this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh()
      {
        TransportFragment.this.loadTransportList();
      }
    });
    this.loadingView = view.findViewById(R.id.loading);
    this.suspendAllButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        // The label text serves as the toggle's state. If it shows the pause-all text, it switches
        // to the other label and pauses; any other text switches back and starts all. The label
        // changes before the action runs, and subclasses read it in retryDownload.
        if (TransportFragment.this.suspendAllText.getText().toString().equals("全部暂停"))
        {
          TransportFragment.this.suspendAllText.setText("全部开始");
          TransportFragment.this.pauseAllDownloads();
          return;
        }
        TransportFragment.this.suspendAllText.setText("全部暂停");
        TransportFragment.this.startAllDownloads();
      }
    });
    this.deleteAllButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        SimpleDialogBuilder.builder().setContent("你确定要清空全部任务吗？").setCancelText(TransportFragment.this.getString(R.string.ask_next)).setOkText("清空全部").setOnClickListener(new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int)
          {
            // The dialog is dismissed for either button, and only the positive button clears all
            // tasks.
            paramAnonymous2DialogInterface.dismiss();
            // -1 is DialogInterface.BUTTON_POSITIVE
            if (paramAnonymous2Int == -1) {
              TransportFragment.this.removeAllDownloads();
            }
          }
        }).build().show(TransportFragment.this.getActivity().getSupportFragmentManager(), "delete_dialog");
      }
    });
    // 0 is View.VISIBLE. The loading view stays up until a load result hides it.
    this.loadingView.setVisibility(0);
    loadTransportList();
    return view;
  }
  
  protected abstract void addItemDelegates(List<ListAdapterDelegate<LocalItem>> paramList);
  
  protected LocalItem findItemByIndex(long paramLong)
  {
    // Linear scan over the adapter rows comparing getIndex() values. Returns the first match, or
    // null when none matches; getIndex must not be null.
    Iterator<LocalItem> iterator = this.adapter.getItems().iterator();
    while (iterator.hasNext())
    {
      LocalItem localLocalItem = iterator.next();
      if (localLocalItem.getIndex().longValue() == paramLong) {
        return localLocalItem;
      }
    }
    return null;
  }
  
  public abstract List<LocalItem> getItems();
  
  public void setAdapter(TransportAdapter paramTransportAdapter)
  {
    this.adapter = paramTransportAdapter;
  }
  
  protected TransportAdapter createAdapter()
  {
    // Delegates are collected into a list first, then added in the order the subclass appended
    // them.
    TransportAdapter localAdapter = new TransportAdapter();
    List<ListAdapterDelegate<LocalItem>> localArrayList = new ArrayList<>();
    addItemDelegates(localArrayList);
    for (ListAdapterDelegate<LocalItem> delegate : localArrayList) {
      localAdapter.addDelegate(delegate);
    }
    setAdapter(localAdapter);
    return localAdapter;
  }
  
  protected void showEmptyState()
  {
    // 8 is View.GONE. The empty state hides the bottom bar and the list and shows the blank page;
    // showListState is the exact reverse.
    this.bottomLayout.setVisibility(8);
    this.emptyPage.setVisibility(0);
    this.refreshLayout.setVisibility(8);
  }
  
  protected void showListState()
  {
    this.bottomLayout.setVisibility(0);
    this.emptyPage.setVisibility(8);
    this.refreshLayout.setVisibility(0);
  }
  
  protected abstract void startAllDownloads();
  
  protected abstract void pauseAllDownloads();
  
  protected abstract void removeAllDownloads();
  
  protected abstract void updateButtonState();
  
  protected boolean shouldBlockForWifi(LocalItem paramLocalItem, boolean paramBoolean)
  {
    // SystemHelper decides from the item's size whether it must wait for Wi-Fi. If so, the dialog
    // gets the exception, item and flag in a Bundle, and true tells the caller not to start.
    if (SystemHelper.needWaitForWifi(getActivity(), paramLocalItem.getSize().longValue()))
    {
      Bundle localBundle = new Bundle();
      NetworkException localNetworkException = new NetworkException(NetworkException.NetExcep.upload_wify_only);
      localBundle.putSerializable("exception", localNetworkException);
      localBundle.putSerializable("LocalContentItem", paramLocalItem);
      localBundle.putBoolean("flag", paramBoolean);
      MessageBoxFactory.showWifiOnlyDialog((BaseActivity)getActivity(), localBundle);
      return true;
    }
    return false;
  }
  
  protected void loadTransportList()
  {
    // Runs the shared task with a null Bundle, which loadItems ignores.
    TaskBuilder.getInstance().execute(this.transportListTask, null, false);
  }
  
  class GetTransportListTask
    extends BaseProcessable
  {
    @Override
    protected Object process(Bundle paramBundle)
    {
      return loadItems(paramBundle);
    }
    
    @Override
    protected void onResult(Object paramObject)
    {
      // Unchecked cast: the value is the List returned by loadItems.
      showItems((List)paramObject);
    }
    
    protected void showItems(final List<LocalItem> paramList)
    {
      // The update is skipped when there is no activity or it is finishing, which leaves the
      // loading view and the old items as they were.
      if ((TransportFragment.this.getActivity() != null) && (!TransportFragment.this.getActivity().isFinishing())) {
        TransportFragment.this.getActivity().runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            // Items are set before the state is chosen. A null or empty list shows the empty page;
            // for example, zero items hides the bottom bar and the list.
            TransportFragment.this.adapter.setItems(paramList);
            TransportFragment.this.refreshLayout.finishRefresh();
            if ((paramList != null) && (paramList.size() != 0)) {
              TransportFragment.this.showListState();
            } else {
              TransportFragment.this.showEmptyState();
            }
            TransportFragment.this.loadingView.setVisibility(8);
          }
        });
      }
    }
    
    protected List<LocalItem> loadItems(Bundle paramBundle)
    {
      // Delegates to the subclass's getItems on the worker.
      return TransportFragment.this.getItems();
    }
  }
}
