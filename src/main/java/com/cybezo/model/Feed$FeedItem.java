package com.cybezo.model;

import com.cybezo.model.item.JSONItem;

public class Feed$FeedItem extends JSONItem{
    /**
     * Time of the feed event for this target.
     */
    public long time;//动态
    public String extension;
    public Long new_version_id;
    public Long old_version_id;

}
