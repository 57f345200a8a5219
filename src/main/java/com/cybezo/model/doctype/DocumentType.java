/*
 * Maps document kinds to fixed integer codes and converts both ways: create looks up by constant
 * name and valueOf(int) by code, and each returns unknow (code -1) when nothing matches, including
 * a null name.
 */
package com.cybezo.model.doctype;

public enum DocumentType {
    unknow(-1),
    cad(0),
    text(1),
    document(2),
    markdown(3),
    image(4),
    other(5);

    public static DocumentType create(String value) {
        for (DocumentType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        return unknow;
    }

    public static String value(DocumentType type) {
        return type.name();
    }

    /**
     * Overloads the implicit valueOf(String), which throws on a miss; this one returns unknow
     * instead, so 7 gives unknow.
     */
    public static DocumentType valueOf(int value) {
        for (DocumentType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return unknow;
    }

    private int value;
    DocumentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
