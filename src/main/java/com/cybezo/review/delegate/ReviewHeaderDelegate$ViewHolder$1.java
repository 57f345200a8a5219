package com.cybezo.review.delegate;

import com.cybezo.contacts.widget.ClipContactView;

/**
 * Shows the collapse link while the reviewer list is expanded and hides it once contacts are
 * rebound.
 */
class ReviewHeaderDelegate$ViewHolder$1
  implements ClipContactView.ExpandedListener
{
  final ReviewHeaderDelegate$ViewHolder holder;

  ReviewHeaderDelegate$ViewHolder$1(ReviewHeaderDelegate$ViewHolder holder)
  {
    this.holder = holder;
  }
  
  @Override
  public void onExpand()
  {
    // 0 is View.VISIBLE.
    this.holder.collapseView.setVisibility(0);
  }
  
  @Override
  public void onContactsBound()
  {
    // 8 is View.GONE.
    this.holder.collapseView.setVisibility(8);
  }
}
