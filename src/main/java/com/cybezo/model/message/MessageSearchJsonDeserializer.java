/*
 * Gson deserializer for MessageSearch.BaseMessage that reads the type field of the incoming
 * object. It then lets the context deserialize the same element as ReviewMessage, ShareMessage,
 * CommentMessage or CollabMessage.
 */
package com.cybezo.model.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Picks the concrete search message class from the "type" field.
 */
public class MessageSearchJsonDeserializer implements JsonDeserializer<MessageSearch.BaseMessage> {
    @Override
    public MessageSearch.BaseMessage deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        Class messageClass = null;
        JsonObject jo = json.getAsJsonObject();
        if (jo.has("type")) {
            String typeName = jo.get("type").getAsString();
            if (MessageType.review.name().equals(typeName)) {
                messageClass = MessageSearch.ReviewMessage.class;
            } else if (MessageType.share_link.name().equals(typeName)) {
                messageClass = MessageSearch.ShareMessage.class;
            } else if (MessageType.comment.name().equals(typeName)) {
                messageClass = MessageSearch.CommentMessage.class;
            } else if (MessageType.collab.name().equals(typeName)) {
                messageClass = MessageSearch.CollabMessage.class;
            }
        }
        // A missing type, or one without a mapping such as follow or all, gives null rather than
        // an exception. An element that is not a JSON object makes getAsJsonObject throw.
        return messageClass != null ? context.deserialize(json, messageClass) : null;
    }
}
