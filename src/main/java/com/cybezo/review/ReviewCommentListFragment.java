/*
 * Shows one review's detail screen: a header, the review's files, and a comment thread with an
 * input bar for text or voice replies. onCreate reads the review id and unread count from the
 * arguments and builds the ReviewCommentPresenter. createPageView then binds the views and wires
 * the listeners, and the first onLoad asks the presenter to load the review. The presenter reports
 * back through the IReviewCommentView callbacks, which switch to the UI thread and update the
 * nested MyAdapter. The loaded reviewInfo is shared state read by the adapter, the delete and
 * file-open rules, the input bar's visibility and the action bar's edit button, and it stays null
 * until the first load returns.
 */
package com.cybezo.review;

import adapterdelegates.FastScrollLinearLayoutManager;
import adapterdelegates.ItemClickListener;
import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.comments.AtTextWatcher;
import com.cybezo.comments.CommentInputViewHolderV2;
import com.cybezo.comments.delegate.CommentItemDelegate;
import com.cybezo.comments.media.VoicePlayPresenter;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.VoiceFileLoadManager;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.folderlist.adapters.element.ItemEmptyDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.review.delegate.ReviewFileInfoHolder;
import com.cybezo.review.delegate.ReviewFileItemDelegate;
import com.cybezo.review.delegate.ReviewHeaderDelegate;
import com.cybezo.review.view.IReviewCommentView;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.KeyboardLayout;
import com.renvanix.download.OnDownloadUpdateListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewCommentListFragment extends BaseFragment implements IReviewCommentView {
    private final static String ARG_REVIEW_ID = "review_id";
    private static final String ARG_UNREAD_COUNT = "unreadCount";

    ReviewCommentPresenter presenter;

    /**
     * Id of the review shown, read from the arguments in onCreate and passed to every presenter
     * load or send call.
     */
    long reviewId;

    @ViewBind(viewId = R.id.list)
    private RecyclerView recyclerView;

    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.loading)
    View loadingView;
    @ViewBind(viewId = R.id.comment_content)
    View contentView2;
    @ViewBind(viewId = R.id.layout_input)
    private View inputLayout;
    @ViewBind(viewId = R.id.keyboard_layout)
    private KeyboardLayout keyboardLayout;
    private VoicePlayPresenter voicePlayPresenter;
    CommentInputViewHolderV2 inputViewHolder;
    AtTextWatcher atTextWatcher;
    /**
     * Null until showReviewInfo or an edit result supplies it, so the code that reads it checks
     * for null where it may run before the first load.
     */
    DataTypes.ReviewInfoBundle reviewInfo;
    /**
     * Number of unread comments passed in by the caller; when it is above zero, the first
     * showReviewInfo scrolls to the newest comment, and the count is then reset to zero.
     */
    private int unreadCount;

    /**
     * Builds the argument bundle that onCreate reads, so the two keys here must match the ones
     * read there.
     */
    public static Bundle createArguments(long reviewId, int unreadCount) {
        Bundle args = new Bundle();
        args.putLong(ARG_REVIEW_ID, reviewId);
        args.putInt(ARG_UNREAD_COUNT, unreadCount);
        return args;
    }

    /**
     * The input holder is built before the list, so inputViewHolder and atTextWatcher are set by
     * the time list rows can trigger keyboard or mention actions.
     */
    private void initListeners() {
        initInputView();
        initRecyclerView();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole review; the result arrives again through
                // showReviewInfo or showLoadingFailed.
                presenter.loadReview(reviewId);
            }
        });
        keyboardLayout.setOnkbdStateListener(new ReviewCommentListFragmentKeyboardListener(this));
    }

    private void initInputView() {
        inputViewHolder = new CommentInputViewHolderV2(activity, getChildFragmentManager(), inputLayout);
        inputViewHolder.setOperateListener(new CommentInputViewHolderV2.OperateListener() {
            @Override
            public void onSendText(String string) {
                presenter.sendTextComment(reviewId, string);
            }

            @Override
            public void onSendVoice(String path, long duration) {
                presenter.sendVoiceComment(reviewId, path, duration);
            }
        });
        // The watcher is kept in a field because comment taps and showReviewers pass it back when
        // inserting mentioned users into the input.
        inputViewHolder.setAtTextWatcher(atTextWatcher = new AtTextWatcher(activity, inputViewHolder.getInputView()) {
            @Override
            public void onAtTriggered(Bundle b) {
                presenter.openReview(ReviewCommentListFragment.this, reviewId);
            }
        });
        // Caps replies at 500 characters and passes the formatted limit message to be used once
        // that cap is reached.
        CybezoTextUtils.setMaxLength(inputViewHolder.getInputView(), 500,
                activity.getString(R.string.comment_words_limit, 500));

    }

    private void initRecyclerView() {
        final FragmentActivity activity = getActivity();
        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the list hides the soft keyboard, so the input does not stay
                // open over the comments while scrolling.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    inputViewHolder.hideKeyboard();
                }
            }

        });
        adapter = new MyAdapter(activity);
        CommentItemDelegate commentItemDelegate = new CommentItemDelegate(activity) {
            @Override
            protected boolean canDelete(Comment comment) {
                UserInfo contact = SettingProvider.getContact(getActivity());
                if (contact.equals(reviewInfo.inviter)) {
                    return true;
                } else if(!reviewInfo.is_complete){
                    return contact.equals(comment.user);
                }
                return false;
            }
        };
        commentItemDelegate.setUserClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View v, Contact data, int position) {
                presenter.openContact(data);
            }
        });
        commentItemDelegate.setContentClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View v, Comment comment, int position) {
                // Tapping someone else's comment inserts a mention of its author into the input;
                // tapping your own comment does nothing.
                if (SettingProvider.getContact(getContext()).getId() != comment.user.getId()) {
                    inputViewHolder.insertAtUser(comment.user, atTextWatcher);
                }
            }
        });
        commentItemDelegate.setLongClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View v, Comment data, int position) {
                // Long-press copies only text comments to the clipboard and shows a toast; voice
                // comments are ignored.
                if (!data.is_voice) {
                    ThirdPartyRedirect.copyToClipboard(getActivity(), data.content);
                    MessageBoxFactory.showToast(getActivity(), "回复已复制");
                }
            }
        });
        commentItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<Comment>() {
            @Override
            public void onSwipeMenuClick(View v, String actionKey, Comment data, int position) {
                // Swipe-menu actions are forwarded with their action key, and the presenter
                // decides what each key does.
                presenter.onCommentAction(data, actionKey);
            }
        });
        commentItemDelegate.setVoicePlayPresenter(voicePlayPresenter);
        adapter.addDelegate(commentItemDelegate);
        adapter.addDelegate(new ReviewHeaderDelegate(activity));
        adapter.addDelegate(new DividerElementDelegate(activity));
        ReviewFileItemDelegate reviewFileItemDelegate = new ReviewFileItemDelegate(activity, reviewId);
        reviewFileItemDelegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem item, int position, RecyclerView.ViewHolder holder) {
                ReviewFileInfoHolder infoHolder = (ReviewFileInfoHolder) holder;
                // A completed review takes precedence: its files show the completed tip and cannot
                // be opened, whatever the permission check on the item would give.
                if (reviewInfo != null && reviewInfo.is_complete) {
                    infoHolder.showCompletedTip();
                    infoHolder.setOpenEnabled(false);
                } else if (PermissionsManager.isUnrestricted(item.parsePermissions())) {
                    infoHolder.showNoPermissionTip();
                    infoHolder.setOpenEnabled(false);
                } else {

                    infoHolder.bindItem(item);
                    infoHolder.setOpenEnabled(true);
                }
            }
        });
        reviewFileItemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem data, int position) {
                // Opening is allowed once the review is loaded and either the current user is the
                // inviter or the review is neither expired nor complete. For example, a reviewer
                // on an expired review gets false, while the inviter on the same review gets true.
                boolean enableOpen =
                        !(reviewInfo == null || (!SettingProvider.isCurrentUser(getActivity(), reviewInfo.inviter)
                                && (reviewInfo.is_expired || reviewInfo.is_complete)));
                if (enableOpen && data instanceof FileItem) {
                    // For a previewable file, the review's previewable files are passed along with
                    // it; otherwise null is passed instead of that list.
                    CybezoRedirector.openReviewFileBrowser(getActivity(), (FileItem) data,
                            CybezoFileCache.isPreviewable(data) ?
                                    FileIconUtils.filterPreviewableFiles(reviewInfo.getBaseItems()) : null, reviewInfo.id);
                }
            }
        });
        adapter.addDelegate(reviewFileItemDelegate);
        adapter.addDelegate(new ExpandElementDelegate(activity) {
            @Override
            public void onItemClick(View v, ExpandElement data, int position) {
                // Expanding or collapsing rebuilds the whole item list, so it switches between
                // showing three files and showing all of them.
                adapter.toggleExpanded();
            }
        });
        adapter.addDelegate(new TitleElementDelegate(activity));
        adapter.addDelegate(new ItemEmptyDelegate(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle bundle) {
        View view = inflater.inflate(R.layout.review_comment_container_layout, null);
        view.setBackgroundResource(R.color.page_background_default);
        // Views must be injected before initListeners, because that method uses the bound fields
        // such as refreshLayout, inputLayout and recyclerView.
        ViewBinder.injectViews(this, view);
        initListeners();
        return view;
    }

    @Override
    protected String getPageName() {
        return ReviewCommentListFragment.class.getSimpleName();
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager layoutManager) {
        super.onActionLayoutReady(layoutManager);
        // Called again from updateBottomState after each load, so the title bar is rebuilt
        // whenever reviewInfo changes.
        if (layoutManager != null) {
            UserInfo contact = SettingProvider.getContact(getActivity());
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                    .setTitle(getString(R.string.review_detail));
            // The edit action appears only for the inviter of a loaded review that is not yet
            // complete.
            if (reviewInfo != null && contact.equals(reviewInfo.inviter) && !reviewInfo.is_complete) {
                builder.setRightText(getString(R.string.edit)).setRightClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        CybezoRedirector.openEditReview(ReviewCommentListFragment.this, reviewInfo.id, reviewInfo);
                    }
                });
            }
            layoutManager.setParams(builder.build());
            if (reviewInfo != null) {
                // The right-hand action is also disabled for a completed review, even when it has
                // no listener.
                layoutManager.setRightEnabled(!reviewInfo.is_complete);
            }
        }
    }

    @Override
    public void onCommentAdded(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null comment still scrolls to the end but leaves the input text and the list
                // unchanged.
                if (comment != null) {
                    inputViewHolder.setText("");
                    adapter.addComment(comment);
                }
                scrollToLast(true);
            }
        });
    }

    /**
     * List adapter created in initRecyclerView and updated by every view callback below.
     */
    MyAdapter adapter;

    @Override
    public synchronized void showReviewInfo(DataTypes.ReviewInfoBundle reviewInfoBundle, final List<Comment> comments) {
        // The field is set on the calling thread before the UI update is posted, so code that runs
        // later on the UI thread reads the new bundle.
        reviewInfo = reviewInfoBundle;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setReviewInfo(reviewInfo);
                adapter.setBaseItems(reviewInfo.getBaseItems());
                adapter.setComments(comments);
                // Setters only store data; nothing is shown until rebuildItems replaces the
                // adapter's list.
                adapter.rebuildItems();
                updateBottomState();
            }
        });
        // The scroll is delayed 200 ms so that it runs after the rebuilt list is laid out. Because
        // unreadCount is cleared right after, a refresh never jumps to the end again.
        if (unreadCount > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToLast(true);
                }
            }, 200);
        }
        unreadCount = 0;
    }

    @Override
    public void showReviewers(List<User> contacts) {
        // Adds a mention of each given user to the input through the shared watcher.
        inputViewHolder.insertAtUsers(contacts, atTextWatcher);
    }


    public void scrollToLast(boolean smooth) {
        // Reads the adapter from the RecyclerView, so calling this before initRecyclerView has set
        // one does nothing instead of failing.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            int count = adapter.getItemCount();
            // An empty list has no last position, so nothing is scrolled; with 8 rows it scrolls
            // to position 7.
            if (count > 0) {
                if (smooth) {
                    recyclerView.smoothScrollToPosition(count - 1);
                } else {
                    recyclerView.scrollToPosition(count - 1);
                }
            }
        }
    }

    @Override
    public void onLoad(boolean isFirstLoad, Bundle bundle) {
        super.onLoad(isFirstLoad, bundle);
        // Only the first load shows the spinner and fetches the review; later loads leave the
        // current content in place.
        if (isFirstLoad) {
            showLoading();
            presenter.loadReview(reviewId);
        }
    }

    @Override
    public void onCommentRemoved(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.removeComment(comment);
            }
        });
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    /**
     * The input bar is shown only for a loaded review that is neither expired nor complete; in
     * every other case it is gone, including before the first load.
     */
    void updateBottomState() {
        if (reviewInfo != null && !reviewInfo.is_expired && !reviewInfo.is_complete) {
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            inputLayout.setVisibility(View.GONE);
        }
        // The header's edit action depends on the loaded review too.
        onActionLayoutReady(getActionLayoutManager());
        // The scroll is smooth only while the fragment is visible; otherwise it jumps straight to
        // the last row.
        scrollToLast(isVisible());
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the content and shows the spinner; showLoadingFailed reverses this.
                contentView2.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showLoadingFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends any pull-to-refresh and shows the content area again, so a retry by pulling
                // down is still possible.
                refreshLayout.finishRefresh();
                contentView2.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter gets the first chance at every result; when it returns true, the branch
        // below is skipped.
        if (presenter.onActivityResult(requestCode, resultCode, data)) {

        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            // An edit result carrying a bundle is applied directly, without fetching from the
            // server; a result with no bundle, or a null one, falls through to a full reload.
            if (data != null && data.hasExtra("review_info")) {
                DataTypes.ReviewInfoBundle reviewInfo = (DataTypes.ReviewInfoBundle) data.getSerializableExtra("review_info");
                if (reviewInfo != null) {
                    this.reviewInfo = reviewInfo;
                    adapter.setReviewInfo(reviewInfo);
                    adapter.setBaseItems(reviewInfo.getBaseItems());
                    adapter.rebuildItems();
                    // Refreshes the input bar, the title bar and the scroll position, the same as
                    // after a fresh load.
                    updateBottomState();
                    return;
                }
            }
            presenter.loadReview(reviewId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ReviewCommentPresenter(this, this);
        Bundle arg = getArguments();
        reviewId = arg.getLong(ARG_REVIEW_ID);
        // The count is taken out of the arguments after it is read, so a fragment recreated from
        // the same arguments starts with zero and does not scroll to the end again.
        if (arg.containsKey(ARG_UNREAD_COUNT)) {
            unreadCount = arg.getInt(ARG_UNREAD_COUNT);
            arg.remove(ARG_UNREAD_COUNT);
        }
        // Voice comments are fetched through the review-specific loader; the comment list delegate
        // uses this presenter to play them.
        voicePlayPresenter = new VoicePlayPresenter() {
            @Override
            protected void loadVoice(Comment comment, OnDownloadUpdateListener listener) {
                VoiceFileLoadManager.getInstance(getActivity()).loadReviewCommentVoice(comment, listener);
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice playback and closes the keyboard whenever the fragment leaves the
        // screen.
        voicePlayPresenter.stopPlaying();
        inputViewHolder.hideKeyboard();
    }

    /**
     * Keeps the source data (review header, file items, comments, expanded flag) apart from the
     * rendered list; rebuildItems derives that list, while addComment and removeComment edit both
     * in place so only the changed rows animate.
     */
    static class MyAdapter extends ListDelegationAdapter<Serializable> {
        private final List<BaseItem> baseItems = new ArrayList<BaseItem>();
        private Context context;
        private DataTypes.ReviewInfoBundle reviewInfo;
        private final List<Comment> comments = new ArrayList<Comment>();
        private boolean expanded = false;

        public MyAdapter(Context context) {
            this.context = context;
        }


        public void removeComment(Comment comment) {
            // Both removals rely on equals. If the comment is not in the rendered list, no row is
            // removed, but the empty-state check still runs.
            comments.remove(comment);
            List<Serializable> items = getItems();
            int index = items.indexOf(comment);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
            boolean hasEmpty = false;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ItemEmptyDelegate.Element) {
                    hasEmpty = true;
                    break;
                }
            }
            // When the last comment goes away, a single empty placeholder is appended; the loop
            // above keeps a second one from being added.
            if (!hasEmpty && comments.isEmpty()) {
                items.add(new ItemEmptyDelegate.Element(null, context.getString(R.string.empty_review)));
                notifyItemInserted(items.size() - 1);
            }
        }

        public void setReviewInfo(DataTypes.ReviewInfoBundle reviewInfo) {
            this.reviewInfo = reviewInfo;
        }

        public void addComment(Comment comment) {
            List<Serializable> items = getItems();
            // Only the first empty placeholder is removed, and this runs before the append so the
            // new comment takes its place at the end.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ItemEmptyDelegate.Element) {
                    items.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
            comments.add(comment);
            items.add(comment);
            notifyItemInserted(items.size() - 1);
            // The row that was last before the append is re-bound too; for example, if the list
            // reaches 6 items, position 5 is inserted and position 4 is changed.
            if (items.size() > 1) {
                notifyItemChanged(items.size() - 2);
            }
        }

        /**
         * Order of the list: header (only if loaded), file items, then a divider, the comments
         * title, and either the comments or one empty placeholder. For example, with 5 files
         * collapsed you get the header, 3 files, an expand row for 5, the divider, the title and
         * then the comments.
         */
        public void rebuildItems() {
            List<Serializable> items = new ArrayList<Serializable>();
            if(reviewInfo!=null) {
                items.add(reviewInfo);
            }
            // The expand row appears only when there are more than three files; with three or
            // fewer, all of them are listed and no toggle is offered.
            if (baseItems.size() > 3) {
                if (expanded) {
                    items.addAll(baseItems);
                } else {
                    items.addAll(baseItems.subList(0, 3));
                }
                items.add(new ExpandElement(expanded, baseItems.size()));
            } else
                items.addAll(baseItems);
            items.add(new DividerElement());
            items.add(new TitleElement(context.getString(R.string.review_comment)));
            if (comments.isEmpty()) {
                items.add(new ItemEmptyDelegate.Element(null, context.getString(R.string.empty_review)));
            } else {
                items.addAll(comments);
            }
            setItems(items);
        }


        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list have
         * no effect; a null list leaves the adapter with no files.
         */
        public void setBaseItems(List<BaseItem> baseItems) {
            this.baseItems.clear();
            if (baseItems != null) {
                this.baseItems.addAll(baseItems);
            }
        }


        public void toggleExpanded() {
            expanded = !expanded;
            rebuildItems();
        }

        /**
         * Replaces the stored comments the same way; a null list makes rebuildItems show the empty
         * placeholder.
         */
        public void setComments(List<Comment> comments) {
            this.comments.clear();
            if (comments != null) {
                this.comments.addAll(comments);
            }
        }
    }
}
