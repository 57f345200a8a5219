package com.cybezo.model.bookmark;

/**
 * Anything that can be bookmarked: it names its bookmark kind and id and takes the marked flag.
 */
public interface IBookMarkBean {
    long getItemId();

    /**
     * Together with getItemId this identifies the bookmark entry; the enum name is its item type.
     */
    BookMarkType getBookMarkType();

    void setMarked(boolean marked);
}
