// Backend replacement (test/start-command server standing in for the product's REST server): what
// the Files browse pages read beside the folder lists. GET /api/v1/collab/external_enterprises (the
// outside enterprises sharing folders with the caller, with how many top folders each shares) and
// GET /api/v1/item/get_feeds_list {type_id ("file_12" / "folder_7"), time_start} (an item's
// activity, newest first, FEEDS_PER_PAGE a page, before time_start when it is above 0; times in
// epoch milliseconds, as the app reads them). The activity
// is made from what the store keeps: each item's creation, each write of a file after its first
// (update, by its writer) and, for a folder, the same for the items inside it.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FilesBrowseHandler extends Api {

    static final int FEEDS_PER_PAGE = 20;

    private final Views views;

    public FilesBrowseHandler(Store store) {
        super(store);
        this.views = new Views(store);
    }

    @Override
    protected Object handle(Request req) {
        String path = req.exchange.getRequestURI().getPath().substring("/api/v1/".length());
        switch (path) {
            case "collab/external_enterprises":
                return externalEnterprises(req);
            case "item/get_feeds_list":
                return feeds(req);
            default:
                throw notFound(req);
        }
    }

    private Object externalEnterprises(Request req) {
        List<Object> enterprises = new ArrayList<>();
        synchronized (store) {
            for (Store.Enterprise e : store.state.external_enterprises) {
                int count = 0;
                for (Store.Item i : store.state.items) {
                    if ("external".equals(i.space) && i.enterprise_id == e.id && i.parent_folder_id == 0 && !i.in_trash
                            && store.canAccess(req.user, i)) count++;
                }
                if (count > 0) enterprises.add(map("id", e.id, "name", e.name, "folder_count", count));
            }
        }
        return success("enterprises", enterprises, "users", new ArrayList<>());
    }

    private Object feeds(Request req) {
        String typedId = req.str("type_id", "");
        int sep = typedId.lastIndexOf('_');
        Store.Item item = null;
        try {
            item = store.item(Long.parseLong(typedId.substring(sep + 1)));
        } catch (RuntimeException e) {
            // falls through to not found
        }
        if (item == null || sep < 0 || !item.type.equals(typedId.substring(0, sep)) || item.in_trash) {
            throw new ApiError(404, "resource_not_found", "no such item " + typedId);
        }
        if (!store.canAccess(req.user, item)) throw new ApiError(403, "resource_access_denied", "no access to " + typedId);
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (store) {
            for (Store.Item x : store.subtree(item)) {
                if (x.in_trash) continue;
                all.add(views.feed("create", x.owner_id, x, null, x.created_at * 1000, null, req.user));
                for (int k = 0; k < x.versions.size(); k++) {
                    // The write that replaced version k: the next version, or the current content.
                    boolean last = k == x.versions.size() - 1;
                    long writer = last ? x.updater_id : x.versions.get(k + 1).updater_id;
                    long time = last ? x.updated_at : x.versions.get(k + 1).modified_at;
                    all.add(views.feed("update", writer, x, null, time * 1000, x.versions.get(k).id, req.user));
                }
            }
        }
        // Newest first; within a second, the later event (added later) first.
        Collections.reverse(all);
        all.sort((a, b) -> Long.compare((Long) b.get("time"), (Long) a.get("time")));
        long before = req.lng("time_start", 0);
        List<Object> page = new ArrayList<>();
        long next = 0;
        for (Map<String, Object> f : all) {
            if (before > 0 && (Long) f.get("time") >= before) continue;
            if (page.size() == FEEDS_PER_PAGE) break;
            page.add(f);
            next = (Long) f.get("time");
        }
        return map("feeds", page, "time_start", next);
    }
}
