// Backend replacement (test/start-command server standing in for the product's REST server): the
// contact side. /api/v1/contact/search, /contact/departments, /contact/for_item; /api/v1/group/
// group_list and /group/user_list; /api/v1/user/marked_list (starred users) and /user/delete (admin
// only; a deleted account answers user_already_deleted); /api/v1/bookmark/add, /delete, /top (a
// user's bookmarks of typed ids, "user_<id>" stars a colleague); /api/v1/invite/link, /create,
// /cancel (the enterprise invite link).
package backend;

import java.util.ArrayList;
import java.util.List;

public class ContactHandler extends Api {

    private static final int PAGE_SIZE = 20;

    private final Views views;
    private final PeopleStore people;

    public ContactHandler(Store store) {
        super(store);
        this.views = new Views(store);
        this.people = PeopleStore.of(store);
    }

    @Override
    protected Object handle(Request req) {
        String path = req.exchange.getRequestURI().getPath();
        String family = path.substring("/api/v1/".length());
        family = family.contains("/") ? family.substring(0, family.indexOf('/')) : family;
        String action = String.valueOf(req.segment(0));
        switch (family) {
            case "contact":
                switch (action) {
                    case "search":
                        return search(req);
                    case "departments":
                        return departments();
                    case "for_item":
                        return map("contacts", colleagues(req.user, ""), "groups", groups(""), "departments", departmentList(""));
                    default:
                        throw notFound(req);
                }
            case "group":
                if ("group_list".equals(action)) {
                    List<Object> groups = groups(req.str("search_string", ""));
                    return success("groups", groups, "groups_count", groups.size());
                }
                if ("user_list".equals(action)) return groupUsers(req);
                throw notFound(req);
            case "bookmark":
                return bookmark(req, action);
            case "invite":
                return invite(req, action);
            default:
                // /api/v1/user/marked_list and /api/v1/user/delete are routed here as families of their own
                if (path.endsWith("/user/marked_list")) return markedList(req);
                if (path.endsWith("/user/delete")) return deleteUsers(req);
                throw notFound(req);
        }
    }

