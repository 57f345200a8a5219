/*
 * Shows a file's version history in a pull-to-refresh list. onCreate reads the file and its
 * version key from the arguments and builds the presenter. createPageView builds the list and
 * starts in a loading state. onLoad and pull-to-refresh ask the presenter to load. Results come
 * back through onVersionsLoaded and are posted to the UI thread, where showVersions fills the
 * adapter and clears both loading indicators. Rows are labelled newest-first and mark the version
 * matching fileVersionKey as current. Tapping a row is forwarded to presenter.openVersion.
 */
package com.cybezo.folderlist.originversion;

import adapterdelegates.ListDividerItemDecoration;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.content.Context;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

public class HistoryVersionFragment extends BaseFragment implements IHistoryVersionEvent {

    private PageContainer pageContainer;

    private CustomRefreshLayout refreshLayout;

    @Override
    public View createPageView(LayoutInflater inflate, Bundle savedInstanceState) {
        View layout = inflate.inflate(R.layout.history_version, null);
        RecyclerView listView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        pageContainer = (PageContainer) layout.findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) layout.findViewById(R.id.refresh_layout);
        // Every holder returns this one drawable to the ListDividerItemDecoration as its divider.
        divider = ContextCompat.getDrawable(getContext(), R.drawable.item_divider_list_vertical_v2);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadVersions(fileItem);
            }
        });
        adapter = new HistoryVersionAdapter(this, getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        ListDividerItemDecoration dividerItemDecoration = new ListDividerItemDecoration(getContext());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.addItemDecoration(dividerItemDecoration);
        // The page stays in its loading state until showVersions clears it after the first result
        // or failure.
        pageContainer.setIsLoading(true);
        return layout;
    }

    @Override
    protected String getPageName() {
        return HistoryVersionFragment.class.getSimpleName();
    }

    @Override
    public void onOriginVersionSelected(String key, long itemId) {
        // Nothing to do on this page.
    }

    @Override
    public void onVersionsLoaded(final List<DataTypes.FileVersion> fileVersions) {
        // The presenter calls this from its job callback, which may not run on the main thread, so
        // view updates are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVersions(fileVersions);
            }
        });

    }


    @Override
    public void onLoad(boolean isViewDestroyed, Bundle savedInstanceState) {
        super.onLoad(isViewDestroyed, savedInstanceState);
        // A fetch runs only when the base class reports that the view was destroyed, so a page
        // whose view survived keeps its list without fetching again.
        if (isViewDestroyed) {
            presenter.loadVersions(fileItem);
        }
    }

    public void showVersions(List<DataTypes.FileVersion> fileVersions) {
        // A null list comes from a failure or an empty result. It keeps the rows already shown,
        // but the refresh and loading indicators are still stopped so they do not spin forever.
        if (fileVersions != null) {
            adapter.setVersions(fileVersions);
            adapter.notifyDataSetChanged();
        }
        refreshLayout.finishRefresh();
        pageContainer.setIsLoading(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileItem = (FileItem) getArguments().getSerializable("ItemInfo");
        fileVersionKey = getArguments().getString("file_version_key");
        // When the caller passed no key, or an empty one, the file's own current version key is
        // used to decide which row is current.
        if (TextUtils.isEmpty(fileVersionKey)) {
            fileVersionKey = fileItem.getFile_version_key();
        }
        presenter = new HistoryVersionEventPresenter(this, this);
    }

    Drawable divider;
    HistoryVersionAdapter adapter;
    FileItem fileItem;
    String fileVersionKey;
    HistoryVersionEventPresenter presenter;

    /**
     * Holds the version list for the RecyclerView. It starts empty, so getItemCount is 0 until
     * setVersions supplies a list. Each row is bound to a click that opens that version.
     */
    class HistoryVersionAdapter extends RecyclerView.Adapter {

        private List<DataTypes.FileVersion> versions;

        private Context context;

        final HistoryVersionFragment fragment;

        HistoryVersionAdapter(HistoryVersionFragment fragment, Context context) {
            this.fragment = fragment;
            this.context = context;
            versions = new ArrayList<>();
        }

        /**
         * This is cached after the first lookup that finds a match, so later checks only compare
         * ids.
         */
        DataTypes.FileVersion currentVersion = null;

        /**
         * A version is current when its id equals the id of the first version whose key matches
         * fragment.fileVersionKey. If no key matches, no row is marked, and the search runs again
         * on every call.
         */
        private boolean isCurrentVersion(DataTypes.FileVersion fileVersion) {
            if (currentVersion == null) {
                for (DataTypes.FileVersion fileVersion1 : versions) {
                    if (fileVersion1.file_version_key.equals(fragment.fileVersionKey)) {
                        currentVersion = fileVersion1;
                        break;
                    }
                }
            }
            return currentVersion != null && fileVersion.id == currentVersion.id;
        }


        public FileVersionHolder createHolder(ViewGroup parent, int viewType) {
            // The layout is inflated against the parent without attaching it, so the RecyclerView
            // supplies the layout params and adds the view itself.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.history_version_item, parent, false);
            return new FileVersionHolder(HistoryVersionFragment.this, itemView);
        }

        public void bindHolder(FileVersionHolder holder, int position) {
            final DataTypes.FileVersion fileVersion = versions.get(position);
            holder.bind(position, versions.get(position), getItemCount());
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's own key is passed as the selected key. openVersion therefore just
                    // goes back when that row's key equals the file's current version key.
                    presenter.openVersion(fileVersion, fileItem, fileVersion.file_version_key);
                }
            });
        }

        public void setVersions(List<DataTypes.FileVersion> fileVersions) {
            this.versions = fileVersions;
        }

        @Override
        public int getItemCount() {
            return versions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates FileVersionHolder
            // instances.
            bindHolder((FileVersionHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }
    }

    /**
     * Binds one version row: thumbnail or type icon, current marker, relative time, editor, name,
     * size, version label, remark and the single-version hint. It also supplies the list divider
     * for its position.
     */
    class FileVersionHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        private ImageView thumbImage;
        private TextView versionLabel;
        private TextView timeText;
        private TextView editorText;
        private TextView nameText;
        private TextView sizeText;
        private TextView remarkText;
        private TextView currentText;
        private TextView hintText;
        private View view;

        final HistoryVersionFragment fragment;

        FileVersionHolder(HistoryVersionFragment fragment, View view) {
            super(view);
            this.fragment = fragment;
            this.view = view;
            versionLabel = (TextView) view.findViewById(R.id.tv_version);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            editorText = (TextView) view.findViewById(R.id.tv_editor);
            currentText = (TextView) view.findViewById(R.id.tv_current);
            thumbImage = (ImageView) view.findViewById(R.id.iv_thumb);
            nameText = (TextView) view.findViewById(R.id.tv_item_name);
            sizeText = (TextView) view.findViewById(R.id.tv_item_size);
            remarkText = (TextView) view.findViewById(R.id.tv_remark);
            hintText = (TextView) view.findViewById(R.id.tv_hint_info);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }

        public void bind(int position, DataTypes.FileVersion fileVersion, int versionSize) {
            final FileItem fileItem = fileVersion.convertItem();
            int fileDefaultIconResourceId = ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileType(fileItem));
            if (fileItem != null && FileIconUtils.canShowThumbnail(fragment.getActivity(), fileItem)) {
                // The first row loads the default representation, keyed by the file version key
                // and item id. The other rows request the 64 representation, which also carries
                // the version id.
                if (position == 0 && (fileVersion.id <= 0
                        || fileItem.getFile_version_key().equals(fileItem.getFile_version_key()))) {
                    ImageLoaderHelper.getInstance(fragment.getContext()).displayRepresentationDefault(thumbImage, fileItem.getFile_version_key(),
                            fileItem.id, fileDefaultIconResourceId);
                } else {
                    ImageLoaderHelper.getInstance(fragment.getActivity()).displayRepresentation64(thumbImage, fileItem.getFile_version_key(),
                            fileItem.id, fileVersion.id, fileDefaultIconResourceId);
                }
            } else {
                // Any pending image request is cancelled first, so a recycled holder's earlier
                // load cannot replace the default icon set here.
                ImageLoaderHelper.getInstance(fragment.getActivity()).cancelDisplay(thumbImage);
                thumbImage.setImageResource(fileDefaultIconResourceId);
            }
            if (fragment.adapter.isCurrentVersion(fileVersion)) {
                currentText.setVisibility(View.VISIBLE);
            } else {
                currentText.setVisibility(View.GONE);
            }
            timeText.setText(TimeUtils.formatRelativeDateTime(fragment.getResources(), fileVersion.modified_at));
            if (fileVersion.updater != null) {
                editorText.setText("（" + fileVersion.updater.getName() + "）");
            } else {
                editorText.setVisibility(View.GONE);
            }
            nameText.setText(fileVersion.name);
            sizeText.setText(Utils.formatByteSize(fileVersion.size));

            // Labels count down from the list size. With 3 versions, positions 0, 1 and 2 get V3,
            // V2 and V1, so the list is treated as newest-first.
            String label = "V" + String.valueOf(versionSize - position);
            versionLabel.setText(label);

            // The remark row is hidden when the remark is null, empty, or the literal text "null".
            if (fileVersion.remark != null && !"".equals(fileVersion.remark) && !"null".equals(fileVersion.remark)) {
                remarkText.setText(fragment.getString(R.string.remarks_with_info, fileVersion.remark));
                remarkText.setVisibility(View.VISIBLE);
            } else {
                remarkText.setVisibility(View.GONE);
            }
            // The hint shows only when the list holds a single version, which is then at position
            // 0.
            if (position == 0 && versionSize <= 1) {
                hintText.setVisibility(View.VISIBLE);
            } else {
                hintText.setVisibility(View.GONE);
            }
        }

        public void setItemClickListener(View.OnClickListener onItemClickListener) {
            view.setOnClickListener(onItemClickListener);
        }

    }

}
