// Backend replacement (test/start-command server standing in for the product's REST server): the
// data store. Everything lives in memory in one State object that is written to <dataDir>/state.json
// after each change; file contents are kept as <dataDir>/files/<id>. A new data folder is seeded
// from seed.json (users, enterprise, departments, a group, folders and files).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class Enterprise {
        public long id;
        public String name;
        /** The admin's two-step verification policy: null (off), "needed" (within 24 h) or "forced". */
        public String two_step_verification;
    }

    public static class Department {
        public long id;
        public String name;
        public long parent_id;
        public long director_id;
    }

    public static class User {
        public long id;
        public String name;
        public String login;
        public String email;
        public String phone;
        public String password;
        public List<Long> department_ids = new ArrayList<>();
        public String user_group;
        public boolean is_demo_user;
        public boolean demo_in_use;
        public String language;
        public List<String> device_ids = new ArrayList<>();
        /** An admin's real-name status (IdentityStatus names); null until verified. */
        public String real_name_status;
        /** The SHA-1 of the user's picture (/user/pic_upload); null for none. */
        public String profile_pic_key;
    }

    public static class Group {
        public long id;
        public String name;
        public long admin_user_id;
        public List<Long> user_ids = new ArrayList<>();
    }

    public static class Item {
        public long id;
        public String type;
        public String name;
        public String description;
        /** personal, collab, department or external (a folder tree of an outside enterprise shared with collaborator_ids) */
        public String space;
        public long owner_id;
        public long department_id;
        /** For space "external": the outside enterprise the tree belongs to. */
        public long enterprise_id;
        /** Tag names, set on the web (the app only shows them). */
        public List<String> tags = new ArrayList<>();
        public long parent_folder_id;
        public List<Long> collaborator_ids = new ArrayList<>();
        public long size;
        public long created_at;
        public long modified_at;
        public boolean in_trash;
        public long deleted_at;
        public String file_version_key;
        /** A file's current content: who wrote it, and when (epoch seconds). */
        public long updater_id;
        public long updated_at;
        /** Seed only: the file's text, moved to disk at seeding. */
        public String content;
        /** user id -> last use, epoch seconds */
        public Map<Long, Long> last_used = new HashMap<>();
        /** Users following the item (/follow/add). */
        public List<Long> follower_ids = new ArrayList<>();
        /** A file's earlier contents, oldest first (kept as files/<id>_<key>). */
        public List<Version> versions = new ArrayList<>();
    }

    /** One replaced content of a file. */
    public static class Version {
        public long id;
        public String file_version_key;
        public String name;
        public long size;
        public long modified_at;
        public long updater_id;
    }

    public static class Session {
        public long user_id;
        public String auth_token;
        public String refresh_token;
        /** epoch millis */
        public long expires_at;
    }

    public static class State {
        public Enterprise enterprise;
        /** Outside enterprises whose folders are shared with users here (space "external"). */
        public List<Enterprise> external_enterprises = new ArrayList<>();
        public List<Department> departments = new ArrayList<>();
        public List<User> users = new ArrayList<>();
        public List<Group> groups = new ArrayList<>();
        public List<Item> items = new ArrayList<>();
        public List<Session> sessions = new ArrayList<>();
        public long next_id = 1000;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<Class<?>, Object> parts = new HashMap<>();

    /** Lifetime of a new auth token. */
    public long authTokenLifetimeMillis = 2 * 3600 * 1000L;

    private final File dataDir;
    private final File filesDir;
    State state;

    /** The enterprise, for settings an admin makes in the web console (e.g. its security policy). */
    public Enterprise enterprise() {
        return state.enterprise;
    }
    private final SecureRandom random = new SecureRandom();

    public Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        if (!filesDir.isDirectory() && !filesDir.mkdirs()) {
            throw new IOException("cannot create " + filesDir);
        }
        File stateFile = new File(dataDir, "state.json");
        if (stateFile.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(stateFile), StandardCharsets.UTF_8)) {
                state = GSON.fromJson(reader, State.class);
            }
        } else {
            seed();
        }
    }

    /** Reads seed.json from the classpath (package backend), else from -Dbackend.seed or the source tree. */
    private void seed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            String path = System.getProperty("backend.seed", "stubs/server/backend/seed.json");
            File file = new File(path);
            if (!file.isFile()) {
                throw new IOException("seed.json not found (classpath backend/seed.json or " + file.getAbsolutePath() + ")");
            }
            in = new FileInputStream(file);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            state = GSON.fromJson(reader, State.class);
        }
        long now = nowSeconds();
        for (Item item : state.items) {
            item.created_at = now;
            item.modified_at = now;
            if (item.collaborator_ids == null) item.collaborator_ids = new ArrayList<>();
            if (item.last_used == null) item.last_used = new HashMap<>();
            if (item.tags == null) item.tags = new ArrayList<>();
            if ("file".equals(item.type)) {
                byte[] bytes = (item.content == null ? "" : item.content).getBytes(StandardCharsets.UTF_8);
                writeContent(item, bytes, item.owner_id);
            }
            item.content = null;
            state.next_id = Math.max(state.next_id, item.id + 1);
        }
        save();
    }

    public synchronized void save() {
        writeJson(new File(dataDir, "state.json"), state);
    }

    /**
     * The side store of the type kept with this data store (comments, people, messages), made by
     * the given constructor on first use.
     */
    public <T> T part(Class<T> type, java.util.function.Function<Store, T> make) {
        synchronized (parts) {
            Object part = parts.get(type);
            if (part == null) {
                part = make.apply(this);
                parts.put(type, part);
            }
            return type.cast(part);
        }
    }

    /** A JSON file read as the type, or null when there is none. */
    public static <T> T readJson(File file, Class<T> type) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the value to the file as JSON. */
    public static void writeJson(File file, Object value) {
        try {
            Files.write(file.toPath(), GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The data folder (other handlers keep their own files in it). */
    public File getDataDir() {
        return dataDir;
    }

    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public synchronized long nextId() {
        return state.next_id++;
    }

    public String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ------------------------------------------------------------------ content on disk

    public File contentFile(Item item) {
        return new File(filesDir, String.valueOf(item.id));
    }

    /** Where an earlier content of a file is kept. */
    public File versionFile(Item item, String versionKey) {
        return new File(filesDir, item.id + "_" + versionKey);
    }

    /** The writer's new content of the file; the replaced one stays as an earlier version. */
    public void writeContent(Item item, byte[] bytes, long writerId) throws IOException {
        File current = contentFile(item);
        if (item.file_version_key != null && current.isFile()) {
            Version old = new Version();
            old.id = nextId();
            old.file_version_key = item.file_version_key;
            old.name = item.name;
            old.size = item.size;
            old.modified_at = item.updated_at;
            old.updater_id = item.updater_id;
            Files.copy(current.toPath(), versionFile(item, old.file_version_key).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            item.versions.add(old);
        }
        Files.write(current.toPath(), bytes);
        item.size = bytes.length;
        item.file_version_key = newToken().substring(0, 16);
        item.modified_at = nowSeconds();
        item.updater_id = writerId;
        item.updated_at = item.modified_at;
    }

    // ------------------------------------------------------------------ lookups

    public synchronized User userById(long id) {
        for (User u : state.users) if (u.id == id) return u;
        return null;
    }

    public synchronized Enterprise externalEnterprise(long id) {
        for (Enterprise e : state.external_enterprises) if (e.id == id) return e;
        return null;
    }

    /** Adds an item under parentId (0 = a space root) with the parent's space; files get the given text. */
    public Item addItem(long parentId, String type, String name, String space, long ownerId, String text) throws IOException {
        Item item = new Item();
        item.type = type;
        item.name = name;
        item.parent_folder_id = parentId;
        item.owner_id = ownerId;
        item.space = space;
        Item parent = parentId == 0 ? null : item(parentId);
        if (parent != null) {
            item.space = parent.space;
            item.department_id = parent.department_id;
            item.enterprise_id = parent.enterprise_id;
        }
        synchronized (this) {
            item.id = nextId();
            item.created_at = nowSeconds();
            item.modified_at = item.created_at;
            if ("file".equals(type)) writeContent(item, (text == null ? "" : text).getBytes(StandardCharsets.UTF_8), ownerId);
            state.items.add(item);
            save();
        }
        return item;
    }

    /** Matches the login name, the email or the phone number. */
    public synchronized User userByLogin(String login) {
        if (login == null) return null;
        for (User u : state.users) {
            if (login.equalsIgnoreCase(u.login) || login.equalsIgnoreCase(u.email) || login.equals(u.phone)) return u;
        }
        return null;
    }

    public synchronized Department department(long id) {
        for (Department d : state.departments) if (d.id == id) return d;
        return null;
    }

    public synchronized List<Department> childDepartments(long parentId) {
        List<Department> list = new ArrayList<>();
        for (Department d : state.departments) if (d.parent_id == parentId && d.id != parentId) list.add(d);
        return list;
    }

    public synchronized Department rootDepartment() {
        for (Department d : state.departments) if (d.parent_id == 0) return d;
        return null;
    }

    public synchronized Item item(long id) {
        for (Item i : state.items) if (i.id == id) return i;
        return null;
    }

    public synchronized List<Item> children(long parentId) {
        List<Item> list = new ArrayList<>();
        for (Item i : state.items) if (i.parent_folder_id == parentId && !i.in_trash) list.add(i);
        return list;
    }

    /** The item and all items below it. */
    public synchronized List<Item> subtree(Item root) {
        List<Item> out = new ArrayList<>();
        out.add(root);
        for (int k = 0; k < out.size(); k++) {
            Item cur = out.get(k);
            if ("folder".equals(cur.type)) {
                for (Item i : state.items) if (i.parent_folder_id == cur.id) out.add(i);
            }
        }
        return out;
    }

    /** The top folder (parent 0) an item lies under. */
    public synchronized Item topFolder(Item item) {
        Item cur = item;
        while (cur != null && cur.parent_folder_id != 0) {
            cur = item(cur.parent_folder_id);
        }
        return cur;
    }

    /** Whether the user may see and change the item: owner of a personal item, owner or collaborator of a collab tree, member of the department. */
    public synchronized boolean canAccess(User user, Item item) {
        if (item == null) return false;
        switch (item.space) {
            case "personal":
                return item.owner_id == user.id;
            case "collab":
            case "external": {
                Item top = topFolder(item);
                return top != null && (top.owner_id == user.id || top.collaborator_ids.contains(user.id));
            }
            case "department":
                return user.department_ids.contains(item.department_id)
                        || isUnderUserDepartment(user, item.department_id);
            default:
                return false;
        }
    }

    /** True when departmentId is one of the user's departments or below one of them. */
    public synchronized boolean isUnderUserDepartment(User user, long departmentId) {
        Department d = department(departmentId);
        while (d != null) {
            if (user.department_ids.contains(d.id)) return true;
            d = d.parent_id == 0 ? null : department(d.parent_id);
        }
        return false;
    }

    // ------------------------------------------------------------------ sessions

    public synchronized Session newSession(User user) {
        Session s = new Session();
        s.user_id = user.id;
        s.auth_token = newToken();
        s.refresh_token = newToken();
        s.expires_at = System.currentTimeMillis() + authTokenLifetimeMillis;
        state.sessions.add(s);
        save();
        return s;
    }

    public synchronized Session sessionByAuthToken(String token) {
        if (token == null) return null;
        for (Session s : state.sessions) if (token.equals(s.auth_token)) return s;
        return null;
    }

    public synchronized Session sessionByRefreshToken(String token) {
        if (token == null) return null;
        for (Session s : state.sessions) if (token.equals(s.refresh_token)) return s;
        return null;
    }

    public synchronized void removeSession(Session s) {
        state.sessions.remove(s);
        save();
    }

    /** Makes the session of this auth token expire now (tests use it to force a refresh). */
    public synchronized void expireAuthToken(String token) {
        Session s = sessionByAuthToken(token);
        if (s != null) {
            s.expires_at = System.currentTimeMillis() - 1;
            save();
        }
    }
}
