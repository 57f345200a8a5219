/*
 * Models one message entry as exchanged in JSON: id, modification time, a type string, a typed
 * object id, an unread count and a payload for the most recent message. The payload's concrete
 * bundle class depends on the type, so both MessageJsonTypeAdapter and setMostRecentMessageString
 * read the type first and then parse the payload as CollabItemBundle, ShareItemBundle,
 * CommentBundle, ReviewBundle or FollowItemBundle. Gson uses the adapter for Message through the
 * JsonAdapter annotation, while nested values go through the shared Gson from JSON.getGson().
 * getReviewID and getTypeId derive values from the payload and the typed id.
 */
package com.cybezo.model.message;

import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.model.Feed;
import com.cybezo.model.item.JSONItem;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

@JsonAdapter(Message.MessageJsonTypeAdapter.class)
public class Message implements IMessageBean, Serializable {

    private static final long serialVersionUID = -5888402024909096357L;
    long id;
    long modified_at;
    String type;
    String object_typed_id;
    int unread_count;
    /**
     * Holds one of the bundle subclasses, chosen by type. getReviewID and getMessageContent read
     * it.
     */
    public MessageBundle most_recent_message;
    AdditionalInfo additional_info;
    public String message_content;
    public boolean include_current_user;

    @Override
    public boolean equals(Object o) {
        // Two messages are equal whenever their ids match, regardless of type or content.
        return o instanceof Message && getId() == ((Message) o).getId();
    }

    public AdditionalInfo getAdditional_info() {
        return additional_info;
    }

    public long getId() {
        return id;
    }

    /**
     * className is not used. The payload is cast unchecked to T, so a mismatch shows up as a
     * ClassCastException where the caller uses the result.
     */
    public <T> T getMessageContent(Class<T> className) {
        return (T) getMost_recent_message();
    }

    @Override
    public long getMessageId() {
        return getId();
    }

    @Override
    public MessageType getMessageType() {
        // Enum.valueOf throws IllegalArgumentException for a type string with no MessageType
        // constant, and NullPointerException when type is null.
        return MessageType.valueOf(getType());

    }

    public String getMessage_content() {
        return message_content;
    }

    public long getModified_at() {
        return modified_at;
    }

    public MessageBundle getMost_recent_message() {
        return most_recent_message;
    }

    public String getObject_typed_id() {
        return object_typed_id;
    }

    public long getReviewID() {

        // Only a review payload carries a review id; any other payload gives -1.
        ReviewBundle reviewBundle = most_recent_message instanceof ReviewBundle ? (ReviewBundle) most_recent_message : null;
        return reviewBundle != null ? reviewBundle.review_id : -1l;
    }

    public String getType() {
        return type;
    }

    public long getTypeId() {
        // Parses the digits after the last underscore, so "file_42" gives 42. With no underscore,
        // lastIndexOf gives -1 and the whole string is parsed. Non-numeric text throws
        // NumberFormatException, and a null id throws NullPointerException.
        return Long.parseLong(object_typed_id.substring(object_typed_id.lastIndexOf("_") + 1));

    }

    @Override
    public int getUnReadCount() {
        return getUnread_count();
    }

    public int getUnread_count() {
        return unread_count;
    }

    public boolean isInclude_current_user() {
        return include_current_user;
    }

    /**
     * Compares constant names with the raw type string. A null array, an empty one or no match
     * gives false.
     */
    public boolean isType(MessageType... types) {
        if (types != null)
            for (MessageType type : types) {
                if (type.name().equals(this.type)) {
                    return true;
                }
            }
        return false;
    }

    public void setAdditional_info(AdditionalInfo additional_info) {
        this.additional_info = additional_info;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInclude_current_user(boolean include_current_user) {
        this.include_current_user = include_current_user;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }


    public void setMostRecentMessageString(String most_recent_message) {
        // type must be set before this call, since it picks the bundle class. An empty type or
        // string, or a type with no bundle such as all, leaves the current payload untouched.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(most_recent_message)) {
            if (MessageType.collab.name().equals(type)) {
                setMost_recent_message(JSON.fromJson(most_recent_message, CollabItemBundle.class));
            } else if (MessageType.share_link.name().equals(getType())) {
                setMost_recent_message(JSON.fromJson(most_recent_message, ShareItemBundle.class));
            } else if (MessageType.comment.name().equals(getType())) {
                setMost_recent_message(JSON.fromJson(most_recent_message, CommentBundle.class));
            } else if (MessageType.review.name().equals(getType())) {
                setMost_recent_message(JSON.fromJson(most_recent_message, ReviewBundle.class));
            } else if (MessageType.follow.name().equals(getType())) {
                setMost_recent_message(JSON.fromJson(most_recent_message, FollowItemBundle.class));
            }
        }
    }

    public void setMost_recent_message(MessageBundle most_recent_message) {
        this.most_recent_message = most_recent_message;
    }

