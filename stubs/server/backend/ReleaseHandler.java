// Backend replacement (test/start-command server standing in for the product's REST server):
// client updates. A release is published by putting the package and a description into the data
// folder: <dataDir>/client/release.json {version_code, version_name, update_log, apk, md5?} and
// <dataDir>/client/<apk>. /api/v1/app/check_version offers it to clients with a lower version
// code (new_md5 is the declared md5, else the package's own); /api/v1/app/download/<apk> serves
// the package. A min_version (a version name) in release.json makes older clients unsupported
// (device registration answers is_available false).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ReleaseHandler extends Api {

    public ReleaseHandler(Store store) {
        super(store);
    }

    @Override
    protected boolean needsAuth(Request req) {
        return false;
    }

    static File releaseDir(Store store) {
        return new File(store.getDataDir(), "client");
    }

    /** The answer of /app/check_version. */
    static Object checkVersion(Store store, Request req) {
        File description = new File(releaseDir(store), "release.json");
        if (!description.isFile()) {
            return map("update", "No", "new_version", req.str("version_name", ""));
        }
        try {
            JsonObject release = JsonParser.parseString(new String(Files.readAllBytes(description.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            File apk = new File(releaseDir(store), release.get("apk").getAsString());
            if (!apk.isFile() || release.get("version_code").getAsLong() <= req.lng("version_code", 0)) {
                return map("update", "No", "new_version", req.str("version_name", ""));
            }
            String md5 = release.has("md5") ? release.get("md5").getAsString() : md5(apk);
            String host = "http://" + req.exchange.getRequestHeaders().getFirst("Host");
            return map("update", "Yes", "new_version", release.get("version_name").getAsString(),
                    "update_log", release.has("update_log") ? release.get("update_log").getAsString() : "",
                    "apk_url", host + "/api/v1/app/download/" + apk.getName(),
                    "target_size", String.valueOf(apk.length()), "new_md5", md5);
        } catch (IOException | RuntimeException e) {
            throw new ApiError(500, "server_error", "bad release description: " + e);
        }
    }

    /** False when the published release sets a min_version above the client's version name. */
    static boolean isSupported(Store store, String versionName) {
        File description = new File(releaseDir(store), "release.json");
        try {
            JsonObject release = description.isFile() ? JsonParser.parseString(
                    new String(Files.readAllBytes(description.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : null;
            if (release == null || !release.has("min_version")) return true;
            String[] min = release.get("min_version").getAsString().split("\\."), have = versionName.split("\\.");
            for (int i = 0; i < min.length; i++) {
                int a = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0, b = Integer.parseInt(min[i]);
                if (a != b) return a > b;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            throw new ApiError(500, "server_error", "bad release description: " + e);
        }
    }

    static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object handle(Request req) throws IOException {
        String name = req.segment(0);
        File apk = name == null ? null : new File(releaseDir(store), name);
        if (apk == null || name.contains("..") || !apk.isFile()) {
            throw new ApiError(404, "resource_not_found", "no such package");
        }
        HttpExchange exchange = req.exchange;
        byte[] bytes = Files.readAllBytes(apk.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return null;
    }
}
