/*
 * An adapter delegate for a review's header row. It shows the review name, the inviter, a deadline
 * line and a collapsible list of reviewer contacts from a ReviewInfoBundle. Its ViewHolder fills
 * its annotated fields through ViewBinder and gives ListDividerItemDecoration a divider. bind
 * picks the deadline text in order of precedence: completed, then expired, then no due time, then
 * a formatted date. It also wires two listeners: expanding the reviewer list reveals the collapse
 * label, and clicking that label rebinds the reviewers and hides the label.
 */
package com.cybezo.review.delegate;

import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.contacts.widget.ClipContactView;
import com.cybezo.model.DataTypes;
import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

public class ReviewHeaderDelegate extends ListAdapterDelegate {
    private Context context;

    public ReviewHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.review_header_item, parent, false));
    }

    @Override
    protected Class getItemClass() {
        return DataTypes.ReviewInfoBundle.class;
    }

    protected void bindBundle(DataTypes.ReviewInfoBundle data, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ViewHolder) holder).bind(data);
    }

    @Override
    protected void onBindViewHolder(Object data, int pos, RecyclerView.ViewHolder holder, List payloads) {
        bindBundle((DataTypes.ReviewInfoBundle) data, pos, holder, payloads);
    }

    /**
     * Also acts as the divider source for ListDividerItemDecoration.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
      implements ListDividerItemDecoration.DividerOperateInterface
    {
      @ViewBind(viewId=R.id.review_name)
      private TextView nameView;
      @ViewBind(viewId=R.id.inviter)
      private TextView inviterView;
      @ViewBind(viewId=R.id.reviewer)
      ClipContactView reviewersView;
      @ViewBind(viewId=R.id.deadline)
      private TextView deadlineView;
      @ViewBind(viewId=R.id.layout_deadline)
      private RelativeLayout deadlineLayout;
      @ViewBind(viewId=R.id.tv_clopse)
      TextView collapseView;
      private Drawable divider;
      DataTypes.ReviewInfoBundle reviewInfo;
      private Context context;

      public ViewHolder(View itemView)
      {
        super(itemView);
        // The @ViewBind fields are null until this injection runs, so it must come before any
        // bind.
        ViewBinder.injectViews(this, itemView);
        this.context = itemView.getContext();
        // One divider per holder, returned below for every position.
        this.divider = ContextCompat.getDrawable(itemView.getContext(), R.drawable.item_divider_default_v2);
      }

      @Override
      public Drawable getDividerDrawable(int pos)
      {
        return this.divider;
      }

      public void bind(DataTypes.ReviewInfoBundle data)
      {
        this.reviewInfo = data;
        this.nameView.setText(this.reviewInfo.name);
        // The inviter must be non-null, because its name is read without a check.
        this.inviterView.setText(this.reviewInfo.inviter.getName());
        // Completion takes precedence: a review that is both complete and expired shows
        // has_been_over. Visibility 0 is View.VISIBLE.
        if (this.reviewInfo.is_complete)
        {
          this.deadlineView.setText(R.string.has_been_over);
          this.deadlineLayout.setVisibility(0);
        }
        else if (this.reviewInfo.is_expired)
        {
          this.deadlineView.setText(R.string.has_ended);
          this.deadlineLayout.setVisibility(0);
        }
        else if (this.reviewInfo.due_time <= 0L)
        {
          this.deadlineView.setText(R.string.notset);
          this.deadlineLayout.setVisibility(8);
        }
        else if ((!this.reviewInfo.is_expired) && (!this.reviewInfo.is_complete))
        {
          this.deadlineView.setText(Utils.formatDateEndOfDay(this.reviewInfo.due_time));
          this.deadlineLayout.setVisibility(0);
        }
        // The reviewers are bound the same way as in OnCollapseClick, so a collapse restores
        // exactly this starting state.
        this.reviewersView.setContacts(null, this.reviewInfo.reviewers, true);
        // The collapse label starts hidden on every bind, so a recycled holder does not keep an
        // earlier row's expanded state.
        this.collapseView.setVisibility(8);
        // Fresh listeners are made on each bind and point at this holder, so they act on whatever
        // bundle is bound now.
        this.reviewersView.setExpandedListener(new OnReviewersExpanded(this));
        this.collapseView.setOnClickListener(new OnCollapseClick(this));
      }

      static class OnReviewersExpanded
        implements ClipContactView.ExpandedListener
      {
        final ViewHolder holder;

        OnReviewersExpanded(ViewHolder holder)
        {
          this.holder = holder;
        }

        @Override
        public void onExpand()
        {
          // Expanding the contact view reveals the collapse label.
          this.holder.collapseView.setVisibility(0);
        }

        @Override
        public void onContactsBound()
        {
          // Rebinding the contacts hides the label again, since the list is back in its clipped
          // state.
          this.holder.collapseView.setVisibility(8);
        }
      }

      static class OnCollapseClick
        implements View.OnClickListener
      {
        final ViewHolder holder;

        OnCollapseClick(ViewHolder holder)
        {
          this.holder = holder;
        }

        @Override
        public void onClick(View v)
        {
          // Collapses by rebinding the same reviewers with the same arguments as bind. reviewInfo
          // is always set here, because this listener is only attached inside bind.
          this.holder.reviewersView.setContacts(null, this.holder.reviewInfo.reviewers, true);
          this.holder.collapseView.setVisibility(8);
        }
      }
    }
}
