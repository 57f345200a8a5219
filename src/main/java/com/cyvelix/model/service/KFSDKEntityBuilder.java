// Replaces a missing part of the bundled help-desk SDK: null-safe JSON readers and the ticket-field builder.
package com.cyvelix.model.service;

import com.cyvelix.model.TicketField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Readers that never throw: a missing value gives 0, "", or an empty object.
 */
public class KFSDKEntityBuilder extends EntityBuilder {

    /**
     * An absent, null or non-numeric value gives 0, so a real 0 cannot be told apart from a
     * missing one.
     */
    public static int safeGetInt(JSONObject json, String name) {
        return json == null ? 0 : json.optInt(name, 0);
    }

    public static String safeGetString(JSONObject json, String name) {
        // JSON null is checked first because optString would otherwise return the text "null".
        if (json == null || json.isNull(name)) {
            return "";
        }
        return json.optString(name, "");
    }

    public static JSONObject safeGetJSONObject(JSONObject json, String name) {
        JSONObject object = json == null ? null : json.optJSONObject(name);
        return object != null ? object : new JSONObject();
    }

    /**
     * Each field object: id, title, type and required.
     */
    public static List<TicketField> buildTicketFields(JSONArray array) {
        List<TicketField> fields = new ArrayList<>();
        // The array must not be null. Entries that are not objects are skipped, so the list can be
        // shorter than the array.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            TicketField field = new TicketField();
            field.setId(safeGetString(json, "id"));
            field.setName(safeGetString(json, "title"));
            field.setType(safeGetString(json, "type"));
            // False when the key is absent or not a boolean.
            field.setRequired(json.optBoolean("required", false));
            fields.add(field);
        }
        return fields;
    }
}
