/*
 * Wraps an OkHttp Cookie so it can pass through Java serialization. Both fields are transient, so
 * the default mechanism writes neither of them. Instead, writeObject writes the cookie's fields in
 * a fixed order, and readObject reads them back in that order to build a new Cookie. getCookie
 * returns the rebuilt cookie after deserialization and the wrapped one otherwise.
 */
package com.cybezo.network.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

class SerializableOkHttpCookies implements Serializable {
    /**
     * Must stay unchanged, or stored entries will fail to deserialize.
     */
    private static final long serialVersionUID = -48497173558401052L;

    private final transient Cookie cookie;
    private transient Cookie restoredCookie;

    public SerializableOkHttpCookies(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * The read order must match writeObject exactly; reordering or adding a field breaks decoding
     * of every stored entry.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // Read so the stream matches what writeObject wrote, but not applied; expiresAt is always
        // passed to the builder.
        in.readBoolean(); //persistent not used

        Cookie.Builder builder = new Cookie.Builder().name(name).value(value).expiresAt(expiresAt);
        // Choosing hostOnlyDomain when hostOnly is set keeps the same host-only value on the
        // rebuilt cookie.
        builder = (hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain)).path(path);
        if (secure) builder = builder.secure();
        if (httpOnly) builder = builder.httpOnly();
        restoredCookie = builder.build();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    /**
     * A non-null restoredCookie means this instance came from readObject; otherwise the cookie
     * given to the constructor is returned.
     */
    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (restoredCookie != null) {
            bestCookie = restoredCookie;
        }
        return bestCookie;
    }
}
