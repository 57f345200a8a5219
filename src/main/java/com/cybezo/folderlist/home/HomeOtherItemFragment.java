/*
 * Supplies a two-row list section for downloaded files and trash, each row being a string
 * resource. A click matches the row's text against the same resources to open offline files or the
 * trash and track an event. NormalItemDelegate renders the rows. Its view holder gives
 * ListDividerItemDecoration a fixed divider drawable.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

public class HomeOtherItemFragment extends BaseMixedListDataFragment implements ItemClickListener<String> {

    @Override
    public Object getItem(int position) {
        // Position 0 is downloaded files and any other position is trash; with getItemCount at 2
        // that leaves position 1 as trash.
        return position == 0 ? getString(R.string.menu_downloaded_files) : getString(R.string.menu_trash);
    }

    @Override
    public void onItemClick(View v, String s, int position) {
        // Matches by text rather than position; a string matching neither resource does nothing.
        if (getString(R.string.menu_downloaded_files).equals(s)) {
            FragmentRedirector.openOfflineFiles(this, true);
            AnalysisManager.trackEvent(getContext(), EventType.Click_FolderMain_OfflineFolder);
        } else if (getString(R.string.menu_trash).equals(s)) {
            FragmentRedirector.openTrash(this, true);
            AnalysisManager.trackEvent(getContext(), EventType.Click_FolderMain_TrashFolder);
        }
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        NormalItemDelegate otherItemDelegate = new NormalItemDelegate(getContext());
        otherItemDelegate.setOnItemClickListener(this);
        delegates.add(otherItemDelegate);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Binds each string row to the title view of the other-item layout.
     */
    static class NormalItemDelegate extends ListAdapterDelegate<String> {
        private Context context;

        NormalItemDelegate(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated against the parent without attaching, so layout params come from the parent
            // while RecyclerView attaches the view.
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.folder_home_other_item, parent, false));
        }

        @Override
        protected void onBindViewHolder(String entry, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
            // The cast holds because onCreateViewHolder only creates MyViewHolder.
            MyViewHolder itemViewHolder = (MyViewHolder) holder;
            itemViewHolder.bindTitle(entry);
        }

        static class MyViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
            @ViewBind(viewId = R.id.title)
            TextView titleView;
            private Drawable divider;

            public MyViewHolder(View itemView) {
                super(itemView);
                ViewBinder.injectViews(this, itemView);
                // Loaded once per holder; getDividerDrawable returns this same drawable for every
                // position.
                divider = ContextCompat.getDrawable(itemView.getContext(), R.drawable.item_divider_default_v2);
            }

            public void bindTitle(String title) {
                titleView.setText(title);
            }

            @Override
            public Drawable getDividerDrawable(int position) {
                return divider;
            }
        }
    }
}
