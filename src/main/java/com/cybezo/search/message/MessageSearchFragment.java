/*
 * Shows paged message search results in a list and opens or acts on the result the user taps or
 * swipes. The search core fetches each page from SearchRequestManager, filtered by the messageType
 * read from the fragment arguments in onCreate. After each page it toggles the empty view and the
 * loading flag. A tap converts the result into a Message through toMessage and routes it by type
 * to a CybezoRedirector screen, while swipe-menu taps go to MessagePresenter. The presenter
 * reports removals and updates back through the IMessageView callbacks, which patch the adapter on
 * the UI thread.
 */
package com.cybezo.search.message;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.network.NetworkException;
import com.cybezo.network.SearchRequestManager;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.workbench.message.presenter.MessagePresenter;
import com.cybezo.workbench.message.view.IMessageView;

import java.util.List;

public class MessageSearchFragment extends SearchBaseFragment implements ISearchPageInterface, IMessageView {
    /**
     * Message type filter sent with every page request; onCreate overwrites this default with the
     * "messageType" argument.
     */
    String messageType = MessageType.all.name();
    /**
     * Created in onCreate; the item click and swipe listeners set up in initAdapter call into it.
     */
    MessagePresenter presenter;

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore<MessageSearch.BaseMessage>() {

            @Override
            protected ISearchResult<MessageSearch.BaseMessage> requestSearchResult(String keyword, int pageNum) throws NetworkException {
                // messageType is read at request time, so the value taken from the arguments
                // applies to every page.
                return SearchRequestManager.searchMessages(keyword, messageType, pageNum);
            }

            @Override
            protected void onSearchPage(String keyword, int totalCount, int page) {
                // Visibility comes from the adapter's item count, not from totalCount: a count of
                // 0 shows the empty view, and any other count hides it.
                if (getAdapter().getDataCount() == 0) {
                    setEmptyVisible(true);
                } else {
                    setEmptyVisible(false);
                }
                // Always clears the loading flag once a page has been handled, whether or not it
                // produced rows.
                setLoading(false);
            }

            @Override
            protected void setLoadingState(boolean isLoading, boolean isEmpty) {
                // The indicator is switched on only when both flags are false; for example,
                // isLoading true or isEmpty true leaves the current state untouched.
                if (!isLoading && !isEmpty) {
                    setLoading(true);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default filter before any search can run, since the core reads messageType
        // per request.
        messageType = getArguments().getString("messageType");
        // Built after the arguments are read; the fragment itself receives the presenter's removal
        // and update callbacks.
        presenter = new MessagePresenter(this, this);

    }

    /**
     * Maps a search result onto a Message by its concrete subclass, setting type, id, modified
     * time, unread count, object typed id and most recent message. A null or unrecognised input
     * yields a Message with no type, which openMessage then ignores.
     */
    private Message toMessage(MessageSearch.BaseMessage baseMessage) {
        Message message = new Message();
        if (baseMessage != null) {
            MessageType type = null;
            try {
                // An unknown or null type string throws and is caught, leaving type null; this
                // value is consulted only by the last branch.
                type = MessageType.valueOf(baseMessage.type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (baseMessage instanceof MessageSearch.ReviewMessage) {
                message.setType(MessageType.review.name());
                message.setId(((MessageSearch.ReviewMessage) baseMessage).id);
                message.setModified_at(baseMessage.getModified_at());
                message.setUnread_count(baseMessage.unread_count);
                if (((MessageSearch.ReviewMessage) baseMessage).most_recent_message != null) {
                    // Builds the typed id from the review id of the latest message, e.g. review_id
                    // 42 gives "review_42". Nothing is set when there is no latest message.
                    message.setObject_typed_id("review_" + ((MessageSearch.ReviewMessage) baseMessage).most_recent_message.review_id);
                    message.setMost_recent_message(((MessageSearch.ReviewMessage) baseMessage).most_recent_message);
                }
            } else if (baseMessage instanceof MessageSearch.ShareMessage) {
                message.setType(MessageType.share_link.name());
                message.setModified_at(baseMessage.getModified_at());
                message.setUnread_count(baseMessage.unread_count);
                message.setId(((MessageSearch.ShareMessage) baseMessage).message_id);
                // Share results are keyed by their share link id, e.g. link id 7 gives "share_7".
                message.setObject_typed_id("share_" + ((MessageSearch.ShareMessage) baseMessage).message_share_link_id);
                message.setMost_recent_message(((MessageSearch.ShareMessage) baseMessage).most_recent_message);
            } else if (baseMessage instanceof MessageSearch.CommentMessage) {
                message.setType(MessageType.comment.name());
                message.setId(((MessageSearch.CommentMessage) baseMessage).id);
                message.setUnread_count(baseMessage.unread_count);
                message.setModified_at(baseMessage.getModified_at());
                // Comment results reuse the server's typed item id as-is, with no prefix added.
                message.setObject_typed_id(((MessageSearch.CommentMessage) baseMessage).typed_item_id);
                message.setMost_recent_message(((MessageSearch.CommentMessage) baseMessage).most_recent_message);
            } else if (baseMessage instanceof MessageSearch.CollabMessage) {
                message.setType(MessageType.collab.name());
                message.setId(((MessageSearch.CollabMessage) baseMessage).message_id);
                message.setModified_at(baseMessage.getModified_at());
                message.setUnread_count(baseMessage.unread_count);
                // Collab ids get the "collab_" prefix, and the next line copies the collab index
                // into the latest message's id before it is attached.
                message.setObject_typed_id("collab_" + ((MessageSearch.CollabMessage) baseMessage).message_collab_id);
                ((MessageSearch.CollabMessage) baseMessage).most_recent_message.id = ((MessageSearch.CollabMessage) baseMessage).message_collab_index;
                message.setMost_recent_message(((MessageSearch.CollabMessage) baseMessage).most_recent_message);
            } else if (MessageType.all.equals(type)) {
                //TODO:待过滤的类型
            }
        }
        return message;
    }

    /**
     * Opens the screen matching the message type. Comment, share and review messages are also
     * marked read through the presenter; collab and follow messages are not.
     */
    private void openMessage(MessageSearch.BaseMessage baseMessage) {
        Message message = toMessage(baseMessage);

        MessageType type = null;
        try {
            type = MessageType.valueOf(message.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when toMessage left the type unset or the name did not match an enum constant, so
        // nothing is opened.
        if (type == null)
            return;
        FragmentActivity activity = getActivity();
        if (MessageType.comment.equals(type)) {
            CybezoRedirector.openFileCommentsForMessage(activity, message);
            presenter.markAsRead(baseMessage);
        } else if (MessageType.collab.equals(type)) {
            CybezoRedirector.openCollabMessageList(activity, message, true);
        } else if (MessageType.share_link.equals(type)) {
            CybezoRedirector.openShareInfo(activity, message);
            presenter.markAsRead(baseMessage);
        } else if (MessageType.review.equals(type)) {
            CybezoRedirector.openReviewComments(activity, message);
            presenter.markAsRead(baseMessage);
        } else if (MessageType.follow.equals(type)) {
            CybezoRedirector.openFollowMessageList(activity, message);
        }
    }


    @Override
    protected void initAdapter(BaseSearchableAdapter adapter) {
        Context context = getContext();
        MessageSearchItemDelegate messageItemDelegate = new MessageSearchItemDelegate(context);
        // The delegate is registered before its listeners are assigned; both listeners are plain
        // fields read at bind or click time.
        adapter.addDelegate(messageItemDelegate);
        messageItemDelegate.setOnItemClickListener(new ItemClickListener<MessageSearch.BaseMessage>() {
            @Override
            public void onItemClick(View view, MessageSearch.BaseMessage baseMessage, int i) {
                openMessage(baseMessage);
            }
        });
        messageItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<MessageSearch.BaseMessage>() {
            @Override
            public void onSwipeMenuClick(View view, String type, MessageSearch.BaseMessage baseMessage, int i) {
                // The swipe menu passes the chosen action name, and the presenter decides what to
                // do with that item.
                presenter.handleMenuAction(baseMessage, type);
            }
        });
    }

    @Override
    public void setSearchKeyword(String keyWord) {
        // Each new keyword restarts paging from the first page.
        getSearchCore().searchFirstPage(keyWord);
    }


    @Override
    public void onMessageRemoved(final IMessageBean message) {
        // Posted to the UI thread because it edits the adapter's list and sends change
        // notifications.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseSearchableAdapter adapter = getAdapter();
                List<Object> items = adapter.getItems();
                // indexOf relies on equals; a message that is not in the list gives -1 and is
                // ignored.
                int index = items.indexOf(message);
                if (index >= 0) {
                    // The item is removed from the backing list before notifying, so the adapter's
                    // count already matches when the removal is announced.
                    items.remove(index);
                    adapter.notifyItemRemoved(index);
                }
            }
        });
    }

    @Override
    public void onMessageUpdated(final IMessageBean message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseSearchableAdapter adapter = getAdapter();
                int index = adapter.getItems().indexOf(message);
                if (index >= 0) {
                    // Only a redraw is requested; the item in the list is expected to already
                    // carry the updated state.
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }
}
