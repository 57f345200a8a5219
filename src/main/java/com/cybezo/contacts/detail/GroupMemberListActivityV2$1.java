package com.cybezo.contacts.detail;

import com.cybezo.contacts.assort.AssortView;

import java.io.Serializable;

/**
 * Side-bar letter touches scroll the list to that letter's header element.
 */
class GroupMemberListActivityV2$1 implements AssortView.OnTouchAssortListener {

    final
    GroupMemberListActivityV2 activity;

    GroupMemberListActivityV2$1(GroupMemberListActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchEnd() {

    }

    @Override
    public void onLetterSelected(String letter) {
        Serializable letterMode = this.activity.presenter.getTitleElement(letter);
        // The header may be missing, or absent from the current list; in either case the touch is
        // ignored. An index of -1 is skipped as well.
        if (letterMode != null) {
            int indexOf = this.activity.adapter.getItems().indexOf(letterMode);
            if (indexOf >= 0) {
                this.activity.recyclerView.scrollToPosition(indexOf);
            }
        }

    }

}
