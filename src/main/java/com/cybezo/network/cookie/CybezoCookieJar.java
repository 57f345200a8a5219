/*
 * Connects OkHttp's cookie callbacks to a PersistentCookieStore created later by initStore or
 * resetStore. Until one of them runs, loads return an empty list, and saves and clears do nothing.
 */
package com.cybezo.network.cookie;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CybezoCookieJar implements CookieJar {
    /**
     * Stays null until initStore or resetStore runs, so every method checks it before use.
     */
    private PersistentCookieStore cookieStore = null;

    public void clearCookies() {
        if (cookieStore != null) {
            cookieStore.clear();
        }
    }

    public void initStore(Context context) {
        cookieStore = new PersistentCookieStore(context);
    }

    /**
     * A new store reloads cookies from preferences, so the clearCookies call after it is what
     * leaves the store empty. With a null context, the existing store, if any, is cleared instead.
     */
    public void resetStore(Context context) {
        if (context != null) {
            cookieStore = new PersistentCookieStore(context);
        }
        clearCookies();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = null;
        if (cookieStore != null) {
            cookies = cookieStore.getCookies(url);
        }
        // Never returns null: a missing store or a null result becomes a fresh empty list.
        return cookies == null ? new ArrayList<Cookie>() : cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Each cookie is saved on its own, so a response with three cookies causes three
        // preference writes.
        if (cookieStore != null && cookies != null && cookies.size() > 0) {
            for (Cookie c : cookies) {
                cookieStore.saveCookie(url, c);
            }
        }

    }


}
