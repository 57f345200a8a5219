// Backend replacement (test/start-command server standing in for the product's REST server): file
// comments. /api/v1/file/info/{id} (the file with its parent), /api/v1/file/comments/{id},
// /api/v1/comment/create (multipart: item_id, then content, or voice + voice_length),
// /api/v1/comment/delete/{id} (the author only), /api/v1/comment/voice_download/{id}. Mentions
// "@[user<id>:name]" of users who cannot see the file are left out of the notice and listed in
// filtered_out_message_receivers.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentHandler extends Api {

    private final Views views;
    private final CommentStore comments;

    public CommentHandler(Store store) {
        super(store);
        this.views = new Views(store);
        this.comments = CommentStore.of(store);
    }

    @Override
    protected Object handle(Request req) throws IOException {
        String path = req.exchange.getRequestURI().getPath();
        if (path.startsWith("/api/v1/file/info")) {
            return fileInfo(req, accessibleFile(req, req.idSegment(0)));
        }
        if (path.startsWith("/api/v1/file/comments")) {
            Store.Item file = accessibleFile(req, req.idSegment(0));
            List<Object> list = new ArrayList<>();
            for (CommentStore.Comment c : comments.fileComments(file.id)) list.add(commentView(c, req.user));
            Store.Item top = store.topFolder(file);
            boolean collab = "collab".equals(file.space);
            boolean owner = top != null && top.owner_id == req.user.id;
            return map("comments", list, "is_external_collab_folder", false,
                    "is_invited_collab_folder", collab && !owner, "is_owned_collab_folder", collab && owner);
        }
        switch (String.valueOf(req.segment(0))) {
            case "create": {
                Store.Item file = accessibleFile(req, Long.parseLong(field(req, "item_id", "0")));
                CommentStore.Comment c = newComment(req, comments, 0);
                c.item_id = file.id;
                List<Store.User> filtered = new ArrayList<>();
                for (long id : CommentStore.mentionedUserIds(c.content)) {
                    Store.User u = store.userById(id);
                    if (u == null) throw new ApiError(400, "comment_invalid_mentioned_users", "no such user: " + id);
                    if (!store.canAccess(u, file)) filtered.add(u);
                }
                comments.add(c);
                WorkbenchHandler.itemChanged(store, "comment", req.user.id, file, null);
                return createdView(c, req.user, filtered);
            }
            case "delete": {
                CommentStore.Comment c = fileComment(req.idSegment(1));
                if (c.user_id != req.user.id) {
                    throw new ApiError(403, "action_permission_denied", "only the author may delete a comment");
                }
                comments.remove(c);
                return success();
            }
            case "voice_download": {
                CommentStore.Comment c = fileComment(req.idSegment(1));
                accessibleFile(req, c.item_id);
                sendVoice(req, comments, c);
                return null;
            }
            default:
                throw notFound(req);
        }
    }

    private CommentStore.Comment fileComment(long id) {
        CommentStore.Comment c = comments.comment(id);
        if (c == null || c.review_id != 0) throw new ApiError(404, "resource_not_found", "no such comment");
        return c;
    }

    private Store.Item accessibleFile(Request req, long id) {
        Store.Item file = store.item(id);
        if (file == null || !"file".equals(file.type) || file.in_trash) throw new ApiError(404, "resource_not_found", "no such file");
        if (!store.canAccess(req.user, file)) throw new ApiError(403, "resource_access_denied", "no access");
        return file;
    }

    /** ItemInfo: the file's JSONItem fields with its path and its parent folder (id 0 at the top). */
    private Map<String, Object> fileInfo(Request req, Store.Item file) {
        Map<String, Object> m = views.item(file, req.user, true);
        Store.Item parent = file.parent_folder_id == 0 ? null : store.item(file.parent_folder_id);
        m.put("parent", parent != null ? views.item(parent, req.user, false)
                : map("id", 0, "type", "folder", "name", "", "full_space", views.space(file)));
        m.put("allow_share_on", true);
        return m;
    }

    // ------------------------------------------------------------------ shared with ReviewHandler

    /** A text field of the multipart form, or def. */
    static String field(Request req, String name, String def) {
        UploadHandler.Part part = UploadHandler.Part.find(req, name);
        return part == null ? def : new String(part.bytes, StandardCharsets.UTF_8);
    }

    /**
     * A comment by the caller from the form: content, or a voice part with voice_length; reviewId
     * (0 for a file comment) is set first, as the recording's name depends on it.
     */
    static CommentStore.Comment newComment(Request req, CommentStore comments, long reviewId) throws IOException {
        CommentStore.Comment c = new CommentStore.Comment();
        c.id = comments.nextId();
        c.review_id = reviewId;
        c.user_id = req.user.id;
        c.created_at = Store.nowSeconds();
        UploadHandler.Part voice = UploadHandler.Part.find(req, "voice");
        if (voice != null) {
            if (voice.bytes.length == 0) throw new ApiError(400, "commend_invalid_voice_data", "empty voice data");
            c.is_voice = true;
            c.voice_length = Integer.parseInt(field(req, "voice_length", "0"));
            c.content = "";
            Files.write(comments.voiceFile(c).toPath(), voice.bytes);
        } else {
            c.content = field(req, "content", "");
            if (c.content.trim().isEmpty()) throw new ApiError(400, "user_input_validation_error", "empty comment");
        }
        return c;
    }

    static void sendVoice(Request req, CommentStore comments, CommentStore.Comment c) throws IOException {
        if (!c.is_voice) throw new ApiError(404, "resource_not_found", "not a voice comment");
        sendBytes(req.exchange, 200, "audio/ogg", Files.readAllBytes(comments.voiceFile(c).toPath()));
    }

    /** Comment fields as the viewer sees them; delete_comment when the viewer may delete it. */
    Map<String, Object> commentView(CommentStore.Comment c, Store.User viewer) {
        return commentView(store, views, c, c.user_id == viewer.id);
    }

    static Map<String, Object> commentView(Store store, Views views, CommentStore.Comment c, boolean deletable) {
        List<String> permissions = new ArrayList<>();
        if (deletable) permissions.add("delete_comment");
        return map("id", c.id, "item_id", c.item_id, "review_id", c.review_id,
                "item_type", c.review_id == 0 ? "file" : "review", "content", c.content, "created_at", c.created_at,
                "user", views.user(store.userById(c.user_id)), "permissions", permissions, "is_voice", c.is_voice,
                "voice_length", c.voice_length,
                "voice_storage_path_ogg", c.is_voice ? "voices/" + CommentStore.voiceName(c) : null,
                "voice_storage_path_mp3", null);
    }

    /** CreateCommentResponse: the comment plus the mentioned users left out of the notice. */
    Map<String, Object> createdView(CommentStore.Comment c, Store.User viewer, List<Store.User> filtered) {
        return createdView(commentView(c, viewer), views, filtered);
    }

    static Map<String, Object> createdView(Map<String, Object> comment, Views views, List<Store.User> filtered) {
        List<Object> users = new ArrayList<>();
        for (Store.User u : filtered) users.add(views.user(u));
        comment.put("filtered_out_message_receivers", users);
        comment.put("filtered_out_message_groups", new ArrayList<>());
        return comment;
    }
}
