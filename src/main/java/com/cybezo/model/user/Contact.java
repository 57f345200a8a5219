/*
 * Extends User with contact-list details such as a pinyin name, company, storage figures held as
 * strings, activity and trash period. Equality adds the group flag to the id check.
 * isPersonal_user derives personal status from the inherited enterprise_id and treats its default
 * of -100 as not set.
 */
package com.cybezo.model.user;

public class Contact extends User {
    private String full_name_pinyin;
    protected int user_count;
    protected boolean is_frequently_used_user;

    private String current_user_type;
    public String company_name;
    /**
     * Defaults to true, so a contact whose flag is never set counts as having a public phone.
     */
    private boolean is_phone_public = true;

    private String space_used;
    private String space_total;

    private boolean is_active;
    private int trash_period;


    public Contact() {
    }

    public Contact(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Builds a pseudo-contact with id 0 whose name is the given display text.
     */
    public static Contact atEveryOne(String text) {
        return new Contact(0l, text);
    }


    public Contact(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // A contact and a group with the same id are unequal here. hashCode still comes from User
        // and uses the id alone, which stays consistent because equal contacts share an id.
        return (o instanceof Contact && ((Contact) o).is_group == this.is_group && this.id == ((Contact) o).id);
    }

    public String getFull_name_pinyin() {
        return full_name_pinyin;
    }

    public String getCurrent_user_type() {
        return current_user_type;
    }

    public void setCurrent_user_type(String current_user_type) {
        this.current_user_type = current_user_type;
    }

    public void setFull_name_pinyin(String full_name_pinyin) {
        this.full_name_pinyin = full_name_pinyin;
    }

    public String getSpace_used() {
        return space_used;
    }

    public void setSpace_used(String space_used) {
        this.space_used = space_used;
    }

    public String getSpace_total() {
        // Never returns null: an unset total reads as "0", unlike getSpace_used.
        if (space_total == null) {
            return "0";
        }
        return space_total;
    }

    public void setSpace_total(String space_total) {
        this.space_total = space_total;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public boolean is_frequently_used_user() {
        return is_frequently_used_user;
    }

    public void set_frequently_used_user(boolean is_frequently_used_user) {
        this.is_frequently_used_user = is_frequently_used_user;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    //是否是个人用户
    public boolean isPersonal_user() {
        // The -100 default means no enterprise id was set, so the stored user type decides.
        // Otherwise a positive id means not personal, and zero or any other negative id means
        // personal. For example, 42 gives false and 0 gives true.
        if (enterprise_id == -100) {
            return current_user_type != null && "personal_user".equals(current_user_type);
        } else {
            if (enterprise_id > 0l) {
                return false;
            }
        }
        return true;
    }

    public boolean is_active() {
        return is_active;
    }

    public void set_active(boolean active) {
        is_active = active;
    }

    public void setTrash_period(int trash_period) {
        this.trash_period = trash_period;
    }

    public int getTrash_period() {
        return trash_period;
    }

    public boolean is_phone_public() {
        return is_phone_public;
    }

    public void set_phone_public(boolean is_phone_public) {
        this.is_phone_public = is_phone_public;
    }

}
