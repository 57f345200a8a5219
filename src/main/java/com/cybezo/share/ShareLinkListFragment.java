/*
 * Shows one file or folder's header (icon, name, detail line) above a paged list of its shared
 * links. Loading is handed to an OnDataUpdateListener: a pull-to-refresh calls requestRefresh, and
 * both the load-more gesture and scrolling to the last row call loadPage(pageIndex + 1). The owner
 * feeds results back through setLinks, showCreatedCount and updateLoadState. The nested adapter
 * reads the fragment's sharedLinks by position and sends row clicks to the operate listener or the
 * redirector. onCreate must run before createPageView because the header reads item, and both
 * listeners must be set before the user can refresh or tap a row.
 */
package com.cybezo.share;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.common.Blankpage;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareLinkListFragment extends BaseFragment {

    /**
     * The item whose links are listed, read from the "ItemInfo" argument in onCreate and used for
     * the header, the page name, the icon and every redirect.
     */
    BaseItem item;
    /**
     * Server-side link count, set by showCreatedCount and decremented by removeLink; paging
     * compares it with sharedLinks.size() to decide whether more pages exist.
     */
    int totalCount;
    /**
     * Pages loaded so far: setLinks resets it to 1 on refresh and adds 1 for each non-empty
     * appended page, and the next request asks for pageIndex + 1.
     */
    int pageIndex = 0;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Refreshed on every scroll event so that, when scrolling stops, the idle check can tell
     * whether the last row is on screen.
     */
    int lastVisiblePosition;
    CustomRefreshLayout refreshLayout;
    private ImageView iconView;
    private TextView nameView, infoView;
    private TextView shareCountView;
    private FrameLayout emptyPageView;
    private View loadingView;
    ShareLinkListAdapter adapter;
    /**
     * Backing list shared with the adapter, created empty in onCreate and replaced on every
     * refresh, so the adapter must always read it through the fragment.
     */
    List<DataTypes.SharedLink> sharedLinks;
    OnDataUpdateListener dataUpdateListener;
    OnOperateShareLinkListener operateListener;

    /**
     * The tag is built from the item id alone, so two fragments for the same item get the same tag
     * and page name.
     */
    public static String getListTag(BaseItem item) {
        return "ShareLinkList" + item.id;
    }

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.share_link_list_main, null);
        iconView = (ImageView) v.findViewById(R.id.iv_item_icon);
        nameView = (TextView) v.findViewById(R.id.tv_item_name);
        infoView = (TextView) v.findViewById(R.id.tv_item_info);
        shareCountView = (TextView) v.findViewById(R.id.tv_share_count);
        refreshLayout = (CustomRefreshLayout) v.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.rl_share_link);
        loadingView = v.findViewById(R.id.loading);
        // The loading indicator stays visible until updateLoadState hides it after the first
        // response.
        loadingView.setVisibility(View.VISIBLE);
        // item must already be set here, so onCreate has to have run first.
        nameView.setText(item.name);
        ItemHolderTools.setItemDetail(getContext(), item, infoView);
        emptyPageView = (FrameLayout) v.findViewById(R.id.emptypage);
        emptyPageView.addView(Blankpage.createDefaultBlankPage(activity));
        refreshLayout.setColorSchemeColors(Color.parseColor("#079cda"));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // dataUpdateListener has to be set before the first pull, or this call has no
                // target.
                dataUpdateListener.requestRefresh();
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with 20 links loaded and totalCount 45 the next page is requested; once
                // size reaches totalCount the load gesture is switched off instead.
                if (sharedLinks.size() < totalCount) {
                    dataUpdateListener.loadPage(pageIndex + 1);
                } else {
                    refreshLayout.setLoadEnable(false);
                }
            }
        });

        adapter = new ShareLinkListAdapter(this, getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: with 20 rows, lastVisiblePosition 19 gives 19 + 1 == 20, so if
                // totalCount is 45 the next page is requested and a loading toast is shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && sharedLinks.size() < totalCount) {
                    dataUpdateListener.loadPage(pageIndex + 1);
                    MessageBoxFactory.showToast(getActivity(), getString(R.string.loading));
                }
            }
        });
        // The icon is loaded only after iconView is assigned, because loadFileIcon returns early
        // while it is null.
        loadFileIcon(item);
        return v;

    }

    @Override
    protected String getPageName() {
        return ShareLinkListFragment.getListTag(item);
    }

    /**
     * Besides updating the label, this sets totalCount, which drives the paging checks, so it
     * should be called with the server total before pages are appended.
     */
    public void showCreatedCount(int count) {
        totalCount = count;
        shareCountView.setText("已创建" + count + "条链接");
    }

    /**
     * The parameters shadow the fields of the same names and are what is compared. A pageIndex
     * above 1 ends a load-more, otherwise a refresh. Loading stays enabled only while totalCount >
     * pageIndex: for example, 3 and 2 keep it on, while 3 and 3 turn it off.
     */
    public void updateLoadState(int pageIndex, int totalCount) {
        loadingView.setVisibility(View.GONE);

        if (pageIndex > 1) {
            refreshLayout.finishLoad();
        } else {
            refreshLayout.finishRefresh();
        }
        refreshLayout.setLoadEnable(!(totalCount <= pageIndex));

    }

    /**
     * The position is read before removal so notifyItemRemoved gets the old index. The total and
     * label are decremented, and removing row 0 reports the new first link, or null when the list
     * is empty. The empty-page check runs even when the link was not in the list.
     */
    public void removeLink(DataTypes.SharedLink sharedLink) {
        if (sharedLinks.contains(sharedLink)) {
            int pos = sharedLinks.indexOf(sharedLink);
            sharedLinks.remove(sharedLink);
            adapter.notifyItemRemoved(pos);
            totalCount--;
            showCreatedCount(totalCount);
            if (pos == 0) {
                if (sharedLinks.size() > 0)
                    dataUpdateListener.onFirstLinkChanged(sharedLinks.get(0));
                else
                    dataUpdateListener.onFirstLinkChanged(null);
            }
        }
        if (totalCount == 0) {
            showEmptyPage();
        } else
            hideEmptyPage();
    }

    /**
     * The placeholder resource comes from the file type. A FileItem that can show a thumbnail
     * loads an image keyed by its version key and id, using that placeholder. Anything else calls
     * cancelDisplay on the view and then sets the static icon.
     */
    public void loadFileIcon(BaseItem item) {
        if (iconView == null) return;
        Context context = getContext();
        int placeId = ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileType(item));
        if (item instanceof FileItem && FileIconUtils.canShowThumbnail(context, item)) {
            ImageLoaderHelper.getInstance(getContext()).displayRepresentationDefault(iconView, ((FileItem) item).getFile_version_key()
                    , item.id, placeId);
        } else {
            ImageLoaderHelper.getInstance(context).cancelDisplay(iconView);
            iconView.setImageResource(placeId);
        }
    }

    public void setOperateListener(OnOperateShareLinkListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setDataUpdateListener(OnDataUpdateListener dataUpdateListener) {
        this.dataUpdateListener = dataUpdateListener;
    }

    /**
     * When appending with nothing loaded and a total of zero, the empty page is shown and the
     * links are ignored; a non-empty page is appended and counted; an empty page changes nothing.
     * A refresh replaces the whole list and resets pageIndex to 1. Either way a running refresh
     * spinner is stopped.
     */
    public void setLinks(DataTypes.SharedLink[] links, boolean isRefresh) {
        if (!isRefresh) {
            if (pageIndex == 0 && totalCount == 0) {
                showEmptyPage();
            } else if (links.length != 0) {
                sharedLinks.addAll(Arrays.asList(links));
                adapter.notifyDataSetChanged();
                pageIndex++;
            }
        } else {
            if (links.length == 0) {
                showEmptyPage();
            } else {
                hideEmptyPage();
            }
            // The list is wrapped in an ArrayList because Arrays.asList is fixed-size, and later
            // adds and removes would throw UnsupportedOperationException.
            sharedLinks = new ArrayList<>(Arrays.asList(links));
            adapter.notifyDataSetChanged();
            pageIndex = 1;
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public DataTypes.SharedLink getLink(int position) {
        return sharedLinks.get(position);
    }

    /**
     * The link is matched by equals, so the passed instance takes the old element's slot at the
     * same position; the adapter is notified for that position and then the swap happens.
     */
    public void updateLink(DataTypes.SharedLink sharedLink) {
        if (sharedLinks.contains(sharedLink)) {
            int pos = sharedLinks.indexOf(sharedLink);
            adapter.notifyItemChanged(pos);
            sharedLinks.remove(sharedLink);
            sharedLinks.add(pos, sharedLink);
        }
    }

    /**
     * Implemented by the owner that fetches data. loadPage always receives pageIndex + 1, so after
     * a refresh (pageIndex 1) the next request is page 2.
     */
    interface OnDataUpdateListener {
        void requestRefresh();

        void onFirstLinkChanged(DataTypes.SharedLink sharedLink);

        void loadPage(int pageIndex);
    }

    /**
     * Returns 0 before createPageView has built the adapter.
     */
    public int getAdapterItemCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * loadingView exists only after createPageView, so this must not be called earlier.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showEmptyPage() {
        emptyPageView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyPage() {
        emptyPageView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created here so the adapter and the append branch of setLinks never see null
        // before the first refresh. getArguments must carry an "ItemInfo" BaseItem.
        sharedLinks = new ArrayList<>();
        item = (BaseItem) getArguments().getSerializable("ItemInfo");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A static nested class that keeps a reference to the fragment, reading sharedLinks, item and
     * operateListener from it at bind and click time.
     */
    static class ShareLinkListAdapter extends RecyclerView.Adapter {
        private Context context;
        final ShareLinkListFragment fragment;

        public ShareLinkListAdapter(ShareLinkListFragment shareLinkListFragment, Context context) {
            this.fragment = shareLinkListFragment;
            this.context = context;
        }

        public ShareLinkItemHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout params of the XML root are not applied
            // to the row.
            View v = LayoutInflater.from(context).inflate(R.layout.share_link_item, null);
            return new ShareLinkItemHolder(fragment.getActivity(), v);
        }

        public void bindItemHolder(ShareLinkItemHolder holder, int position) {

            // The link is captured per bind, so each click acts on the link bound to that row when
            // it was last bound.
            final DataTypes.SharedLink link = fragment.sharedLinks.get(position);
            holder.setOnDeleteClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletion is only delegated here; the row disappears when the owner later
                    // calls removeLink.
                    fragment.operateListener.onDeleteShareLink(link);
                }
            });

            holder.setOnShareClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CybezoRedirector.openShareTaskWithLink(fragment.getActivity(), fragment.item, link);
                }
            });

            holder.setOnEditClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The analytics event is sent before the permissions screen opens.
                    AnalysisManager.trackEvent(fragment.getActivity(), EventType.Click_Share_Edit_Permission);
                    CybezoRedirector.openSharePermissions(fragment.getActivity(), fragment.item, link);
                }
            });

            holder.bind(link);

        }

        @Override
        public int getItemCount() {
            // The null guard keeps the count at 0 before a list exists.
            return fragment.sharedLinks == null ? 0 : fragment.sharedLinks.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an id follows the row slot rather than the link in it.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItemHolder((ShareLinkItemHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }
    }

}
