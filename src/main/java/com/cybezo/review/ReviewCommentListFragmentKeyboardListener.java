package com.cybezo.review;

import com.cybezo.widget.view.KeyboardLayout;

/**
 * Scrolls the review's comment list to its last row when the keyboard hides.
 */
class ReviewCommentListFragmentKeyboardListener implements KeyboardLayout.onKybdsChangeListener {
    final ReviewCommentListFragment fragment;

    ReviewCommentListFragmentKeyboardListener(ReviewCommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyBoardStateChange(int keyBoardState) {
        // Only hiding scrolls to the last row; a keyboard that shows leaves the list where it is.
        if (keyBoardState == KeyboardLayout.KEYBOARD_STATE_HIDE) {
            fragment.scrollToLast(true);
        }
    }
}
