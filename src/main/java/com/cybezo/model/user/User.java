/*
 * Base account model extended by Contact and Group, holding identity, login and profile fields. It
 * also acts as a bookmark bean: getItemId returns the id and setMarked writes the frequently-used
 * flag. isForbidden mirrors the forbidden flag, and the bookmark type is always user.
 */
package com.cybezo.model.user;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.bookmark.IBookMarkForbiddenBean;

import java.io.Serializable;

public class User implements IBookMarkBean, IBookMarkForbiddenBean, Serializable {
    private boolean is_forbidden;
    protected boolean is_group;
    private boolean is_frequently_used;

    protected String profile_pic_key;
    protected String name;
    protected String name_first_letter;
    protected long id;

    protected String phone;
    protected String login_type;

    protected String email;
    /**
     * -100 is a sentinel for not set. Contact.isPersonal_user checks for it, and
     * UserDetail.updateByContact copies only positive ids unless forced.
     */
    protected long enterprise_id = -100;
    protected String login;

    private int folder_count;

    public int getFolder_count() {
        return folder_count;
    }

    public void setFolder_count(int folder_count) {
        this.folder_count = folder_count;
    }

    /**
     * Exact, case-sensitive match on the literal; a null login type makes both this and
     * isLoginByEmail false.
     */
    public boolean isLoginByPhone() {
        return "phone".equals(login_type);
    }

    public boolean isLoginByEmail() {
        return "email".equals(login_type);
    }

    public long getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(long enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    /**
     * Equality is by id only, ignoring group flag and subclass; hashCode is likewise derived
     * from id alone.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof User && ((User) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits as Long.hashCode does. For example, id 4294967297 is
        // 0x100000001; shifted right by 32 it is 1, the XOR gives 0x100000000, and the int cast
        // keeps the low 32 bits, which are 0.
        return (int) (id ^ (id >>> 32));
    }

    public String getProfile_pic_key() {
        return profile_pic_key;
    }

    public void setProfile_pic_key(String profile_pic_key) {
        this.profile_pic_key = profile_pic_key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_first_letter() {
        return name_first_letter;
    }

    public void setName_first_letter(String name_first_letter) {
        this.name_first_letter = name_first_letter;
    }

    public boolean is_group() {
        return is_group;
    }

    public void set_group(boolean is_group) {
        this.is_group = is_group;
    }

    public boolean is_forbidden() {
        return is_forbidden;
    }

    public void set_forbidden(boolean forbidden) {
        is_forbidden = forbidden;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean is_frequently_used() {
        return is_frequently_used;
    }

    public void set_frequently_used(boolean is_frequently_used) {
        this.is_frequently_used = is_frequently_used;
    }

    @Override
    public void setMarked(boolean marked) {
        // Writes the same field as set_frequently_used, so bookmark marking and the
        // frequently-used flag are one state.
        this.is_frequently_used = marked;
    }

    @Override
    public BookMarkType getBookMarkType() {
        // Group does not override this, so groups also report user.
        return BookMarkType.user;
    }

    @Override
    public long getItemId() {
        return id;
    }

    @Override
    public boolean isForbidden() {
        // Reads the same field as is_forbidden().
        return is_forbidden;
    }
}
