/*
 * Names the three space-level permissions and offers the same name-based membership tests as the
 * item permission enum. It also offers parse, which turns a list of permission names into an array
 * of constants.
 */
package com.cybezo.model.permission;

import java.util.ArrayList;
import java.util.List;

public enum SpacePermission {
    create_folder,
    create_file,
    delete_folder;

    public static boolean contains(List<String> permissions, SpacePermission permission) {
        if (permissions == null || permission == null) return false;
        for (String permission_name : permissions)
            if (permission.name().equals(permission_name)) return true;
        return false;
    }

    public static boolean contains(String[] permissions, SpacePermission permission) {
        if (permissions == null || permission == null) return false;
        for (String s : permissions)
            if (permission.name().equals(s)) return true;
        return false;
    }

    public static boolean contains(SpacePermission[] permissions, SpacePermission permission) {
        if (permissions == null || permission == null) return false;
        for (SpacePermission permission_item : permissions)
            if (permission.name().equals(permission_item.name())) return true;
        return false;
    }


    /**
     * Null or empty input yields an empty array. Otherwise each name goes through the generated
     * valueOf(String), which throws IllegalArgumentException on an unknown name and
     * NullPointerException on a null entry. One bad name therefore aborts the whole parse, and
     * duplicate names are kept.
     */
    public static SpacePermission[] parse(List<String> strings) {
        if (strings != null && strings.size() > 0) {
            List<SpacePermission> list = new ArrayList<>();
            for (String tmp : strings) {
                list.add(SpacePermission.valueOf(tmp));
            }
            SpacePermission[] arrays = null;
            if (list.size() > 0) {
                arrays = new SpacePermission[list.size()];
                list.toArray(arrays);
            }
            return arrays;
        } else {
            return new SpacePermission[0];
        }
    }
}
