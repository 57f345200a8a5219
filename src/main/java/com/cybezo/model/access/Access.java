/*
 * Maps the access levels unknow, open, company and collaborators to codes -1, 0, 1 and 2. Lookup
 * by exact name in create, or by code in valueOf(int), falls back to unknow when no constant
 * matches, including for a null name.
 */
package com.cybezo.model.access;

public enum Access {
    unknow(-1), open(0), company(1), collaborators(2);

    private int value;

    private Access(int value) {
        this.value = value;
    }

    public static Access create(String role) {
        for (Access v : Access.values()) {
            if (v.name().equals(role)) return v;
        }
        return unknow;
    }

    public static String value(Access status) {
        return status.name();
    }

    public static Access valueOf(int value) {
        for (Access a : Access.values()) {
            if (a.getValue() == value) return a;
        }
        return unknow;
    }

    public int getValue() {
        return value;
    }
}
