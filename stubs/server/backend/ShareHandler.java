// Backend replacement (test/start-command server standing in for the product's REST server): share
// links. POST /api/v1/file|folder/share/{id} {access, due_time ("never_expire" or yyyy-MM-dd),
// password, password_protected, disable_download} creates the caller's link on the item or changes
// it; GET /file|folder/share_info/{id} (the caller's link, else share_link_not_found_from_item),
// GET /file|folder/share_links/{id} {page_number} (every link on the item, 10 a page),
// POST /api/v1/share_link/delete/{id}, POST /api/v1/share_link/send/{id} {user_ids, message} (a share message
// for each colleague, WorkbenchHandler). A password-protected link keeps its password when an edit
// sends none; protection without any password is refused.
package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareHandler extends Api {

    static final int LINKS_PER_PAGE = 10;

    private final Views views;
    private final PeopleStore people;

    public ShareHandler(Store store) {
        super(store);
        this.views = new Views(store);
        this.people = PeopleStore.of(store);
    }

    @Override
    protected Object handle(Request req) {
        String path = req.exchange.getRequestURI().getPath();
        if (path.startsWith("/api/v1/share_link/")) {
            if ("send".equals(req.segment(0))) return send(req);
            if (!"delete".equals(req.segment(0))) throw notFound(req);
            return delete(req);
        }
        // /api/v1/{file|folder}/{share|share_info|share_links}/{id}
        String[] parts = path.substring("/api/v1/".length()).split("/");
        if (parts.length < 3) throw notFound(req);
        Store.Item item = store.item(req.idSegment(0));
        if (item == null || item.in_trash || !item.type.equals(parts[0])) {
            throw new ApiError(404, "share_link_item_not_found", "no such " + parts[0]);
        }
        if (!store.canAccess(req.user, item)) throw new ApiError(403, "resource_access_denied", "no access");
        switch (parts[1]) {
            case "share":
                return share(req, item);
            case "share_info": {
                PeopleStore.ShareLink link = people.shareLinkOf(item.id, req.user.id);
                if (link == null) throw new ApiError(404, "share_link_not_found_from_item", "the item has no link of yours");
                return linkView(link, req.user);
            }
            case "share_links":
                return list(req, item);
            default:
                throw notFound(req);
        }
    }

    /** "never_expire", or the end (last second) of the given day in epoch seconds. */
    static String dueTime(String text) {
        if (text == null || text.isEmpty() || "never_expire".equals(text)) return "never_expire";
        try {
            long end = LocalDate.parse(text).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1;
            if (end < Store.nowSeconds()) throw new ApiError(400, "share_link_invalid_due_time", "the due date is past");
            return String.valueOf(end);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "share_link_invalid_due_time", "bad due date " + text);
        }
    }

    private Object share(Request req, Store.Item item) {
        String access = req.str("access", "open");
        if (!access.matches("open|company|collaborators")) throw new ApiError(400, "invalid_request_data", "bad access " + access);
        String due = dueTime(req.str("due_time", null));
        boolean protect = req.bool("password_protected", false);
        String password = req.str("password", "");
        synchronized (people) {
            PeopleStore.ShareLink link = people.shareLinkOf(item.id, req.user.id);
            String oldPassword = link == null ? null : link.password;
            if (protect && password.isEmpty() && (oldPassword == null || oldPassword.isEmpty())) {
                throw new ApiError(400, "invalid_request_data", "a protected link needs a password");
            }
            if (link == null) {
                link = new PeopleStore.ShareLink();
                link.id = people.nextId();
                link.item_id = item.id;
                link.owner_id = req.user.id;
                link.unique_name = store.newToken().substring(0, 16);
                link.created_at = Store.nowSeconds();
                people.state.share_links.add(link);
            }
            link.access = access;
            link.due_time = due;
            link.password_protected = protect;
            link.password = protect ? (password.isEmpty() ? oldPassword : password) : null;
            link.disable_download = req.bool("disable_download", false);
            people.save();
            return success("id", link.id, "unique_name", link.unique_name, "customized_page_title", null);
        }
    }

    private Object list(Request req, Store.Item item) {
        List<PeopleStore.ShareLink> links = people.shareLinksOf(item.id);
        int page = (int) Math.max(1, req.lng("page_number", 1));
        int pageCount = Math.max(1, (links.size() + LINKS_PER_PAGE - 1) / LINKS_PER_PAGE);
        int from = Math.min(links.size(), (page - 1) * LINKS_PER_PAGE);
        List<Object> out = new ArrayList<>();
        for (PeopleStore.ShareLink l : links.subList(from, Math.min(links.size(), from + LINKS_PER_PAGE))) {
            out.add(linkView(l, req.user));
        }
        return success("share_links", out, "share_links_count", links.size(), "page_number", page, "page_count", pageCount);
    }

    /** The link's owner, or the owner of the item's tree, may delete it. */
    private Object delete(Request req) {
        PeopleStore.ShareLink link = people.shareLink(req.idSegment(1));
        if (link == null) throw new ApiError(404, "share_link_not_found_or_deleted", "no such link");
        Store.Item item = store.item(link.item_id);
        Store.Item top = item == null ? null : store.topFolder(item);
        if (link.owner_id != req.user.id && (top == null || top.owner_id != req.user.id)) {
            throw new ApiError(403, "action_permission_denied", "not your link");
        }
        synchronized (people) {
            people.state.share_links.remove(link);
            people.save();
        }
        return success();
    }

    /** Sends the caller's link to colleagues: {user_ids, message}; each gets a share message. */
    private Object send(Request req) {
        PeopleStore.ShareLink link = people.shareLink(req.idSegment(1));
        if (link == null) throw new ApiError(404, "share_link_not_found_or_deleted", "no such link");
        if (link.owner_id != req.user.id) throw new ApiError(403, "action_permission_denied", "not your link");
        Store.Item item = store.item(link.item_id);
        if (item == null || item.in_trash) throw new ApiError(404, "share_link_item_not_found", "the link's item is gone");
        List<String> ids = req.list("user_ids");
        if (ids.isEmpty()) throw new ApiError(400, "invalid_request_data", "user_ids is empty");
        PeopleStore.ShareSend sent = new PeopleStore.ShareSend();
        for (String text : ids) {
            long id = Long.parseLong(text.replaceAll("\\.0$", ""));
            if (store.userById(id) == null) throw new ApiError(404, "user_not_found", "no such user " + id);
            sent.user_ids.add(id);
        }
        synchronized (people) {
            sent.id = people.nextId();
            sent.share_link_id = link.id;
            sent.sender_id = req.user.id;
            sent.message = req.str("message", "");
            sent.created_at = Store.nowSeconds();
            people.state.share_sends.add(sent);
            people.save();
        }
        WorkbenchHandler.shareLinkSent(store, link, req.user, sent.user_ids, sent.message);
        return success();
    }

    private Map<String, Object> linkView(PeopleStore.ShareLink l, Store.User viewer) {
        Store.Item item = store.item(l.item_id);
        return map("id", l.id, "unique_name", l.unique_name, "customized_page_title", null,
                // A link that never expires has no due time (the app reads null as "never").
                "item", item == null ? null : views.item(item, viewer, false),
                "due_time", "never_expire".equals(l.due_time) ? null : l.due_time,
                "created_at", l.created_at, "access", l.access, "password_protected", l.password_protected,
                "disable_download", l.disable_download, "view_count", l.view_count,
                "download_count_total", l.download_count_total, "owned_by", views.user(store.userById(l.owner_id)));
    }
}
