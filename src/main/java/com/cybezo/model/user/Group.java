/*
 * Extends User with group data: an administrator, a member count, an item count, a creation value
 * and two flags, current_user and collab_auto_accepted. Equality is inherited from User, so a
 * group equals any User with the same id regardless of is_group.
 */
package com.cybezo.model.user;

public class Group extends User{

    protected boolean current_user;
    protected boolean collab_auto_accepted;

    protected long all_item_count;
    protected long created;

    protected User admin_user;
    /**
     * Separate from Contact's field of the same name; the two classes do not share it.
     */
    protected int user_count;

    public User getAdmin_user() {
        return admin_user;
    }

    public void setAdmin_user(User admin_user) {
        this.admin_user = admin_user;
    }

    public long getAll_item_count() {
        return all_item_count;
    }

    public void setAll_item_count(long all_item_count) {
        this.all_item_count = all_item_count;
    }

    public boolean isCollab_auto_accepted() {
        return collab_auto_accepted;
    }

    public void setCollab_auto_accepted(boolean collab_auto_accepted) {
        this.collab_auto_accepted = collab_auto_accepted;
    }

    public boolean isCurrent_user() {
        return current_user;
    }

    public void setCurrent_user(boolean current_user) {
        this.current_user = current_user;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }
}
