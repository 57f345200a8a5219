// Backend replacement (test/start-command server standing in for the product's REST server):
// reviews. /api/v1/review/create {name, file_ids, reviewers, due_time}, /review/info/{id},
// /review/comment_list/{id}, /review/contacts/{id}, /review/edit/{id} {name, added_reviewers,
// removed_reviewers, due_time} and /review/complete/{id} (the inviter only);
// /api/v1/review_comment/create (multipart: review_id, then content, or voice + voice_length),
// /review_comment/delete/{id} (the inviter, or the author while the review is open),
// /review_comment/voice_download/{id}. Only the inviter and the reviewers see a review. due_time
// is "never_expire" or a date yyyy-MM-dd (the review ends with that day). Creating, commenting,
// adding reviewers and completing put the event in the members' review messages.
package backend;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReviewHandler extends Api {

    private final Views views;
    private final CommentStore comments;

    public ReviewHandler(Store store) {
        super(store);
        this.views = new Views(store);
        this.comments = CommentStore.of(store);
    }

    @Override
    protected Object handle(Request req) throws IOException {
        String path = req.exchange.getRequestURI().getPath();
        return path.startsWith("/api/v1/review_comment") ? reviewComment(req) : review(req);
    }

    private Object review(Request req) {
        String action = String.valueOf(req.segment(0));
        if ("create".equals(action)) {
            return create(req);
        }
        CommentStore.Review r = visibleReview(req, req.idSegment(1));
        switch (action) {
            case "info":
                return reviewView(r, req.user);
            case "comment_list": {
                List<Object> list = new ArrayList<>();
                for (CommentStore.Comment c : comments.reviewComments(r.id)) list.add(commentView(r, c, req.user));
                return map("review_comments", list);
            }
            case "contacts": {
                List<Object> contacts = new ArrayList<>();
                for (long id : members(r)) {
                    if (id != req.user.id && store.userById(id) != null) contacts.add(views.user(store.userById(id)));
                }
                return map("contacts", contacts, "contacts_count", contacts.size(), "groups", new ArrayList<>(),
                        "departments", new ArrayList<>());
            }
            case "edit": {
                checkInviterOfOpenReview(req, r);
                List<Long> invited = new ArrayList<>();
                synchronized (comments) {
                    if (req.has("name")) {
                        r.name = checkedName(req.str("name", r.name));
                    }
                    for (long id : userIds(req.list("added_reviewers"))) {
                        if (!r.reviewer_ids.contains(id) && id != r.inviter_id) {
                            r.reviewer_ids.add(id);
                            invited.add(id);
                        }
                    }
                    for (long id : userIds(req.list("removed_reviewers"))) {
                        r.reviewer_ids.remove(id);
                    }
                    if (req.has("due_time")) {
                        r.due_time = dueTime(req.str("due_time", "never_expire"));
                    }
                    comments.save();
                }
                WorkbenchHandler.reviewEvent(store, r, req.user.id, invited, true, "", false);
                return reviewView(r, req.user);
            }
            case "complete":
                checkInviterOfOpenReview(req, r);
                synchronized (comments) {
                    r.is_complete = true;
                    comments.save();
                }
                WorkbenchHandler.reviewEvent(store, r, req.user.id, members(r), false, "The review is complete.", false);
                return success();
            default:
                throw notFound(req);
        }
    }

    private Object create(Request req) {
        CommentStore.Review r = new CommentStore.Review();
        r.name = checkedName(req.str("name", ""));
        r.inviter_id = req.user.id;
        for (String s : req.list("file_ids")) {
            long id = parseId(s);
            Store.Item file = store.item(id);
            if (file == null || !"file".equals(file.type) || file.in_trash) throw new ApiError(404, "resource_not_found", "no such file");
            if (!store.canAccess(req.user, file)) throw new ApiError(403, "resource_access_denied", "no access");
            r.file_ids.add(id);
        }
        if (r.file_ids.isEmpty()) throw new ApiError(400, "user_input_validation_error", "no files");
        for (long id : userIds(req.list("reviewers"))) {
            if (id != req.user.id && !r.reviewer_ids.contains(id)) r.reviewer_ids.add(id);
        }
        if (r.reviewer_ids.isEmpty()) throw new ApiError(400, "action_validation_error", "no reviewers");
        r.due_time = dueTime(req.str("due_time", "never_expire"));
        r.created_at = Store.nowSeconds();
        r.id = comments.nextId();
        comments.add(r);
        WorkbenchHandler.reviewEvent(store, r, req.user.id, members(r), true, "", false);
        return reviewView(r, req.user);
    }

    private Object reviewComment(Request req) throws IOException {
        switch (String.valueOf(req.segment(0))) {
            case "create": {
                CommentStore.Review r = visibleReview(req, parseId(CommentHandler.field(req, "review_id", "0")));
                if (r.is_complete || CommentStore.isExpired(r)) {
                    throw new ApiError(403, "action_permission_denied", "the review is closed");
                }
                CommentStore.Comment c = CommentHandler.newComment(req, comments, r.id);
                List<Store.User> filtered = new ArrayList<>();
                for (long id : CommentStore.mentionedUserIds(c.content)) {
                    Store.User u = store.userById(id);
                    if (u == null) throw new ApiError(400, "comment_invalid_mentioned_users", "no such user: " + id);
                    if (!CommentStore.isMember(r, u)) filtered.add(u);
                }
                comments.add(c);
                WorkbenchHandler.reviewEvent(store, r, req.user.id, members(r), false, c.content, c.is_voice);
                return CommentHandler.createdView(commentView(r, c, req.user), views, filtered);
            }
            case "delete": {
                CommentStore.Comment c = reviewCommentById(req.idSegment(1));
                CommentStore.Review r = visibleReview(req, c.review_id);
                if (!mayDelete(r, c, req.user)) {
                    throw new ApiError(403, "action_permission_denied", "may not delete this comment");
                }
                comments.remove(c);
                return success();
            }
            case "voice_download": {
                CommentStore.Comment c = reviewCommentById(req.idSegment(1));
                visibleReview(req, c.review_id);
                CommentHandler.sendVoice(req, comments, c);
                return null;
            }
            default:
                throw notFound(req);
        }
    }

    private CommentStore.Comment reviewCommentById(long id) {
        CommentStore.Comment c = comments.comment(id);
        if (c == null || c.review_id == 0) throw new ApiError(404, "resource_not_found", "no such comment");
        return c;
    }

    private CommentStore.Review visibleReview(Request req, long id) {
        CommentStore.Review r = comments.review(id);
        if (r == null) throw new ApiError(404, "resource_not_found", "no such review");
        if (!CommentStore.isMember(r, req.user)) throw new ApiError(403, "resource_access_denied", "not in this review");
        return r;
    }

    /** The inviter, then the reviewers. */
    private static List<Long> members(CommentStore.Review r) {
        List<Long> ids = new ArrayList<>(r.reviewer_ids);
        ids.add(0, r.inviter_id);
        return ids;
    }

    private static void checkInviterOfOpenReview(Request req, CommentStore.Review r) {
        if (r.inviter_id != req.user.id) throw new ApiError(403, "action_permission_denied", "only the inviter may change a review");
        if (r.is_complete) throw new ApiError(403, "action_permission_denied", "the review is complete");
    }

    /** The inviter may delete any comment; an author their own while the review is not complete. */
    private static boolean mayDelete(CommentStore.Review r, CommentStore.Comment c, Store.User user) {
        return r.inviter_id == user.id || (!r.is_complete && c.user_id == user.id);
    }

    private static String checkedName(String name) {
        if (name.length() > 255) throw new ApiError(400, "review_name_too_long", "name too long");
        return name;
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "bad_resource_id", "bad id: " + s);
        }
    }

    private List<Long> userIds(List<String> values) {
        List<Long> ids = new ArrayList<>();
        for (String s : values) {
            long id = parseId(s);
            if (store.userById(id) == null) throw new ApiError(400, "action_validation_error", "no such user: " + id);
            ids.add(id);
        }
        return ids;
    }

    /** "never_expire" is 0; a date is the last second of that day. */
    private static long dueTime(String value) {
        if ("never_expire".equals(value)) return 0;
        try {
            return LocalDate.parse(value).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1;
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "user_input_validation_error", "bad due_time: " + value);
        }
    }

    private Map<String, Object> reviewView(CommentStore.Review r, Store.User viewer) {
        List<Object> reviewers = new ArrayList<>();
        for (long id : r.reviewer_ids) reviewers.add(views.user(store.userById(id)));
        List<Object> items = new ArrayList<>();
        for (long id : r.file_ids) {
            Store.Item file = store.item(id);
            if (file != null && !file.in_trash) items.add(views.item(file, viewer, false));
        }
        return map("id", r.id, "name", r.name, "due_time", r.due_time, "inviter", views.user(store.userById(r.inviter_id)),
                "reviewers", reviewers, "is_complete", r.is_complete, "is_expired", CommentStore.isExpired(r),
                "items", items);
    }

    private Map<String, Object> commentView(CommentStore.Review r, CommentStore.Comment c, Store.User viewer) {
        return CommentHandler.commentView(store, views, c, mayDelete(r, c, viewer));
    }
}
