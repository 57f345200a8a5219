/*
 * Serializable record of an action: who did it, its type and when.
 */
package com.cybezo.model.item;

import com.cybezo.model.user.User;

import java.io.Serializable;

public class ActionStatus implements Serializable {
    public User action_by;
    public String  action_type;
    public long action_time;
}
