// Replaces a missing part of the bundled help-desk SDK: a custom ticket field of the help desk (NetCloud.getTicketFields).
package com.cyvelix.model;

/**
 * A custom field tickets can carry: id, title, type and whether it must be filled.
 */
public class TicketField {

    private String id;
    /**
     * Filled from the JSON key "title" by KFSDKEntityBuilder.buildTicketFields. FeedBackActivity
     * shows it as the input hint.
     */
    private String name;
    private String type;
    /**
     * False when the server omits the key.
     */
    private boolean required;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
