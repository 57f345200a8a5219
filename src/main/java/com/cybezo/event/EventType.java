/*
 * Enumerates operation kinds, among them restore, rename, delete, copying and moving files, and
 * getting, editing or deleting share links.
 */
package com.cybezo.event;

public enum EventType {
    restore,
    completeDelete,
    rename,
    delete,
    mark,
    unMark,
    getiteminfo,
    cancelOffline,
    clear_recent_list,
    copy_files,
    move_files,
    pre_move_item,
    create_no_feed_back,
    create_feed_back,
    get_share_link,
    delete_share_link,
    edit_share_link,
    get_share_links,
    create_persional_Folder,
    create_department_folder,
    create_yiqixie,
    get_file_versions
}
