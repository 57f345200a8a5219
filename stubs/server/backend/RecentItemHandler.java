// Backend replacement (test/start-command server standing in for the product's REST server):
// /api/v1/recent_item/* — the user's recently used files.
package backend;

import java.util.ArrayList;
import java.util.List;

public class RecentItemHandler extends Api {

    private final Views views;

    public RecentItemHandler(Store store) {
        super(store);
        this.views = new Views(store);
    }

    @Override
    protected Object handle(Request req) {
        String action = String.valueOf(req.segment(0));
        switch (action) {
            case "list": {
                int limit = (int) req.lng("limit", 20);
                List<Store.Item> used = new ArrayList<>();
                synchronized (store) {
                    for (Store.Item i : store.state.items) {
                        if ("file".equals(i.type) && !i.in_trash && i.last_used.containsKey(req.user.id)
                                && store.canAccess(req.user, i)) used.add(i);
                    }
                }
                used.sort((a, b) -> Long.compare(b.last_used.get(req.user.id), a.last_used.get(req.user.id)));
                List<Object> items = new ArrayList<>();
                for (Store.Item i : used.subList(0, Math.min(used.size(), Math.max(limit, 0)))) {
                    items.add(views.item(i, req.user, false));
                }
                return map("items", items);
            }
            case "mark_as_used": {
                Store.Item item = store.item(req.lng("item_id", 0));
                if (item == null || !store.canAccess(req.user, item)) throw new ApiError(404, "resource_not_found", "no such item");
                synchronized (store) {
                    item.last_used.put(req.user.id, Store.nowSeconds());
                    store.save();
                }
                return success();
            }
            case "clear":
                synchronized (store) {
                    for (Store.Item i : store.state.items) i.last_used.remove(req.user.id);
                    store.save();
                }
                return success();
            default:
                throw notFound(req);
        }
    }
}
