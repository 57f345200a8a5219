// Backend replacement (test/start-command server standing in for the product's REST server): the
// people-side data — starred users (user bookmarks), deleted accounts, the enterprise invite link,
// collaborations with their roles, outside collaborators and share links — kept in
// <dataDir>/people.json. A new data folder starts with the collaborations of the seeded collab
// folders (owner plus its collaborator_ids, all accepted as editors).
package backend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PeopleStore {

    /** A bookmark ("frequently used") of one user: typed_id like "user_2" or "folder_110". */
    public static class Bookmark {
        public long id;
        public long user_id;
        public String typed_id;
        public boolean top;
        public long created_at;
    }

    public static class InviteLink {
        public String unique_name;
        /** Epoch seconds. */
        public long due_time;
        public long inviter_id;
    }

    /** One collaborator of a collab folder: a user (of the enterprise or outside), or a group. */
    public static class Collab {
        public long id;
        public long item_id;
        public long user_id;
        public long group_id;
        public String role;
        public boolean accepted;
        public long inviter_id;
        public String message;
    }

    /** Someone outside the enterprise invited by e-mail or phone. */
    public static class ExternalUser {
        public long id;
        public String login;
    }

    public static class ShareLink {
        public long id;
        public long item_id;
        public long owner_id;
        public String unique_name;
        public String access;
        /** "never_expire" or epoch seconds (end of the chosen day). */
        public String due_time;
        public String password;
        public boolean password_protected;
        public boolean disable_download;
        public long created_at;
        public int view_count;
        public int download_count_total;
    }

    /** A share link sent to colleagues inside the app (they get a share-link message). */
    public static class ShareSend {
        public long id;
        public long share_link_id;
        public long sender_id;
        public List<Long> user_ids = new ArrayList<>();
        public String message;
        public long created_at;
    }

    public static class State {
        public List<Bookmark> bookmarks = new ArrayList<>();
        public List<Long> deleted_user_ids = new ArrayList<>();
        public InviteLink invite_link;
        public List<Collab> collabs = new ArrayList<>();
        public List<ExternalUser> external_users = new ArrayList<>();
        public List<ShareLink> share_links = new ArrayList<>();
        public List<ShareSend> share_sends = new ArrayList<>();
        public long next_id = 7000;
    }

    /** Most users one user may star. */
    public static final int MAX_STARRED_USERS = 50;


    final Store store;
    private final File file;
    public State state;

    /** One people store per data store, shared by the handlers of its path families. */
    public static PeopleStore of(Store store) {
        return store.part(PeopleStore.class, PeopleStore::new);
    }

    private PeopleStore(Store store) {
        this.store = store;
        this.file = new File(store.getDataDir(), "people.json");
        state = Store.readJson(file, State.class);
        if (state == null) {
            state = new State();
            seed();
        }
    }

    private void seed() {
        synchronized (store) {
            for (Store.Item i : store.state.items) {
                if ("collab".equals(i.space) && i.parent_folder_id == 0 && "folder".equals(i.type)) {
                    addCollab(i.id, i.owner_id, 0, "owner", true, i.owner_id);
                    for (long uid : i.collaborator_ids) addCollab(i.id, uid, 0, "editor", true, i.owner_id);
                }
            }
        }
        save();
    }

    public synchronized void save() {
        Store.writeJson(file, state);
    }

    public synchronized long nextId() {
        return state.next_id++;
    }

    // ------------------------------------------------------------------ collaborations

    public synchronized Collab addCollab(long itemId, long userId, long groupId, String role, boolean accepted, long inviterId) {
        Collab c = new Collab();
        c.id = nextId();
        c.item_id = itemId;
        c.user_id = userId;
        c.group_id = groupId;
        c.role = role;
        c.accepted = accepted;
        c.inviter_id = inviterId;
        state.collabs.add(c);
        return c;
    }

    public synchronized List<Collab> collabsOf(long itemId) {
        List<Collab> list = new ArrayList<>();
        for (Collab c : state.collabs) if (c.item_id == itemId) list.add(c);
        return list;
    }

    public synchronized Collab collab(long id) {
        for (Collab c : state.collabs) if (c.id == id) return c;
        return null;
    }

    /** The role the user holds on the collab folder (directly or through a group); null = none. */
    public synchronized String roleOf(Store.User user, long itemId) {
        String best = null;
        for (Collab c : collabsOf(itemId)) {
            if (!c.accepted) continue;
            boolean mine = c.user_id == user.id;
            if (c.group_id != 0) {
                Store.Group g = group(c.group_id);
                mine = g != null && g.user_ids.contains(user.id);
            }
            if (mine && (best == null || rank(c.role) < rank(best))) best = c.role;
        }
        return best;
    }

    /** owner 0, coowner 1, editor 2, the rest after. */
    static int rank(String role) {
        String[] order = {"owner", "coowner", "editor", "viewer", "previewer", "uploader", "previewer_uploader", "viewer_uploader"};
        for (int i = 0; i < order.length; i++) if (order[i].equals(role)) return i;
        return 99;
    }

    /** Rewrites item.collaborator_ids (what Store.canAccess reads) from the accepted collaborations. */
    public synchronized void syncAccess(Store.Item item) {
        synchronized (store) {
            List<Long> ids = new ArrayList<>();
            for (Collab c : collabsOf(item.id)) {
                if (!c.accepted || "owner".equals(c.role)) continue;
                if (c.group_id != 0) {
                    Store.Group g = group(c.group_id);
                    if (g != null) for (long uid : g.user_ids) if (!ids.contains(uid)) ids.add(uid);
                } else if (!ids.contains(c.user_id)) {
                    ids.add(c.user_id);
                }
            }
            ids.remove(item.owner_id);
            item.collaborator_ids = ids;
            store.save();
        }
    }

    public Store.Group group(long id) {
        synchronized (store) {
            for (Store.Group g : store.state.groups) if (g.id == id) return g;
        }
        return null;
    }

    public synchronized ExternalUser externalUser(long id) {
        for (ExternalUser e : state.external_users) if (e.id == id) return e;
        return null;
    }

    public synchronized ExternalUser externalByLogin(String login) {
        for (ExternalUser e : state.external_users) if (e.login.equalsIgnoreCase(login)) return e;
        return null;
    }

    // ------------------------------------------------------------------ bookmarks

    public synchronized Bookmark bookmark(long userId, String typedId) {
        for (Bookmark b : state.bookmarks) if (b.user_id == userId && b.typed_id.equals(typedId)) return b;
        return null;
    }

    public synchronized List<Long> starredUserIds(long userId) {
        List<Long> ids = new ArrayList<>();
        for (Bookmark b : state.bookmarks) {
            if (b.user_id == userId && b.typed_id.startsWith("user_")) ids.add(Long.parseLong(b.typed_id.substring(5)));
        }
        return ids;
    }

    // ------------------------------------------------------------------ share links

    public synchronized ShareLink shareLink(long id) {
        for (ShareLink l : state.share_links) if (l.id == id) return l;
        return null;
    }

    public synchronized ShareLink shareLinkOf(long itemId, long ownerId) {
        for (ShareLink l : state.share_links) if (l.item_id == itemId && l.owner_id == ownerId) return l;
        return null;
    }

    public synchronized List<ShareLink> shareLinksOf(long itemId) {
        List<ShareLink> list = new ArrayList<>();
        for (ShareLink l : state.share_links) if (l.item_id == itemId) list.add(l);
        return list;
    }
}
