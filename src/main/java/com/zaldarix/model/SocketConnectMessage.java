// Replaces a missing part of the bundled help-desk SDK: a chat event posted on the EventBus (upload results, agent request).
package com.zaldarix.model;

/**
 * A status code (1600 file upload, 2100 voice upload, 2800 request an agent) and its JSON text.
 */
public class SocketConnectMessage {

    private int status;
    private String object;

    /**
     * Set both before posting. The status decides how the JSON in object is read.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
