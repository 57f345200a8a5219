/*
 * Supplies a single search-bar row to a mixed list; tapping it opens the file and folder search
 * with no starting location. The row has no data item, always uses view type 0 and reports a count
 * of 1. This fragment builds no page view of its own, ignores the state listener and loads
 * nothing, so it acts purely as a fixed list row.
 */
package com.cybezo.folderlist.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.pousheng.R;
import com.cybezo.widget.mixedlist.MixedListItemInterface;
import com.cybezo.widget.mixedlist.MixedListStateChangeListener;

import java.util.List;

public class HomeSearchFragment extends BaseFragment implements MixedListItemInterface {

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void setStateChangeListener(MixedListStateChangeListener stateChangeListener) {

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getTotalCount() {
        return 1;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.folder_main_search_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        View searchLayout = holder.itemView.findViewById(R.id.search_layout);
        // The click listener is replaced on each bind, so rebinding the same holder never stacks
        // handlers.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null location starts the search without restricting it to a space.
                CybezoRedirector.openFileFolderSearch((BasePageInterface) HomeSearchFragment.this, (SpaceLocation) null);
            }
        });
    }

    @Override
    public void startLoading() {

    }

    @Override
    protected String getPageName() {
        return HomeSearchFragment.class.getSimpleName();
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Returns null because only the row views from onCreateViewHolder are shown.
        return null;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
