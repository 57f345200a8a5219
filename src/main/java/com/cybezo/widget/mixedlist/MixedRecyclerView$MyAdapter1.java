package com.cybezo.widget.mixedlist;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.ViewGroup;

import java.util.List;

/**
 * Passes each global position to the fragment that owns it, already converted to that fragment's
 * local position.
 */
class MixedRecyclerView$MyAdapter1 extends Adapter<ViewHolder> {
    final MixedRecyclerView recyclerView;

    MixedRecyclerView$MyAdapter1(MixedRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    @Override
    public int getItemCount() {
        return this.recyclerView.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return this.recyclerView.getItemViewTypeAt(position);
    }

    /**
     * The position is reduced while walking the items, so the fragment receives its own local
     * index.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        for (MixedRecyclerView$ItemInfo info : this.recyclerView.itemInfos) {
            int itemCount = this.recyclerView.getFragmentItemCount(info);
            if (position >= 0 && position < itemCount) {
                Fragment fragment = this.recyclerView.fragmentManager.findFragmentByTag(this.recyclerView.getFragmentTag(info.tag));
                if (fragment instanceof MixedListItemInterface) {
                    MixedListItemInterface face = (MixedListItemInterface) fragment;
                    // A fragment with no rows is never asked to bind.
                    if (face.getItemCount() > 0) {
                        // Without payloads a null list is passed on, so fragments must accept
                        // null.
                        face.onBindViewHolder(holder, position, null);
                    }
                }
                break;
            }
            position -= itemCount;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        for (MixedRecyclerView$ItemInfo info : recyclerView.itemInfos) {
            int itemCount = recyclerView.getFragmentItemCount(info);
            if (position >= 0 && position < itemCount) {
                Fragment fragment = recyclerView.fragmentManager.findFragmentByTag(recyclerView.getFragmentTag(info.tag));
                if (fragment instanceof MixedListItemInterface) {
                    MixedListItemInterface face = (MixedListItemInterface) fragment;
                    if (face.getItemCount() > 0) {
                        face.onBindViewHolder(holder, position, payloads);
                    }
                }
                break;
            }
            position -= itemCount;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Finds the owning class range and passes on the local view type. If no range matches, the
        // result is null.
        MixedRecyclerView$ItemInfo info = recyclerView.findInfoByOffset(viewType);
        if (info != null) {
            Fragment fragment = recyclerView.fragmentManager.findFragmentByTag(recyclerView.getFragmentTag(info.tag));
            if (fragment instanceof MixedListItemInterface) {
                return ((MixedListItemInterface) fragment).onCreateViewHolder(parent, viewType - info.itemOffset);
            }
        }
        return null;
    }
}
