package com.cybezo.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The app's JSON conversions, over one shared Gson that skips fields marked {@link JSONIgnore}.
 */
public class JSON {
    /**
     * Built once on first use and shared; Gson instances can be used from several threads.
     */
    private static Gson gson;

    /**
     * A builder already set up to skip JSONIgnore fields, for callers that add type adapters.
     */
    public static GsonBuilder createGsonBuilder() {
        // Each call returns a new builder, so changes to it never reach the shared Gson.
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(JSONIgnore.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // Only fields are skipped, never whole classes.
                return false;
            }
        });
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = createGsonBuilder().create();
        }
        return gson;
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    /** A null string is no JSON list: it throws (callers such as the upload history count on it). */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (json == null) throw new IllegalArgumentException("no JSON to parse");
        // The parameterized type makes Gson build elements of clazz rather than generic maps.
        return getGson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static JsonObject parseObject(String json) {
        // Throws if the text is not valid JSON or its top level is not an object.
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
