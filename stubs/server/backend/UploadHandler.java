// Backend replacement (test/start-command server standing in for the product's REST server):
// uploads. GET /api/v1/file/presign_upload {folder_id, file_id?} checks the target and hands out a
// one-time upload_url (/api/v1/upload/<token>); a multipart POST there (part "file", query
// folder_id) stores the bytes as a new file in the folder, or as the new content of file_id (same
// id, new version key), and answers the file as a JSONItem. POST /api/v1/user/pic_upload (part
// "profile_pic") stores the signed-in user's picture under the data folder and answers
// {profile_pic_key}, which the user keeps. One instance serves each of the three path prefixes.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadHandler extends Api {

    /** A presigned upload: who may send it, where it goes, and which file it replaces (0 = none). */
    private static class Presigned {
        Store store;
        long userId;
        long folderId;
        long fileId;
    }

    /** One-time upload tokens of every backend in this process (each checks its own store). */
    private static final Map<String, Presigned> PRESIGNED = new ConcurrentHashMap<>();

    private final Views views;

    public UploadHandler(Store store) {
        super(store);
        this.views = new Views(store);
    }

    private static boolean isUploadUrl(Request req) {
        return req.exchange.getRequestURI().getPath().startsWith("/api/v1/upload/");
    }

    /** The upload URL is authorised by its token, the other two by the Auth-Token. */
    @Override
    protected boolean needsAuth(Request req) {
        return !isUploadUrl(req);
    }

    @Override
    protected Object handle(Request req) throws IOException {
        String path = req.exchange.getRequestURI().getPath();
        if (path.equals("/api/v1/file/presign_upload")) {
            return presign(req);
        } else if (isUploadUrl(req) && "POST".equals(req.method)) {
            return upload(req, path.substring("/api/v1/upload/".length()));
        } else if (path.equals("/api/v1/user/pic_upload") && "POST".equals(req.method)) {
            return profilePicture(req);
        }
        throw notFound(req);
    }

    private Object presign(Request req) {
        long folderId = req.lng("folder_id", 0);
        long fileId = req.lng("file_id", 0);
        if (folderId > 0) {
            writableFolder(req.user, folderId);
        }
        if (fileId > 0) {
            Store.Item file = store.item(fileId);
            if (file == null || !"file".equals(file.type) || file.in_trash) {
                throw new ApiError(404, "resource_not_found", "no such file");
            }
            if (!store.canAccess(req.user, file)) throw new ApiError(403, "resource_access_denied", "no access");
        }
        Presigned presigned = new Presigned();
        presigned.store = store;
        presigned.userId = req.user.id;
        presigned.folderId = folderId;
        presigned.fileId = fileId;
        String token = store.newToken();
        PRESIGNED.put(token, presigned);
        String host = req.exchange.getRequestHeaders().getFirst("Host");
        return map("upload_url", "http://" + host + "/api/v1/upload/" + token);
    }

    private Store.Item writableFolder(Store.User user, long folderId) {
        Store.Item folder = store.item(folderId);
        if (folder == null || !"folder".equals(folder.type) || folder.in_trash) {
            throw new ApiError(404, "resource_not_found", "no such folder");
        }
        if (!store.canAccess(user, folder)) throw new ApiError(403, "resource_access_denied", "no access");
        return folder;
    }

    private Object upload(Request req, String token) throws IOException {
        Presigned presigned = PRESIGNED.remove(token);
        if (presigned == null || presigned.store != store) {
            throw new ApiError(401, "authentication_failed", "unknown or used upload url");
        }
        Store.User user = store.userById(presigned.userId);
        if (user == null) throw new ApiError(401, "authentication_failed", "user no longer exists");
        long folderId = req.lng("folder_id", presigned.folderId);
        if (folderId != presigned.folderId) {
            throw new ApiError(400, "invalid_request_data", "folder_id differs from the presigned one");
        }
        Part part = Part.find(req, "file");
        if (part == null) throw new ApiError(400, "invalid_request_data", "no \"file\" part");

        Store.Item item;
        if (presigned.fileId > 0) {
            item = store.item(presigned.fileId);
            if (item == null || item.in_trash) throw new ApiError(404, "resource_not_found", "no such file");
            synchronized (store) {
                store.writeContent(item, part.bytes, user.id);
                store.save();
            }
        } else {
            item = new Store.Item();
            item.type = "file";
            item.name = part.fileName == null ? "" : part.fileName.trim();
            item.owner_id = user.id;
            item.parent_folder_id = folderId;
            if (folderId > 0) {
                Store.Item folder = writableFolder(user, folderId);
                item.space = folder.space;
                item.department_id = folder.department_id;
            } else {
                item.space = "personal";
            }
            synchronized (store) {
                FolderHandler.checkName(store, folderId, item.name, null, item);
                item.id = store.nextId();
                item.created_at = Store.nowSeconds();
                store.writeContent(item, part.bytes, user.id);
                store.state.items.add(item);
                store.save();
            }
        }
        WorkbenchHandler.itemChanged(store, presigned.fileId > 0 ? "update" : "upload", user.id, item,
                presigned.fileId > 0 && !item.versions.isEmpty() ? item.versions.get(item.versions.size() - 1).id : null);
        return views.item(item, user, true);
    }

    private Object profilePicture(Request req) throws IOException {
        Part part = Part.find(req, "profile_pic");
        if (part == null || part.bytes.length == 0) throw new ApiError(400, "invalid_request_data", "no \"profile_pic\" part");
        String key = sha1(part.bytes);
        Files.write(profilePictureFile(store, req.user.id, key).toPath(), part.bytes);
        synchronized (store) {
            req.user.profile_pic_key = key;
            store.save();
        }
        return map("profile_pic_key", key);
    }

    /** Where a user's uploaded picture is kept: next to the file contents, named by user and key. */
    public static File profilePictureFile(Store store, long userId, String key) {
        return new File(store.contentFile(new Store.Item()).getParentFile(), "profile_pic_" + userId + "_" + key);
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String name;
        String fileName;
        byte[] bytes;

        /** The part with this form name, or null. */
        static Part find(Request req, String name) {
            String type = String.valueOf(req.exchange.getRequestHeaders().getFirst("Content-Type"));
            int at = type.indexOf("boundary=");
            if (!type.startsWith("multipart/") || at < 0) {
                throw new ApiError(400, "invalid_request_data", "not a multipart body");
            }
            String boundary = type.substring(at + "boundary=".length()).replace("\"", "").trim();
            byte[] body = req.body;
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int headersStart = pos + delimiter.length;
                if (headersStart + 2 <= body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                    break; // closing delimiter
                }
                headersStart += 2; // CRLF after the delimiter
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                if (headersEnd < 0) break;
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
                if (next < 0) break;
                Part part = new Part();
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        part.name = attribute(line, "name");
                        part.fileName = attribute(line, "filename");
                    }
                }
                part.bytes = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                if (name.equals(part.name)) {
                    return part;
                }
                pos = next + 2;
            }
            return null;
        }

        /** A quoted attribute of Content-Disposition; OkHttp writes %22, %0D, %0A for '"', CR, LF. */
        private static String attribute(String line, String attribute) {
            String marker = " " + attribute + "=\"";
            int start = line.indexOf(marker);
            if (start < 0) marker = ";" + attribute + "=\"";
            start = line.indexOf(marker);
            if (start < 0) return null;
            start += marker.length();
            int end = line.indexOf('"', start);
            if (end < 0) return null;
            return line.substring(start, end).replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n");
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
}
