package com.cybezo.folderlist.foldergoto;

import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FolderItem;

/**
 * Posted on the EventBus by the rows of the go-to dialog; GoToPageOptionDialog dismisses itself
 * and opens exactly one target: back home, a space, or a folder.
 */
public class GoToEvent {
    private final FragmentStackContext source;
    private final boolean popBack;
    private final SpaceType spaceType;
    private final FolderItem folder;

    /**
     * Each event sets exactly one target. The public constructors leave the other two at false or
     * null, and the dialog relies on that to pick one.
     */
    private GoToEvent(FragmentStackContext source, boolean popBack, SpaceType spaceType, FolderItem folder) {
        this.source = source;
        this.popBack = popBack;
        this.spaceType = spaceType;
        this.folder = folder;
    }

    /**
     * The home target: spaceType and folder stay null.
     */
    public GoToEvent(FragmentStackContext source, boolean popBack) {
        this(source, popBack, null, null);
    }

    public GoToEvent(FragmentStackContext source, SpaceType spaceType) {
        this(source, false, spaceType, null);
    }

    public GoToEvent(FragmentStackContext source, FolderItem folder) {
        this(source, false, null, folder);
    }

    /**
     * The page that posted the event.
     */
    public FragmentStackContext getSource() {
        return source;
    }

    public boolean isPopBack() {
        return popBack;
    }

    public SpaceType getSpaceType() {
        return spaceType;
    }

    public FolderItem getFolder() {
        return folder;
    }
}
