/*
 * Adapts Feed entries to a RecyclerView row: it inflates one row per feed and gives each holder
 * the shared divider and the page's BaseItem. It then wires two optional click paths. A tap on the
 * avatar or name forwards the feed's single actor to the actor listener. A tap anywhere on the row
 * forwards the whole feed to the feed listener.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;
import com.cybezo.pousheng.R;

import java.util.List;

public class FeedItemDelegate extends ListAdapterDelegate {
    private Context                   context;
    private LayoutInflater            inflater;
    private Drawable                  divider;
    /**
     * Both listeners are read inside the click callbacks when a tap happens, not at bind time, so
     * a listener set later still applies to rows already on screen.
     */
    ItemClickListener<User>          actorClickListener;
    ItemClickListener<Feed>          feedClickListener;
    private BaseItem                  item;


    public FeedItemDelegate(Context context, BaseItem item) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Loaded once here and shared by every holder this delegate binds.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
        this.item = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every holder receives the same page item, so its action text is phrased relative to that
        // item.
        return new FeedItemViewHolder(inflater.inflate(R.layout.item_feed_layout, parent, false), item);
    }

    protected void bindFeed(final Feed feed, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((FeedItemViewHolder) holder).setDivider(divider);
        ((FeedItemViewHolder) holder).bind(feed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actorClickListener == null)
                    return;
                List<User> actorList = feed.getActors();
                // Only a feed with exactly one actor has a user to report; feeds with no actors or
                // several actors ignore the tap.
                if (actorList == null || actorList.size() != 1)
                    return;
                actorClickListener.onItemClick(v, actorList.get(0), position);
            }
        });

        // The position captured here is the one at bind time and is passed unchanged to the feed
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (feedClickListener != null) {
                   feedClickListener.onItemClick(v,feed,position);
               }
            }
        });
    }

    public void setActorClickListener(ItemClickListener<User> actorClickListener) {
        this.actorClickListener = actorClickListener;
    }

    public void setFeedClickListener(ItemClickListener<Feed> feedClickListener) {
        this.feedClickListener = feedClickListener;
    }

    @Override
    protected Class getItemClass() {
        return Feed.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List payloads) {
        bindFeed((Feed) item, position, viewHolder, payloads);
    }
}
