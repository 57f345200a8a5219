package com.cybezo.view;

 public interface SwipeMenuLayout$OnSwipeListener {
   /**
    * isOpen is true when the center did not end at its closed position.
    */
   void onSwipeEnd(boolean isOpen);
 }
