/*
 * Holds one activity-feed entry: who acted, what action, on which objects and in which targets,
 * and when. FeedJsonDeserializer builds it from JSON: actors are split by their "type" field into
 * contacts, departments or groups, objects are read as generic items and converted to concrete
 * ones, and targets are kept as FeedItem so they keep their extra fields. A key missing from the
 * JSON leaves its field null or 0.
 */
package com.cybezo.model;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Type;

public class Feed implements Serializable {
    String action;
    List<User> actors;
    List<BaseItem> objects;
    List<FeedItem> targets;
    long time;

    public String getAction() {
        return action;
    }

    public List<User> getActors() {
        return actors;
    }

    public List<BaseItem> getObjects() {
        return objects;
    }

    /**
     * Converts each stored target with convertItem on every call; a null target list yields an
     * empty list, not null.
     */
    public List<BaseItem> getTargetBaseItems(){
        List<BaseItem> result=new ArrayList<BaseItem>();
        if(targets!=null){
            for(FeedItem item:targets){
               result.add(item.convertItem());
            }
        }
        return result;
    }
    public List<FeedItem> getTargets() {
        return targets;
    }

    public long getTime() {
        return time;
    }

    /**
     * Action names for feed entries; action itself is kept as a raw string, so compare it with a
     * constant's name().
     */
    public enum Action {
        upload,
        update,
        create,
        copy,
        move,
        save,
        collab,
        comment,
        rename,
        delete,
        restore,
        leave
    }

    /**
     * A feed target read as a generic item plus its time, extension and the new and old version
     * ids; the version ids are boxed so they can be null when absent.
     */
    public static class FeedItem extends JSONItem{
        public long time;//动态
        public String extension;
        public Long new_version_id;
        public Long old_version_id;

    }

    public static class FeedJsonDeserializer implements JsonDeserializer<Feed> {
        /**
         * Each element must be a JSON object; one with type "user" becomes a Contact, "department"
         * a Department, "group" a Group, and one with no type or any other type is dropped.
         */
        private List<User> parseActors(JsonDeserializationContext jdc, JsonArray array) {
            List<User> actors = new ArrayList<User>();
            if (array != null) {
                int count = array.size();
                JsonElement jsonElement;
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        jsonElement = array.get(i);
                        if (jsonElement != null) {
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            if (jsonObject.has("type")) {
                                String type = jsonObject.get("type").getAsString();
                                User user = null;
                                if ("user".equals(type)) {
                                    user = jdc.deserialize(jsonElement, Contact.class);
                                } else if ("department".equals(type)) {
                                    user = jdc.deserialize(jsonElement, Department.class);
                                } else if ("group".equals(type)) {
                                    user = jdc.deserialize(jsonElement, Group.class);
                                }
                                if (user != null) {
                                    actors.add(user);
                                }
                            }
                        }
                    }
                }
            }
            return actors;
        }

        /**
         * Each element is first read as a generic JSONItem and then turned by convertItem into the
         * concrete BaseItem it describes.
         */
        private List<BaseItem> parseObjects(JsonDeserializationContext jdc, JsonArray array) {
            List<BaseItem> objects = new ArrayList<BaseItem>();
            if (array != null) {
                int count = array.size();
                JsonElement jsonElement;
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        jsonElement = array.get(i);
                        if (jsonElement != null) {
                            JSONItem jsonItem = jdc.deserialize(jsonElement, JSONItem.class);
                            if (jsonItem != null) {
                                objects.add(jsonItem.convertItem());
                            }
                        }
                    }
                }
            }
            return objects;
        }

        /**
         * Targets are not converted here, so their time, extension and version ids stay reachable
         * through getTargets.
         */
        private List<FeedItem> parseTargets(JsonDeserializationContext jdc, JsonArray array) {
            List<FeedItem> targets = new ArrayList<FeedItem>();
            if (array != null) {
                int count = array.size();
                JsonElement jsonElement;
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        jsonElement = array.get(i);
                        if (jsonElement != null) {
                            FeedItem item = jdc.deserialize(jsonElement, FeedItem.class);
                            if (item != null) {
                                targets.add(item);
                            }
                        }
                    }
                }
            }
            return targets;
        }

        @Override
        public Feed deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) {
            Feed feed = new Feed();
            JsonObject jo = je.getAsJsonObject();

            if (jo.has("actors"))
                feed.actors = parseActors(jdc, jo.getAsJsonArray("actors"));

            if (jo.has("action"))
                feed.action = jo.get("action").getAsString();

            if (jo.has("objects"))
                feed.objects = parseObjects(jdc, jo.getAsJsonArray("objects"));

            if (jo.has("targets"))
                feed.targets = parseTargets(jdc, jo.getAsJsonArray("targets"));

            if (jo.has("time"))
                feed.time = jo.get("time").getAsLong();
            return feed;
        }
    }
}
