package com.cybezo.network;

/**
 * A name and a value, used for query parameters (BaseHttpCall.toQueryUrl) and event properties.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    /**
     * Both fields are final, so a pair never changes after construction.
     */
    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
