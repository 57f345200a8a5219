// Replaces a missing part of the bundled help-desk SDK: a feedback ticket (request) of the user.
package com.cyvelix.model;

/**
 * A ticket the user submitted: id, title, first message, status and times (seconds).
 */
public class Requester {

    /**
     * Server ids are kept as text. ModelManager stores "" when an id is missing, so compare ids as
     * strings.
     */
    private String id;
    private String title;
    private String description;
    private String status;
    /**
     * Both times are in seconds, read from JSON keys of the same names. ModelManager leaves 0 when
     * a key is absent or not a number.
     */
    private long created_at;
    private long updated_at;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }
}
