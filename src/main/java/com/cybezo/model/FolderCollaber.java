/*
 * Holds the collaborators of one folder, the list the rest of the class searches, plus the
 * contacts the server reports under exists_users and old_phone_users. The owner is found as the
 * first entry whose role is owner or that is a group containing the current user, and inside or
 * outside status is judged by comparing enterprise ids with it or with a given enterprise id. The
 * append, update and remove methods keep entries unique by Collaber.equals.
 */
package com.cybezo.model;

import android.content.Context;

import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.utils.SettingProvider;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderCollaber implements Serializable
{
    /**
     * Starts empty, but deserialized data can replace it; only some methods below guard against
     * null.
     */
    public ArrayList<Collaber> collab_users_info = new ArrayList<>();
    public ArrayList<Collaber> collab_groups_info=new ArrayList<>();
    public ArrayList<Contact> exists_users;
    public ArrayList<Contact> old_phone_users;




    /**
     * Empty also when entries exist but none qualifies as owner.
     */
    public boolean isEmptyCollaber() {
        return getCollaberOwner() == null || collab_users_info.size() == 0;
    }

    /**
     * Returns the first match in list order. Each entry needs a non-null final_role, since equals
     * is called on it.
     */
    public Collaber getCollaberOwner() {
        if (collab_users_info != null) {
            for (Collaber collaber : collab_users_info) {
                if (collaber.final_role.equals(CollaberRole.owner.name()) ||
                        (collaber.isGroup() && collaber.current_user)) {
                    return collaber;
                }
            }
        }
        return null;
    }

    /**
     * A contact entry with the signed-in id is returned at once. A group or department holding the
     * current user is only remembered, the last one seen wins, and it is returned only when no
     * direct contact match exists. SettingProvider must return a contact.
     */
    public Collaber getCurrentUserCollaber(Context context) {
        Contact contact = SettingProvider.getContact(context);
        Collaber result = null;
        if (collab_users_info != null) {
            for (Collaber collaber : collab_users_info) {
                if ((collaber.isGroup() || collaber.isDepartment()) && collaber.current_user) {
                    result = collaber;
                } else if (collaber.user != null && collaber.user.getId() == contact.getId()) {
                    return collaber;
                }
            }
        }
        return result;
    }

    /**
     * Iterates collab_users_info without a null check. An entry with no member reports enterprise
     * id 0, so it counts as inside when enterpriseId is 0.
     */
    public ArrayList<Collaber> getInsideCollaber(long enterpriseId) {
        ArrayList<Collaber> infoList = new ArrayList<>();
        for (Collaber collaber : collab_users_info) {
            if (collaber.isInsideCollaber(enterpriseId)) {
                infoList.add(collaber);
            }
        }
        return infoList;
    }

    public ArrayList<Collaber> getOutSideCollaber(long enterpriseId) {
        ArrayList<Collaber> infoList = new ArrayList<>();
        for (Collaber collaber : collab_users_info) {
            if (!collaber.isInsideCollaber(enterpriseId)) {
                infoList.add(collaber);
            }
        }
        return infoList;
    }

    /**
     * Judged against the owner through isInsideContact, not against a given enterprise id. Each
     * call finds the owner again, so the cost grows with the square of the list size.
     */
    public boolean hasInsideCollaber() {
        boolean result = false;
        for (Collaber collaber : collab_users_info) {
            if (isInsideContact(collaber)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean hasOutsideCollaber() {
        boolean result = false;
        for (Collaber collaber : collab_users_info) {
            if (!isInsideContact(collaber)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * When there is no owner, the answer is true for every info if any group includes the current
     * user, so info is ignored. Otherwise the enterprise ids are compared, taken from the user,
     * group or department each entry holds.
     */
    public boolean isInsideContact(Collaber info) {
        Collaber owner = getCollaberOwner();
        if (owner == null) {
            boolean result = false;
            for (Collaber collaber : collab_users_info) {
                if (collaber.isGroup() && collaber.current_user) {
                    result = true;
                    break;
                }
            }
            return result;
        }
        return owner.getEnterprise_id() == info.getEnterprise_id();
    }
	
	/**
	 * True if any group entry holds the current user, whatever user is passed.
	 */
	public boolean isInCollaber(User user)
	{
		boolean result = false;
        for (Collaber info : collab_users_info) {
            if ((info.isGroup() && info.current_user) || (info.user != null && info.user.getId() == user.getId())) {
                result = true;
                break;
            }
        }
		return result;
	}

    /**
     * Matches a contact entry by login and same enterprise as searchContact.user, which must be
     * non-null. Enterprise id 0 never counts as inside.
     */
    public boolean isInsideCollaber(String userLoginName, Collaber searchContact) {
        if (collab_users_info != null) {
            for (Collaber collaber : collab_users_info) {
                if (collaber.user != null && userLoginName.equals(collaber.user.getLogin()) &&
                        searchContact.user.getEnterprise_id() == collaber.user.getEnterprise_id() &&
                        searchContact.user.getEnterprise_id() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCollabOwner(Contact userContact) {
        Collaber owner = getCollaberOwner();
        return owner != null && owner.user.getId() == userContact.getId();
    }

    public boolean hasExist() {
        return exists_users != null && !exists_users.isEmpty();
    }

    /**
     * A non-positive enterpriseId always gives false.
     */
    public boolean hasExistInInsideCollaber(long enterpriseId) {
        if (exists_users != null) {
            for (Contact contact : exists_users) {
                if (contact.getEnterprise_id() == enterpriseId && enterpriseId > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for the first contact in another enterprise, or in the same enterprise when that id is
     * not positive. With enterpriseId 5, a contact in 7 gives true and one in 5 gives false; with
     * enterpriseId 0, a contact in 0 gives true.
     */
    public boolean hasExistInOutsideCollaber(long enterpriseId) {
        if (exists_users != null) {
            for (Contact contact : exists_users) {
                if (contact.getEnterprise_id() == enterpriseId) {
                    if (!(contact.getEnterprise_id() > 0 || enterpriseId > 0)) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An entry equal to one already present (same collab_id and user id) is ignored, so the first
     * one stays.
     */
    public void appendCollaber(Collaber collaber) {
        if (collab_users_info == null) {
            collab_users_info = new ArrayList<>();
        }
        if (!collab_users_info.contains(collaber)) {
            collab_users_info.add(collaber);
        }
    }
    public void appendCollaber(ArrayList<Collaber> collaberList) {
        if (collab_users_info == null) {
            collab_users_info = new ArrayList<Collaber>();
        }
        for (Collaber collaber : collaberList) {
            appendCollaber(collaber);
        }
    }

    /**
     * Swaps the new object into the slot of the equal entry, keeping its position; nothing changes
     * when there is no match.
     */
    public void updateCollaber(Collaber collaber) {
        if (collab_users_info != null) {
            if (collab_users_info.contains(collaber)) {
                int index = collab_users_info.indexOf(collaber);
                collab_users_info.set(index, collaber);
            }
        }
    }

    /**
     * Removes only the first equal entry.
     */
    public void removeCollaber(Collaber collaber) {
        if (collab_users_info != null && collab_users_info.contains(collaber)) {
            collab_users_info.remove(collaber);
        }
    }
}
