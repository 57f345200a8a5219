// Replaces a missing part of the bundled help-desk SDK: a help-center article.
package com.cyvelix.model;

/**
 * An article of the help center: title and HTML content.
 */
public class Post {

    /**
     * Filled by ModelManager.getPost from the reply's "post" object, which the contact turns back
     * into a string first.
     */
    private String id;
    private String title;
    private String content;
    /**
     * Remains 0 when nothing sets it.
     */
    private long created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
