// Replaces a missing part of the bundled help-desk SDK: a comment on a feedback ticket.
package com.cyvelix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A message in a ticket conversation, from the user or an agent, with its attachments.
 */
public class Comment {

    private String id;
    private String content;
    private String author_name;
    private boolean fromAgent;
    private long created_at;
    /**
     * Starts as an empty list, but setAttachments can replace it with null.
     */
    private List<Attachment> attachments = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public boolean isFromAgent() {
        return fromAgent;
    }

    public void setFromAgent(boolean fromAgent) {
        this.fromAgent = fromAgent;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public List<Attachment> getAttachments() {
        // Returns the live list, so changes a caller makes also change this comment.
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
