/*
 * Keeps cookies in memory, grouped by request host, and mirrors them into a SharedPreferences file
 * named okhttp_cookies_prefs. That file holds two kinds of entries: a host mapped to a
 * comma-joined list of cookie keys of the form name@domain, and each cookie key mapped to its
 * encoded serialized cookie. The constructor rebuilds the memory map from those entries.
 * saveCookie changes memory first and then rewrites the host's key list and the cookie's entry.
 * clear empties both the file and memory.
 */
package com.cybezo.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cybezo.utils.CalUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

class PersistentCookieStore{

    private final SharedPreferences prefs;
    /**
     * The outer key is the request host and the inner key comes from getCookieKey. The outer map
     * is a plain HashMap, while each inner map is concurrent.
     */
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookieMap; //存放网站对应的key对

    public PersistentCookieStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("okhttp_cookies_prefs", 0);

        // init cookieMap from SharedPreferences
        //key：hsot      value：key的值加,拼起来
        cookieMap = new HashMap<>();
        // Every preference entry goes through this loop, including the per-cookie entries. Only
        // split names that resolve to a stored, decodable cookie are added, and they are filed
        // under the entry's key as the host.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            for (String name : TextUtils.split((String) entry.getValue(), ",")) {
                String cookieString = prefs.getString(name, null);        //取到value的值
                if (cookieString != null) {
                    // decodeCookie returns null when reading fails, and such names are skipped
                    // instead of stopping the load.
                    Cookie cookie = decodeCookie(cookieString);
                    if (cookie != null) {
                        if (!cookieMap.containsKey(entry.getKey())) {
                            cookieMap.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
                        }
                        cookieMap.get(entry.getKey()).put(name, cookie);        //根据entry.getKey()分组添加
                    }
                }
            }
        }
    }

    /**
     * Serializes through the wrapper's custom writeObject and hands the bytes to
     * CalUtils.bytesToString. Returns null for a null cookie or on IOException.
     */
    protected String encodeCookie(SerializableOkHttpCookies cookie) {
        if (cookie == null)
            return null;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (IOException e) {
            Log.d("PersistentCookieStore", "IOException in encodeCookie", e);
            return null;
        }

        return CalUtils.bytesToString(os.toByteArray());
    }

    protected String getCookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    public List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> ret = new ArrayList<>();
        // Matches on the exact request host only; domain, path, secure flag and expiry are not
        // checked here. Each call returns a new list.
        if (cookieMap.containsKey(url.host()))
            ret.addAll(cookieMap.get(url.host()).values());
        return ret;
    }

    /**
     * Reverses encodeCookie. On IOException or ClassNotFoundException it logs the error and
     * returns null.
     */
    protected Cookie decodeCookie(String cookieString) {
        byte[] bytes = CalUtils.stringToBytes(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Cookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = ((SerializableOkHttpCookies) objectInputStream.readObject()).getCookie();
        } catch (IOException e) {
            Log.d("PersistentCookieStore", "IOException in decodeCookie", e);
        } catch (ClassNotFoundException e) {
            Log.d("PersistentCookieStore", "ClassNotFoundException in decodeCookie", e);
        }

        return cookie;
    }

    public void saveCookie(HttpUrl url, Cookie cookie) {
        String name = getCookieKey(cookie);               //名称+域名   相当于key
        //已过期的cookie从内存中移除
        if (cookie.expiresAt() <= System.currentTimeMillis()) {
            // Reached when expiresAt is at or before now; for example, an expiresAt equal to the
            // current millis counts as expired. The key is removed only if the host already has a
            // map.
            if (cookieMap.containsKey(url.host()))
                cookieMap.get(url.host()).remove(name);
        } else {
            if (!cookieMap.containsKey(url.host()))
                cookieMap.put(url.host(), new ConcurrentHashMap<String, Cookie>());
            cookieMap.get(url.host()).put(name, cookie);  //同样name也是key
        }
        SharedPreferences.Editor prefsWriter = prefs.edit();
        // After a removal the host's map may be empty, and it is still written, as an empty
        // string.
        if (cookieMap.containsKey(url.host()) && cookieMap.get(url.host()) != null) {
            prefsWriter.putString(url.host(), TextUtils.join(",", cookieMap.get(url.host()).keySet()));
        }
        // The cookie body is written even when the cookie was just removed from memory, so a
        // deleted cookie's entry stays in preferences.
        // A session cookie is kept in memory only, so it is not restored at the next start.
        if (cookie.persistent()) prefsWriter.putString(name, encodeCookie(new SerializableOkHttpCookies(cookie)));
        else prefsWriter.remove(name);
        // apply writes asynchronously, so the data may not be on disk yet when this returns.
        prefsWriter.apply();
    }

    /**
     * Wipes every entry in this preference file, not only cookie entries, then the memory map.
     * Always returns true.
     */
    public boolean clear() {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        prefsWriter.clear();
        prefsWriter.apply();
        cookieMap.clear();
        return true;
    }
}
