package com.cybezo.model;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Feed implements Serializable {
    String action;
    List<User> actors;
    List<BaseItem> objects;
    List<Feed$FeedItem> targets;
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
     * Converts each raw target into its BaseItem form; always returns a new list, empty when
     * targets is null.
     */
    public List<BaseItem> getTargetBaseItems(){
        List<BaseItem> result=new ArrayList<BaseItem>();
        if(targets!=null){
            for(Feed$FeedItem item:targets){
               result.add(item.convertItem());
            }
        }
        return result;
    }
    public List<Feed$FeedItem> getTargets() {
        return targets;
    }

    public long getTime() {
        return time;
    }
}
