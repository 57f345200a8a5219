/*
 * Models message-search hits as four result kinds that share one base class. BaseMessage holds the
 * type, unread count and modification time, and implements IMessageBean's type, unread and review
 * lookups. Each subclass supplies the message id from its own id field. Field names match the
 * reply's JSON keys, so they are filled by name. The nested lists hold the matched fragments of
 * review, comment, user, item and reply text.
 */
package com.cybezo.model.message;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.List;

/**
 * Message search results. The server marks matched words with &lt;matchedKeywords&gt; tags inside
 * the text fields; MessageSearchJsonDeserializer picks the subclass from the "type" field.
 */
public class MessageSearch {

    /**
     * Fields every search result carries.
     */
    public static abstract class BaseMessage implements IMessageBean, Serializable {
        /**
         * Raw type name. getMessageType converts it on every call through MessageType.valueOf, so
         * it must hold the exact name of a MessageType value.
         */
        public String type;
        public int unread_count;
        public long modified_at;

        /**
         * Exposes the modification time as sent, with no conversion here.
         */
        public long getModified_at() {
            return modified_at;
        }

        @Override
        public MessageType getMessageType() {
            return MessageType.valueOf(type);
        }

        @Override
        public int getUnReadCount() {
            return unread_count;
        }

        @Override
        public void setUnReadCount(int unReadCount) {
            // Only changes the local count, so the list can clear or lower an unread badge after a
            // read. Nothing is sent to the server from here.
            this.unread_count = unReadCount;
        }

        @Override
        public long getReviewID() {
            // By default a search result is not tied to any review, and -1 stands for none.
            // ReviewMessage falls back to the same value.
            return -1L;
        }
    }

    public static class ReviewMessage extends BaseMessage {
        public long id;
        public String name;
        public Contact inviter;
        public Message.ReviewBundle most_recent_message;
        public List<ReviewMessageInfo> message_review_info;
        public List<ReviewMessageComment> message_review_comment;
        public List<ReviewMessageUser> message_review_user;
        public List<ReviewMessageItem> message_review_item;

        @Override
        public long getMessageId() {
            // Review and comment results carry their id in id, while share and collab results use
            // message_id, so each subclass returns its own field.
            return id;
        }

        @Override
        public long getReviewID() {
            // Taken from the latest review message. A result without one reports -1, as in the
            // base class.
            return most_recent_message != null ? most_recent_message.review_id : -1L;
        }

        /**
         * Each of these small holders carries one matched text fragment, named by its field, and
         * keeps the result Serializable as a whole.
         */
        public static class ReviewMessageInfo implements Serializable {
            public String review_info_name;
        }

        public static class ReviewMessageComment implements Serializable {
            public String review_comment_user_name;
            public String review_comment_content;
        }

        public static class ReviewMessageUser implements Serializable {
            public String review_user_name;
        }

        public static class ReviewMessageItem implements Serializable {
            public String review_item_name;
        }
    }

    public static class ShareMessage extends BaseMessage {
        public long message_id;
        public long message_share_link_id;
        public String message_share_link_sender_name;
        public String message_share_link_typed_item_id;
        public String message_share_link_item_name;
        public String message_share_link_description;
        public Message.ShareItemBundle most_recent_message;

        @Override
        public long getMessageId() {
            return message_id;
        }
    }

    public static class CommentMessage extends BaseMessage {
        public long id;
        public String typed_item_id;
        public String item_name;
        public List<CommentMessageReply> message_comments;
        public Message.CommentBundle most_recent_message;

        @Override
        public long getMessageId() {
            return id;
        }

        /**
         * One reply in the comment thread: its text and the replier's names, as the reply lists
         * them.
         */
        public static class CommentMessageReply implements Serializable {
            public String message_comment_content;
            public String user_full_name;
            public String message_comment_user_public_name;
        }
    }

    public static class CollabMessage extends BaseMessage {
        public long message_id;
        public long message_collab_id;
        public long message_collab_index;
        public String message_collab_sender_name;
        public String message_collab_group_name;
        public String message_collab_item_name;
        public String message_collab_invitation_message;
        public Message.CollabItemBundle most_recent_message;

        @Override
        public long getMessageId() {
            return message_id;
        }
    }
}
