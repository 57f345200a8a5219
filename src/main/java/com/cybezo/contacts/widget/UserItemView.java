/*
 * Shows one contact name with a right arrow, inflated from the user_item layout into this
 * LinearLayout. bind switches between a clipped, comma-separated style and a tappable list style.
 */
package com.cybezo.contacts.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;

public class UserItemView extends LinearLayout {
    private Contact contact;
    private TextView nameView;
    private ImageView arrowView;

    public UserItemView(Context context, Contact contact) {
        super(context);
        this.contact = contact;
        initViews(context);
    }

    private void initViews(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.user_item, this);
        nameView = (TextView) layout.findViewById(R.id.contact_name);
        arrowView = (ImageView) layout.findViewById(R.id.array_right);
        setBackgroundResource(R.drawable.bt_nobgd);
    }

    /**
     * Clipped: arrow gone, black text, no right padding, and the comma suffix unless lastItem.
     * Unclipped: arrow shown, dialog_title_bg text color, user_item_right_padding on the right,
     * and no suffix. Displays the contact passed here, not the one given to the constructor.
     */
    public void bind(Contact contact, boolean clip, boolean lastItem) {
        arrowView.setVisibility(clip ? GONE : VISIBLE);
        nameView.setText(contact.getName() + (!clip || lastItem ? "" : getResources().getString(R.string.comma)));
        nameView.setVisibility(VISIBLE);
        int padding = clip ? 0 : getResources().getDimensionPixelOffset(R.dimen.user_item_right_padding);
        nameView.setPadding(0, 0, padding, 0);

        int color = clip ? R.color.black : R.color.dialog_title_bg;
        nameView.setTextColor(ContextCompat.getColor(getContext(), color));

    }
}
