// Backend replacement (test/start-command server standing in for the product's REST server): a
// small working server on 127.0.0.1 (JDK com.sun.net.httpserver + gson) that keeps users, folders
// and files in memory and on disk under a data folder and answers the REST calls the app makes
// (see README "Backend replacement and REST paths"). Tests start it on a free port; the start
// command runs main().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    private HttpServer server;
    private ExecutorService executor;
    private Store store;
    /** Path prefix -> handler of that path family; the longest matching prefix wins. */
    private final Map<String, Api> routes = new LinkedHashMap<>();

    /** The routing table: one handler per path family. Add new families here. */
    private void addRoutes() {
        route("/sso/api", new SsoHandler(store));
        route("/mobile/auth", new SsoHandler(store));
        route("/mobile/user_settings", new SsoHandler(store));
        route("/api/v1/user", new UserHandler(store));
        route("/api/v1/folder", new FolderHandler(store));
        route("/api/v1/file", new FileHandler(store));
        route("/api/v1/item", new ItemHandler(store));
        route("/api/v1/recent_item", new RecentItemHandler(store));
        route("/api/v1/department", new DepartmentHandler(store));
        route("/api/v1/app", new AppHandler(store));
        route("/api/v1/device", new AppHandler(store));
        route("/helpdesk/api", new HelpDeskHandler(store));
        route("/api/v1/file/presign_upload", new UploadHandler(store));
        route("/api/v1/upload", new UploadHandler(store));
        route("/api/v1/user/pic_upload", new UploadHandler(store));
        RepresentationHandler representations = new RepresentationHandler(store);
        route("/api/v1/file/representation", representations);
        route("/api/v1/file/representation_download", new RepresentationHandler(representations));
        route("/api/v1/file/yiqixie_url", new YiqixieHandler(store));
        route("/api/v1/file/info", new CommentHandler(store));
        route("/api/v1/file/comments", new CommentHandler(store));
        route("/api/v1/comment", new CommentHandler(store));
        route("/api/v1/review", new ReviewHandler(store));
        route("/api/v1/review_comment", new ReviewHandler(store));
        route("/api/v1/contact", new ContactHandler(store));
        route("/api/v1/group", new ContactHandler(store));
        route("/api/v1/bookmark", new ContactHandler(store));
        route("/api/v1/invite", new ContactHandler(store));
        route("/api/v1/user/marked_list", new ContactHandler(store));
        route("/api/v1/user/delete", new ContactHandler(store));
        route("/api/v1/collab", new CollabHandler(store));
        route("/api/v1/folder/get_collab_info_on_item", new CollabHandler(store));
        for (String type : new String[]{"file", "folder"}) {
            for (String action : new String[]{"share", "share_info", "share_links"}) {
                route("/api/v1/" + type + "/" + action, new ShareHandler(store));
            }
        }
        route("/api/v1/share_link", new ShareHandler(store));
        route("/api/v1/app/download", new ReleaseHandler(store));
        for (String path : new String[]{"message", "bookmark/get_list", "bookmark/get_space_info", "item/search", "user/real_name_verify"}) {
            route("/api/v1/" + path, new WorkbenchHandler(store));
        }
        for (String path : new String[]{"item/copy", "item/move", "item/pre_move", "item/trash_list", "item/restore_from_trash",
                "item/delete_from_trash", "follow", "file/versions", "file/create_document",
                "collab/trash_enterprises"}) {
            route("/api/v1/" + path, new FileOpsHandler(store));
        }
        route("/api/v1/collab/external_enterprises", new FilesBrowseHandler(store));
        route("/api/v1/item/get_feeds_list", new FilesBrowseHandler(store));
    }

    public void route(String prefix, Api handler) {
        handler.setPrefix(prefix);
        routes.put(prefix, handler);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with its data under dataDir. */
    public void start(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        addRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.start();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Api best = null;
        int bestLength = -1;
        for (Map.Entry<String, Api> e : routes.entrySet()) {
            String prefix = e.getKey();
            boolean match = path.equals(prefix) || path.startsWith(prefix + "/");
            if (match && prefix.length() > bestLength) {
                best = e.getValue();
                bestLength = prefix.length();
            }
        }
        if (best == null) {
            try {
                Api.sendError(exchange, 404, "bad_api_resource", "no such resource: " + path);
            } finally {
                exchange.close();
            }
            return;
        }
        best.handle(exchange);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ — the value for the app's BASE_API_URL and LOGIN_URL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Usage: Backend [port [dataDir]]; prints the port it listens on. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("backend").toFile();
        Backend backend = new Backend();
        backend.start(port, dataDir);
        System.out.println(backend.getPort());
        System.out.flush();
    }
}
