/*
 * Lists collaborator roles with codes 0 to 7, plus unknow as -1. create matches exact constant
 * names and valueOf(int) matches codes, each returning unknow when nothing matches; value gives
 * the name that create accepts back.
 */
package com.cybezo.model.collabrole;

public enum CollaberRole {
    owner(0),
    coowner(1),
    editor(2),
    viewer(3),
    previewer(4),
    uploader(5),
    previewer_uploader(6),
    viewer_uploader(7),
    unknow(-1);

    private int value;

    private CollaberRole(int value) {
        this.value = value;
    }

    public static CollaberRole create(String role) {
        for (CollaberRole collaberRole : CollaberRole.values()) {
            if (collaberRole.name().equals(role)) return collaberRole;
        }
        return unknow;
    }

    public static String value(CollaberRole status) {
        return status.name();
    }

    public static CollaberRole valueOf(int value) {
        for (CollaberRole status : CollaberRole.values()) {
            if (status.getValue() == value) return status;
        }
        return unknow;
    }

    public int getValue() {
        return value;
    }
}
