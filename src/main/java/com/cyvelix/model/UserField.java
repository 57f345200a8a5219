// Replaces a missing part of the bundled help-desk SDK: one field value of a ticket (OrderAttributeActivity).
package com.cyvelix.model;

/**
 * A named value of a ticket: the field title and what the ticket holds for it.
 */
public class UserField {

    /**
     * A plain pair with no checks. Either part stays null until it is set.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
