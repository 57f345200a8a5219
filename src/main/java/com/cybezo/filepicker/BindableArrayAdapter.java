/*
 * RecyclerView adapter over a list of items that hands view-holder creation and binding to a
 * pluggable ViewBinder. setItems can sort the supplied list before display, and the binder's
 * isSpecialType picks view type 1 or 0 for each position.
 */
package com.cybezo.filepicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// 数据适配器
public class BindableArrayAdapter<T> extends RecyclerView.Adapter {


	/**
	 * Can become null through setItems(null, ...); getItemCount then reports 0, so no position is
	 * ever fetched from it.
	 */
	private List<T> items;
	private final LayoutInflater inflater;
	private final int layoutId;
	private ViewBinder<T> viewBinder = null;

	public interface ViewBinder<T> {
		public boolean isSpecialType(int position, T item);

		/**
		 * 创建ViewHolder
		 */
		public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

		/**
		 * ViewHolder Binding
		 */
		public void bindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

	}

	public BindableArrayAdapter(Context context, int layoutId) {
		items = new ArrayList<T>();
		this.layoutId = layoutId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	public void setViewBinder(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	/**
	 * The caller's list is sorted in place and kept by reference, so later changes the caller
	 * makes to it show up in the adapter.
	 */
	public void setItems(List<T> items, Comparator c) {
		if (items != null && c != null) {
			Collections.sort(items, c);
		}
		this.items = items;
		notifyDataSetChanged();
	}


	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Only two view types exist, 1 for special items and 0 for the rest; with no binder every
		// row is type 0.
		return (viewBinder != null && viewBinder.isSpecialType(position, getItem(position))) ? 1 : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (viewBinder != null) {
			viewBinder.bindViewHolder(holder, getItem(position), position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With no binder set this returns null, so a binder must be set before the adapter is
		// attached to a RecyclerView.
		return viewBinder != null ? viewBinder.createViewHolder(parent, viewType) : null;
	}
}
