// Replaces a missing part of the bundled help-desk SDK: null-safe JSON readers of the SDK.
package com.cyvelix.model.service;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON readers that never throw: a missing or mistyped value gives an empty array.
 */
public class EntityBuilder {

    /**
     * A null json, an absent key or a non-array value all give a new empty array, never null.
     */
    public static JSONArray safeGetJSONArray(JSONObject json, String name) {
        JSONArray array = json == null ? null : json.optJSONArray(name);
        return array != null ? array : new JSONArray();
    }
}
