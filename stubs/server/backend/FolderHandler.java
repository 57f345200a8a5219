// Backend replacement (test/start-command server standing in for the product's REST server):
// /api/v1/folder/* — listing a folder or a space root (personal, collab, department) by
// offset/limit, folder info, create and rename; the folders an outside enterprise (or one of its
// users) shares with the caller (external_children {enterprise_id, user_id}). A folder inside a
// share link's folder is also listed for whoever sends the link's Share-Link-Token (and, for a
// password-protected link, its password as Share-Link-Verification-Code).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FolderHandler extends Api {

    private final Views views;

    public FolderHandler(Store store) {
        super(store);
        this.views = new Views(store);
    }

    @Override
    protected Object handle(Request req) {
        String action = String.valueOf(req.segment(0));
        switch (action) {
            case "children":
                return children(req);
            case "external_children":
                return externalChildren(req);
            case "info": {
                Store.Item folder = accessibleFolder(req, req.idSegment(1));
                Map<String, Object> m = views.item(folder, req.user, true);
                List<Store.Item> kids = sorted(store.children(folder.id));
                m.put("children", map("children_count", kids.size(), "items", itemList(kids, req.user)));
                return m;
            }
            case "create":
                return create(req);
            case "rename":
                return rename(store, views, req, "folder");
            default:
                throw notFound(req);
        }
    }

    private Store.Item accessibleFolder(Request req, long id) {
        Store.Item folder = store.item(id);
        if (folder == null || !"folder".equals(folder.type) || folder.in_trash) {
            throw new ApiError(404, "resource_not_found", "no such folder");
        }
        if (!store.canAccess(req.user, folder) && !sharedByLink(req, folder)) {
            throw new ApiError(403, "resource_access_denied", "no access");
        }
        return folder;
    }

    /** Whether the request's share-link headers name a link on this folder or on a folder above it. */
    private boolean sharedByLink(Request req, Store.Item folder) {
        String token = req.exchange.getRequestHeaders().getFirst("Share-Link-Token");
        if (token == null) return false;
        String code = req.exchange.getRequestHeaders().getFirst("Share-Link-Verification-Code");
        PeopleStore people = PeopleStore.of(store);
        synchronized (people) {
            for (PeopleStore.ShareLink link : people.state.share_links) {
                if (!token.equals(link.unique_name) || (link.password_protected && !String.valueOf(link.password).equals(code))) {
                    continue;
                }
                for (Store.Item cur = folder; cur != null; cur = cur.parent_folder_id == 0 ? null : store.item(cur.parent_folder_id)) {
                    if (cur.id == link.item_id) return true;
                }
            }
        }
        return false;
    }

    /** The top folders of one outside enterprise (or of one outside user: none are kept) shared with the caller. */
    private Object externalChildren(Request req) {
        long enterpriseId = req.lng("enterprise_id", 0);
        List<Store.Item> items = new ArrayList<>();
        synchronized (store) {
            for (Store.Item i : store.state.items) {
                if ("external".equals(i.space) && i.parent_folder_id == 0 && !i.in_trash && i.enterprise_id == enterpriseId
                        && store.canAccess(req.user, i)) items.add(i);
            }
        }
        items = sorted(items);
        return map("children_count", items.size(), "items", itemList(items, req.user));
    }

    /** The items at the root of a space as the user sees it. */
    private List<Store.Item> spaceRoot(Request req, String space, long departmentId) {
        List<Store.Item> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Item i : store.state.items) {
                if (i.parent_folder_id != 0 || i.in_trash) continue;
                boolean personal = "personal".equals(i.space) && i.owner_id == req.user.id;
                boolean collab = "collab".equals(i.space) && store.canAccess(req.user, i);
                boolean department = "department".equals(i.space)
                        && (departmentId > 0 ? i.department_id == departmentId : store.canAccess(req.user, i));
                switch (space) {
                    case "personal":
                        if (personal) list.add(i);
                        break;
                    case "collab":
                        if (collab) list.add(i);
                        break;
                    case "department":
                        if (department) list.add(i);
                        break;
                    default:
                        if (personal || collab || department) list.add(i);
                }
            }
        }
        if ("department".equals(space) && departmentId > 0 && !store.isUnderUserDepartment(req.user, departmentId)) {
            throw new ApiError(403, "resource_access_denied", "not a member of this department");
        }
        return list;
    }

    private Object children(Request req) {
        long folderId = req.lng("folder_id", 0);
        List<Store.Item> items;
        if (folderId > 0) {
            items = store.children(accessibleFolder(req, folderId).id);
        } else {
            long departmentId = req.lng("department_id", 0);
            String space = req.str("space_type", departmentId > 0 ? "department" : "personal");
            items = spaceRoot(req, space, departmentId);
        }
        items = sorted(items);
        int offset = (int) Math.max(0, req.lng("offset", 0));
        int limit = (int) req.lng("limit", 0);
        int end = limit <= 0 ? items.size() : Math.min(items.size(), offset + limit);
        List<Store.Item> window = offset >= items.size() ? new ArrayList<>() : items.subList(offset, end);
        return map("children_count", items.size(), "items", itemList(window, req.user));
    }

    /** Folders first, then by name. */
    static List<Store.Item> sorted(List<Store.Item> items) {
        List<Store.Item> list = new ArrayList<>(items);
        list.sort(Comparator.comparing((Store.Item i) -> "folder".equals(i.type) ? 0 : 1)
                .thenComparing(i -> i.name.toLowerCase()));
        return list;
    }

    private List<Object> itemList(List<Store.Item> items, Store.User viewer) {
        List<Object> list = new ArrayList<>();
        // Listed items carry their path: the folder page's go-to dialog shows it.
        for (Store.Item i : items) list.add(views.item(i, viewer, true));
        return list;
    }

    static void checkName(Store store, long parentId, String name, Store.Item self, Store.Item sameRootAs) {
        if (name == null || name.trim().isEmpty()) throw new ApiError(400, "user_input_validation_error", "name is empty");
        if (name.contains("/") || name.contains("\\")) throw new ApiError(400, "user_input_validation_error", "bad name");
        List<Store.Item> siblings = store.children(parentId);
        for (Store.Item s : siblings) {
            boolean sameSpace = parentId != 0 || sameRootAs == null
                    || (s.space.equals(sameRootAs.space) && s.owner_id == sameRootAs.owner_id
                    && s.department_id == sameRootAs.department_id);
            if (s != self && sameSpace && s.name.equalsIgnoreCase(name.trim())) {
                throw new ApiError(400, "item_name_conflicted", "an item named " + name + " already exists");
            }
        }
    }

    private Object create(Request req) {
        long parentId = req.lng("parent_folder_id", 0);
        long departmentId = req.lng("department_id", 0);
        String name = req.str("name", "");
        Store.Item item = new Store.Item();
        item.type = "folder";
        item.name = name.trim();
        item.description = req.str("description", null);
        item.parent_folder_id = parentId;
        item.owner_id = req.user.id;
        if (parentId > 0) {
            Store.Item parent = accessibleFolder(req, parentId);
            item.space = parent.space;
            item.department_id = parent.department_id;
        } else if (departmentId > 0) {
            if (!store.isUnderUserDepartment(req.user, departmentId)) {
                throw new ApiError(403, "resource_access_denied", "not a member of this department");
            }
            item.space = "department";
            item.department_id = departmentId;
        } else {
            item.space = "personal";
        }
        synchronized (store) {
            checkName(store, parentId, name, null, item);
            item.id = store.nextId();
            item.created_at = Store.nowSeconds();
            item.modified_at = item.created_at;
            store.state.items.add(item);
            store.save();
        }
        WorkbenchHandler.itemChanged(store, "create", req.user.id, item, null);
        return views.item(item, req.user, true);
    }

    /** Shared by /folder/rename/{id} and /file/rename/{id}. */
    static Object rename(Store store, Views views, Request req, String type) {
        Store.Item item = store.item(req.idSegment(1));
        if (item == null || !type.equals(item.type) || item.in_trash) throw new ApiError(404, "resource_not_found", "no such " + type);
        if (!store.canAccess(req.user, item)) throw new ApiError(403, "resource_access_denied", "no access");
        String name = req.str("name", "");
        synchronized (store) {
            checkName(store, item.parent_folder_id, name, item, item);
            item.name = name.trim();
            item.modified_at = Store.nowSeconds();
            store.save();
        }
        WorkbenchHandler.itemChanged(store, "rename", req.user.id, item, null);
        return success("item", views.item(item, req.user, false));
    }
}
