/*
 * Event carrying a type string that FolderMainPage checks.
 */
package com.cybezo.folderlist.home;

public class HomeEvent {
    private String type;

    public String getType() {
        return type;
    }

}
