/*
 * Adapter delegate that renders MenuItemBeen entries as image tiles in a RecyclerView list.
 * getItemClass tells the delegation adapter which items it handles. onCreateViewHolder inflates
 * add_member_action_item into a Holder, and onBindViewHolder casts each item and forwards it to
 * bindMenuItem, which only sets the icon from ImageResNormal.
 */
package com.cybezo.contacts.addcontact.common;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

public class AddMemberActionDelegate extends ListAdapterDelegate {
    private Context context;

    public AddMemberActionDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_member_action_item, viewGroup, false);
        return new Holder(this, view);
    }

    @Override
    protected Class getItemClass() {
        return MenuItemBeen.class;
    }

    /**
     * Overridable binding hook; the position and payload list are accepted but only the item is
     * used here.
     */
    protected void bindMenuItem(MenuItemBeen menuItemBeen, int position, RecyclerView.ViewHolder holder, List<Object> list) {
        ((Holder) holder).bind(menuItemBeen);
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List list) {
        bindMenuItem((MenuItemBeen) item, position, holder, list);
    }

    static class Holder extends RecyclerView.ViewHolder {
        @ViewBind(viewId = R.id.image)
        private ImageView imageView;
        final AddMemberActionDelegate delegate;

        public Holder(AddMemberActionDelegate delegate, View itemView) {
            super(itemView);
            this.delegate = delegate;
            ViewBinder.injectViews(this, itemView);
        }

        public void bind(MenuItemBeen item) {
            imageView.setImageResource(item.ImageResNormal);
        }
    }
}
