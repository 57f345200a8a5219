// Backend replacement (test/start-command server standing in for the product's REST server): the
// web pages the app opens in a WebView, each a form that posts to its own path and hands the reply
// to the app's JS bridge window.fangcloud: /sso/api/mobile_login (sign-in; the LoginResponse goes
// to login(json)) and the sign-out call /sso/api/logout; /mobile/auth/register (sign-up: a new
// account in the enterprise, signed in; the LoginResponse goes to login(json));
// /mobile/user_settings/update_email and /update_phone (signed in: the changed user goes to
// updateEmail(json) / updatePhone(json)).
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class SsoHandler extends Api {

    private final Views views;

    public SsoHandler(Store store) {
        super(store);
        this.views = new Views(store);
    }

    @Override
    protected boolean needsAuth(Request req) {
        return req.exchange.getRequestURI().getPath().startsWith("/mobile/user_settings");
    }

    @Override
    protected Object handle(Request req) throws IOException {
        String path = req.exchange.getRequestURI().getPath();
        switch (path) {
            case "/sso/api/mobile_login":
                if ("GET".equals(req.method)) {
                    return sendPage(req, page("Sign in", "login",
                            new String[]{"login", "text", "Email, phone or login name", req.str("login", "")},
                            new String[]{"password", "password", "Password", ""},
                            new String[]{"api_key", "hidden", "", req.str("api_key", "")}));
                }
                return UserHandler.login(store, views, req);
            case "/mobile/auth/register":
                if ("GET".equals(req.method)) {
                    return sendPage(req, page("Sign up", "login", new String[]{"name", "text", "Your name", ""},
                            new String[]{"login", "text", "Email or phone", ""},
                            new String[]{"password", "password", "Password", ""},
                            new String[]{"api_key", "hidden", "", req.str("api_key", "")}));
                }
                return register(req);
            case "/mobile/user_settings/update_email":
            case "/mobile/user_settings/update_phone": {
                String field = path.substring(path.lastIndexOf('_') + 1);
                if ("GET".equals(req.method)) {
                    return sendPage(req, page("Change " + field, "email".equals(field) ? "updateEmail" : "updatePhone",
                            new String[]{field, "text", "New " + field, req.str(field, "")},
                            new String[]{"auth_token", "hidden", "", req.session.auth_token}));
                }
                return updateContact(req, field);
            }
            case "/sso/api/logout": {
                String token = req.str("auth_token", req.exchange.getRequestHeaders().getFirst("Auth-Token"));
                Store.Session session = store.sessionByAuthToken(token);
                if (session != null) store.removeSession(session);
                return success();
            }
            default:
                throw notFound(req);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Object sendPage(Request req, String html) throws IOException {
        sendBytes(req.exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /** Checks an email (something@host) or a phone number (11 digits from 1) given for field. */
    private static String contact(String field, String value) {
        if ("email".equals(field) && !value.matches("[^@\\s]+@[^@\\s]+")) {
            throw new ApiError(400, "invalid_email", "not an email address: " + value);
        }
        if ("phone".equals(field) && !value.matches("1\\d{10}")) {
            throw new ApiError(400, "incorrect_mobile_number", "not a mobile number: " + value);
        }
        return value;
    }

    /** A login name, email or phone no other user than self has. */
    private void checkFree(String value, Store.User self) {
        Store.User holder = store.userByLogin(value);
        if (holder != null && holder != self) throw new ApiError(400, "user_registered", value + " is already registered");
    }

    /** A new account in the enterprise's root department, signed in: {name, login (email or phone), password}. */
    private Object register(Request req) {
        String name = req.str("name", "").trim();
        String login = req.str("login", "").trim();
        String password = req.str("password", "");
        if (name.isEmpty()) throw new ApiError(400, "invalid_user_name", "name is empty");
        if (login.isEmpty()) throw new ApiError(400, "user_email_not_empty", "email or phone is empty");
        if (password.isEmpty()) throw new ApiError(400, "user_password_not_empty", "password is empty");
        Store.User u = new Store.User();
        String field = login.contains("@") ? "email" : "phone";
        synchronized (store) {
            checkFree(login, null);
            if ("email".equals(field)) u.email = contact(field, login);
            else u.phone = contact(field, login);
            u.id = store.nextId();
            u.name = name;
            u.login = login;
            u.password = password;
            u.user_group = "user";
            u.department_ids.add(store.rootDepartment().id);
            store.state.users.add(u);
            store.save();
        }
        return UserHandler.signedIn(store, views, u);
    }

    /** Changes the signed-in user's email or phone: {email} or {phone}; answers the user. */
    private Object updateContact(Request req, String field) {
        String value = contact(field, req.str(field, "").trim());
        synchronized (store) {
            checkFree(value, req.user);
            if ("email".equals(field)) req.user.email = value;
            else req.user.phone = value;
            store.save();
        }
        Map<String, Object> user = views.user(req.user);
        user.put("success", true);
        return user;
    }

    /**
     * A form page: each field is {id, type, placeholder, value}. Its script posts every input as JSON
     * to the page's own path (with the Auth-Token of its auth_token field, when it has one); a
     * successful reply goes to window.fangcloud.bridge(json), a refused one shows its message.
     */
    static String page(String title, String bridge, String[]... fields) {
        StringBuilder inputs = new StringBuilder();
        for (String[] f : fields) {
            String input = "<input id=\"" + f[0] + "\" type=\"" + f[1] + "\" placeholder=\"" + escape(f[2])
                    + "\" value=\"" + escape(f[3]) + "\">";
            inputs.append("hidden".equals(f[1]) ? input : "<p>" + input + "</p>").append("\n");
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head>\n"
                + "<body>\n<h2>" + title + "</h2>\n"
                + "<form id=\"f\">\n" + inputs
                + "<p><button type=\"submit\">" + title + "</button></p>\n"
                + "<p id=\"error\" style=\"color:red\"></p>\n"
                + "</form>\n<script>\n"
                + "document.getElementById('f').onsubmit = function (e) {\n"
                + "  e.preventDefault();\n"
                + "  var body = {};\n"
                + "  var inputs = document.getElementsByTagName('input');\n"
                + "  for (var i = 0; i < inputs.length; i++) { body[inputs[i].id] = inputs[i].value; }\n"
                + "  var xhr = new XMLHttpRequest();\n"
                + "  xhr.open('POST', location.pathname);\n"
                + "  xhr.setRequestHeader('Content-Type', 'application/json');\n"
                + "  if (body.auth_token) { xhr.setRequestHeader('Auth-Token', body.auth_token); }\n"
                + "  xhr.onload = function () {\n"
                + "    var reply = JSON.parse(xhr.responseText);\n"
                + "    if (xhr.status == 200 && reply.success) {\n"
                + "      if (window.fangcloud) { window.fangcloud." + bridge + "(xhr.responseText); }\n"
                + "    } else {\n"
                + "      document.getElementById('error').textContent = reply.message;\n"
                + "    }\n"
                + "  };\n"
                + "  xhr.send(JSON.stringify(body));\n"
                + "};\n"
                + "</script>\n</body></html>\n";
    }
}
