// Backend replacement (test/start-command server standing in for the product's REST server):
// /api/v1/item/* — operations on files and folders named by typed id ("file_12", "folder_7").
package backend;

import java.util.ArrayList;
import java.util.List;

public class ItemHandler extends Api {

    public ItemHandler(Store store) {
        super(store);
    }

    /** Resolves "file_12" / "folder_7" to an item the user may change. */
    Store.Item typedItem(Request req, String typedId) {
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

    @Override
    protected Object handle(Request req) {
        String action = String.valueOf(req.segment(0));
        switch (action) {
            case "delete": {
                List<Store.Item> items = new ArrayList<>();
                for (String typedId : req.list("typed_ids")) items.add(typedItem(req, typedId));
                if (items.isEmpty()) throw new ApiError(400, "invalid_request_data", "typed_ids is empty");
                long now = Store.nowSeconds();
                synchronized (store) {
                    for (Store.Item item : items) {
                        for (Store.Item x : store.subtree(item)) {
                            x.in_trash = true;
                            x.deleted_at = now;
                        }
                    }
                    store.save();
                }
                for (Store.Item item : items) WorkbenchHandler.itemChanged(store, "delete", req.user.id, item, null);
                return success();
            }
            default:
                throw notFound(req);
        }
    }
}
