/*
 * Holds only a nested enum naming four collaboration event types.
 */
package com.cybezo.collab;

public class CollabEvent {
    public enum Type {
        send_collab_success, exit_collab, remove_collaber, edit_collaber
    }
}
