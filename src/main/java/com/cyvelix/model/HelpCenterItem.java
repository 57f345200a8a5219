// Replaces a missing part of the bundled help-desk SDK: a row of the help-center lists (category, forum or post).
package com.cyvelix.model;

/**
 * One entry of a help-center list: key is the server id, value the title shown.
 */
public class HelpCenterItem {

    /**
     * key, the server id, is what a follow-up request needs. value is only shown.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
