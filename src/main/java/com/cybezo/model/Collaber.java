/*
 * Holds one member of a collaboration: a contact, a group or a department, with the role and edit,
 * remove and quit flags for it. Which kind it is comes from which reference is non-null, and that
 * same order (department, then group, then contact) decides the enterprise id and user id it
 * reports. equals and the folder lists that use contains and indexOf match entries on collab_id
 * together with that user id.
 */
package com.cybezo.model;

import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;

import java.io.Serializable;

public class Collaber implements Serializable, Cloneable {
    public Contact user;
    public Group group;
    public Department department;
    public boolean current_user;
    public String final_role;
    public boolean direct_role;
    public boolean accepted;
    public long collab_id;
    public boolean is_group;
    public boolean is_editable;
    public boolean is_system_created;
    public boolean quit_collab_allowed;

    public Collaber() {
    }

	/**
	 * Only one reference is set: a Department or Group goes to its own field, and any other User
	 * is cast to Contact.
	 */
	public Collaber(User user, String role) {
		final_role = role;
		if(user instanceof Department){
            department = (Department) user;
        }else if(user instanceof Group){
            group=(Group) user;
		}else{
            this.user = (Contact)user;
		}
	}

    /**
     * Checks department first, then group, then contact; an entry with the chosen reference null
     * gives 0.
     */
    public long getEnterprise_id() {
        return isDepartment() ?
                (department != null ? department.getEnterprise_id() : 0) :
                isGroup() ?
                        (group != null ? group.getEnterprise_id() : 0) :
                        user != null ? user.getEnterprise_id() : 0;
    }

    /**
     * A department reports its group_id, not its id. Unlike getEnterprise_id there are no null
     * checks, so one of the three references must be set.
     */
    public long getUserID() {
        return isDepartment() ? department.getGroup_id() :
                isGroup() ? group.getId() :
                        user.getId();
    }

    public boolean isInsideCollaber(long enterpriseId) {
        return getEnterprise_id() == enterpriseId;
    }

	/**
	 * A member with user id 42 and final_role r yields "42:r".
	 */
	public String getInviterString() {
        return getUserID() + ":" + this.final_role;
	}

    /**
     * Both flags must hold, so an editable role that is only inherited cannot be changed here.
     */
    public boolean shouldEditRole() {
        return is_editable && direct_role;
    }

    public boolean shouldRemoveCollaber() {
        return is_editable && direct_role;
    }

    public boolean shouldExitCollabFolder() {
        return quit_collab_allowed;
    }


    @Override
    public boolean equals(Object o) {
        // Two entries are equal only when collab_id and the derived user id both match.
        return o instanceof Collaber && this.collab_id == ((Collaber) o).collab_id && this.getUserID() == ((Collaber) o).getUserID();
    }

    @Override
    public Collaber clone() throws CloneNotSupportedException {
        // super.clone() is called only for its Cloneable check; its result is dropped and the copy
        // is built field by field, sharing the same user, group and department objects.
        super.clone();
        Collaber collaber = new Collaber();
        collaber.user = user;
        collaber.group = group;
        collaber.department = department;
        collaber.current_user = current_user;
        collaber.final_role = final_role;
        collaber.direct_role = direct_role;
        collaber.accepted = accepted;
        collaber.collab_id = collab_id;
        collaber.is_editable = is_editable;
        collaber.is_group = is_group;
        collaber.quit_collab_allowed = quit_collab_allowed;

        return collaber;
    }

    /**
     * Kind is decided by which reference is set, not by the is_group flag.
     */
    public boolean isDepartment() {
        return department != null;
    }

    public boolean isGroup() {
        return group != null;
    }
}