    public void setObject_typed_id(String object_typed_id) {
        this.object_typed_id = object_typed_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setUnReadCount(int unReadCount) {
        setUnread_count(unReadCount);

    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    @Override
    public String toString() {
        // Produces the id, then modified_at, type, object_typed_id, payload and content, separated
        // by commas with quote marks around most of them.
        StringBuffer ret = new StringBuffer();
        ret.append(id);
        ret.append(", '");
        ret.append(modified_at);
        ret.append("', '");
        ret.append(type);
        ret.append("', '");
        ret.append(object_typed_id);
        ret.append("','");
        ret.append(getMost_recent_message());
        ret.append("','");
        ret.append(message_content);
        return ret.toString();
    }

    /**
     * Additional info attached to a message.
     */
    public static class AdditionalInfo implements Serializable {
        public long review_owner_id;
    }

    /**
     * Base of the payloads of the most recent message.
     */
    public static class MessageBundle implements Serializable {
    }

    /**
     * Payload of a collab message.
     */
    public static class CollabItemBundle extends MessageBundle {
        public boolean is_external_folder;
        public String item_typed_id;
        public String invitation_message;
        public long id;
        public int accepted;
        public int has_read;
        public long created;
        public long updated;
        public long collab_id;
        public String object_typed_id;
        public String collab_type;
        public String item_name;
        public String sender_name;

        public String group_name;
        public String inviter_enterprise_name;
        public boolean is_from_external_enterprise;
        public boolean is_from_personal_user;
    }

    /**
     * Payload of a comment message.
     */
    public static class CommentBundle extends MessageBundle {
        public long id;
        public String item_name;
        public String user_full_name;
        public String content;
        public boolean is_voice;

    }

    /**
     * Payload of a follow message.
     */
    public static class FollowItemBundle extends MessageBundle {
        public long id;
        public long created;
        public JSONItem item;
        public long deleted;
        public boolean has_read;
        public long updated;
        public long last_feed_created;
        public List<Feed> feeds;
        public long message_id;


    }

    /**
     * Payload of a review message.
     */
    public static class ReviewBundle extends MessageBundle {

        public long review_id;
        public String review_name;
        public String reviewer_full_name;
        public String content;
        public String review_due_time;
        public boolean is_review_invitation;
        public boolean is_voice;

    }

    /**
     * Payload of a share link message.
     */
    public static class ShareItemBundle extends MessageBundle {
        public long id;
        public long share_link_id;
        public String item_type;
        public String item_name;
        public String unique_name;
        public String sender_full_name;
        public String description;


    }

    /**
     * Json type adapter of message; the payload type follows the message type.
     */
    public static class MessageJsonTypeAdapter extends TypeAdapter<Message> {
        /**
         * Used for the nested values, so AdditionalInfo and the bundle classes are read and
         * written by this Gson rather than by this adapter.
         */
        final Gson defaultGson = JSON.getGson();

        @Override
        public Message read(JsonReader reader) throws IOException {
            // Builds the message field by field in the order the JSON gives them.
            Message message = new Message();

            String name = null;

            // The reader must sit on an object start; JsonReader throws IllegalStateException
            // otherwise.
            reader.beginObject();
            while (reader.hasNext()) {
                name = reader.nextName();
                if ("id".equals(name)) {
                    message.setId(reader.nextLong());
                } else if ("modified_at".equals(name)) {
                    message.setModified_at(reader.nextLong());
                } else if ("type".equals(name)) {
                    message.setType(reader.nextString());

                } else if ("object_typed_id".equals(name)) {
                    message.setObject_typed_id(reader.nextString());
                } else if ("unread_count".equals(name)) {
                    message.setUnread_count(reader.nextInt());
                } else if ("additional_info".equals(name)) {
                    // additional_info is read whole into AdditionalInfo, whatever type the message
                    // has.
                    message.setAdditional_info(defaultGson.fromJson(reader, new TypeToken<AdditionalInfo>() {
                    }.getType()));
                } else if ("most_recent_message".equals(name)) {
                    // The payload class comes from the type read so far. A most_recent_message
                    // that appears before type in the object is skipped, and the payload stays
                    // null.
                    if (MessageType.collab.name().equals(message.getType())) {
                        message.setMost_recent_message(defaultGson.fromJson(reader, new TypeToken<CollabItemBundle>() {
                        }.getType()));
                    } else if (MessageType.share_link.name().equals(message.getType())) {
                        message.setMost_recent_message(defaultGson.fromJson(reader, new TypeToken<ShareItemBundle>() {
                        }.getType()));
                    } else if (MessageType.comment.name().equals(message.getType())) {
                        message.setMost_recent_message(defaultGson.fromJson(reader, new TypeToken<CommentBundle>() {
                        }.getType()));
                    } else if (MessageType.review.name().equals(message.getType())) {
                        message.setMost_recent_message(defaultGson.fromJson(reader, new TypeToken<ReviewBundle>() {
                        }.getType()));
                    } else if (MessageType.follow.name().equals(message.getType())) {
                        message.setMost_recent_message(defaultGson.fromJson(reader, new TypeToken<FollowItemBundle>() {
                        }.getType()));
                    } else {
                        reader.skipValue();
                    }
                } else if ("message_content".equals(name)) {
                    message.setMessage_content(reader.nextString());
                } else if ("include_current_user".equals(name)) {
                    message.setInclude_current_user(reader.nextBoolean());
                } else {
                    // Unrecognized keys are skipped, so extra fields in the input do not stop the
                    // read.
                    reader.skipValue();
                }
            }
            reader.endObject();

            return message;
        }

        @Override
        public void write(JsonWriter writer, Message value) throws IOException {
            writer.beginObject();
            writer.name("id").value(value.id);
            writer.name("modified_at").value(value.modified_at);
            // JsonWriter writes a null string field as JSON null.
            writer.name("type").value(value.type);
            writer.name("object_typed_id").value(value.object_typed_id);
            writer.name("unread_count").value(value.unread_count);
            writer.name("message_content").value(value.message_content);
            writer.name("include_current_user").value(value.include_current_user);
            // jsonValue writes the Gson output verbatim, so a null value becomes the literal null.
            writer.name("additional_info").jsonValue(defaultGson.toJson(value.additional_info));
            // Gson serializes the payload by its runtime class, so subclass fields are kept.
            // Because type is written earlier in the object, read can pick the same bundle class
            // again.
            writer.name("most_recent_message").jsonValue(defaultGson.toJson(value.most_recent_message));
            writer.endObject();
        }
    }

}
