// Replaces a missing part of the bundled help-desk SDK: a chat message (IMSQLManager rows).
package com.zaldarix.model;

/**
 * A chat message: server id, chat id, time (seconds), text, read and sent-by-me flags, the local
 * mark (value) that matches an upload reply, the server type ("chat.msg", "chat.upload",
 * "chat.system"), the send status and an optional upload.
 */
public class IMMessage {

    private int id;
    private int chatId;
    private long created;
    private String message;
    private boolean read;
    private boolean com;
    private String value;
    private String type;
    private int status;
    private Upload upload;
    /**
     * messageType and the server type string are set separately, and nothing here keeps them in
     * step. ChatAdapter shows a null messageType as a text row.
     */
    private MessageType messageType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isCom() {
        return com;
    }

    public void setCom(boolean com) {
        this.com = com;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * The message id when the message carries an upload, else 0.
     */
    public int getUploadId() {
        // The upload has no id of its own, so the message id stands in for it. For example,
        // message 57 with an upload returns 57, and without one returns 0.
        return upload != null ? id : 0;
    }
}
