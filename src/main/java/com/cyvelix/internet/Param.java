// Replaces a missing part of the bundled help-desk SDK: one form or multipart parameter of HttpRequestManager.
package com.cyvelix.internet;

/**
 * A name/value pair of a request body.
 */
public class Param {

    /**
     * Package-private, so only classes in com.cyvelix.internet can read the name and value.
     */
    String name;
    String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
