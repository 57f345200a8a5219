// Replaces a missing part of the bundled help-desk SDK: turns the help desk's JSON into the SDK models.
package com.cyvelix.model.service;

import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.IMUser;
import com.cyvelix.model.Post;
import com.cyvelix.model.Requester;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server's objects. Ids are read as text, times as seconds.
 */
public class ModelManager {

    /**
     * Created once when the class loads; the class holds no other state, so every result depends
     * only on the argument passed in.
     */
    private static final ModelManager INSTANCE = new ModelManager();

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Categories, forums and posts alike: id and title (a category or forum may name it "name").
     */
    public List<HelpCenterItem> getHelpCenterItemList(String json) throws JSONException {
        // Text that is not a JSON array makes this constructor throw JSONException, which reaches
        // the caller; "[]" gives an empty list.
        JSONArray array = new JSONArray(json);
        List<HelpCenterItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws for an element that is not an object, so one such element fails
            // the whole list instead of being skipped, unlike buildTicketFields, which skips it.
            JSONObject object = array.getJSONObject(i);
            HelpCenterItem item = new HelpCenterItem();
            // The id is kept as text: a numeric id such as 42 comes back as "42", and a missing or
            // null id as "".
            item.setKey(KFSDKEntityBuilder.safeGetString(object, "id"));
            String title = KFSDKEntityBuilder.safeGetString(object, "title");
            // Example: {"id":7,"name":"Billing"} has no title, so safeGetString gives "" and the
            // value falls back to "Billing"; with neither key present the value is "".
            item.setValue(title.isEmpty() ? KFSDKEntityBuilder.safeGetString(object, "name") : title);
            items.add(item);
        }
        return items;
    }

    /**
     * Reuses the same element reader as the attachments of each comment; the text must hold a JSON
     * array.
     */
    public List<Attachment> getAttachmentList(String json) throws JSONException {
        return attachments(new JSONArray(json));
    }

    /**
     * Missing text keys become "" and missing times 0, so only unparsable text throws.
     */
    public Requester getRequester(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Requester requester = new Requester();
        requester.setId(KFSDKEntityBuilder.safeGetString(object, "id"));
        requester.setTitle(KFSDKEntityBuilder.safeGetString(object, "title"));
        requester.setDescription(KFSDKEntityBuilder.safeGetString(object, "description"));
        requester.setStatus(KFSDKEntityBuilder.safeGetString(object, "status"));
        // optLong gives 0 for a missing or non-numeric value; times stay in seconds as sent, and
        // Utils.formatTime multiplies values below 100000000000 by 1000 when showing them.
        requester.setCreated_at(object.optLong("created_at"));
        requester.setUpdated_at(object.optLong("updated_at"));
        return requester;
    }

    /**
     * Takes an already parsed array, unlike the String readers, so the caller must pull it out of
     * its response first; a non-object element throws JSONException.
     */
    public List<Comment> getCommentList(JSONArray array) throws JSONException {
        List<Comment> comments = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Comment comment = new Comment();
            comment.setId(KFSDKEntityBuilder.safeGetString(object, "id"));
            comment.setContent(KFSDKEntityBuilder.safeGetString(object, "content"));
            comment.setAuthor_name(KFSDKEntityBuilder.safeGetString(object, "author_name"));
            // optBoolean defaults to false, so a comment without from_agent counts as not from an
            // agent.
            comment.setFromAgent(object.optBoolean("from_agent"));
            comment.setCreated_at(object.optLong("created_at"));
            // safeGetJSONArray turns a missing or non-array attachments value into an empty array,
            // so every comment gets a list, never null.
            comment.setAttachments(attachments(EntityBuilder.safeGetJSONArray(object, "attachments")));
            comments.add(comment);
        }
        return comments;
    }

    public Post getPost(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Post post = new Post();
        post.setId(KFSDKEntityBuilder.safeGetString(object, "id"));
        post.setTitle(KFSDKEntityBuilder.safeGetString(object, "title"));
        post.setContent(KFSDKEntityBuilder.safeGetString(object, "content"));
        post.setCreated_at(object.optLong("created_at"));
        return post;
    }

    /**
     * Unlike the other readers the id is read as a number, 0 when missing; every other field,
     * kf5_user_id included, is read as text.
     */
    public IMUser getIMUser(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        IMUser user = new IMUser();
        user.setId(object.optInt("id"));
        user.setCreated(object.optLong("created"));
        user.setCompanyId(KFSDKEntityBuilder.safeGetString(object, "company_id"));
        user.setDisplayName(KFSDKEntityBuilder.safeGetString(object, "display_name"));
        user.setEmail(KFSDKEntityBuilder.safeGetString(object, "email"));
        user.setNotes(KFSDKEntityBuilder.safeGetString(object, "notes"));
        user.setPhone(KFSDKEntityBuilder.safeGetString(object, "phone"));
        user.setVid(KFSDKEntityBuilder.safeGetString(object, "vid"));
        user.setKf5UserId(KFSDKEntityBuilder.safeGetString(object, "kf5_user_id"));
        user.setAppid(KFSDKEntityBuilder.safeGetString(object, "appid"));
        user.setFrom(KFSDKEntityBuilder.safeGetString(object, "from"));
        user.setMetadata(KFSDKEntityBuilder.safeGetString(object, "metadata"));
        user.setKchatid(KFSDKEntityBuilder.safeGetString(object, "kchatid"));
        return user;
    }

    /**
     * Each element must be an object; missing name, content_url or token become "". The token is
     * what FeedBackActivity joins into its uploads value.
     */
    private List<Attachment> attachments(JSONArray array) throws JSONException {
        List<Attachment> attachments = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Attachment attachment = new Attachment();
            attachment.setName(KFSDKEntityBuilder.safeGetString(object, "name"));
            attachment.setContent_url(KFSDKEntityBuilder.safeGetString(object, "content_url"));
            attachment.setToken(KFSDKEntityBuilder.safeGetString(object, "token"));
            attachments.add(attachment);
        }
        return attachments;
    }
}