    private static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.isEmpty()) return true;
        String k = keyword.toLowerCase();
        for (String t : texts) if (t != null && t.toLowerCase().contains(k)) return true;
        return false;
    }

    private List<Object> colleagues(Store.User me, String keyword) {
        List<Object> list = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.state.users) {
                if (u.id != me.id && matches(keyword, u.name, u.login, u.email, u.phone)) list.add(views.user(u));
            }
        }
        return list;
    }

    private List<Object> groups(String keyword) {
        List<Object> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Group g : store.state.groups) if (matches(keyword, g.name)) list.add(views.group(g));
        }
        return list;
    }

    private List<Object> departmentList(String keyword) {
        List<Object> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Department d : store.state.departments) if (matches(keyword, d.name)) list.add(views.department(d, false));
        }
        return list;
    }

    private Object departments() {
        return map("departments", departmentList(""));
    }

    /** Keyword search over colleagues, groups and departments; department_id narrows the users. */
    private Object search(Request req) {
        String keyword = req.str("keywords", "");
        long departmentId = req.lng("department_id", 0);
        int page = (int) Math.max(1, req.lng("page_number", 1));
        List<Object> users = new ArrayList<>();
        if (req.bool("include_users", true)) {
            synchronized (store) {
                for (Store.User u : store.state.users) {
                    if (u.id == req.user.id || !matches(keyword, u.name, u.login, u.email, u.phone)) continue;
                    if (departmentId != 0 && !u.department_ids.contains(departmentId)) continue;
                    users.add(views.user(u));
                }
            }
        }
        int from = Math.min(users.size(), (page - 1) * PAGE_SIZE);
        List<Object> pageUsers = new ArrayList<>(users.subList(from, Math.min(users.size(), from + PAGE_SIZE)));
        int pageCount = Math.max(1, (users.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return map("contacts", pageUsers, "contacts_count", users.size(),
                "groups", req.bool("include_groups", false) ? groups(keyword) : new ArrayList<>(),
                "departments", req.bool("include_departments", false) ? departmentList(keyword) : new ArrayList<>(),
                "page_number", page, "page_count", pageCount);
    }

    private Object groupUsers(Request req) {
        Store.Group g = people.group(req.lng("group_id", 0));
        if (g == null) throw new ApiError(404, "group_not_found", "no such group");
        String keyword = req.str("search_string", "");
        List<Object> users = new ArrayList<>();
        for (long id : g.user_ids) {
            Store.User u = store.userById(id);
            if (u != null && matches(keyword, u.name, u.login)) users.add(views.user(u));
        }
        return success("users", users);
    }

    private Object markedList(Request req) {
        List<Object> users = new ArrayList<>();
        for (long id : people.starredUserIds(req.user.id)) {
            Store.User u = store.userById(id);
            if (u != null) users.add(views.user(u));
        }
        return success("users", users);
    }

    /** Admins only. An id already deleted answers user_already_deleted; the admin cannot delete himself. */
    private Object deleteUsers(Request req) {
        if (!"admin".equals(req.user.user_group)) {
            throw new ApiError(403, "action_permission_denied", "only an administrator may delete accounts");
        }
        List<String> ids = req.list("user_ids");
        if (ids.isEmpty()) throw new ApiError(400, "invalid_request_data", "user_ids is empty");
        synchronized (people) {
            for (String text : ids) {
                long id = Long.parseLong(text.replaceAll("\\.0$", ""));
                if (people.state.deleted_user_ids.contains(id)) {
                    throw new ApiError(400, "user_already_deleted", "user " + id + " is already deleted");
                }
                if (store.userById(id) == null) throw new ApiError(404, "user_not_found", "no such user");
                if (id == req.user.id) throw new ApiError(400, "cannot_delete_admin", "cannot delete yourself");
            }
            synchronized (store) {
                for (String text : ids) {
                    long id = Long.parseLong(text.replaceAll("\\.0$", ""));
                    Store.User u = store.userById(id);
                    store.state.users.remove(u);
                    store.state.sessions.removeIf(s -> s.user_id == id);
                    people.state.deleted_user_ids.add(id);
                }
                store.save();
            }
            people.save();
        }
        return success();
    }

    private Object bookmark(Request req, String action) {
        String typedId = req.str("typed_id", "");
        switch (action) {
            case "add": {
                if (!typedId.matches("[a-z]+_\\d+")) throw new ApiError(400, "invalid_request_data", "bad typed_id");
                synchronized (people) {
                    PeopleStore.Bookmark existing = people.bookmark(req.user.id, typedId);
                    if (existing != null) return success("new_frequently_used_item", bookmarkView(existing));
                    if (typedId.startsWith("user_") && people.starredUserIds(req.user.id).size() >= PeopleStore.MAX_STARRED_USERS) {
                        throw new ApiError(400, "cannot_add_more_frequently_used_user", "too many starred users");
                    }
                    PeopleStore.Bookmark b = new PeopleStore.Bookmark();
                    b.id = people.nextId();
                    b.user_id = req.user.id;
                    b.typed_id = typedId;
                    b.created_at = Store.nowSeconds();
                    people.state.bookmarks.add(b);
                    people.save();
                    return success("new_frequently_used_item", bookmarkView(b));
                }
            }
            case "delete":
                synchronized (people) {
                    PeopleStore.Bookmark b = people.bookmark(req.user.id, typedId);
                    if (b != null) {
                        people.state.bookmarks.remove(b);
                        people.save();
                    }
                }
                return success();
            case "top":
                synchronized (people) {
                    long id = req.lng("frequently_used_item_id", 0);
                    for (PeopleStore.Bookmark b : people.state.bookmarks) {
                        if (b.id == id && b.user_id == req.user.id) {
                            b.top = req.bool("top", false);
                            people.save();
                            return success();
                        }
                    }
                }
                throw new ApiError(404, "resource_not_found", "no such bookmark");
            default:
                throw notFound(req);
        }
    }

    private Object bookmarkView(PeopleStore.Bookmark b) {
        // The app reads a bookmark as BookMarkItem (top is a pin time); see WorkbenchHandler.
        Object view = WorkbenchHandler.bookmarkView(store, b, store.userById(b.user_id));
        return view != null ? view : map("id", b.id, "typed_id", b.typed_id, "top", b.top ? b.created_at : 0, "created_at", b.created_at);
    }

    private Object invite(Request req, String action) {
        synchronized (people) {
            switch (action) {
                case "link": {
                    PeopleStore.InviteLink link = people.state.invite_link;
                    if (link == null || link.due_time < Store.nowSeconds()) {
                        throw new ApiError(404, "invite_link_not_exist", "no valid invite link");
                    }
                    return inviteView(link);
                }
                case "create": {
                    // The app sends the link's validity in seconds (from the chosen "N hours" label).
                    long validity = req.lng("due_time", 0);
                    if (validity <= 0) throw new ApiError(400, "invalid_request_data", "due_time must be positive");
                    long due = Store.nowSeconds() + validity;
                    PeopleStore.InviteLink link = new PeopleStore.InviteLink();
                    link.unique_name = store.newToken().substring(0, 12);
                    link.due_time = due;
                    link.inviter_id = req.user.id;
                    people.state.invite_link = link;
                    people.save();
                    return inviteView(link);
                }
                case "cancel":
                    if (people.state.invite_link == null) throw new ApiError(404, "invite_link_not_exist", "no invite link");
                    people.state.invite_link = null;
                    people.save();
                    return success();
                default:
                    throw notFound(req);
            }
        }
    }

    private Object inviteView(PeopleStore.InviteLink link) {
        return success("invite_link", map("unique_name", link.unique_name, "due_time", String.valueOf(link.due_time)));
    }
}
