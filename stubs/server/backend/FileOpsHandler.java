// Backend replacement (test/start-command server standing in for the product's REST server):
// operations on files and folders beyond listing/creating/renaming. One instance per route:
// /api/v1/item/copy, /item/move, /item/pre_move {typed_ids, target_folder_id, department_id};
// /item/trash_list [external_typed_id], /item/restore_from_trash, /item/delete_from_trash {items};
// /follow/add, /follow/delete {typed_id} (a follower gets follow messages of others' changes:
// WorkbenchHandler.itemChanged);
// /file/versions/{id}; /file/create_document {parent_folder_id, type (ydoc|yxls), name};
// /collab/trash_enterprises (outside enterprises with items in the trash). Copies really duplicate the stored
// items (and file contents), moves re-parent them, the trash restores or purges them.
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileOpsHandler extends Api {

    private final Views views;

    public FileOpsHandler(Store store) {
        super(store);
        this.views = new Views(store);
    }

    @Override
    protected Object handle(Request req) throws IOException {
        String path = req.exchange.getRequestURI().getPath().substring("/api/v1/".length());
        if (path.startsWith("file/versions/")) {
            return versions(req, req.idSegment(0));
        }
        switch (path) {
            case "item/copy":
                return copy(req);
            case "item/move":
                return move(req, false);
            case "item/pre_move":
                return move(req, true);
            case "item/trash_list":
                return trashList(req);
            case "item/restore_from_trash":
                return restore(req);
            case "item/delete_from_trash":
                return purge(req);
            case "follow/add":
                return follow(req, true);
            case "follow/delete":
                return follow(req, false);
            case "file/create_document":
                return createDocument(req);
            case "collab/trash_enterprises":
                return trashEnterprises(req);
            default:
                throw notFound(req);
        }
    }

    // ------------------------------------------------------------------ lookups

    /** "file_12" / "folder_7" to a stored item the user may reach (in the trash or not). */
    private Store.Item typedItem(Request req, String typedId) {
        int sep = typedId.lastIndexOf('_');
        Store.Item item = null;
        try {
            item = store.item(Long.parseLong(typedId.substring(sep + 1)));
        } catch (RuntimeException e) {
            // falls through to not found
        }
        if (item == null || sep < 0 || !item.type.equals(typedId.substring(0, sep))) {
            throw new ApiError(404, "resource_not_found", "no such item " + typedId);
        }
        if (!store.canAccess(req.user, item)) throw new ApiError(403, "resource_access_denied", "no access to " + typedId);
        return item;
    }

    private List<Store.Item> typedItems(Request req, String name) {
        List<Store.Item> items = new ArrayList<>();
        for (String typedId : req.list(name)) items.add(typedItem(req, typedId));
        if (items.isEmpty()) throw new ApiError(400, "invalid_request_data", name + " is empty");
        return items;
    }

    /**
     * Where copied or moved items go: a folder, or the root of a department (department_id) or of
     * the personal space (both 0). The template holds the space fields new children get.
     */
    private Store.Item target(Request req) {
        long folderId = req.lng("target_folder_id", 0);
        long departmentId = req.lng("department_id", 0);
        Store.Item t = new Store.Item();
        if (folderId > 0) {
            Store.Item folder = store.item(folderId);
            if (folder == null || !"folder".equals(folder.type) || folder.in_trash) {
                throw new ApiError(404, "resource_not_found", "no such target folder");
            }
            if (!store.canAccess(req.user, folder)) throw new ApiError(403, "action_permission_denied", "no access to the target");
            t.id = folder.id;
            t.space = folder.space;
            t.department_id = folder.department_id;
            t.owner_id = folder.owner_id;
        } else if (departmentId > 0) {
            if (!store.isUnderUserDepartment(req.user, departmentId)) {
                throw new ApiError(403, "action_permission_denied", "not a member of this department");
            }
            t.space = "department";
            t.department_id = departmentId;
            t.owner_id = req.user.id;
        } else {
            t.space = "personal";
            t.owner_id = req.user.id;
        }
        return t;
    }

    /** The items directly in the target (a folder, or a space root as the user sees it). */
    private List<Store.Item> targetChildren(Store.Item t) {
        if (t.id > 0) return store.children(t.id);
        List<Store.Item> list = new ArrayList<>();
        for (Store.Item i : store.state.items) {
            if (i.parent_folder_id == 0 && !i.in_trash && i.space.equals(t.space)
                    && i.department_id == t.department_id && ("department".equals(t.space) || i.owner_id == t.owner_id)) {
                list.add(i);
            }
        }
        return list;
    }

    private static boolean nameTaken(List<Store.Item> siblings, String name, Store.Item self) {
        for (Store.Item s : siblings) {
            if (s != self && s.name.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /** "a.txt" taken: "a(1).txt", "a(2).txt", ... */
    private static String freeName(List<Store.Item> siblings, String name, boolean folder) {
        if (!nameTaken(siblings, name, null)) return name;
        int dot = folder ? -1 : name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; ; n++) {
            String candidate = base + "(" + n + ")" + ext;
            if (!nameTaken(siblings, candidate, null)) return candidate;
        }
    }

    private List<Object> itemList(List<Store.Item> items, Store.User viewer) {
        List<Object> list = new ArrayList<>();
        for (Store.Item i : items) list.add(views.item(i, viewer, true));
        return list;
    }

    // ------------------------------------------------------------------ copy / move

    private Object copy(Request req) throws IOException {
        List<Store.Item> items = typedItems(req, "typed_ids");
        List<Store.Item> copies = new ArrayList<>();
        synchronized (store) {
            Store.Item t = target(req);
            for (Store.Item item : items) {
                checkNotIntoItself(item, t);
                Store.Item copy = copyTree(item, t.id, t, req.user, freeName(targetChildren(t), item.name, "folder".equals(item.type)));
                copies.add(copy);
            }
            store.save();
        }
        for (int k = 0; k < copies.size(); k++) {
            WorkbenchHandler.itemChanged(store, "copy", req.user.id, copies.get(k), null, items.get(k));
        }
        return success("files_and_folders", itemList(copies, req.user));
    }

    private Store.Item copyTree(Store.Item source, long parentId, Store.Item space, Store.User user, String name) throws IOException {
        Store.Item copy = new Store.Item();
        copy.id = store.nextId();
        copy.type = source.type;
        copy.name = name;
        copy.description = source.description;
        copy.space = space.space;
        copy.department_id = space.department_id;
        copy.owner_id = user.id;
        copy.parent_folder_id = parentId;
        copy.created_at = Store.nowSeconds();
        copy.modified_at = copy.created_at;
        store.state.items.add(copy);
        if ("file".equals(source.type)) {
            store.writeContent(copy, Files.readAllBytes(store.contentFile(source).toPath()), user.id);
        } else {
            for (Store.Item child : store.children(source.id)) {
                if (child != copy) copyTree(child, copy.id, space, user, child.name);
            }
        }
        return copy;
    }

    /** A folder can go neither into itself nor below itself. */
    private void checkNotIntoItself(Store.Item item, Store.Item t) {
        if (t.id <= 0 || !"folder".equals(item.type)) return;
        if (t.id == item.id) throw new ApiError(400, "copy_to_itself", "a folder cannot go into itself");
        for (Store.Item x : store.subtree(item)) {
            if (x.id == t.id) throw new ApiError(400, "copy_to_subfolders", "a folder cannot go into its own sub-folder");
        }
    }

    /** With check=true only says whether the move would be allowed (pre_move). */
    private Object move(Request req, boolean check) {
        List<Store.Item> items = typedItems(req, "typed_ids");
        List<Store.Item> oldFolders = new ArrayList<>();
        synchronized (store) {
            Store.Item t = target(req);
            Set<Long> moving = new HashSet<>();
            for (Store.Item item : items) moving.add(item.id);
            for (Store.Item item : items) {
                if (check) {
                    if (t.id == item.parent_folder_id && (t.id > 0 || item.space.equals(t.space))) {
                        return success("success", false);
                    }
                }
                checkNotIntoItself(item, t);
                if (item.owner_id != req.user.id && !"department".equals(item.space)) {
                    throw new ApiError(403, "action_permission_denied", "only the owner moves " + item.name);
                }
                for (Store.Item s : targetChildren(t)) {
                    if (!moving.contains(s.id) && s.name.equalsIgnoreCase(item.name)) {
                        throw new ApiError(400, "item_name_conflicted", "an item named " + item.name + " is already there");
                    }
                }
            }
            if (check) return success();
            for (Store.Item item : items) {
                oldFolders.add(item.parent_folder_id == 0 ? null : store.item(item.parent_folder_id));
                for (Store.Item x : store.subtree(item)) {
                    x.space = t.space;
                    x.department_id = t.department_id;
                }
                item.parent_folder_id = t.id;
                item.modified_at = Store.nowSeconds();
            }
            store.save();
        }
        for (int k = 0; k < items.size(); k++) {
            WorkbenchHandler.itemChanged(store, "move", req.user.id, items.get(k), null);
            WorkbenchHandler.itemLeft(store, req.user.id, items.get(k), oldFolders.get(k));
        }
        return success("files_and_folders", itemList(items, req.user));
    }

    // ------------------------------------------------------------------ trash

    /**
     * Items the user put in the trash: trashed items whose parent is not trashed with them; those
     * of the outside enterprise enterpriseId, with 0 the enterprise's own, with -1 all.
     */
    private List<Store.Item> trashRoots(Store.User user, long enterpriseId) {
        List<Store.Item> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Item i : store.state.items) {
                if (!i.in_trash || !store.canAccess(user, i)) continue;
                if (enterpriseId >= 0 && enterpriseId != ("external".equals(i.space) ? i.enterprise_id : 0)) continue;
                Store.Item parent = i.parent_folder_id == 0 ? null : store.item(i.parent_folder_id);
                if (parent == null || !parent.in_trash || parent.deleted_at != i.deleted_at) list.add(i);
            }
        }
        list.sort((a, b) -> Long.compare(b.deleted_at, a.deleted_at));
        return list;
    }

    /** external_typed_id "enterprise_<id>" lists that outside enterprise's items. */
    @SuppressWarnings("unchecked")
    private Object trashList(Request req) {
        String external = req.str("external_typed_id", "");
        long enterpriseId = external.startsWith("enterprise_") ? Long.parseLong(external.substring("enterprise_".length())) : 0;
        List<Object> items = new ArrayList<>();
        for (Store.Item i : trashRoots(req.user, enterpriseId)) {
            Map<String, Object> m = views.item(i, req.user, true);
            // In the trash an item can be restored; its owner can also delete it for good.
            List<String> permissions = (List<String>) m.get("permissions");
            permissions.add("item_restore");
            if (i.owner_id == req.user.id) permissions.add("permanent_delete");
            items.add(m);
        }
        return map("items", items);
    }

    /** The outside enterprises whose items the user has in the trash (the trash's second tab). */
    private Object trashEnterprises(Request req) {
        List<Object> enterprises = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (Store.Item i : trashRoots(req.user, -1)) {
            Store.Enterprise e = store.externalEnterprise(i.enterprise_id);
            if (e != null && seen.add(e.id)) enterprises.add(map("id", e.id, "name", e.name));
        }
        return success("enterprises", enterprises, "users", new ArrayList<>());
    }

    private Object restore(Request req) {
        List<Object> restored = new ArrayList<>();
        List<Object> failed = new ArrayList<>();
        List<Store.Item> back = new ArrayList<>();
        synchronized (store) {
            for (String typedId : req.list("items")) {
                Store.Item item = typedItem(req, typedId);
                if (!item.in_trash) {
                    failed.add(views.item(item, req.user, false));
                    continue;
                }
                // Back into its folder; if that folder is gone or in the trash, to the space root.
                Store.Item parent = item.parent_folder_id == 0 ? null : store.item(item.parent_folder_id);
                if (parent != null && parent.in_trash) parent = null;
                long parentId = parent == null ? 0 : parent.id;
                Store.Item t = new Store.Item();
                t.id = parentId;
                t.space = item.space;
                t.department_id = item.department_id;
                t.owner_id = item.owner_id;
                if (nameTaken(targetChildren(t), item.name, item)) {
                    failed.add(views.item(item, req.user, false));
                    continue;
                }
                long deletedAt = item.deleted_at;
                item.parent_folder_id = parentId;
                for (Store.Item x : store.subtree(item)) {
                    if (x.deleted_at == deletedAt) {
                        x.in_trash = false;
                        x.deleted_at = 0;
                    }
                }
                restored.add(views.item(item, req.user, false));
                back.add(item);
            }
            store.save();
        }
        for (Store.Item item : back) WorkbenchHandler.itemChanged(store, "restore", req.user.id, item, null);
        return success("restored_items", restored, "failed_items", failed);
    }

    private Object purge(Request req) {
        List<Object> deleted = new ArrayList<>();
        List<Object> failed = new ArrayList<>();
        synchronized (store) {
            for (String typedId : req.list("items")) {
                Store.Item item = typedItem(req, typedId);
                if (!item.in_trash) {
                    failed.add(views.item(item, req.user, false));
                    continue;
                }
                deleted.add(views.item(item, req.user, false));
                for (Store.Item x : store.subtree(item)) {
                    store.state.items.remove(x);
                    if ("file".equals(x.type)) {
                        store.contentFile(x).delete();
                        for (Store.Version v : x.versions) store.versionFile(x, v.file_version_key).delete();
                    }
                }
            }
            store.save();
        }
        return success("delete_items", deleted, "failed_items", failed);
    }

    // ------------------------------------------------------------------ follow, versions, documents

    private Object follow(Request req, boolean add) {
        Store.Item item = typedItem(req, req.str("typed_id", ""));
        if (item.in_trash) throw new ApiError(404, "resource_not_found", "the item is in the trash");
        synchronized (store) {
            item.follower_ids.remove(Long.valueOf(req.user.id));
            if (add) item.follower_ids.add(req.user.id);
            store.save();
        }
        return success();
    }

    private Object versions(Request req, long fileId) {
        Store.Item file = store.item(fileId);
        if (file == null || !"file".equals(file.type) || file.in_trash) throw new ApiError(404, "resource_not_found", "no such file");
        if (!store.canAccess(req.user, file)) throw new ApiError(403, "resource_access_denied", "no access");
        List<Object> list = new ArrayList<>();
        // The current content first, then the earlier ones, newest first.
        list.add(version(file.id, file.file_version_key, file.name, file.size, file.updated_at, file.updater_id));
        for (int k = file.versions.size() - 1; k >= 0; k--) {
            Store.Version v = file.versions.get(k);
            list.add(version(v.id, v.file_version_key, v.name, v.size, v.modified_at, v.updater_id));
        }
        return map("file_versions", list);
    }

    private Map<String, Object> version(long id, String key, String name, long size, long modifiedAt, long updaterId) {
        return map("id", id, "file_version_key", key, "name", name, "size", size, "modified_at", modifiedAt,
                "updater", views.user(store.userById(updaterId)), "remark", "",
                "extension_category", Views.category(name), "preview_category", Views.previewCategory(name));
    }

    /** An empty online document (.ydoc text / .yxls sheet) in a folder. */
    private Object createDocument(Request req) throws IOException {
        String type = req.str("type", "");
        if (!"ydoc".equals(type) && !"yxls".equals(type)) {
            throw new ApiError(400, "user_input_validation_error", "type must be ydoc or yxls");
        }
        long parentId = req.lng("parent_folder_id", 0);
        String name = req.str("name", "").trim();
        if (name.isEmpty()) throw new ApiError(400, "user_input_validation_error", "name is empty");
        if (!name.toLowerCase().endsWith("." + type)) name = name + "." + type;
        Store.Item item = new Store.Item();
        item.type = "file";
        item.name = name;
        item.owner_id = req.user.id;
        item.parent_folder_id = parentId;
        if (parentId > 0) {
            Store.Item parent = store.item(parentId);
            if (parent == null || !"folder".equals(parent.type) || parent.in_trash) throw new ApiError(404, "resource_not_found", "no such folder");
            if (!store.canAccess(req.user, parent)) throw new ApiError(403, "resource_access_denied", "no access");
            item.space = parent.space;
            item.department_id = parent.department_id;
        } else {
            item.space = "personal";
        }
        synchronized (store) {
            FolderHandler.checkName(store, parentId, name, null, item);
            item.id = store.nextId();
            item.created_at = Store.nowSeconds();
            item.modified_at = item.created_at;
            store.state.items.add(item);
            store.writeContent(item, new byte[0], req.user.id);
            store.save();
        }
        WorkbenchHandler.itemChanged(store, "create", req.user.id, item, null);
        return views.item(item, req.user, true);
    }
}
