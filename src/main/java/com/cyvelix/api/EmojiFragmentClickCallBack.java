// Replaces a missing part of the bundled help-desk SDK: emoji panel clicks (EmojiFragment -> chat screen).
package com.cyvelix.api;

import android.view.View;

import com.zaldarix.emojicon.emoji.Emojicon;

/**
 * Implemented by the chat screen hosting EmojiFragment.
 */
public interface EmojiFragmentClickCallBack {

    void onEmojiconClicked(Emojicon emojicon);

    /**
     * The view passed is the backspace key that was tapped.
     */
    void onEmojiconBackspaceClicked(View view);
}
