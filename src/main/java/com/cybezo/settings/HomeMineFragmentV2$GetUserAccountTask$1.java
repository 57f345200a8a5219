package com.cybezo.settings;

class HomeMineFragmentV2$GetUserAccountTask$1 implements Runnable {
    final HomeMineFragmentV2$GetUserAccountTask task;

    HomeMineFragmentV2$GetUserAccountTask$1(HomeMineFragmentV2$GetUserAccountTask getUserAccountTask) {
        this.task = getUserAccountTask;
    }

    @Override
    public void run() {
        // Runs on the UI thread after the fetched contact has been handled.
        this.task.owner.refreshUserInfo();
    }
}
