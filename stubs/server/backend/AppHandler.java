// Backend replacement (test/start-command server standing in for the product's REST server):
// /api/v1/app/* and /api/v1/device/* — the client's version check, the server addresses for a
// product id, and device registration after sign-in.
package backend;

import java.util.ArrayList;

public class AppHandler extends Api {

    public AppHandler(Store store) {
        super(store);
    }

    @Override
    protected boolean needsAuth(Request req) {
        // The version check and the address lookup run before anyone signs in.
        return "device".equals(family(req));
    }

    private static String family(Request req) {
        String path = req.exchange.getRequestURI().getPath();
        return path.startsWith("/api/v1/device") ? "device" : "app";
    }

    @Override
    protected Object handle(Request req) {
        String action = family(req) + "/" + req.segment(0);
        switch (action) {
            case "app/check_version":
                // A newer package is offered once one is published in the data folder.
                return ReleaseHandler.checkVersion(store, req);
            case "app/base_url": {
                String base = "http://" + req.exchange.getRequestHeaders().getFirst("Host") + "/";
                return success("base_login_url", base, "base_api_url", base);
            }
            case "device/register":
                synchronized (store) {
                    if (req.user.device_ids == null) req.user.device_ids = new ArrayList<>();
                    String deviceId = req.str("device_id", "");
                    if (!deviceId.isEmpty() && !req.user.device_ids.contains(deviceId)) req.user.device_ids.add(deviceId);
                    store.save();
                }
                return success("is_available", true, "update", "No");
            default:
                throw notFound(req);
        }
    }
}
