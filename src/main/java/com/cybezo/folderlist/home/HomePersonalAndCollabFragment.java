/*
 * Shows the home list rows for the personal space and the collaboration space, each with a swipe
 * action that adds or removes it as a common-use bookmark. The rows are first built from local
 * user info and bookmark state in onCreate. startLoading then fetches item counts and server
 * bookmark flags on a background task. That task syncs the local bookmark store with the server,
 * rebuilds the rows on the UI thread and notifies the list. CustomDelegate reads the fragment's
 * itemCounts while binding to pick each row's subtitle, and it forwards swipe menu clicks to the
 * presenter.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.BookmarkApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.orm.service.BookMarkService;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePersonalAndCollabFragment extends BaseMixedListDataFragment implements IBookMarkView {


    /**
     * Rows in display order: the personal row comes before the collab row, and each appears only
     * if the user info allows it. loadSpaceTypes rebuilds this list from scratch.
     */
    private final List<SpaceType> spaceTypes = new ArrayList<>();
    /**
     * Counts keyed by 0L for the personal row and -1L for the collab row. While a key is absent,
     * that row shows the loading text.
     */
    final Map<Long, Integer> itemCounts = new HashMap<>();
    BookMarkPresenter presenter;

    /**
     * Builds rows from local data only, with no network call. The list is cleared first, so
     * repeated calls never duplicate rows. Each row's marked flag reflects whether the local
     * bookmark store holds items of the matching type. Example: a personal user whose personal
     * space is open gets only the personal row.
     */
    final void loadSpaceTypes() {
        spaceTypes.clear();
        UserInfo userInfo = SettingProvider.getContact(getContext());
        BookMarkService bookMarkService = BookMarkService.getInstance(getActivity());
        if (!userInfo.is_personal_space_closed()) {
            SpaceType spaceType = new SpaceType(SpaceType.Type.personal_space);
            spaceType.setMarked(bookMarkService.hasItemsOfType(BookMarkType.own));
            spaceTypes.add(spaceType);
        }
        if (!userInfo.isPersonal_user()) {
            SpaceType spaceType = new SpaceType(SpaceType.Type.collab_space);
            spaceType.setMarked(bookMarkService.hasItemsOfType(BookMarkType.collab));
            spaceTypes.add(spaceType);
        }
    }

    @Override
    public void onBookMarkUpdated(IBookMarkBean bookMarkBean, boolean isMark) {
        if (stateListener != null) {
            stateListener.onDataChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return getSpaceType(position);
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        delegates.add(createDelegate());
    }

    @Override
    public void onLoad(boolean firstTime, android.os.Bundle savedInstanceState) {
        super.onLoad(firstTime, savedInstanceState);
        if (!firstTime) {
            loadSpaceTypes();
        }
    }

    @Override
    public int getItemCount() {
        return spaceTypes.size();
    }

    public SpaceType getSpaceType(int position) {
        return spaceTypes.get(position);
    }


    /**
     * Item clicks dispatch by comparing the row's type string with the enum names, so any other
     * type does nothing. The swipe listener reads presenter at click time, which relies on
     * onCreate having set it.
     */
    protected CustomDelegate createDelegate() {
        final CustomDelegate delegate = new CustomDelegate(this, getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SpaceType>() {
            @Override
            public void onItemClick(View view, SpaceType spaceType, int position) {
                if (SpaceType.Type.personal_space.name().equals(spaceType.type)) {
                    FragmentRedirector.openPersonalSpace(HomePersonalAndCollabFragment.this, true, null);
                    AnalysisManager.trackEvent(getContext(), EventType.Click_FolderMain_PersonalFolder);
                } else if (SpaceType.Type.collab_space.name().equals(spaceType.type)) {
                    FragmentRedirector.openCollaborationSpace(HomePersonalAndCollabFragment.this, true);
                    AnalysisManager.trackEvent(getContext(), EventType.Click_FolderMain_CollabFolder);
                }
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<SpaceType>() {
            @Override
            public void onSwipeMenuClick(View v, String action, SpaceType spaceType, int position) {
                presenter.handleMenuAction(spaceType, action);
            }
        });
        return delegate;
    }

    /**
     * Runs on a background task. It fetches both counts, reconciles bookmarks with the server,
     * posts a row rebuild to the UI thread, then notifies the state listener.
     */
    protected void loadItemCounts() {
        TaskBuilder.getInstance().execute(new BaseProcessable<Boolean>() {
            @Override
            protected Boolean process(Bundle parameter) {
                // Both keys are requested in one call, and the results are stored under the same
                // keys the binder reads.
                List<Long> folderStatIDs = new ArrayList<>();
                folderStatIDs.add(-1L);
                folderStatIDs.add(0L);
                DataTypes.SpaceItemCountResponse map = NetworkManager.getOrCreateInstance(getActivity()).getDepartmentItemCounts(folderStatIDs, HomePersonalAndCollabFragment.this);
                // On a null response the existing counts are kept, so rows keep their previous
                // text or the loading text.
                if (map != null) {
                    itemCounts.put(-1L, map.get(-1L));
                    itemCounts.put(0L, map.get(0L));
                }
                // Local bookmarks change only when a server flag differs from the local state.
                // Example: the server reports has_collab true while the store has no collab items,
                // so a collab item is saved with the count stored under -1L.
                try {
                    DataTypes.BookMarkSpaceInfoResponse bookMarkSpaceInfoResponse = NetEngine.get().withParams(BookmarkApi.getSpaceInfo()).request(DataTypes.BookMarkSpaceInfoResponse.class).execute();
                    BookMarkService bookMarkService = BookMarkService.getInstance(getActivity());
                    boolean hasCollab = bookMarkService.hasItemsOfType(BookMarkType.collab);
                    boolean hasOwn = bookMarkService.hasItemsOfType(BookMarkType.own);
                    if (bookMarkSpaceInfoResponse.has_collab != hasCollab) {
                        if (bookMarkSpaceInfoResponse.has_collab) {
                            bookMarkService.saveItem(new BookMarkItem(BookMarkType.collab, itemCounts.get(-1L)));
                        } else {
                            bookMarkService.removeByType(BookMarkType.collab);
                        }
                    }
                    if (bookMarkSpaceInfoResponse.has_own != hasOwn) {
                        if (bookMarkSpaceInfoResponse.has_own) {
                            bookMarkService.saveItem(new BookMarkItem(BookMarkType.own, itemCounts.get(0L)));
                        } else {
                            bookMarkService.removeByType(BookMarkType.own);
                        }
                    }
                    // The rows are rebuilt because the reconciliation may have changed the marked
                    // flags that decide the swipe labels.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadSpaceTypes();
                        }
                    });
                } catch (NetworkException e) {
                    // A network failure skips the reconciliation and the rebuild, but the task
                    // still returns true.
                    HomePersonalAndCollabFragment.this.handleException(e);
                }
                // Always true, so onResult notifies the listener after every run, including failed
                // ones.
                return true;
            }

            @Override
            protected void onResult(Boolean result) {
                if (result) {
                    if (stateListener != null) {
                        stateListener.onDataChanged();
                    }
                }
            }
        });
    }

    @Override
    public void startLoading() {
        super.startLoading();
        // The count fetch runs after the base loading has started, on every startLoading call.
        loadItemCounts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BookMarkPresenter(this, this);
        loadSpaceTypes();//把本地的第一次加载先提上来
    }


    public class CustomDelegate extends ListAdapterDelegate {
        OnSwipeMenuClickListener<SpaceType> clickListener;
        final HomePersonalAndCollabFragment fragment;
        private Context context;

        private Drawable divider;

        /**
         * This default layout can be replaced through setLayoutRes, which affects only holders
         * created afterwards.
         */
        private int layoutRes = R.layout.folder_home_common_item;
        private boolean swipeEnabled = true;

        CustomDelegate(HomePersonalAndCollabFragment fragment, Context context) {
            this.fragment = fragment;
            this.context = context;
            // The divider is loaded once here and the same drawable is handed to every bound
            // holder.
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The inflated content holder is wrapped in a swipe holder, and binding later unwraps
            // it through contentHolder.
            return new SwipeViewHolder(context, parent,
                    new ItemHolderV2(LayoutInflater.from(context).inflate(layoutRes, parent, false)));
        }

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setSwipeMenuClickListener(OnSwipeMenuClickListener<SpaceType> listener) {
            this.clickListener = listener;
        }

        protected void bindSpaceType(final SpaceType spaceType, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
            SwipeViewHolder viewHolder = (SwipeViewHolder) holder;
            if (swipeEnabled) {
                // Creates a single menu item whose label is the delete text if the row is marked,
                // otherwise the set-as-common-use text.
                viewHolder.setMenuItems(new MenuItemBeen[]{
                        new MenuItemBeen(spaceType.isMarked() ? context.getString(R.string.delete_common_use) : context.getString(R.string.set_as_common_use))
                                .setTextColor(ContextCompat.getColor(context, R.color.white))
                                .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use))

                });
                viewHolder.setOnMenuItemClickListener(new ItemClickListener<MenuItemBeen>() {
                    @Override
                    public void onItemClick(View v, MenuItemBeen menuItemBeen, int position) {
                        if (clickListener != null) {
                            // The displayed label is passed as the action and the position is
                            // always 0, so the presenter receives the label text rather than a
                            // key.
                            clickListener.onSwipeMenuClick(v, menuItemBeen.text, spaceType, 0);
                        }
                    }
                });
            }
            // This is set on every bind, so a recycled holder never keeps a swipe state from an
            // earlier bind.
            viewHolder.setSwipeEnabled(swipeEnabled);

            final ItemHolderV2 itemHolder = (ItemHolderV2) viewHolder.contentHolder;
            // Without a content holder, binding stops after the swipe setup.
            if (itemHolder == null) {
                return;
            }
            String contentStr = "";
            String name = ItemHolderTools.getSpaceName(context, spaceType);
            int icon = 0;
            // Subtitle rule: no count shows loading, zero or negative shows the empty text, and a
            // positive count is formatted into it. Example: a personal count of 3 gives
            // folder_file_counts formatted with 3.
            if (SpaceType.Type.personal_space.name().equals(spaceType.type)) {
                Integer lastCount = fragment.itemCounts.get(0L);
                if (lastCount == null) {
                    contentStr = context.getString(R.string.loading_1_with_ending);
                } else if (lastCount <= 0) {
                    contentStr = context.getString(R.string.folder_file_empty);
                } else if (lastCount > 0) {
                    contentStr = context.getString(R.string.folder_file_counts, lastCount);
                }
                icon = R.drawable.vector_item_icon_internal_personal;
            } else if (SpaceType.Type.collab_space.name().equals(spaceType.type)) {
                Integer lastCount = fragment.itemCounts.get(-1L);
                if (lastCount == null) {
                    contentStr = context.getString(R.string.loading_1_with_ending);
                } else if (lastCount <= 0) {
                    contentStr = context.getString(R.string.folder_empty);
                } else if (lastCount > 0) {
                    contentStr = context.getString(R.string.folder_counts, lastCount);
                }
                icon = R.drawable.vector_item_icon_internal_cooperation;
            }
            itemHolder.bind(name, contentStr, icon);
            itemHolder.setDivider(divider);
        }

        public void setSwipeEnabled(boolean swipeEnabled) {
            this.swipeEnabled = swipeEnabled;
        }

        class ItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
            /**
             * ViewBinder fills these fields from the annotated ids. A layout set through
             * setLayoutRes may lack an id, which is why bind null-checks each one.
             */
            @ViewBind(viewId = R.id.depart_name)
            private TextView departName;
            @ViewBind(viewId = R.id.depart_info)
            private TextView departInfo;
            @ViewBind(viewId = R.id.company_icon)
            private ImageView companyIcon;
            private Drawable divider;

            public ItemHolderV2(View itemView) {
                super(itemView);
                ViewBinder.injectViews(this, itemView);
            }

            @Override
            public Drawable getDividerDrawable(int position) {
                return divider;
            }

            public void setDivider(Drawable divider) {
                this.divider = divider;
            }

            public void bind(String title, String content, int icon) {
                if (departName != null)
                    departName.setText(title);
                if (departInfo != null) {
                    departInfo.setText(content);
                    // Visibility is forced on every bind, so a hidden info view from the layout
                    // becomes visible.
                    departInfo.setVisibility(View.VISIBLE);
                }
                if (companyIcon != null) {
                    companyIcon.setImageResource(icon);
                }
            }
        }


        @Override
        protected Class getItemClass() {
            return SpaceType.class;
        }

        @Override
        protected void onBindViewHolder(Object element, int position, RecyclerView.ViewHolder holder, List payloads) {
            bindSpaceType((SpaceType) element, position, holder, payloads);
        }
    }
}
