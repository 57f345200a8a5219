package com.cybezo.model;

/**
 * The names match the action strings sent in a feed.
 */
public enum Feed$Action {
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
