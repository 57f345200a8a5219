// Replaces a missing part of the bundled help-desk SDK: a ticket or comment attachment.
package com.cyvelix.model;

/**
 * A file attached to a ticket or comment: name, download URL and the upload token sent with a new ticket or reply.
 */
public class Attachment {

    private String name;
    private String content_url;
    /**
     * A new ticket or reply refers to the uploaded file only by this token.
     */
    private String token;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
