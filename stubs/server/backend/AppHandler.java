// Backend replacement (test/start-command server standing in for the product's REST server):
// /api/v1/app/* and /api/v1/device/* — the client's version check, the server addresses for a
// product id, and device registration after sign-in (refused while the enterprise asks for two-step
// verification; is_available false below the release's min_version).
package backend;

import com.google.gson.JsonParser;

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

    /** The versionNumber of the cybezo-client-info header every request carries. */
    private static String clientVersion(Request req) {
        String info = req.exchange.getRequestHeaders().getFirst("cybezo-client-info");
        try {
            return info == null ? "" : JsonParser.parseString(info).getAsJsonObject().get("versionNumber").getAsString();
        } catch (RuntimeException e) {
            return "";
        }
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
                // The enterprise's two-step verification policy, as the admin set it.
                if ("needed".equals(store.enterprise().two_step_verification)) {
                    throw new ApiError(403, "need_to_open_two_step_verification", "Turn on two-step verification within 24 hours");
                }
                if ("forced".equals(store.enterprise().two_step_verification)) {
                    throw new ApiError(403, "force_to_open_two_step_verification", "Turn on two-step verification to go on");
                }
                return success("is_available", ReleaseHandler.isSupported(store, clientVersion(req)), "update", "No");
            default:
                throw notFound(req);
        }
    }
}
