/*
 * Mutable holder for one request's host, path, parameter map and encoding type, with each setter
 * returning the same instance for chaining. The targets read it back to build the call, and the
 * type defaults to json. The path must be set before appendPath, which adds one slash-separated
 * segment per call.
 */
package com.cybezo.network.scene;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class NetParams {
    /**
     * Backed by a HashMap, so a repeated key overwrites the earlier value and iteration order is
     * unspecified.
     */
    private Map<String, Object> params = new HashMap<>();
    private Type type = Type.json;
    private String host;
    private String path;

    public NetParams setType(Type type) {
        this.type = type;
        return this;
    }

    public NetParams appendPath(Object value) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalStateException("api value must set first");
        }
        // With path "/user", appendPath(42) gives "/user/42"; the value goes through string
        // concatenation, so a null value becomes "null".
        path += "/" + value;
        return this;
    }

    public NetParams setHost(String host) {
        this.host = host;
        return this;
    }

    public NetParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String getHost() {
        return host;
    }

    public NetParams setPath(String path) {
        this.path = path;
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getPath() {
        return path;
    }

    public Type getType() {
        return type;
    }

    /**
     * PostTarget reads this: json sends the map as a JSON body and append puts it in the query
     * string; GetTarget ignores it.
     */
    public enum Type {
        json,
        append
    }

}
