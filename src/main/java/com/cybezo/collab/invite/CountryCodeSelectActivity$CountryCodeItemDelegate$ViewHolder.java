package com.cybezo.collab.invite;

import adapterdelegates.ListDividerItemDecoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.collab.model.CountryCode;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

/**
 * Holder for one code row; the divider decoration asks it which drawable to draw under the row.
 */
class CountryCodeSelectActivity$CountryCodeItemDelegate$ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    @ViewBind(viewId = R.id.name)
    private TextView nameView;
    @ViewBind(viewId = R.id.code)
    private TextView codeView;
    private Drawable divider;

    public CountryCodeSelectActivity$CountryCodeItemDelegate$ViewHolder(View itemView) {
        super(itemView);
        ViewBinder.injectViews(this, itemView);
    }

    /**
     * Same divider for every position; null until the delegate sets it on bind.
     */
    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void bind(CountryCode item) {
        nameView.setText(item.getCnName());
        // Shows the code with a leading "+", e.g. code 86 shows "+86".
        codeView.setText("+" + item.getCode());
    }
}
