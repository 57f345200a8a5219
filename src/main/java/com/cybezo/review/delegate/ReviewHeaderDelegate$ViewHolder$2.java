package com.cybezo.review.delegate;

import android.view.View;

/**
 * Collapse click: rebinds the reviewer list and hides the link.
 */
class ReviewHeaderDelegate$ViewHolder$2
  implements View.OnClickListener
{
  final ReviewHeaderDelegate$ViewHolder holder;

  ReviewHeaderDelegate$ViewHolder$2(ReviewHeaderDelegate$ViewHolder holder)
  {
    this.holder = holder;
  }
  
  @Override
  public void onClick(View v)
  {
    // Rebinding the same reviewers with the same flag as bind restores the collapsed state.
    this.holder.reviewersView.setContacts(null, this.holder.reviewInfo.reviewers, true);
    this.holder.collapseView.setVisibility(8);
  }
}
