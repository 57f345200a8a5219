// Backend replacement (test/start-command server standing in for the product's REST server):
// /api/v1/file/* — rename and download of files (contents are kept on disk under the data folder).
package backend;

import java.io.IOException;
import java.nio.file.Files;

public class FileHandler extends Api {

    private final Views views;

    public FileHandler(Store store) {
        super(store);
        this.views = new Views(store);
    }

    @Override
    protected Object handle(Request req) throws IOException {
        String action = String.valueOf(req.segment(0));
        switch (action) {
            case "rename":
                return FolderHandler.rename(store, views, req, "file");
            case "download": {
                Store.Item file = accessibleFile(req, req.idSegment(1));
                synchronized (store) {
                    file.last_used.put(req.user.id, Store.nowSeconds());
                    store.save();
                }
                sendBytes(req.exchange, 200, "application/octet-stream", Files.readAllBytes(store.contentFile(file).toPath()));
                return null;
            }
            default:
                throw notFound(req);
        }
    }

    Store.Item accessibleFile(Request req, long id) {
        Store.Item file = store.item(id);
        if (file == null || !"file".equals(file.type) || file.in_trash) throw new ApiError(404, "resource_not_found", "no such file");
        if (!store.canAccess(req.user, file)) throw new ApiError(403, "resource_access_denied", "no access");
        return file;
    }
}
