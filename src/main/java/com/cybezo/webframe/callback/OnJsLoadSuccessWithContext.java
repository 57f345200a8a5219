/*
 * Implements the browser-open half of OnJsonLoadSuccessed, and leaves onJsonLoaded to subclasses.
 * openInBrowser parses the JSON and reads its "url" string. It then starts a VIEW intent in the
 * browsable category, but only for http or https URLs. Bad JSON, a non-string url or a failed
 * activity start is printed and swallowed, so page script never sees an error.
 */
package com.cybezo.webframe.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.google.gson.JsonObject;

public abstract class OnJsLoadSuccessWithContext implements OnJsonLoadSuccessed {
    public Context context;

    public OnJsLoadSuccessWithContext(Context context) {
        this.context = context;
    }

    @Override
    public void openInBrowser(String json) {
        try {
            JsonObject object = JSON.parseObject(json);
            if (object.has("url")) {
                String url = object.get("url").getAsString();
                // Calls with a missing or empty url return without effect.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    // Only web schemes pass, so a "tel:" or "intent:" URI from the page is dropped
                    // before any activity is started.
                    if (!isWebScheme(content_url)) {
                        return;
                    }
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(content_url);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isWebScheme(Uri uri) {
        String scheme = uri.getScheme();
        // A relative URI has a null scheme, and equalsIgnoreCase returns false for it, so it is
        // rejected.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
