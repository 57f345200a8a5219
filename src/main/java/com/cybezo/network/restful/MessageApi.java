/*
 * Static NetParams builders for message endpoints: listing, searching, marking read, deleting and
 * accepting a collaboration. None of them set a type. Batch calls take ids as long varargs, and
 * optional arguments are added only when present.
 */
package com.cybezo.network.restful;

import com.cybezo.model.message.MessageType;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class MessageApi extends NetApi {
    /**
     * Targets one message by message_id; markChildMessagesReadByIds uses the same path with chosen
     * child ids.
     */
    public static NetParams markChildMessagesRead(long mailId) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/message/child_messages_mark_read")
                .put("message_id", mailId);
    }

    /**
     * Page size is fixed at 50.
     */
    public static NetParams getChildMessages(long mailId, Long lastMsgId, int nextPage) {
        NetParams params = new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/message/child_messages_list")
                .put("message_id", mailId)
                .put("messages_per_page", 50)
                .put("page_number", nextPage);
        // lastMsgId is a boxed Long so that null can leave child_message_id out.
        if (lastMsgId != null)
            params.put("child_message_id", lastMsgId);

        return params;
    }

    public static NetParams getMessageList(MessageType type, int nextPage) {
        NetParams netParams = new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/message/get_list")
                .put("messages_per_page", 100)
                .put("page_number", nextPage);
        // Page size is fixed at 100. Null and MessageType.all both leave type out, so they send
        // the same parameters; any other value sends the enum constant's name.
        if (type != null && type != MessageType.all)
            netParams.put("type", type.name());

        return netParams;
    }

    /**
     * 标记子邮件为已读
     */
    public static NetParams markChildMessagesReadByIds(MessageType messageType, long... mailId) {
        // messageType must not be null, because toString() is called on it. The varargs ids are
        // put as a long array.
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/message/child_messages_mark_read")
                .put("child_message_ids", mailId)
                .put("type", messageType.toString());
    }


    public static NetParams searchMessages(String searchKey, String docSearchType, int nextPage) {
        NetParams messageSearchParams = new NetParams()
                .setHost(ServiceConfig.getHost())
                .setPath("/message/search");
        // doc_search_type is left out only for null. searchKey is always put, and results are
        // sorted by score, descending.
        if (docSearchType != null) {
            messageSearchParams.put("doc_search_type", docSearchType);
        }

        messageSearchParams.put("query_words", searchKey);
        messageSearchParams.put("sort_by", "score");
        messageSearchParams.put("sort_direction", "desc");
        messageSearchParams.put("page_number", nextPage);

        return messageSearchParams;
    }

    /**
     * Called with no ids, the varargs array is empty, not null.
     */
    public static NetParams deleteMessages(long... messageIds) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/message/delete")
                .put("messages", messageIds);
    }

    /**
     * 接受协作
     */
    public static NetParams acceptCollab(long messageId) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/collab/accept")
                .appendPath(messageId);
    }

    public static NetParams deleteChildMessages(MessageType messageType, long... mailId) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/message/child_messages_delete")
                .put("child_message_ids", mailId)
                .put("type", messageType.toString());
    }

    /**
     * Calling markRead() with no arguments gives an empty array, not null, and sends an empty
     * messages value.
     */
    public static NetParams markRead(long... rootIds) {
        NetParams netParams = new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/message/mark_read");
        // Only an explicit null array sends mark_all_read true instead of messages.
        if (rootIds == null) {
            netParams.put("mark_all_read", true);
        } else {
            netParams.put("messages", rootIds);
        }
        return netParams;

    }
}
