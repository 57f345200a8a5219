/*
 * Renders each Comment as a swipeable RecyclerView row and sends its taps to listeners that are
 * set from outside. onCreateViewHolder wraps a CommentItemHolder, inflated from the comment
 * layout, inside a SwipeViewHolder. onBindViewHolder casts the item to Comment and passes it to
 * bindComment, which sets up the swipe menu, fills the content holder and attaches click handlers.
 * Subclasses decide through canDelete which comments get a delete action. The click handlers read
 * the listener and presenter fields when a tap happens, so a listener set after binding still
 * reaches rows that are already bound.
 */
package com.cybezo.comments.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.comments.media.VoicePlayPresenter;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.model.Comment;
import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;

import java.util.List;

public abstract class CommentItemDelegate extends ListAdapterDelegate {
    private Context context;
    private Drawable divider;
    /**
     * Each listener and the voice presenter may be null, and every handler checks for null before
     * using one, so any of them can be left unset.
     */
    ItemClickListener<Comment> contentClickListener;
    ItemClickListener<Contact> userClickListener;
    VoicePlayPresenter voicePlayPresenter;
    ItemClickListener<Comment> longClickListener;
    OnSwipeMenuClickListener<Comment> swipeMenuClickListener;

    public CommentItemDelegate(Context context) {
        this.context = context;
        // Loaded once and shared by every row: bindComment hands this same drawable to each
        // holder, and the holder returns it for divider drawing.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // bindComment relies on this shape, casting the holder to SwipeViewHolder and its
        // contentHolder to CommentItemHolder.
        return new SwipeViewHolder(context, parent, new CommentItemHolder(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false)));
    }


    @Override
    protected Class getItemClass() {
        // Declares Comment as the item type this delegate serves, which is why onBindViewHolder
        // can cast items to Comment.
        return Comment.class;
    }

    public void setVoicePlayPresenter(VoicePlayPresenter voicePlayPresenter) {
        this.voicePlayPresenter = voicePlayPresenter;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<Comment> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    protected void bindComment(final Comment comment, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        //设置滑动
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        // Swipe state is set in both branches because holders are recycled; otherwise a row that
        // last showed a deletable comment would stay swipeable for one that is not.
        if (canDelete(comment)) {
            final MenuItemBeen delete = new MenuItemBeen(context.getString(R.string.delete))
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_delete));
            MenuItemBeen[] menus = new MenuItemBeen[]{delete};
            swipeViewHolder.setSwipeEnabled(true);
            swipeViewHolder.setMenuItems(menus);
            // Forwards the tapped menu item's text as the action label. The position passed on is
            // the one the menu callback supplies, which shadows the bound position parameter.
            swipeViewHolder.setOnMenuItemClickListener(new ItemClickListener<MenuItemBeen>() {
                @Override
                public void onItemClick(View v, MenuItemBeen object, int position) {
                    if (swipeMenuClickListener != null) {
                        swipeMenuClickListener.onSwipeMenuClick(v, object.text, comment, position);
                    }
                }
            });
        } else {
            swipeViewHolder.setSwipeEnabled(false);
        }

        final CommentItemHolder holder0 = (CommentItemHolder) swipeViewHolder.contentHolder;
        holder0.bindComment(comment, divider);
        // Taps on the avatar area or the name go to the user listener with comment.user, apart
        // from taps on the whole row.
        holder0.setAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userClickListener != null) {
                    userClickListener.onItemClick(v, comment.user, position);
                }
            }
        });
        holder0.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentClickListener != null) {
                    contentClickListener.onItemClick(v, comment, position);
                }
            }
        });
        // Returns true even when no listener is set, so a long press is always consumed.
        holder0.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemClick(v, comment, position);
                }
                return true;
            }
        });
        // The presenter receives both the comment and this row's voice ImageView, so it knows
        // which image to animate during playback.
        holder0.setVoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voicePlayPresenter != null) {
                    voicePlayPresenter.play(comment, holder0.getVoiceImage());
                }
            }
        });
        // Lets the presenter set the voice icon to match this comment, since a recycled row's
        // ImageView may still reflect another comment.
        if (voicePlayPresenter != null) {
            voicePlayPresenter.updateImageView(comment, holder0.getVoiceImage());
        }
    }

    /**
     * Returning true gives the comment a single red delete button in the swipe menu; returning
     * false turns swiping off for that row.
     */
    protected abstract boolean canDelete(Comment comment);

    public void setUserClickListener(ItemClickListener<Contact> userClickListener) {
        this.userClickListener = userClickListener;
    }

    public void setContentClickListener(ItemClickListener<Comment> contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // Assumes the adapter routes only Comment items here; any other type would throw
        // ClassCastException.
        bindComment((Comment) item, position, holder, payloads);
    }

    public void setLongClickListener(ItemClickListener<Comment> longClickListener) {
        this.longClickListener = longClickListener;
    }
}
