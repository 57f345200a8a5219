package com.renvanix.task;

/**
 * onSuccess receives the profile_pic_key string from the server.
 */
public interface UploadProfilePicTask$OnProfileUpdateListener {
    public void onFailure();

    public void onSuccess(String key);
}
