/*
 * Describes a space that items live in: personal, collaboration, department, external and so on,
 * named by a Type constant and optionally tied to an enterprise, user or department. It gives that
 * space a storage key, a server parameter, and a bookmark type and id, and passes marking down to
 * the object it holds.
 */
package com.cybezo.model;

import android.text.TextUtils;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.User;

import java.io.Serializable;

//空间
public class SpaceType implements IBookMarkBean, Serializable {
    public String type;

    public User user;
    public Enterprise enterprise;
    public Department department;
    private boolean isMarked;

    /**
     * Both an enterprise and a user make an external space; they differ only in which reference is
     * set.
     */
    public SpaceType(Enterprise enterprise) {
        this.type = Type.external_space.name();
        this.enterprise = enterprise;
    }

    public SpaceType(Department department) {
        this.type = Type.department_space.name();
        this.department = department;
    }

    public SpaceType(User user) {
        this.type = Type.external_space.name();
        this.user = user;
    }

    public SpaceType(Type type) {
        this.type = type.name();
    }

    public SpaceType(String type) {
        this.type = type;
    }

    public SpaceType() {
    }

    /**
     * False when type is empty or the array is null; true when any given constant's name equals
     * type.
     */
    public boolean isType(Type... types) {
        boolean result = false;
        if (!TextUtils.isEmpty(this.type) && types != null) {
            for (Type type : types) {
                if (type.name().equals(this.type)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Department wins over enterprise, which wins over user: department 3 gives
     * "department_space@3", enterprise 9 gives "external_space@enterprise@9", user 4 gives
     * "external_space@user@4", and none gives the bare type.
     */
    public String getDbType() {
        return department != null ? type + "@" + department.getId() : enterprise != null ? type + "@enterprise@" + enterprise.id : user != null ? type + "@user@" + user.getId() : type;
    }

    /**
     * valueOf throws for a null or unknown name; that is caught, printed, and "" is returned.
     */
    public String getNetType() {
        Type type_enum = null;
        try {
            type_enum = Type.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type_enum != null ? type_enum.getNetValue() : "";
    }

    @Override
    public BookMarkType getBookMarkType() {
        // Takes the held object's type in the order enterprise, user, department; with none held,
        // personal space gives own, collaboration space gives collab, and anything else null.
        return enterprise!=null?enterprise.getBookMarkType():user!=null?user.getBookMarkType():department!=null?department.getBookMarkType(): Type.personal_space.name().equals(type)?BookMarkType.own: Type.collab_space.name().equals(type)?BookMarkType.collab:null;
    }

    @Override
    public long getItemId() {
        // Same order as getBookMarkType; 0 when no object is held.
        return  enterprise!=null ? enterprise.getItemId() : user!=null ? user.getItemId() : department!=null ? department.getItemId() : 0;
    }

    public boolean isMarked() {
        return isMarked;
    }

    /**
     * Keeps its own flag and also marks only the first held object, in the order enterprise, user,
     * department.
     */
    @Override
    public void setMarked(boolean isMarked) {
        this.isMarked = isMarked;
        if(enterprise!=null){
            enterprise.setMarked(isMarked);
        }else if(user!=null){
            user.setMarked(isMarked);
        }else if(department!=null){
            department.setMarked(isMarked);
        }
    }

    /** Kinds of space; getNetValue is the name the server's space parameter takes. */
    public enum Type {
        all("all"), personal_space("personal"), collab_space("collab"), department_space("department"),
        external_space("external"), offline_space("offline"), trash_space("trash");

        private final String netValue;

        Type(String netValue) {
            this.netValue = netValue;
        }

        public String getNetValue() {
            return netValue;
        }
    }
}
