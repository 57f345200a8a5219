// Backend replacement (test/start-command server standing in for the product's REST server):
// the workbench and search families. /api/v1/message/* — a user's messages (comment, share,
// follow, collab, review; each with its latest sub-message and, for follow and collab, child
// messages): get_list, mark_read, delete, child_messages_list, child_messages_mark_read,
// child_messages_delete, search. /api/v1/bookmark/get_list and /get_space_info — the user's
// bookmarks (added through ContactHandler's /bookmark/add) with the bookmarked folder, file,
// department, user or space attached. /api/v1/item/search — files and folders by name, optionally
// inside one folder. /api/v1/user/real_name_verify — the real-name ID-card step.
// Messages are kept in <dataDir>/messages.json; a user's first messages are seeded on first use
// from the files they can see (a comment, a share and a follow message); a share link sent to a
// user (ShareHandler) and a change to an item they follow, or in a folder they follow (itemChanged),
// add theirs.
package backend;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WorkbenchHandler extends Api {

    static final int SEARCH_PAGE_SIZE = 20;

    /** One message thread of a user. */
    public static class Msg {
        public long id;
        public long user_id;
        public String type;
        public String object_typed_id;
        public long modified_at;
        public String message_content;
        /** The latest sub-message, in the shape of the type's Message bundle. */
        public Map<String, Object> latest = new LinkedHashMap<>();
        /** Child messages (follow, collab); each has "id" and "has_read". */
        public List<Map<String, Object>> children = new ArrayList<>();
        public int unread;
        /** Message.AdditionalInfo (review: review_owner_id); null for the other types. */
        public Map<String, Object> additional_info;
    }

    public static class MessageState {
        public long next_id = 5000;
        public List<Long> seeded_user_ids = new ArrayList<>();
        public List<Msg> messages = new ArrayList<>();
    }

    /** The message store of one data store. */
    static class Messages {
        final File file;
        MessageState state;

        Messages(Store store) {
            file = new File(store.getDataDir(), "messages.json");
            MessageState stored = Store.readJson(file, MessageState.class);
            state = stored != null ? stored : new MessageState();
        }

        synchronized void save() {
            Store.writeJson(file, state);
        }
    }

    static Messages messagesOf(Store store) {
        return store.part(Messages.class, Messages::new);
    }

    private final Views views;
    private final Messages messages;
    private final PeopleStore people;

    public WorkbenchHandler(Store store) {
        super(store);
        this.views = new Views(store);
        this.messages = messagesOf(store);
        this.people = PeopleStore.of(store);
    }

    @Override
    protected Object handle(Request req) {
        // One instance per route prefix; the call is read from the full path.
        String path = req.exchange.getRequestURI().getPath();
        String[] parts = path.substring(path.indexOf("/api/v1/") + "/api/v1/".length()).split("/");
        String family = parts[0];
        String action = parts.length > 1 ? parts[1] : "";
        switch (family) {
            case "message":
                return message(req, action);
            case "bookmark":
                if ("get_list".equals(action)) return bookmarkList(req);
                if ("get_space_info".equals(action)) return spaceInfo(req);
                throw notFound(req);
            case "item":
                if ("search".equals(action)) return searchItems(req);
                throw notFound(req);
            case "user":
                if ("real_name_verify".equals(action)) return realNameVerify(req);
                throw notFound(req);
            default:
                throw notFound(req);
        }
    }

    // ------------------------------------------------------------------ messages

    private Object message(Request req, String action) {
        synchronized (messages) {
            seedFor(req.user);
            switch (action) {
                case "get_list": {
                    String type = req.str("type", null);
                    List<Msg> mine = new ArrayList<>();
                    int unreadTotal = 0;
                    for (Msg m : messages.state.messages) {
                        if (m.user_id != req.user.id) continue;
                        unreadTotal += m.unread;
                        if (type == null || type.equals(m.type)) mine.add(m);
                    }
                    mine.sort((a, b) -> Long.compare(b.modified_at, a.modified_at));
                    int perPage = (int) Math.max(1, req.lng("messages_per_page", 100));
                    int page = (int) Math.max(1, req.lng("page_number", 1));
                    List<Object> out = new ArrayList<>();
                    for (int i = (page - 1) * perPage; i < Math.min(mine.size(), page * perPage); i++) out.add(view(mine.get(i)));
                    return success("messages", out, "page_number", page, "page_count", pageCount(mine.size(), perPage),
                            "unread_message_count", unreadTotal);
                }
                case "mark_read": {
                    boolean all = req.bool("mark_all_read", false);
                    List<String> ids = req.list("messages");
                    for (Msg m : messages.state.messages) {
                        if (m.user_id == req.user.id && (all || ids.contains(String.valueOf(m.id)))) {
                            m.unread = 0;
                            for (Map<String, Object> c : m.children) c.put("has_read", c.get("has_read") instanceof Number ? (Object) 1 : true);
                        }
                    }
                    messages.save();
                    return success();
                }
                case "delete": {
                    List<String> ids = req.list("messages");
                    messages.state.messages.removeIf(m -> m.user_id == req.user.id && ids.contains(String.valueOf(m.id)));
                    messages.save();
                    return success();
                }
                case "child_messages_list": {
                    Msg m = own(req, req.lng("message_id", 0));
                    int perPage = (int) Math.max(1, req.lng("messages_per_page", 50));
                    int page = (int) Math.max(1, req.lng("page_number", 1));
                    List<Object> out = new ArrayList<>();
                    for (int i = (page - 1) * perPage; i < Math.min(m.children.size(), page * perPage); i++) out.add(m.children.get(i));
                    return success("id", m.id, "message", view(m), "child_messages", out, "page_number", page,
                            "page_count", pageCount(m.children.size(), perPage), "total_message_count", m.children.size());
                }
                case "child_messages_mark_read": {
                    List<String> ids = req.list("child_message_ids");
                    long parentId = req.lng("message_id", 0);
                    for (Msg m : messages.state.messages) {
                        if (m.user_id != req.user.id) continue;
                        for (Map<String, Object> c : m.children) {
                            if (m.id == parentId || ids.contains(idText(c.get("id")))) c.put("has_read", c.get("has_read") instanceof Number ? (Object) 1 : true);
                        }
                        m.unread = unreadChildren(m);
                    }
                    messages.save();
                    return success();
                }
                case "child_messages_delete": {
                    List<String> ids = req.list("child_message_ids");
                    for (Msg m : messages.state.messages) {
                        if (m.user_id != req.user.id) continue;
                        m.children.removeIf(c -> ids.contains(idText(c.get("id"))));
                        m.unread = unreadChildren(m);
                    }
                    messages.save();
                    return success();
                }
                case "search":
                    return searchMessages(req);
                default:
                    throw notFound(req);
            }
        }
    }

    private Object searchMessages(Request req) {
        String keywords = req.str("query_words", "").trim();
        String type = req.str("doc_search_type", null);
        if ("all".equals(type)) type = null;
        List<Object> found = new ArrayList<>();
        String needle = keywords.toLowerCase(Locale.ROOT);
        for (Msg m : messages.state.messages) {
            if (m.user_id != req.user.id || needle.isEmpty()) continue;
            if (type != null && !type.equals(m.type)) continue;
            String text = (String.valueOf(m.latest.get("item_name")) + " " + m.message_content + " "
                    + m.latest.get("content")).toLowerCase(Locale.ROOT);
            if (!text.contains(needle)) continue;
            Map<String, Object> v = map("type", m.type, "unread_count", m.unread, "modified_at", m.modified_at,
                    "most_recent_message", m.latest);
            switch (m.type) {
                case "comment":
                    v.put("id", m.id);
                    v.put("typed_item_id", m.object_typed_id);
                    v.put("item_name", m.latest.get("item_name"));
                    break;
                case "share_link":
                    v.put("message_id", m.id);
                    v.put("message_share_link_id", m.latest.get("share_link_id"));
                    v.put("message_share_link_typed_item_id", m.object_typed_id);
                    v.put("message_share_link_item_name", m.latest.get("item_name"));
                    v.put("message_share_link_sender_name", m.latest.get("sender_full_name"));
                    v.put("message_share_link_description", m.latest.get("description"));
                    break;
                default:
                    // follow messages have no search form in the app
                    continue;
            }
            found.add(v);
        }
        int page = (int) Math.max(1, req.lng("page_number", 1));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * SEARCH_PAGE_SIZE; i < Math.min(found.size(), page * SEARCH_PAGE_SIZE); i++) out.add(found.get(i));
        return map("keywords", keywords, "messages", out, "page_number", page, "page_count", pageCount(found.size(), SEARCH_PAGE_SIZE));
    }

    private Msg own(Request req, long id) {
        for (Msg m : messages.state.messages) if (m.id == id && m.user_id == req.user.id) return m;
        throw new ApiError(404, "resource_not_found", "no such message");
    }

    private static String idText(Object id) {
        if (id instanceof Number) return String.valueOf(((Number) id).longValue());
        return String.valueOf(id);
    }

    private static int unreadChildren(Msg m) {
        if (m.children.isEmpty()) return m.unread;
        int n = 0;
        // collab children carry has_read as a number (Message.CollabItemBundle), follow children as a boolean
        for (Map<String, Object> c : m.children) if (!Boolean.TRUE.equals(c.get("has_read")) && !(c.get("has_read") instanceof Number && ((Number) c.get("has_read")).intValue() > 0)) n++;
        return n;
    }

    private static int pageCount(int size, int perPage) {
        return Math.max(1, (size + perPage - 1) / perPage);
    }

    private Map<String, Object> view(Msg m) {
        return map("id", m.id, "modified_at", m.modified_at, "type", m.type, "object_typed_id", m.object_typed_id,
                "unread_count", m.unread, "message_content", m.message_content, "include_current_user", false,
                "additional_info", m.additional_info, "most_recent_message", m.latest);
    }

    /**
     * A review's latest event in the review thread (one per user and review) of each of the users,
     * in the shape of Message.ReviewBundle: an invitation, or a comment (or the completion) by the
     * actor. It is unread for all but the actor.
     */
    static void reviewEvent(Store store, CommentStore.Review r, long actorId, List<Long> userIds, boolean invitation,
                            String content, boolean voice) {
        Messages messages = messagesOf(store);
        Store.User actor = store.userById(actorId);
        synchronized (messages) {
            for (long userId : userIds) {
                Msg thread = thread(messages, userId, "review", "review_" + r.id);
                thread.latest = map("id", messages.state.next_id++, "review_id", r.id, "review_name", r.name,
                        "reviewer_full_name", actor.name, "content", content, "is_voice", voice,
                        "is_review_invitation", invitation, "review_due_time", String.valueOf(r.due_time));
                thread.additional_info = map("review_owner_id", r.inviter_id);
                thread.modified_at = Store.nowSeconds();
                thread.message_content = invitation ? actor.name + " invited you to review " + r.name : actor.name + ": " + content;
                if (userId != actorId) thread.unread++;
            }
            messages.save();
        }
    }

    /** A share link sent to colleagues: a share_link message for each of them, unread. */
    static void shareLinkSent(Store store, PeopleStore.ShareLink link, Store.User sender, List<Long> userIds, String note) {
        Messages messages = messagesOf(store);
        Store.Item item = store.item(link.item_id);
        synchronized (messages) {
            for (long userId : userIds) {
                shareMessage(messages, userId, item, link.id, link.unique_name, sender.name, note, Store.nowSeconds());
            }
            messages.save();
        }
    }

    /**
     * A change (a Feed.Action name: upload, update, create, copy, move, rename, delete, restore,
     * comment) by the actor to the item, in its folder (or at a space root): each follower of the
     * item or of a folder above it, but the actor, finds it in their follow thread (one per user),
     * in the child message of the followed item (in the shape of Message.FollowItemBundle, its
     * newest feed first), unread. A copy's source (alsoFrom) reaches the followers of the source and
     * the folders above it too, each followed item once, who can see the copy. Called without the
     * store's lock.
     */
    static void itemChanged(Store store, String action, long actorId, Store.Item item, Long oldVersionId, Store.Item... alsoFrom) {
        List<Store.Item> followed = chain(store, item);
        for (Store.Item from : alsoFrom) {
            for (Store.Item f : chain(store, from)) if (!followed.contains(f)) followed.add(f);
        }
        tellFollowers(store, action, actorId, item, null, oldVersionId, followed);
    }

    /**
     * The other side of a move: the followers of the folder the item left, and of the folders above
     * it that are not above the item's new place, find "leave" in that folder. Called without the
     * store's lock.
     */
    static void itemLeft(Store store, long actorId, Store.Item item, Store.Item oldFolder) {
        List<Store.Item> followed = chain(store, oldFolder);
        followed.removeAll(chain(store, item));
        tellFollowers(store, "leave", actorId, item, oldFolder, null, followed);
    }

    /** The item and the folders above it; none for null. */
    private static List<Store.Item> chain(Store store, Store.Item item) {
        List<Store.Item> chain = new ArrayList<>();
        for (Store.Item i = item; i != null; i = i.parent_folder_id == 0 ? null : store.item(i.parent_folder_id)) chain.add(i);
        return chain;
    }

    /** The feed of the change, in place (null: the item's folder), to the followers of each followed item. */
    private static void tellFollowers(Store store, String action, long actorId, Store.Item item, Store.Item place,
                                      Long oldVersionId, List<Store.Item> followedItems) {
        Messages messages = messagesOf(store);
        Views views = new Views(store);
        long now = Store.nowSeconds();
        synchronized (messages) {
            for (Store.Item followed : followedItems) {
                List<Long> followerIds;
                synchronized (store) {
                    followerIds = new ArrayList<>(followed.follower_ids);
                }
                for (long userId : followerIds) {
                    Store.User follower = store.userById(userId);
                    // A follower hears of what they can see: the followed item, and the changed one (or the folder it left).
                    if (userId == actorId || follower == null || !store.canAccess(follower, followed)
                            || !store.canAccess(follower, place != null ? place : item)) continue;
                    Msg thread = thread(messages, userId, "follow", null);
                    Map<String, Object> child = null;
                    for (Map<String, Object> c : thread.children) {
                        Map<?, ?> shown = (Map<?, ?>) c.get("item");
                        if (shown != null && followed.type.equals(shown.get("type")) && idText(shown.get("id")).equals(String.valueOf(followed.id))) child = c;
                    }
                    if (child == null) {
                        child = map("id", messages.state.next_id++, "created", now, "message_id", thread.id, "feeds", new ArrayList<>());
                    }
                    thread.children.remove(child);
                    thread.children.add(0, child);
                    @SuppressWarnings("unchecked")
                    List<Object> feeds = (List<Object>) child.get("feeds");
                    feeds.add(0, views.feed(action, actorId, item, place, now * 1000, oldVersionId, follower));
                    child.put("updated", now);
                    child.put("has_read", false);
                    child.put("last_feed_created", now);
                    child.put("item", views.item(followed, follower, false));
                    thread.latest = new LinkedHashMap<>(child);
                    thread.object_typed_id = followed.type + "_" + followed.id;
                    thread.modified_at = now;
                    thread.message_content = followed.name + " was updated";
                    thread.unread = unreadChildren(thread);
                }
            }
            messages.save();
        }
    }

    /** The user's thread of this type (and typed id, unless null), made when there is none. */
    private static Msg thread(Messages messages, long userId, String type, String typedId) {
        Msg thread = null;
        for (Msg m : messages.state.messages) {
            if (m.user_id == userId && type.equals(m.type) && (typedId == null || typedId.equals(m.object_typed_id))) thread = m;
        }
        return thread != null ? thread : newMessage(messages, userId, type, typedId, 0, null);
    }

    /** A user's first messages, made once from the first files they can see. */
    private void seedFor(Store.User user) {
        if (messages.state.seeded_user_ids.contains(user.id)) return;
        messages.state.seeded_user_ids.add(user.id);
        List<Store.Item> files = new ArrayList<>();
        synchronized (store) {
            for (Store.Item i : store.state.items) {
                if ("file".equals(i.type) && !i.in_trash && store.canAccess(user, i)) files.add(i);
            }
        }
        Store.User other = null;
        synchronized (store) {
            for (Store.User u : store.state.users) if (u.id != user.id && !u.is_demo_user) { other = u; break; }
        }
        String otherName = other == null ? "Colleague" : other.name;
        long now = Store.nowSeconds();
        if (files.size() > 0) {
            Store.Item f = files.get(0);
            Msg m = newMessage(messages, user.id, "comment", "file_" + f.id, now - 60, otherName + " commented on " + f.name);
            m.latest = map("id", messages.state.next_id++, "item_name", f.name, "user_full_name", otherName,
                    "content", "Please have a look at the figures", "is_voice", false);
            m.unread = 1;
        }
        if (files.size() > 1) {
            Store.Item f = files.get(1);
            shareMessage(messages, user.id, f, 0, "seed" + f.id, otherName, "", now - 120);
        }
        if (files.size() > 0) {
            Store.Item f = files.get(files.size() - 1);
            Msg m = newMessage(messages, user.id, "follow", "file_" + f.id, now - 180, f.name + " was updated");
            for (int k = 0; k < 2; k++) {
                Map<String, Object> child = map("id", messages.state.next_id++, "created", now - 180 - k * 60,
                        "updated", now - 180 - k * 60, "has_read", false, "message_id", m.id,
                        "last_feed_created", now - 180 - k * 60, "item", views.item(f, user, false), "feeds", new ArrayList<>());
                m.children.add(child);
            }
            m.latest = new LinkedHashMap<>(m.children.get(0));
            m.unread = m.children.size();
        }
        messages.save();
    }

    private static Msg newMessage(Messages messages, long userId, String type, String typedId, long time, String content) {
        Msg m = new Msg();
        m.id = messages.state.next_id++;
        m.user_id = userId;
        m.type = type;
        m.object_typed_id = typedId;
        m.modified_at = time;
        m.message_content = content;
        messages.state.messages.add(m);
        return m;
    }

    /** An unread share_link message, in the shape of Message.ShareItemBundle. */
    private static void shareMessage(Messages messages, long userId, Store.Item item, long linkId, String uniqueName,
                                     String senderName, String description, long time) {
        Msg m = newMessage(messages, userId, "share_link", item.type + "_" + item.id, time, senderName + " shared " + item.name);
        m.latest = map("id", messages.state.next_id++, "share_link_id", linkId, "item_type", item.type, "item_name", item.name,
                "unique_name", uniqueName, "sender_full_name", senderName, "description", description);
        m.unread = 1;
    }

    // ------------------------------------------------------------------ bookmarks

    private Object bookmarkList(Request req) {
        List<Object> out = new ArrayList<>();
        synchronized (people) {
            for (PeopleStore.Bookmark b : people.state.bookmarks) {
                if (b.user_id != req.user.id) continue;
                Map<String, Object> v = bookmarkView(store, b, req.user);
                if (v != null) out.add(v);
            }
        }
        return success("frequent_used_items", out);
    }

    /** Whether the user has bookmarked the personal space (typed id own_<n>) and the collab space (collab_<n>). */
    private Object spaceInfo(Request req) {
        boolean own = false;
        boolean collab = false;
        synchronized (people) {
            for (PeopleStore.Bookmark b : people.state.bookmarks) {
                if (b.user_id != req.user.id) continue;
                own |= b.typed_id.startsWith("own_");
                collab |= b.typed_id.startsWith("collab_");
            }
        }
        return map("has_collab", collab, "has_own", own);
    }

    /**
     * A bookmark in the app's BookMarkItem shape: item_type and item_id from the typed id, the
     * bookmarked entity attached, top as the pin time (epoch seconds, 0 = not pinned). Null for a
     * bookmark of something that no longer exists.
     */
    static Map<String, Object> bookmarkView(Store store, PeopleStore.Bookmark b, Store.User viewer) {
        Views views = new Views(store);
        int cut = b.typed_id.lastIndexOf('_');
        String type = b.typed_id.substring(0, cut);
        long id = Long.parseLong(b.typed_id.substring(cut + 1));
        Map<String, Object> v = map("id", b.id, "item_type", type, "item_id", id, "top", b.top ? Math.max(1, b.created_at) : 0,
                "created_at", b.created_at);
        switch (type) {
            case "file":
            case "folder": {
                Store.Item item = store.item(id);
                if (item == null || item.in_trash) return null;
                v.put("item_name", item.name);
                v.put("item", views.item(item, viewer, false));
                break;
            }
            case "user": {
                Store.User u = store.userById(id);
                if (u == null) return null;
                v.put("item_name", u.name);
                v.put("user", views.user(u));
                break;
            }
            case "department": {
                Store.Department d = store.department(id);
                if (d == null) return null;
                v.put("item_name", d.name);
                v.put("department", views.department(d, false));
                break;
            }
            case "own":
            case "collab": {
                int count = 0;
                synchronized (store) {
                    for (Store.Item i : store.state.items) {
                        if (!i.in_trash && i.parent_folder_id == 0 && store.canAccess(viewer, i)
                                && ("own".equals(type) ? "personal".equals(i.space) && i.owner_id == viewer.id : "collab".equals(i.space))) count++;
                    }
                }
                v.put(type, map("item_count", count));
                break;
            }
            default:
                break;
        }
        return v;
    }

    // ------------------------------------------------------------------ item search

    private Object searchItems(Request req) {
        String keywords = req.str("keywords", "").trim();
        long inFolder = req.lng("search_in_folder", 0);
        List<Store.Item> found = new ArrayList<>();
        String needle = keywords.toLowerCase(Locale.ROOT);
        synchronized (store) {
            List<Store.Item> pool = store.state.items;
            if (inFolder > 0) {
                Store.Item folder = store.item(inFolder);
                if (folder == null || !store.canAccess(req.user, folder)) throw new ApiError(404, "resource_not_found", "no such folder");
                pool = store.subtree(folder);
            }
            for (Store.Item i : pool) {
                if (needle.isEmpty() || i.in_trash || i.id == inFolder || !store.canAccess(req.user, i)) continue;
                if (i.name != null && i.name.toLowerCase(Locale.ROOT).contains(needle)) found.add(i);
            }
        }
        int page = (int) Math.max(1, req.lng("page_number", 1));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * SEARCH_PAGE_SIZE; i < Math.min(found.size(), page * SEARCH_PAGE_SIZE); i++) {
            out.add(views.item(found.get(i), req.user, true));
        }
        return map("keywords", keywords, "items", out, "page_number", page,
                "page_count", pageCount(found.size(), SEARCH_PAGE_SIZE), "total_count", found.size());
    }

    // ------------------------------------------------------------------ real name

    /**
     * Checks the ID card number (18 characters, the last one the ISO 7064 MOD 11-2 check digit)
     * and that a face image came with it.
     */
    private Object realNameVerify(Request req) {
        String name = req.str("name", "").trim();
        String idCard = req.str("id_card_number", "").trim().toUpperCase(Locale.ROOT);
        String face = req.str("face_image", "");
        if (name.isEmpty()) return realNameResult(req, "name_missing", "No name given");
        if (face.isEmpty()) return realNameResult(req, "invalid_identity_image", "");
        if (!validIdCard(idCard)) return realNameResult(req, "invalid_identity_card_number_from_service_provider", "");
        return realNameResult(req, "", "");
    }

    /**
     * Stores the check's outcome on the user (success_to_verify without an error type, else
     * fail_to_verify) and answers it.
     */
    private Object realNameResult(Request req, String errorType, String errorInfo) {
        boolean valid = errorType.isEmpty();
        synchronized (store) {
            req.user.real_name_status = valid ? "success_to_verify" : "fail_to_verify";
            store.save();
        }
        return success("valid", valid, "error_type", errorType, "error_info", errorInfo);
    }

    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        char check = "10X98765432".charAt(sum % 11);
        return id.charAt(17) == check;
    }
}
