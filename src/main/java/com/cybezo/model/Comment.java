/*
 * Holds one comment on an item, either text or voice with its length and audio paths, plus the
 * permission names the server sent with it.
 */
package com.cybezo.model;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.Map;

public class Comment implements Serializable
{
	public long id;
    public long item_id;
	public String content;
	public long created_at;
	public Contact user;
    public String item_type;
    public long review_id;
    public String[] permissions;
    public Map<String,Object> review;
    public boolean is_voice;
    public int voice_length;
    public String voice_storage_path_mp3;
    public String voice_storage_path_ogg;

    /**
     * True only when permissions holds the exact name delete_comment; a null array or no match
     * gives false.
     */
    public boolean deleteAble() {
        boolean result = false;
        if (permissions != null) {
            String name = Permission.delete_comment.name();
            for (String permission : permissions) {
                if (name.equals(permission)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /** Permission names the server puts into a comment's permissions array. */
    public enum Permission {
        delete_comment
    }
}
