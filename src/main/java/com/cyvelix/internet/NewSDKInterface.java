// Replaces a missing part of the bundled help-desk SDK: the help-desk URL builder used by HttpRequestManager.
package com.cyvelix.internet;

import android.content.Context;

import com.cyvelix.utils.SDKPreference;

/**
 * URLs of the help-desk server. The host is the helpAddress setting of the registered UserInfo
 * (host[:port], no scheme); all paths lie under /helpdesk/api/. GET URLs already carry a "?"
 * because HttpRequestManager appends "&" and the common parameters.
 */
public class NewSDKInterface {

    private static String base(Context context) {
        // Reads the registered UserInfo on every call, so a changed helpAddress applies to the
        // next URL. Requests use plain http.
        return "http://" + SDKPreference.getUserInfo(context).getHelpAddress() + "/helpdesk/api/";
    }

    private static String page(int page, int count) {
        // For example, page 2 and count 20 give "page=2&per_page=20".
        return "page=" + page + "&per_page=" + count;
    }

    /** Help-center categories. */
    public static String getPagedListUrl(Context context, int page, int count) {
        return base(context) + "categories?" + page(page, count);
    }

    /** The user's own tickets (feedback list). */
    public static String getPagedListRxUrl(Context context, int page, int count) {
        return base(context) + "requests?" + page(page, count);
    }

    /** All forums. */
    public static String getDetailPageUrl(Context context, int page, int count) {
        return base(context) + "forums?" + page(page, count);
    }

    /** Posts of one category. */
    public static String getTypePageUrl(String type, int page, int count, Context context) {
        // type is put in the path unencoded. Type 7, page 1 and count 10 give
        // ".../categories/7/posts?page=1&per_page=10".
        return base(context) + "categories/" + type + "/posts?" + page(page, count);
    }

    /** Posts of one forum. */
    public static String getChildPageUrl(String type, int page, int count, Context context) {
        return base(context) + "forums/" + type + "/posts?" + page(page, count);
    }

    /** One ticket with a page of its comments; keyword is the ticket id. */
    public static String getSearchPageUrl(String keyword, int page, int count, Context context) {
        // keyword is the ticket id, placed in the path unencoded.
        return base(context) + "requests/" + keyword + "/comments?" + page(page, count);
    }

    /** All posts. */
    public static String getFeedBackPageUrl(Context context, int page, int count) {
        return base(context) + "posts?" + page(page, count);
    }

    /** Keyword search over the posts; keyword is already URL-encoded. */
    public static String getKeywordUrl(String keyword, Context context) {
        // The query has already started here, so the "&" added later joins keyword and the common
        // parameters.
        return base(context) + "posts/search?keyword=" + keyword;
    }

    /** The fields of one ticket; keyword is the ticket id. */
    public static String getFeedBackUrl(Context context, String keyword) {
        // The trailing "?" is needed even with no own parameters, since the common ones are
        // appended with "&".
        return base(context) + "requests/" + keyword + "/fields?";
    }

    /** One post (article). */
    public static String getTypeUrl(String id, Context context) {
        return base(context) + "posts/" + id + "?";
    }

    /** The chat user of the registered identity. */
    public static String getPostToFeedBackUrl(Context context) {
        return base(context) + "chat/user";
    }

    /** A reply (comment) to a ticket. */
    public static String getPostToTypeUrl(Context context) {
        return base(context) + "requests/comment";
    }

    /** A new ticket. */
    public static String getPostWithParamsUrl(Context context) {
        return base(context) + "requests/create";
    }

    /** Sign-in of the registered identity. */
    public static String getInfoUrl(Context context) {
        return base(context) + "users/info";
    }

    /** Unread chat messages of a chat user after the last stored message id. */
    public static String getChatPageUrl(Context context, int userId, int lastMessageId) {
        // For example, user 5 and last message 120 give
        // "chat/unread_count?user_id=5&last_message_id=120".
        return base(context) + "chat/unread_count?user_id=" + userId + "&last_message_id=" + lastMessageId;
    }

    /** A chat file or voice upload. */
    public static String getUploadFileUrl(Context context) {
        return base(context) + "chat/upload";
    }

    /** An attachment upload for a ticket or reply. */
    public static String getUploadWithCallBackUrl(Context context) {
        return base(context) + "attachments";
    }

    /** The custom ticket fields of the help desk. */
    public static String getUnreadCountUrl(Context context) {
        // Ends in "?" like the other GET URLs, since this request has no parameters of its own.
        return base(context) + "ticket_fields?";
    }

    /** Removes the device's push token. */
    public static String getFieldListUrl(Context context) {
        return base(context) + "push_token/delete";
    }

    /** Saves the device's push token. */
    public static String getSettingsUrl(Context context) {
        return base(context) + "push_token/save";
    }
}
