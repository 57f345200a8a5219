/*
 * Holds the profile fields the server adds to a contact, with one plain getter and setter per
 * field. The setters only assign, with no checks or side effects. Accessor names keep the
 * underscores of the fields, which mirror the reply's keys.
 */
package com.cybezo.model.user;

/**
 * A contact with the account details the server sends for a profile: the user's group (such as
 * "admin") and the account's security and restriction flags. Base of UserInfo and UserDetail.
 */
public class ContactDetail extends Contact {
    /**
     * Null until it is set or filled from a reply, and stored exactly as given.
     */
    protected String user_group;
    /**
     * Each flag below is false until set. No setter changes any field but its own.
     */
    protected boolean is_new_device_verification_enabled;
    protected boolean is_new_device_verification_enabled_by_enterprise;
    protected boolean is_collab_related_functions_restricted;
    protected boolean is_demo_user;

    public String getUser_group() {
        return user_group;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public boolean is_new_device_verification_enabled() {
        return is_new_device_verification_enabled;
    }

    public void set_new_device_verification_enabled(boolean is_new_device_verification_enabled) {
        this.is_new_device_verification_enabled = is_new_device_verification_enabled;
    }

    public boolean is_new_device_verification_enabled_by_enterprise() {
        return is_new_device_verification_enabled_by_enterprise;
    }

    public void set_new_device_verification_enabled_by_enterprise(boolean enabled) {
        this.is_new_device_verification_enabled_by_enterprise = enabled;
    }

    public boolean is_collab_related_functions_restricted() {
        return is_collab_related_functions_restricted;
    }

    public void set_collab_related_functions_restricted(boolean restricted) {
        this.is_collab_related_functions_restricted = restricted;
    }

    public boolean is_demo_user() {
        return is_demo_user;
    }

    public void set_demo_user(boolean is_demo_user) {
        this.is_demo_user = is_demo_user;
    }
}
