package com.cybezo.settings;

class HomeMineFragmentV2$10 implements Runnable {
    final HomeMineFragmentV2 fragment;
    final int count;

    HomeMineFragmentV2$10(HomeMineFragmentV2 fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void run() {
        // badgeView is null until createPageView runs. A count of 0 or below hides the badge.
        if (this.fragment.badgeView != null) {
            if (this.count > 0) {
                this.fragment.badgeView.setText("" + this.count);
                this.fragment.badgeView.show();
                return;
            }
            this.fragment.badgeView.hide();
        }
    }
}
