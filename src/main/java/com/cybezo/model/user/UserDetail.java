/*
 * Detailed contact record that adds department data and deletion flags to the inherited
 * ContactDetail fields. It can refresh itself from a Contact through updateByContact.
 */
package com.cybezo.model.user;

import android.text.TextUtils;

import com.cybezo.model.department.Department;

import java.util.List;

/**
 * Describe  聯系人详情
 */
public class UserDetail extends ContactDetail {

    protected boolean department_visible;
    protected Department root_department;

    protected List<Department> departments;

    protected boolean is_deleted;
    protected boolean delete_allowed;

    public UserDetail() {
    }


    public boolean isDelete_allowed() {
        return delete_allowed;
    }

    public void setDelete_allowed(boolean delete_allowed) {
        this.delete_allowed = delete_allowed;
    }

    public boolean isDepartment_visible() {
        return department_visible;
    }

    public void setDepartment_visible(boolean department_visible) {
        this.department_visible = department_visible;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public Department getRoot_department() {
        return root_department;
    }

    public void setRoot_department(Department root_department) {
        this.root_department = root_department;
    }


    public boolean is_deleted() {
        return is_deleted;
    }

    public void set_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    /**
     * Forced refresh: every copied field is overwritten, including with null or empty values.
     */
    public void updateByContact(Contact contact) {
        updateByContact(contact, true);
    }

    /**
     * With force false, strings are copied only when non-empty (TextUtils.isEmpty treats null and
     * "" as empty), the enterprise id only when positive, and phone visibility only when true. For
     * example, a contact with name "" and enterprise_id -100 leaves both stored values unchanged.
     * A null contact does nothing.
     */
    public void updateByContact(Contact contact, boolean force) {
        if (contact != null) {
            if (force || !TextUtils.isEmpty(contact.getName())) {
                setName(contact.getName());
            }

            if (force || !TextUtils.isEmpty(contact.getLogin())) {
                setLogin(contact.getLogin());
            }

            if (force || !TextUtils.isEmpty(contact.getPhone())) {
                setPhone(contact.getPhone());
            }

            // Contact.getSpace_total returns "0" for an unset total, so this test always passes
            // and an unset total overwrites the stored one with "0".
            if (force || !TextUtils.isEmpty(contact.getSpace_total())) {
                setSpace_total(contact.getSpace_total());
            }

            if (force || !TextUtils.isEmpty(contact.getSpace_used())) {
                setSpace_used(contact.getSpace_used());
            }

            if (force || contact.getEnterprise_id() > 0) {
                setEnterprise_id(contact.getEnterprise_id());
            }

            if (force || !TextUtils.isEmpty(contact.getName_first_letter())) {
                setName_first_letter(contact.getName_first_letter());
            }

            if (force || !TextUtils.isEmpty(contact.getProfile_pic_key())) {
                setProfile_pic_key(contact.getProfile_pic_key());
            }


            if (force || !TextUtils.isEmpty(contact.getCompany_name())) {
                setCompany_name(contact.getCompany_name());
            }
            // Copied even when force is false, so a contact whose flag and period were never set
            // resets them to false and 0.
            set_active(contact.is_active());
            setTrash_period(contact.getTrash_period());
            // When not forced, only true is copied, so this path can make the phone public but
            // never private.
            if (force || contact.is_phone_public()) {
                set_phone_public(contact.is_phone_public());
            }
        }
    }
}
