// Backend replacement (test/start-command server standing in for the help-desk server of the
// bundled help-desk SDK, com.cyvelix): /helpdesk/api/* — sign-in of the app user, help-center
// categories, forums, posts, article and keyword search, feedback tickets with attachments and
// comments, ticket fields, and the small chat calls. Answers the SDK's shapes: success without
// an "error" key (or with error 0), failure as {"error": code, "message": text}. The caller is
// the appid + email/phone the SDK sends with every call; data lives in <dataDir>/helpdesk.json
// (seeded from helpdesk-seed.json) and attachment files in <dataDir>/helpdesk-files/.
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpDeskHandler extends Api {

    /** Error codes of the help desk's JSON answers. */
    static final int ERR_APP = 10001;
    static final int ERR_USER = 10002;
    static final int ERR_INPUT = 10003;
    static final int ERR_NOT_FOUND = 10004;

    public static class Category {
        public long id;
        public String title;
    }

    public static class Forum {
        public long id;
        public long category_id;
        public String title;
    }

    public static class Post {
        public long id;
        public long forum_id;
        public String title;
        public String content;
        public long created_at;
    }

    public static class TicketField {
        public long id;
        public String title;
        public String type;
        public boolean required;
    }

    public static class Requester {
        public long id;
        /** Email, or the phone when there is no email. */
        public String key;
        public String email;
        public String phone;
        public String name;
        public String device_token;
        public long created;
    }

    public static class Ticket {
        public long id;
        public long requester_id;
        public String title;
        public String description;
        public String status;
        public long created_at;
        public long updated_at;
        public Map<String, String> fields = new LinkedHashMap<>();
    }

    public static class Comment {
        public long id;
        public long ticket_id;
        public String author_name;
        public boolean from_agent;
        public String content;
        public long created_at;
        public List<String> attachment_tokens = new ArrayList<>();
    }

    public static class Attachment {
        public String token;
        public String name;
        public long size;
    }

    public static class State {
        public List<String> app_ids = new ArrayList<>();
        public List<Category> categories = new ArrayList<>();
        public List<Forum> forums = new ArrayList<>();
        public List<Post> posts = new ArrayList<>();
        public List<TicketField> ticket_fields = new ArrayList<>();
        public List<Requester> requesters = new ArrayList<>();
        public List<Ticket> tickets = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public List<Attachment> attachments = new ArrayList<>();
        public long next_id = 10000;
    }

    private final File stateFile;
    private final File filesDir;
    final State state;

    public HelpDeskHandler(Store store) {
        super(store);
        stateFile = new File(store.getDataDir(), "helpdesk.json");
        filesDir = new File(store.getDataDir(), "helpdesk-files");
        try {
            if (!filesDir.isDirectory() && !filesDir.mkdirs()) {
                throw new IOException("cannot create " + filesDir);
            }
            if (stateFile.isFile()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(stateFile), StandardCharsets.UTF_8)) {
                    state = Store.GSON.fromJson(reader, State.class);
                }
            } else {
                state = seed();
                save();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static State seed() throws IOException {
        InputStream in = HelpDeskHandler.class.getResourceAsStream("helpdesk-seed.json");
        if (in == null) {
            File file = new File(System.getProperty("backend.helpdeskSeed", "stubs/server/backend/helpdesk-seed.json"));
            if (!file.isFile()) {
                throw new IOException("helpdesk-seed.json not found (classpath backend/ or " + file.getAbsolutePath() + ")");
            }
            in = new FileInputStream(file);
        }
        State seeded;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seeded = Store.GSON.fromJson(reader, State.class);
        }
        long now = Store.nowSeconds();
        for (Post p : seeded.posts) {
            p.created_at = now;
        }
        return seeded;
    }

    private synchronized void save() {
        Store.writeJson(stateFile, state);
    }

    @Override
    protected boolean needsAuth(Request req) {
        // The help desk knows the caller by appid + email/phone, not by the drive's Auth-Token.
        return false;
    }

    @Override
    protected Object handle(Request req) throws IOException {
        String first = String.valueOf(req.segment(0));
        // Attachment downloads are plain links (content_url) and carry no SDK parameters.
        if ("attachments".equals(first) && req.segment(1) != null && "GET".equals(req.method)) {
            return download(req);
        }
        if (isMultipart(req)) {
            parseMultipart(req);
        }
        String appid = req.str("appid", "");
        if (!state.app_ids.contains(appid)) {
            return error(ERR_APP, "appid 无效: " + appid);
        }
        synchronized (this) {
            switch (first) {
                case "users":
                    return signIn(req);
                case "categories":
                    if (req.segment(1) == null) {
                        return paged(req, "categories", new ArrayList<Object>(state.categories));
                    }
                    return paged(req, "posts", postsOfCategory(req.idSegment(1)));
                case "forums":
                    if (req.segment(1) == null) {
                        return paged(req, "forums", new ArrayList<Object>(state.forums));
                    }
                    return paged(req, "posts", postsOfForum(req.idSegment(1)));
                case "posts":
                    return posts(req);
                case "ticket_fields":
                    return map("ticket_fields", state.ticket_fields);
                default:
                    break;
            }
            Requester requester = requester(req, false);
            if (requester == null) {
                return error(ERR_USER, "请先登录（需要邮箱或手机号）");
            }
            switch (first) {
                case "requests":
                    return requests(req, requester);
                case "attachments":
                    return upload(req, "upload", false);
                case "chat":
                    return chat(req, requester);
                case "push_token": {
                    requester.device_token = "save".equals(req.segment(1)) ? req.str("device_token", null) : null;
                    save();
                    return map("error", 0, "message", "");
                }
                default:
                    throw notFound(req);
            }
        }
    }

    /** users/info: registers the app user on first sight and answers who it is. */
    private Object signIn(Request req) {
        Requester requester = requester(req, true);
        if (requester == null) {
            return error(ERR_USER, "请先登录（需要邮箱或手机号）");
        }
        return map("error", 0, "message", "", "user", userView(requester));
    }

    /** The caller by email, or phone; created when asked to. Null without email and phone. */
    private Requester requester(Request req, boolean create) {
        String email = req.str("email", "").trim();
        String phone = req.str("phone", "").trim();
        String key = !email.isEmpty() ? email.toLowerCase(Locale.ROOT) : phone;
        if (key.isEmpty()) {
            return null;
        }
        for (Requester r : state.requesters) {
            if (r.key.equals(key)) {
                if (create) {
                    r.name = req.str("name", r.name);
                    if (!phone.isEmpty()) r.phone = phone;
                    save();
                }
                return r;
            }
        }
        if (!create) {
            return null;
        }
        Requester r = new Requester();
        r.id = state.next_id++;
        r.key = key;
        r.email = email;
        r.phone = phone;
        r.name = req.str("name", !email.isEmpty() ? email : phone);
        r.created = Store.nowSeconds();
        state.requesters.add(r);
        save();
        return r;
    }

    private Object posts(Request req) {
        String second = req.segment(1);
        if (second == null) {
            return paged(req, "posts", new ArrayList<Object>(state.posts));
        }
        if ("search".equals(second)) {
            String keyword = req.str("keyword", "").trim().toLowerCase(Locale.ROOT);
            List<Object> found = new ArrayList<>();
            if (!keyword.isEmpty()) {
                for (Post p : state.posts) {
                    if (p.title.toLowerCase(Locale.ROOT).contains(keyword) || p.content.toLowerCase(Locale.ROOT).contains(keyword)) {
                        found.add(postSummary(p));
                    }
                }
            }
            return map("posts", found, "next_page", -100);
        }
        long id = req.idSegment(1);
        for (Post p : state.posts) {
            if (p.id == id) {
                return map("post", p);
            }
        }
        return error(ERR_NOT_FOUND, "文档不存在");
    }

    private List<Object> postsOfCategory(long categoryId) {
        List<Object> out = new ArrayList<>();
        for (Forum f : state.forums) {
            if (f.category_id == categoryId) {
                out.addAll(postsOfForum(f.id));
            }
        }
        return out;
    }

    private List<Object> postsOfForum(long forumId) {
        List<Object> out = new ArrayList<>();
        for (Post p : state.posts) {
            if (p.forum_id == forumId) {
                out.add(postSummary(p));
            }
        }
        return out;
    }

    private static Map<String, Object> postSummary(Post p) {
        return map("id", p.id, "title", p.title, "forum_id", p.forum_id, "created_at", p.created_at);
    }

    /** One page (page from 1, per_page) of a list; next_page is -100 when there is none after it. */
    private static Map<String, Object> paged(Request req, String name, List<Object> all) {
        long page = Math.max(1, req.lng("page", 1));
        long perPage = Math.max(1, req.lng("per_page", 100));
        int from = (int) Math.min(all.size(), (page - 1) * perPage);
        int to = (int) Math.min(all.size(), from + perPage);
        return map(name, new ArrayList<>(all.subList(from, to)), "next_page", to < all.size() ? page + 1 : -100);
    }

    private Object requests(Request req, Requester requester) throws IOException {
        String second = req.segment(1);
        if (second == null) {
            List<Object> mine = new ArrayList<>();
            for (int i = state.tickets.size() - 1; i >= 0; i--) {
                Ticket t = state.tickets.get(i);
                if (t.requester_id == requester.id) mine.add(ticketView(t));
            }
            return paged(req, "requests", mine);
        }
        if ("create".equals(second)) {
            return createTicket(req, requester);
        }
        if ("comment".equals(second)) {
            Ticket ticket = ticketOf(requester, req.str("ticket_id", ""));
            if (ticket == null) {
                return error(ERR_NOT_FOUND, "工单不存在");
            }
            String content = req.str("content", "").trim();
            List<String> tokens = tokens(req);
            if (content.isEmpty() && tokens.isEmpty()) {
                return error(ERR_INPUT, "回复内容不能为空");
            }
            addComment(ticket, requester.name, false, content, tokens);
            ticket.status = "open";
            save();
            return map("request", ticketView(ticket));
        }
        Ticket ticket = ticketOf(requester, second);
        if (ticket == null) {
            return error(ERR_NOT_FOUND, "工单不存在");
        }
        if ("comments".equals(req.segment(2))) {
            List<Object> comments = new ArrayList<>();
            for (Comment c : state.comments) {
                if (c.ticket_id == ticket.id) comments.add(commentView(req, c));
            }
            Map<String, Object> page = paged(req, "comments", comments);
            page.put("request", ticketView(ticket));
            return page;
        }
        if ("fields".equals(req.segment(2))) {
            List<Object> fields = new ArrayList<>();
            for (TicketField f : state.ticket_fields) {
                String value = ticket.fields.get(String.valueOf(f.id));
                fields.add(map("title", f.title, "value", value == null ? "" : value));
            }
            return map("fields", fields);
        }
        throw notFound(req);
    }

    /** requests/create: title, content, uploads (attachment tokens), field_<id> values. */
    private Object createTicket(Request req, Requester requester) {
        String content = req.str("content", "").trim();
        if (content.isEmpty()) {
            return error(ERR_INPUT, "反馈内容不能为空");
        }
        List<String> tokens = tokens(req);
        for (String token : tokens) {
            if (attachment(token) == null) {
                return error(ERR_INPUT, "附件不存在: " + token);
            }
        }
        Ticket t = new Ticket();
        t.id = state.next_id++;
        t.requester_id = requester.id;
        t.title = req.str("title", "Feedback");
        t.description = content;
        t.status = "new";
        t.created_at = Store.nowSeconds();
        for (TicketField f : state.ticket_fields) {
            String value = req.str("field_" + f.id, null);
            if (value != null) {
                t.fields.put(String.valueOf(f.id), value);
            } else if (f.required) {
                return error(ERR_INPUT, f.title + " 不能为空");
            }
        }
        state.tickets.add(t);
        addComment(t, requester.name, false, content, tokens);
        save();
        return map("error", 0, "message", "", "request", ticketView(t));
    }

    private void addComment(Ticket ticket, String author, boolean fromAgent, String content, List<String> tokens) {
        Comment c = new Comment();
        c.id = state.next_id++;
        c.ticket_id = ticket.id;
        c.author_name = author;
        c.from_agent = fromAgent;
        c.content = content;
        c.created_at = Store.nowSeconds();
        c.attachment_tokens.addAll(tokens);
        state.comments.add(c);
        ticket.updated_at = c.created_at;
    }

    private Ticket ticketOf(Requester requester, String id) {
        for (Ticket t : state.tickets) {
            if (String.valueOf(t.id).equals(id) && t.requester_id == requester.id) return t;
        }
        return null;
    }

    private static List<String> tokens(Request req) {
        return req.list("uploads");
    }

    private Attachment attachment(String token) {
        for (Attachment a : state.attachments) {
            if (a.token.equals(token)) return a;
        }
        return null;
    }

    /** attachments (field "upload") or chat/upload (field "filename"): stores the file. */
    private Object upload(Request req, String field, boolean chat) throws IOException {
        Part part = req.exchange.getAttribute("helpdesk.part." + field) instanceof Part
                ? (Part) req.exchange.getAttribute("helpdesk.part." + field) : null;
        if (part == null) {
            return error(ERR_INPUT, "没有上传文件");
        }
        Attachment a = new Attachment();
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.name = part.fileName;
        a.size = part.data.length;
        Files.write(new File(filesDir, a.token).toPath(), part.data);
        state.attachments.add(a);
        save();
        String url = contentUrl(req, a);
        if (chat) {
            int dot = a.name.lastIndexOf('.');
            return map("error", 0, "message", "", "data", map("url", url, "type", dot < 0 ? "" : a.name.substring(dot + 1)));
        }
        List<Object> datas = new ArrayList<>();
        datas.add(map("name", a.name, "token", a.token, "content_url", url));
        return map("error", 0, "message", "", "datas", datas);
    }

    private static String contentUrl(Request req, Attachment a) throws IOException {
        String host = req.exchange.getRequestHeaders().getFirst("Host");
        return "http://" + host + "/helpdesk/api/attachments/" + a.token + "/" + URLEncoder.encode(a.name, "UTF-8").replace("+", "%20");
    }

    private Object download(Request req) throws IOException {
        Attachment a;
        synchronized (this) {
            a = attachment(req.segment(1));
        }
        if (a == null) {
            throw new ApiError(404, "not_found", "no such attachment");
        }
        byte[] bytes = Files.readAllBytes(new File(filesDir, a.token).toPath());
        sendBytes(req.exchange, 200, "application/octet-stream", bytes);
        return null;
    }

    private Object chat(Request req, Requester requester) throws IOException {
        String second = String.valueOf(req.segment(1));
        switch (second) {
            case "user":
                return map("id", requester.id, "created", requester.created, "display_name", requester.name,
                        "email", requester.email, "phone", requester.phone, "appid", req.str("appid", ""), "from", "android");
            case "unread_count":
                return map("error", 0, "count", 0);
            case "upload":
                return upload(req, "filename", true);
            default:
                throw notFound(req);
        }
    }

    private Map<String, Object> userView(Requester r) {
        return map("id", r.id, "email", r.email, "phone", r.phone, "name", r.name);
    }

    private static Map<String, Object> ticketView(Ticket t) {
        return map("id", t.id, "title", t.title, "description", t.description, "status", t.status,
                "created_at", t.created_at, "updated_at", t.updated_at);
    }

    private Map<String, Object> commentView(Request req, Comment c) throws IOException {
        List<Object> attachments = new ArrayList<>();
        for (String token : c.attachment_tokens) {
            Attachment a = attachment(token);
            if (a != null) attachments.add(map("name", a.name, "token", a.token, "content_url", contentUrl(req, a)));
        }
        return map("id", c.id, "author_name", c.author_name, "from_agent", c.from_agent, "content", c.content,
                "created_at", c.created_at, "attachments", attachments);
    }

    private static Map<String, Object> error(int code, String message) {
        return map("error", code, "message", message);
    }

    // ---- multipart/form-data (the SDK's uploads) ----

    static class Part {
        String fileName;
        byte[] data;
    }

    private static boolean isMultipart(Request req) {
        String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("multipart/form-data");
    }

    private static final Pattern NAME = Pattern.compile("name=\\s*\"?([^\";]+)\"?");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * Puts the plain parts into req.params and each file part on the exchange (attribute
     * "helpdesk.part.<name>"). Part headers as the SDK writes them: the parameter name quoted,
     * the file part's name not.
     */
    private static void parseMultipart(Request req) {
        String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, boundary, headerEnd + 4);
            if (next < 0) break;
            int dataEnd = next - 2; // CRLF before the boundary
            byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            String name = null;
            String fileName = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    Matcher fm = FILENAME.matcher(line);
                    if (fm.find()) fileName = fm.group(1);
                    Matcher nm = NAME.matcher(line.replaceAll("filename=\"[^\"]*\"", ""));
                    if (nm.find()) name = nm.group(1).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    Part part = new Part();
                    part.fileName = fileName;
                    part.data = data;
                    req.exchange.setAttribute("helpdesk.part." + name, part);
                } else {
                    req.params.addProperty(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
