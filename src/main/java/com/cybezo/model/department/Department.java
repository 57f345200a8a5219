/*
 * Extends User with a department tree and path data. toTree links a flat list into children lists
 * by matching parent_id to id, after which recursive helpers find the deepest chain, the chain
 * down to a given department, a pre-order flat list, and containment. path holds names joined by
 * '>', path_ids holds ids separated by '/', and getPathDepartmentArray pairs them by position.
 * Equality, and so every tree search, compares ids only.
 */
package com.cybezo.model.department;

import android.text.TextUtils;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Department extends User {
    protected ArrayList<Department> children;

    private int children_departments_count, direct_item_count;
    private boolean has_children_departments;

    protected int collab_item_count, user_count;
    protected long created, group_id, parent_id;
    protected User director;
    protected String path;

    private String path_ids;

    private List<String> permissions;//权限列表

    /**
     * Returns a stack from root down the longest chain of descendants, so its top is the deepest
     * node. Ties keep the first child of greatest depth because only a strictly larger stack
     * replaces the best so far. Example: root has A (with child A1) and B; A gives [A, A1] and B
     * gives [B], so the result is [root, A, A1].
     */
    private Stack<Department> internalFindDeepest(final Department root) {
        Stack<Department> result = new Stack<Department>();
        result.push(root);
        ArrayList<Department> children = root.getChildren();
        if (children != null && children.size() > 0) {
            Stack<Department> findResult = null;
            for (Department child : children) {
                Stack<Department> childResult = internalFindDeepest(child);
                if (childResult != null && (findResult == null || findResult.size() < childResult.size())) {
                    findResult = childResult;
                }
            }
            if (findResult != null) {
                result.addAll(findResult);
            }
        }
        return result;
    }

    /**
     * Returns root to dest inclusive, or an empty list if dest is not below root. A non-matching
     * root is prepended only when one of its children yields a path.
     */
    private ArrayList<Department> internalFindPath(final Department root, final Department dest) {
        ArrayList<Department> result = new ArrayList<Department>();
        if (root.equals(dest)) {// 找到
            result.add(root);
        } else {//查找子节点
            ArrayList<Department> children = root.getChildren();
            if (children != null && children.size() > 0) {
                for (Department child : children) {
                    ArrayList<Department> childResult = internalFindPath(child, dest);
                    if (childResult != null && childResult.size() > 0) {
                        result.addAll(childResult);
                        break;
                    }
                }
                if (!result.isEmpty()) result.add(0, root);
            }
        }
        return result;
    }

    /**
     * Collects the subtree in pre-order: each node before its children, and children in list
     * order.
     */
    private List<Department> internalGetTreeList(Department department) {
        List<Department> departments = new ArrayList<Department>();
        departments.add(department);
        ArrayList<Department> children = department.getChildren();
        if (children != null) {
            for (Department child : children) {
                departments.addAll(internalGetTreeList(child));
            }
        }

        return departments;
    }

    /**
     * Gives root every department whose parent_id equals its id, removes those from all, then
     * recurses into each child. The caller's list is mutated, and departments whose parents are
     * never reached stay in it, while removal keeps later scans shorter. removeAll uses equals, so
     * any other entry sharing a child's id is dropped too.
     */
    private static void internalSetChildren(Department root, List<Department> all) {
        ArrayList<Department> children = new ArrayList<Department>();
        for (Department department : all) {
            if (department.getParent_id() == root.getId()) {
                children.add(department);
            }
        }
        root.setChildren(children);
        all.removeAll(children);
        for (Department department : children) {
            internalSetChildren(department, all);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared, so two objects with the same id count as one department for the
        // tree searches and for removeAll.
        return o != null && o instanceof Department && id == ((Department) o).getId();
    }

    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.department;
    }

    public ArrayList<Department> getChildren() {
        return children;
    }

    public int getChildren_departments_count() {
        return children_departments_count;
    }

    public int getCollab_item_count() {
        return collab_item_count;
    }

    public long getCreated() {
        return created;
    }

    public Department getDeepestChild() {
        Stack<Department> ds = internalFindDeepest(this);
        // With no children the stack holds only this, so this is returned.
        return ds.peek();
    }

    public int getDirect_item_count() {
        return direct_item_count;
    }

    public User getDirector() {
        return director;
    }

    public long getGroup_id() {
        return group_id;
    }

    public long getParent_id() {
        return parent_id;
    }

    public String getPath() {
        return path;
    }

    public String[] getPathArray() {
        return path != null ? path.split(">") : null;
    }

    /**
     * 返回从root到dest节点所经过的路径
     */
    public ArrayList<Department> getPathByChild(Department dest) {
        // A null dest gives null, while a dest outside this tree gives an empty list.
        return dest == null ? null : internalFindPath(this, dest);
    }

    public String getPathByCondition(String rootName, boolean isIgnoreHead, boolean isIgnoreName, String seperator) {
        // A false isIgnoreHead strips a leading rootName plus '>', and a false isIgnoreName strips
        // the trailing name. Example: path Co>Sales>East, name East, rootName Co, both false,
        // separator /: start 3, end 13 - 5 = 8, result Sales.
        int startIndex = 0;
        int length = path.length();
        if (!isIgnoreHead && path.startsWith(rootName + ">")) {
            startIndex = (rootName + ">").length();
        }
        if (!isIgnoreName && path.endsWith(">" + name)) {
            length -= (">" + name).length();
        }
        // Math.max keeps the end from falling below the start when only root and name remain: for
        // Co>East the start is 3 and the end 2, giving an empty string.
        String path_str = path.substring(startIndex, Math.max(startIndex, length));
        // Drops the name even without a preceding '>', so a path that is just the name becomes
        // empty.
        if (!isIgnoreName && path_str.endsWith(name)) {
            path_str = path_str.substring(0, path_str.length() - name.length());
        }
        // A null or empty separator leaves the '>' separators in place.
        if (seperator != null && !seperator.equals(""))
            path_str = path_str.replace(">", seperator);
        return path_str;
    }

    /**
     * @return 由path各级名称与path_ids各级id组成的部门列表
     */
    public List<Department> getPathDepartmentArray() {
        List<Department> departments = null;
        if (path_ids != null) {
            String paths[] = getPathArray();
            if (paths != null && paths.length > 0) {
                // The first character is dropped before splitting on '/', so /5/9 gives the ids 5
                // and 9.
                String[] ids = path_ids.substring(1).split("/");
                departments = new ArrayList<Department>();
                int i = 0;
                for (String p : paths) {
                    String id_string = null;
                    // Catches an index past the end of ids, leaving id_string null when path has
                    // more levels than path_ids.
                    try {
                        id_string = ids[i];
                    } catch (Exception e) {
                    }
                    Department department = new Department();
                    department.setName(p);
                    // A missing or non-numeric id becomes -1. Example: path Co>Sales with path_ids
                    // /5 gives Co with id 5 and Sales with id -1.
                    department.setId(!TextUtils.isEmpty(id_string) && TextUtils.isDigitsOnly(id_string) ? Long.valueOf(id_string) : -1);
                    departments.add(department);
                    i++;
                }
            }
        }
        return departments;
    }

    public String getPath_ids() {
        return path_ids;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public List<Department> getTreeList() {
        return internalGetTreeList(this);
    }

    public int getUser_count() {
        return user_count;
    }

    /**
     * 包括自己
     */
    public boolean hasChild(Department child) {
        if (child != null) {
            if (this.equals(child)) {
                return true;
            } else if (children != null) {
                for (Department sub_department : children) {
                    if (sub_department.hasChild(child)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean has_children_departments() {
        // True when the stored flag is set or children are attached, unlike
        // isHas_children_departments, which returns the flag alone.
        return has_children_departments || (children != null && children.size() > 0);
    }

    public boolean isHas_children_departments() {
        return has_children_departments;
    }

    public boolean isRoot() {
        // A parent_id of 0 marks a top-level department.
        return parent_id == 0;
    }

    public void setChildren(ArrayList<Department> children) {
        this.children = children;
    }

    public void setChildren_departments_count(int children_departments_count) {
        this.children_departments_count = children_departments_count;
    }

    public void setCollab_item_count(int collab_item_count) {
        this.collab_item_count = collab_item_count;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDirect_item_count(int direct_item_count) {
        this.direct_item_count = direct_item_count;
    }

    public void setDirector(User director) {
        this.director = director;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setHas_children_departments(boolean has_children_departments) {
        this.has_children_departments = has_children_departments;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPath_ids(String path_ids) {
        this.path_ids = path_ids;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public void toTree(List<Department> all) {
        // Every department linked under this one is removed from all as it is attached.
        internalSetChildren(this, all);
    }
}
