/*
 * Holds an enterprise as both a bookmarkable entry and one that can be forbidden, with its name,
 * folder count and profile picture key.
 */
package com.cybezo.model;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.bookmark.IBookMarkForbiddenBean;

import java.io.Serializable;

public class Enterprise implements IBookMarkBean,IBookMarkForbiddenBean,Serializable
{
    public long id;
    public long platform_id;
    public String profile_pic_key;
    public String login_url;
    public String name;
    public int folder_count;
    public boolean is_frequently_used;
    public boolean is_ui_customization_enabled;
    private boolean is_forbidden;

    /**
     * Two enterprises are equal when their ids match; other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if(o!=null && o instanceof Enterprise){
            return ((Enterprise)o).id==this.id;
        }
        return false;
    }

    @Override
    public boolean isForbidden() {
        return is_forbidden;
    }

    @Override
    public long getItemId() {
        return id;
    }

    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.enterprise;
    }

    /**
     * Marking as a bookmark is stored in is_frequently_used, so the frequent-use flag and the
     * bookmark state are one field.
     */
    @Override
    public void setMarked(boolean isMarked) {
        this.is_frequently_used=isMarked;
    }
}
