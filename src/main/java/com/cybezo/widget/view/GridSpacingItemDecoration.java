/*
 * Gives RecyclerView grid items offsets so that the gaps between columns are equal, and draws
 * nothing itself. The column is the adapter position modulo the span count.
 */
package com.cybezo.widget.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @Description: 带有水平方向 以及垂直方向相隔同样距离的grid view item分割
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

  private boolean includeEdge;// 水平方向是否包含边缘
  private int spanCount;
  private int spacing;// 水平方向item间距
  private int topSpacing;// 垂直方向item top间距

  public GridSpacingItemDecoration(int spanCount, int spacing, int topSpacing, boolean includeEdge) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    this.topSpacing = topSpacing;
    this.includeEdge = includeEdge;
  }

  /**
   * Uses one value for both the column gap and the row gap.
   */
  public GridSpacingItemDecoration(int spanCount, int topSpacing, boolean includeEdge) {
    this.spanCount = spanCount;
    this.topSpacing = topSpacing;
    this.spacing = topSpacing;
    this.includeEdge = includeEdge;
  }


  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view); // item position
    int column = position % spanCount; // item column
    if (includeEdge) {
      // Each column gives away a growing share of the left edge. With 3 spans and spacing 30,
      // left/right come out as 30/10, 20/20 and 10/30, so every gap and both edges are 30.
      outRect.left = spacing - column * spacing / spanCount;
      outRect.right = (column + 1) * spacing / spanCount;

      if (position < spanCount) { // top edge
        outRect.top = topSpacing;
      }
      outRect.bottom = topSpacing; // item bottom
    } else {
      // Same spans and spacing without edges gives 0/20, 10/10 and 20/0, so inner gaps are 30 and
      // the outer edges are zero.
      outRect.left = column * spacing / spanCount;
      outRect.right = spacing - (column + 1) * spacing / spanCount;
      if (position >= spanCount) {
        outRect.top = topSpacing; // item top
      }
    }

  }
}
