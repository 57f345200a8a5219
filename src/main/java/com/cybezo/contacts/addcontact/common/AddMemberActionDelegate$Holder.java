package com.cybezo.contacts.addcontact.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

/**
 * Holder for one action cell. Its views are injected by the ViewBind annotations.
 */
class AddMemberActionDelegate$Holder extends RecyclerView.ViewHolder {
    @ViewBind(viewId = R.id.image)
    private ImageView imageView;
    final AddMemberActionDelegate delegate;

    public AddMemberActionDelegate$Holder(AddMemberActionDelegate delegate, View itemView) {
        super(itemView);
        this.delegate = delegate;
        ViewBinder.injectViews(this, itemView);
    }

    public void bind(MenuItemBeen item) {
        // The cell shows only the normal image. The text field is never shown here.
        imageView.setImageResource(item.ImageResNormal);
    }
}
