/*
 * Reports adapter data changes to a PageContainer so it can show or hide its empty page. Full
 * changes, insertions and removals each call updateEmptyPage, but item updates and moves do not.
 */
package com.cybezo.widget.view;

import android.support.v7.widget.RecyclerView;

class PageContainerAdapterObserver extends RecyclerView.AdapterDataObserver {

  final RecyclerView.Adapter adapter;
  final PageContainer container;

  PageContainerAdapterObserver(PageContainer container, RecyclerView.Adapter adapter) {
    super();
    this.container = container;
    this.adapter = adapter;
  }

  @Override
  public void onChanged() {
    super.onChanged();
    // The cast holds because PageContainer registers this observer only for adapters implementing
    // the interface.
    container.updateEmptyPage((PageContainer.PageContainerInterface) adapter);
  }

  @Override
  public void onItemRangeInserted(int positionStart, int itemCount) {
    super.onItemRangeInserted(positionStart, itemCount);
    container.updateEmptyPage((PageContainer.PageContainerInterface) adapter);
  }

  @Override
  public void onItemRangeRemoved(int positionStart, int itemCount) {
    super.onItemRangeRemoved(positionStart, itemCount);
    container.updateEmptyPage((PageContainer.PageContainerInterface) adapter);
  }

}
