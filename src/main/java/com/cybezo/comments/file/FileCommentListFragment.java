/*
 * Shows the comments on one file and lets the user post text or voice comments, using a presenter
 * that loads and changes the data and calls back into this view. onCreate reads the file id and
 * header flag from the arguments and builds the presenter and the voice player. createPageView
 * then wires the list, the input area and the optional file header. The presenter's callbacks post
 * onto the UI thread and update CommentAdapter. itemInfo is shared by almost every handler and
 * stays null until the first onItemInfoLoaded, so sends and clicks depend on that load having
 * finished.
 */
package com.cybezo.comments.file;

import adapterdelegates.FastScrollLinearLayoutManager;
import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.comments.AtTextWatcher;
import com.cybezo.comments.CommentInputViewHolderV2;
import com.cybezo.comments.delegate.CommentItemDelegate;
import com.cybezo.comments.media.VoicePlayPresenter;
import com.cybezo.common.Blankpage;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.fileload.VoiceFileLoadManager;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.ItemInfo;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.KeyboardLayout;
import com.cybezo.widget.view.PageContainer;
import com.renvanix.download.OnDownloadUpdateListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter results come back through the IFileCommentView methods below; each one that touches
 * views posts to the UI thread first.
 */
public class FileCommentListFragment extends BaseFragment implements IFileCommentView {
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.list)
    private RecyclerView recyclerView;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;

    @ViewBind(viewId = R.id.comment_content)
    View commentContent;

    @ViewBind(viewId = R.id.layout_input)
    private View inputLayout;
    @ViewBind(viewId = R.id.keyboard_layout)
    private KeyboardLayout keyboardLayout;
    @ViewBind(viewId = R.id.file_info_area)
    private ViewGroup fileInfoArea;

    CommentAdapter adapter;//评论列表适配器 具体看 CommentAdapter
    FileCommentPresenter presenter;
    private VoicePlayPresenter voicePlayPresenter;//处理语音相关的评论Controller
    CommentInputViewHolderV2 inputViewHolder;//输入框及上传语音按钮区域 Controller
    private FileCommentInfoHolder fileInfoHolder;//评论Activity 头部信息区域Controller
    /**
     * Null until onItemInfoLoaded runs; it is set again on every reload and read by the send, @
     * and header click handlers.
     */
    ItemInfo itemInfo;
    long fileId;//当前Fragment需要加载的评论所属的 fileId
    /**
     * Read from the arguments in onCreate; it controls the file header, the divider row above the
     * comments and the first jump to the newest comment.
     */
    private boolean showItemInfo;
    AtTextWatcher atTextWatcher;//At 功能监听类
    private boolean firstLoad = true;//标记第一次加载

    /**
     * onCreate reads back the keys written here; "unreadCount" is stored but onCreate removes it
     * without reading it.
     */
    public static Bundle newArguments(long fileId, boolean showItemInfo, int unreadCount) {
        Bundle bundle = new Bundle();
        bundle.putLong("FileID", fileId);
        bundle.putBoolean("showItemInfo", showItemInfo);
        bundle.putInt("unreadCount", unreadCount);
        return bundle;
    }

    /**
     * injectViews must run first because both init helpers use the bound fields. initRecyclerView
     * must come before observeAdapter, since it creates the adapter.
     */
    private void initViews(View contentView) {
        ViewBinder.injectViews(this, contentView);

        initInputView();
        initRecyclerView();

        pageContainer.observeAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getContext(), R.drawable.vector_blank_no_comment, getString(R.string.empty_comment)));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads both the item info and its comments; onItemInfoLoaded
                // ends the refresh animation.
                presenter.loadItemInfo(fileId);
            }
        });

        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int keyBoardState) {
                // -3: keyboard hidden
                if (keyBoardState == -3) {
                    // When the keyboard closes, the list animates to its last row so the newest
                    // comment stays visible.
                    scrollToLatest(true);
                }
            }
        });
        // When the header is off, fileInfoHolder stays null, which is why updateComments checks
        // it.
        if (showItemInfo) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            fileInfoHolder = new FileCommentInfoHolder(inflater.inflate(R.layout.comment_file_info, fileInfoArea, true));
            fileInfoHolder.setClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses itemInfo, so this click only works once the item info has loaded.
                    CybezoRedirector.openCommentMessageBrowser((Activity) getActivity(), itemInfo.convertToFile(), null);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.gotoParentFolder(itemInfo);
                }
            });
        }
    }

    /**
     * Runs on the UI thread after itemInfo is set. Collab mode in the input follows the item, and
     * showItemInfo doubles as the flag for the divider row above the comments.
     */
    private void updateComments(List<Comment> comments) {
        boolean fromCollab = itemInfo.isCollabItem();
        inputViewHolder.setHint(getString(R.string.report_comment));
        inputViewHolder.setCollabMode(fromCollab);
        if (showItemInfo && fileInfoHolder != null) {
            fileInfoHolder.bind(itemInfo);
        }
        adapter.setComments(comments, showItemInfo);
    }

    private void initInputView() {
        // Uses the activity field from BaseFragment. This must run before any send, since the send
        // callbacks go through inputViewHolder.
        inputViewHolder = new CommentInputViewHolderV2(activity, getChildFragmentManager(), inputLayout);

        inputViewHolder.setOperateListener(new CommentInputViewHolderV2.OperateListener() {
            @Override
            public void onSendText(String text) {
                presenter.sendTextComment(itemInfo.convertToFile(), text);
            }

            @Override
            public void onSendVoice(String localFilePath, long duration) {
                presenter.sendVoiceComment(itemInfo.convertToFile(), localFilePath, duration);
            }
        });
        atTextWatcher = new AtTextWatcher(activity, inputViewHolder.getInputView()) {
            @Override
            public void onAtTriggered(Bundle args) {
                // Typing the @ trigger only does something for collab items; for others it is
                // ignored.
                if (itemInfo.isCollabItem()) {
                    presenter.openFile(FileCommentListFragment.this, itemInfo);
                }
            }
        };
        inputViewHolder.setAtTextWatcher(atTextWatcher);
        // Caps the input at 500 characters and formats the limit message with the same number.
        CybezoTextUtils.setMaxLength(inputViewHolder.getInputView(), 500, activity.getString(R.string.comment_words_limit, 500));
    }

    private void initRecyclerView() {
        FragmentActivity activity = getActivity();
        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard when the user starts dragging the list, so the keyboard does
                // not cover the rows being scrolled.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    inputViewHolder.hideKeyboard();
                }
            }
        });

        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);

        CommentItemDelegate listitemDelegate = new CommentItemDelegate(activity) {
            @Override
            protected boolean canDelete(Comment comment) {
                // Whether the delete action is offered comes from the comment itself.
                return comment.deleteAble();
            }
        };
        listitemDelegate.setUserClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact data, int position) {
                presenter.openContact(data);
            }
        });

        listitemDelegate.setContentClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, Comment comment, int position) {
                // Tapping another user's comment inserts an @mention of its author. The match is
                // by contact id, so tapping your own comment does nothing.
                if (SettingProvider.getContact(getContext()).getId() != comment.user.getId()) {
                    inputViewHolder.insertAtUser(comment.user, atTextWatcher);
                }
            }
        });

        listitemDelegate.setLongClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, Comment data, int position) {
                // Long press copies only text comments; voice comments have no text to copy, so
                // they are skipped.
                if (!data.is_voice) {
                    ThirdPartyRedirect.copyToClipboard(getActivity(), data.content);
                    MessageBoxFactory.showToast(getActivity(), "评论已复制");
                }
            }
        });

        listitemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<Comment>() {
            @Override
            public void onSwipeMenuClick(View sourceView, String buttonDescription, Comment comment, int position) {
                presenter.onCommentAction(comment, buttonDescription);
            }
        });
        // voicePlayPresenter must already exist here; onCreate builds it before the page view is
        // created.
        listitemDelegate.setVoicePlayPresenter(voicePlayPresenter);

        adapter.addDelegate(new DividerElementDelegate(activity));
        adapter.addDelegate(listitemDelegate);
    }

    /**
     * Keeps the bare comments apart from the displayed items, which may start with a
     * DividerElement. isEmpty counts only comments, so a list showing just the divider still
     * counts as empty for the page container's empty page.
     */
    static class CommentAdapter extends EmptyableListDelegationAdapter<Serializable> {
        final List<Comment> comments = new ArrayList<>();

        /**
         * Appends to both lists, then also rebinds the row before the new one. For example, with a
         * divider and two comments, items grows to four, index is 3, row 3 is inserted and row 2
         * is refreshed. For the first comment with no divider, index is 0 and there is no earlier
         * row.
         */
        public void addComment(Comment comment) {
            comments.add(comment);
            List<Serializable> items = getItems();
            items.add(comment);
            int index = items.indexOf(comment);
            notifyItemInserted(index);
            if (index > 0) {
                notifyItemChanged(index - 1);
            }
        }

        /**
         * Replaces the whole contents. A null list gives zero comments, and the divider, when
         * asked for, is always the first item.
         */
        public void setComments(List<Comment> comments, boolean showDivider) {
            this.comments.clear();
            if (comments != null) {
                this.comments.addAll(comments);
            }

            List<Serializable> items = new ArrayList<>();
            if (showDivider) {
                items.add(new DividerElement(false));
            }
            items.addAll(this.comments);
            setItems(items);
        }

        /**
         * Removes the comment from both lists. If it is not among the displayed items, no change
         * is sent to the list.
         */
        public void removeComment(Comment comment) {
            comments.remove(comment);
            List<Serializable> items = getItems();
            int index = items.indexOf(comment);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }

        @Override
        public boolean isEmpty() {
            return comments.isEmpty();
        }

        public int getCommentCount() {
            return comments != null ? comments.size() : 0;
        }
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent, so the container does not set the root view's layout params.
        View contentView = inflater.inflate(R.layout.file_comment_container_layout, null);
        contentView.setBackgroundResource(R.color.page_background_default);
        initViews(contentView);
        return contentView;
    }

    @Override
    protected String getPageName() {
        return FileCommentListFragment.class.getSimpleName();
    }

    /**
     * Input is cleared only when a comment came back. The list scrolls to the end even for null.
     */
    @Override
    public void onCommentAdded(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comment != null) {
                    adapter.addComment(comment);
                    inputViewHolder.setText("");
                }
                scrollToLatest(true);
            }
        });
    }

    @Override
    public void onItemInfoLoaded(ItemInfo info, DataTypes.CommentItemBundle bundle) {
        // itemInfo is assigned on the calling thread before the UI post. The comments are copied
        // into a new list, so a null bundle or null list yields an empty list and the empty page.
        itemInfo = info;
        final List<Comment> comments = new ArrayList<>();
        if (bundle != null && bundle.comments != null) {
            comments.addAll(bundle.comments);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentContent.setVisibility(View.VISIBLE);
                pageContainer.setIsLoading(false);
                refreshLayout.finishRefresh();
                updateComments(comments);
            }
        });
        // Only on the first load with the header shown, the list jumps to the last row after 200
        // ms without animation. firstLoad is cleared on every call, so later refreshes leave the
        // scroll position alone.
        if (showItemInfo && firstLoad) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToLatest(false);
                }
            }, 200);
        }
        firstLoad = false;
    }

    @Override
    public void onUsersSelected(List<User> users) {
        inputViewHolder.insertAtUsers(users, atTextWatcher);
    }

    /**
     * The last position counts every adapter row, including the divider. An empty adapter or a
     * missing adapter means no scroll.
     */
    public void scrollToLatest(boolean smoothScroll) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            if (itemCount > 0) {
                if (smoothScroll) {
                    recyclerView.smoothScrollToPosition(itemCount - 1);
                } else {
                    recyclerView.scrollToPosition(itemCount - 1);
                }
            }
        }
    }

    /**
     * Loading starts only on the first onLoad; later calls rely on pull-to-refresh.
     */
    @Override
    public void onLoad(boolean first_time, Bundle extra) {
        super.onLoad(first_time, extra);
        if (first_time) {
            showLoadingState();
            presenter.loadItemInfo(fileId);
        }
    }

    @Override
    public void onCommentRemoved(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comment != null) {
                    adapter.removeComment(comment);
                }
            }
        });
    }

    public void showLoadingState() {
        commentContent.setVisibility(View.GONE);
        pageContainer.setIsLoading(true);
    }

    @Override
    public void close() {
        if (AppStateManager.isActivityAlive(getActivity())) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Before normal back handling, saves the adapter's current comment count for this item through
     * FileFolderService. This is skipped when there is no context or the item info never loaded.
     */
    @Override
    public boolean consumeBackPressed() {
        Context context = getContext();
        if (context != null) {
            if (itemInfo != null && adapter != null) {
                FileFolderService.getInstance(context).setCommentsCount(itemInfo.getItemId(), adapter.getCommentCount());
            }
        }
        return super.consumeBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter gets first claim on every result; only results it does not handle reach
        // the base fragment.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments is used without a null check, so the fragment must be created with
        // newArguments.
        fileId = arguments.getLong("FileID");
        showItemInfo = arguments.getBoolean("showItemInfo");
        arguments.remove("unreadCount");

        presenter = new FileCommentPresenter(this, this);
        voicePlayPresenter = new VoicePlayPresenter() {
            @Override
            protected void loadVoice(Comment comment, OnDownloadUpdateListener listener) {
                VoiceFileLoadManager.getInstance(getActivity()).loadReviewVoice(comment, listener);
            }
        };
    }

    @Override
    public void onStop() {
        // Stops any playing voice comment and closes the keyboard whenever the fragment is no
        // longer visible.
        super.onStop();
        voicePlayPresenter.stopPlaying();
        inputViewHolder.hideKeyboard();
    }
}
