// Backend replacement (test/start-command server standing in for the product's REST server):
// /sso/api/* — the web sign-in page the app opens in a WebView (it hands the LoginResponse JSON to
// the app through the JS bridge window.fangcloud.login(json)) and the sign-out call.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SsoHandler extends Api {

    private final Views views;

    public SsoHandler(Store store) {
        super(store);
        this.views = new Views(store);
    }

    @Override
    protected boolean needsAuth(Request req) {
        return false;
    }

    @Override
    protected Object handle(Request req) throws IOException {
        String action = String.valueOf(req.segment(0));
        switch (action) {
            case "mobile_login":
                if ("GET".equals(req.method)) {
                    sendBytes(req.exchange, 200, "text/html; charset=utf-8",
                            page(req.str("login", ""), req.str("api_key", "")).getBytes(StandardCharsets.UTF_8));
                    return null;
                }
                return UserHandler.login(store, views, req);
            case "logout": {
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

    /** The sign-in form; on success the reply goes to the app's bridge, on failure its message is shown. */
    static String page(String login, String apiKey) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Sign in</title></head>\n"
                + "<body>\n<h2>Sign in</h2>\n"
                + "<form id=\"f\">\n"
                + "<p><input id=\"login\" name=\"login\" placeholder=\"Email, phone or login name\" value=\"" + escape(login) + "\"></p>\n"
                + "<p><input id=\"password\" name=\"password\" type=\"password\" placeholder=\"Password\"></p>\n"
                + "<input type=\"hidden\" id=\"api_key\" value=\"" + escape(apiKey) + "\">\n"
                + "<p><button type=\"submit\">Sign in</button></p>\n"
                + "<p id=\"error\" style=\"color:red\"></p>\n"
                + "</form>\n<script>\n"
                + "document.getElementById('f').onsubmit = function (e) {\n"
                + "  e.preventDefault();\n"
                + "  var xhr = new XMLHttpRequest();\n"
                + "  xhr.open('POST', location.pathname);\n"
                + "  xhr.setRequestHeader('Content-Type', 'application/json');\n"
                + "  xhr.onload = function () {\n"
                + "    var reply = JSON.parse(xhr.responseText);\n"
                + "    if (xhr.status == 200 && reply.success) {\n"
                + "      if (window.fangcloud) { window.fangcloud.login(xhr.responseText); }\n"
                + "    } else {\n"
                + "      document.getElementById('error').textContent = reply.message;\n"
                + "    }\n"
                + "  };\n"
                + "  xhr.send(JSON.stringify({login: document.getElementById('login').value,\n"
                + "    password: document.getElementById('password').value,\n"
                + "    api_key: document.getElementById('api_key').value}));\n"
                + "};\n"
                + "</script>\n</body></html>\n";
    }
}
