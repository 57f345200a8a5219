package com.cybezo.view;

/**
 * SWIPE_SCROLL blocks new drags and closes until computeScroll sees the settle end.
 */
enum SwipeMenuLayout$State {
  SWIPE_NONE,//最初
  SWIPE_DRAG,//在拖动
  SWIPE_SCROLL,//在滚动中


}
