package com.cyvelix.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zaldarix.emojicon.emoji.Emojicon;

/**
 * 表情点击事件
 */
class EmojiFragment$EmojiItemClickListener implements AdapterView.OnItemClickListener {
    final EmojiFragment fragment;

    EmojiFragment$EmojiItemClickListener(EmojiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception from the cast or the callback is printed and swallowed.
        try {
            Emojicon emojicon = (Emojicon) parent.getItemAtPosition(position);
            // Clicks are dropped when callBack is null. The delete key is matched by the "delete"
            // name given to it in initView.
            if (fragment.callBack != null) {
                //如果点击的是删除按钮
                if (TextUtils.equals("delete", emojicon.getEmoji())) {
                    fragment.callBack.onEmojiconBackspaceClicked(view);
                } else {
                    fragment.callBack.onEmojiconClicked(emojicon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
