// Backend replacement (test/start-command server standing in for the product's REST server):
// /api/v1/department/* — the department tree, the user's departments, members and item counts.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DepartmentHandler extends Api {

    private static final int USERS_PER_PAGE = 50;

    private final Views views;

    public DepartmentHandler(Store store) {
        super(store);
        this.views = new Views(store);
    }

    @Override
    protected Object handle(Request req) {
        String action = String.valueOf(req.segment(0));
        switch (action) {
            case "root":
                return map("departments", views.department(store.rootDepartment(), true));
            case "user_departments": {
                List<Object> list = new ArrayList<>();
                for (long id : req.user.department_ids) list.add(views.department(store.department(id), false));
                return map("departments", list);
            }
            case "info": {
                Store.Department d = department(req);
                return success("department", views.department(d, true));
            }
            case "user_list":
                return userList(req);
            case "item_counts":
                return itemCounts(req);
            default:
                throw notFound(req);
        }
    }

    /** department_id 0 stands for the root, as the app sends it before it knows the root's id. */
    private Store.Department department(Request req) {
        long id = req.lng("department_id", 0);
        Store.Department d = id == 0 ? store.rootDepartment() : store.department(id);
        if (d == null) throw new ApiError(404, "department_not_found", "no such department");
        return d;
    }

    /** Members of a department (direct=1: only its own; else with all departments below it), paged. */
    private Object userList(Request req) {
        Store.Department d = department(req);
        boolean direct = req.bool("direct", false);
        String search = req.str("search_string", "").toLowerCase();
        List<Long> ids = new ArrayList<>();
        ids.add(d.id);
        if (!direct) {
            for (int k = 0; k < ids.size(); k++) for (Store.Department c : store.childDepartments(ids.get(k))) ids.add(c.id);
        }
        List<Object> users = new ArrayList<>();
        for (Store.User u : store.state.users) {
            boolean member = false;
            for (long id : u.department_ids) member |= ids.contains(id);
            if (member && (search.isEmpty() || u.name.toLowerCase().contains(search) || u.login.toLowerCase().contains(search))) {
                users.add(views.user(u));
            }
        }
        int page = (int) Math.max(1, req.lng("page_number", 1));
        int pageCount = Math.max(1, (users.size() + USERS_PER_PAGE - 1) / USERS_PER_PAGE);
        int from = Math.min(users.size(), (page - 1) * USERS_PER_PAGE);
        return success("users", users.subList(from, Math.min(users.size(), from + USERS_PER_PAGE)),
                "page_number", page, "page_count", pageCount);
    }

    /** Root item counts keyed by id: 0 personal space, -1 collab space, else a department. */
    private Object itemCounts(Request req) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String idText : req.list("department_ids")) {
            long id = Long.parseLong(idText.replaceAll("\\.0$", ""));
            int n = 0;
            synchronized (store) {
                for (Store.Item i : store.state.items) {
                    if (i.parent_folder_id != 0 || i.in_trash) continue;
                    if (id == 0 ? "personal".equals(i.space) && i.owner_id == req.user.id
                            : id == -1 ? "collab".equals(i.space) && store.canAccess(req.user, i)
                            : "department".equals(i.space) && i.department_id == id) n++;
                }
            }
            counts.put(String.valueOf(id), n);
        }
        return counts;
    }
}
