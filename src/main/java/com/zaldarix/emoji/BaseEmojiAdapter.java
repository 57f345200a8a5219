// Replaces a missing part of the bundled help-desk SDK: the grid adapter of an emoji page.
package com.zaldarix.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldarix.emojicon.emoji.Emojicon;

import java.util.List;

/**
 * Shows each emoji as text, or its icon when it has one (the delete key).
 */
public class BaseEmojiAdapter extends BaseAdapter {

    private final Context context;
    private final List<Emojicon> emojicons;

    public BaseEmojiAdapter(Context context, List<Emojicon> emojicons) {
        this.context = context;
        this.emojicons = emojicons;
    }

    @Override
    public int getCount() {
        return emojicons.size();
    }

    @Override
    public Emojicon getItem(int position) {
        return emojicons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused. Any other recycled view is replaced by a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        // 24 sp, the default unit of setTextSize.
        view.setTextSize(24);
        Emojicon emojicon = getItem(position);
        // An icon of 0 means no drawable resource, because 0 is never a valid resource id.
        if (emojicon.getIcon() != 0) {
            // Each branch clears what the other one sets, since a recycled row may have shown the
            // other kind.
            view.setText("");
            view.setCompoundDrawablesWithIntrinsicBounds(0, emojicon.getIcon(), 0, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setText(emojicon.getEmoji());
        }
        return view;
    }
}
