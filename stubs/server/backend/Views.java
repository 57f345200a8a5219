// Backend replacement (test/start-command server standing in for the product's REST server): turns
// stored records into the JSON shapes the app's beans read (model.user.*, model.department.Department,
// model.item.JSONItem, model.Folder).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Views {

    private final Store store;

    public Views(Store store) {
        this.store = store;
    }

    /** User / Contact fields. */
    public Map<String, Object> user(Store.User u) {
        if (u == null) return null;
        Map<String, Object> m = Api.map(
                "id", u.id, "name", u.name, "login", u.login, "email", u.email, "phone", u.phone,
                "name_first_letter", u.name == null || u.name.isEmpty() ? "" : u.name.substring(0, 1).toUpperCase(),
                "login_type", u.email == null ? "phone" : "email", "enterprise_id", store.state.enterprise.id, "is_active", true,
                "is_phone_public", true, "profile_pic_key", u.profile_pic_key);
        return m;
    }

    /** UserInfo / UserDetail fields: a user plus enterprise, departments and space figures. */
    public Map<String, Object> account(Store.User u) {
        Map<String, Object> m = user(u);
        long used = 0;
        for (Store.Item i : store.state.items) if (i.owner_id == u.id && "file".equals(i.type)) used += i.size;
        m.put("space_used", String.valueOf(used));
        m.put("space_total", String.valueOf(10L * 1024 * 1024 * 1024));
        m.put("trash_period", 30);
        m.put("user_group", u.user_group);
        m.put("company_name", store.state.enterprise.name);
        m.put("is_demo_user", u.is_demo_user);
        m.put("can_invite", "admin".equals(u.user_group));
        m.put("unread_message_count", 0);
        m.put("colleague_count", store.state.users.size() - 1);
        m.put("department_visible", true);
        m.put("delete_allowed", false);
        if ("admin".equals(u.user_group)) {
            m.put("enterprise_admin_user_real_name_identity_status", u.real_name_status == null ? "fail_to_verify" : u.real_name_status);
        }
        Store.Department root = store.rootDepartment();
        m.put("root_department", department(root, false));
        List<Object> departments = new ArrayList<>();
        for (long id : u.department_ids) departments.add(department(store.department(id), false));
        m.put("departments", departments);
        m.put("enterprise", Api.map("id", store.state.enterprise.id, "name", store.state.enterprise.name,
                "department_visible", true, "plan_id", 3, "root_department", department(root, false),
                "is_audio_enabled", true, "is_video_enabled", true, "is_yiqixie_enabled", true));
        return m;
    }

    /** Department fields; with children=true the whole subtree is nested under "children". */
    public Map<String, Object> department(Store.Department d, boolean children) {
        if (d == null) return null;
        List<Store.Department> kids = store.childDepartments(d.id);
        int users = 0;
        for (Store.User u : store.state.users) if (u.department_ids.contains(d.id)) users++;
        int items = 0;
        for (Store.Item i : store.state.items) {
            if ("department".equals(i.space) && i.department_id == d.id && i.parent_folder_id == 0 && !i.in_trash) items++;
        }
        StringBuilder path = new StringBuilder();
        StringBuilder pathIds = new StringBuilder();
        for (Store.Department p = d; p != null; p = p.parent_id == 0 ? null : store.department(p.parent_id)) {
            path.insert(0, path.length() == 0 ? p.name : p.name + "/");
            pathIds.insert(0, pathIds.length() == 0 ? String.valueOf(p.id) : p.id + ",");
        }
        Map<String, Object> m = Api.map("id", d.id, "name", d.name, "parent_id", d.parent_id,
                "user_count", users, "direct_item_count", items, "children_departments_count", kids.size(),
                "has_children_departments", !kids.isEmpty(), "path", path.toString(), "path_ids", pathIds.toString(),
                "director", user(store.userById(d.director_id)), "enterprise_id", store.state.enterprise.id);
        if (children) {
            List<Object> list = new ArrayList<>();
            for (Store.Department k : kids) list.add(department(k, true));
            m.put("children", list);
        }
        return m;
    }

    public Map<String, Object> group(Store.Group g) {
        return Api.map("id", g.id, "name", g.name, "is_group", true, "user_count", g.user_ids.size(),
                "admin_user", user(store.userById(g.admin_user_id)));
    }

    /** SpaceType fields: {type, department?}. */
    public Map<String, Object> space(Store.Item item) {
        switch (item.space) {
            case "collab":
                return Api.map("type", "collab_space");
            case "department":
                return Api.map("type", "department_space", "department", department(store.department(item.department_id), false));
            case "external": {
                Store.Enterprise e = store.externalEnterprise(item.enterprise_id);
                return Api.map("type", "external_space", "enterprise", e == null ? null : Api.map("id", e.id, "name", e.name));
            }
            default:
                return Api.map("type", "personal_space");
        }
    }

    /** JSONItem fields as seen by viewer; withPath adds the ancestor folders. */
    public Map<String, Object> item(Store.Item i, Store.User viewer, boolean withPath) {
        boolean folder = "folder".equals(i.type);
        Store.Item top = store.topFolder(i);
        boolean owner = i.owner_id == viewer.id || (top != null && top.owner_id == viewer.id);
        List<String> permissions = new ArrayList<>();
        permissions.add("item_view");
        permissions.add("item_preview");
        permissions.add("item_download");
        permissions.add("item_upload");
        permissions.add("item_create_comment");
        permissions.add("item_share");
        permissions.add("edit_properties");
        permissions.add("item_delete");
        if (owner) {
            permissions.add("item_own");
            permissions.add("item_create_collab");
        }
        Long lastUsed = i.last_used.get(viewer.id);
        Map<String, Object> m = Api.map("id", i.id, "type", i.type, "name", i.name, "description", i.description,
                "parent_folder_id", i.parent_folder_id, "size", size(i), "created_at", i.created_at,
                "modified_at", i.modified_at, "in_trash", i.in_trash, "deleted_at", i.deleted_at,
                "user_id", i.owner_id, "owned_by", user(store.userById(i.owner_id)), "permissions", permissions,
                "full_space", space(i), "last_used", lastUsed == null ? 0 : lastUsed, "comments_count", 0,
                "is_follow", i.follower_ids.contains(viewer.id), "tags", tags(i));
        if (folder) {
            boolean collab = "collab".equals(i.space) || "external".equals(i.space);
            m.put("folder_type", collab ? "collab" : "normal");
            m.put("is_owned_collab_folder", collab && owner);
            m.put("is_invited_collab_folder", collab && !owner);
            m.put("is_external_collab_folder", "external".equals(i.space));
        } else {
            m.put("file_version_key", i.file_version_key);
            m.put("extension_category", category(i.name));
            m.put("preview_category", previewCategory(i.name));
            m.put("small_thumbnail_generated", "image".equals(category(i.name)) && RepresentationHandler.readableImage(store.contentFile(i)));
        }
        if (withPath) {
            List<Object> path = new ArrayList<>();
            for (Store.Item p = i.parent_folder_id == 0 ? null : store.item(i.parent_folder_id); p != null;
                 p = p.parent_folder_id == 0 ? null : store.item(p.parent_folder_id)) {
                path.add(0, Api.map("id", p.id, "type", p.type, "name", p.name, "parent_folder_id", p.parent_folder_id));
            }
            m.put("path", path);
        }
        return m;
    }

    /**
     * Feed fields (model.Feed): the actor did action (a Feed.Action name) to item in place (null:
     * its folder, or the item itself at a space root); time in epoch milliseconds, as the app reads it.
     */
    public Map<String, Object> feed(String action, long actorId, Store.Item item, Store.Item place, long time, Long oldVersionId, Store.User viewer) {
        if (place == null) place = item.parent_folder_id == 0 ? item : store.item(item.parent_folder_id);
        Map<String, Object> actor = user(store.userById(actorId));
        List<Object> actors = new ArrayList<>();
        if (actor != null) {
            actor.put("type", "user");
            actors.add(actor);
        }
        List<Object> objects = new ArrayList<>();
        objects.add(item(place, viewer, false));
        Map<String, Object> target = item(item, viewer, false);
        target.put("time", time);
        target.put("old_version_id", oldVersionId);
        List<Object> targets = new ArrayList<>();
        targets.add(target);
        return Api.map("action", action, "actors", actors, "objects", objects, "targets", targets, "time", time);
    }

    /** Tag fields {id, name}; the id is the tag's place in the item's list. */
    private List<Object> tags(Store.Item i) {
        List<Object> list = new ArrayList<>();
        for (int k = 0; i.tags != null && k < i.tags.size(); k++) list.add(Api.map("id", k + 1, "name", i.tags.get(k)));
        return list;
    }

    /** A folder's size is the sum of the files below it. */
    private long size(Store.Item i) {
        if (!"folder".equals(i.type)) return i.size;
        long total = 0;
        for (Store.Item x : store.subtree(i)) if ("file".equals(x.type) && !x.in_trash) total += x.size;
        return total;
    }

    /**
     * How the app previews a file: images as images, PDF and text typeset as PDF, office files as
     * a web page (/file/yiqixie_url), audio and video streamed; null when there is no preview.
     */
    static String previewCategory(String name) {
        switch (category(name)) {
            case "image":
                return "image";
            case "pdf":
            case "text":
                return "pdf";
            case "document":
            case "spreadsheet":
            case "presentation":
                return "yiqixie";
            case "audio":
                return "audio";
            case "video":
                return "video";
            default:
                return null;
        }
    }

    static String category(String name) {
        String ext = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp":
                return "image";
            case "doc": case "docx":
                return "document";
            case "xls": case "xlsx":
                return "spreadsheet";
            case "ppt": case "pptx":
                return "presentation";
            case "pdf":
                return "pdf";
            case "txt": case "md": case "log":
                return "text";
            case "mp3": case "wav": case "ogg":
                return "audio";
            case "mp4": case "mov": case "avi":
                return "video";
            default:
                return "other";
        }
    }
}
