// Backend replacement (test/start-command server standing in for the product's REST server):
// /api/v1/user/* — sign-in, token refresh, sign-out, the account and user details, and a user's
// picture (/user/pic_download/{id} {profile_pic_key}).
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserHandler extends Api {

    private final Views views;

    public UserHandler(Store store) {
        super(store);
        this.views = new Views(store);
    }

    @Override
    protected boolean needsAuth(Request req) {
        String action = req.segment(0);
        return !("login".equals(action) || "refresh_token".equals(action) || "unused_demo_account".equals(action));
    }

    @Override
    protected Object handle(Request req) throws IOException {
        String action = String.valueOf(req.segment(0));
        switch (action) {
            case "login":
                return login(store, views, req);
            case "refresh_token":
                return refresh(req);
            case "logout":
                store.removeSession(req.session);
                return success();
            case "info":
                return success("user", views.account(req.user));
            case "update_name": {
                String name = req.str("name", "").trim();
                if (name.isEmpty()) throw new ApiError(400, "invalid_user_name", "name is empty");
                synchronized (store) {
                    req.user.name = name;
                    store.save();
                }
                return success("user", views.account(req.user));
            }
            case "set_language":
                synchronized (store) {
                    req.user.language = req.str("language", null);
                    store.save();
                }
                return success();
            case "detail": {
                Store.User u = store.userById(req.idSegment(1));
                if (u == null) throw new ApiError(404, "user_not_found", "no such user");
                Map<String, Object> detail = views.account(u);
                detail.put("is_frequently_used_user", PeopleStore.of(store).starredUserIds(req.user.id).contains(u.id));
                detail.put("delete_allowed", "admin".equals(req.user.user_group) && u.id != req.user.id);
                return success("user", detail);
            }
            case "contacts": {
                List<Object> contacts = new ArrayList<>();
                for (Store.User u : store.state.users) if (u.id != req.user.id) contacts.add(views.user(u));
                return map("contacts", contacts, "contacts_count", contacts.size());
            }
            case "pic_download": {
                // The picture of the given key, or the user's own one.
                Store.User u = store.userById(req.idSegment(1));
                String key = u == null ? null : req.str("profile_pic_key", u.profile_pic_key);
                if (key != null && !key.matches("[0-9a-f]+")) key = null;
                File picture = key == null ? null : UploadHandler.profilePictureFile(store, u.id, key);
                if (picture == null || !picture.isFile()) throw new ApiError(404, "resource_not_found", "no such picture");
                sendBytes(req.exchange, 200, "image/*", Files.readAllBytes(picture.toPath()));
                return null;
            }
            case "unused_demo_account": {
                for (Store.User u : store.state.users) {
                    if (u.is_demo_user && !u.demo_in_use) return map("user", views.user(u));
                }
                throw new ApiError(404, "failed_to_fetch_unused_demo_user", "no free demo account");
            }
            default:
                throw notFound(req);
        }
    }

    /**
     * Password sign-in by login name, email or phone. A demo account signs in without a password;
     * an ordinary account needs it. Shared with the web sign-in page.
     */
    static Map<String, Object> login(Store store, Views views, Request req) {
        String login = req.str("login", "").trim();
        String password = req.str("password", null);
        if (login.isEmpty()) throw new ApiError(400, "user_email_not_empty", "login name is empty");
        Store.User user = store.userByLogin(login);
        if (user == null) throw new ApiError(400, "account_not_exist", "no account " + login);
        if (user.is_demo_user) {
            synchronized (store) {
                user.demo_in_use = true;
                store.save();
            }
        } else {
            if (password == null || password.isEmpty()) throw new ApiError(400, "user_password_not_empty", "password is empty");
            if (!password.equals(user.password)) throw new ApiError(400, "invalid_login_info", "wrong login name or password");
        }
        return signedIn(store, views, user);
    }

    /** A new session of the user, as the LoginResponse the app reads. */
    static Map<String, Object> signedIn(Store store, Views views, Store.User user) {
        Store.Session session = store.newSession(user);
        return success("auth_token", session.auth_token, "refresh_token", session.refresh_token,
                "expires_at", String.valueOf(session.expires_at / 1000), "user", views.account(user));
    }

    private Object refresh(Request req) {
        Store.Session session = store.sessionByRefreshToken(req.str("refresh_token", null));
        if (session == null) throw new ApiError(401, "invalid_refresh_token", "unknown refresh token");
        synchronized (store) {
            session.auth_token = store.newToken();
            session.refresh_token = store.newToken();
            session.expires_at = System.currentTimeMillis() + store.authTokenLifetimeMillis;
            store.save();
        }
        return map("auth_token", session.auth_token, "refresh_token", session.refresh_token,
                "expires_at", String.valueOf(session.expires_at / 1000));
    }
}
