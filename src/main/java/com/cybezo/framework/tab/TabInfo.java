/*
 * Describes one tab: its title text or title resource, the tag used for both the tab and its
 * fragment, and the fragment class and arguments used to instantiate it.
 */
package com.cybezo.framework.tab;

import android.os.Bundle;

/**
 * 标签信息
 */
public class TabInfo {

    public final String title;
    /**
     * tag必须唯一
     */
    public final String tag;
    public final Class<?> fragmentClass;
    public final Bundle args;
    /**
     * Left non-final because TabLayoutManager clears it after the first fragment switch.
     */
    public boolean keepAttached;
    /**
     * When non-null, this replaces title as the tab text.
     */
    public final Integer titleResId;

    public TabInfo(String title, String tag, Class<?> fragmentClass, Bundle args) {
        this(title, tag, fragmentClass, args, false);
    }

    public TabInfo(String title, String tag, Class<?> fragmentClass, Bundle args, boolean keepAttached) {
        this(title, tag, fragmentClass, args, keepAttached, null);
    }

    /**
     * Only tag is checked; a null tag throws here because every lookup in TabLayoutManager calls
     * tag.equals.
     */
    public TabInfo(String title, String tag, Class<?> fragmentClass, Bundle args, boolean keepAttached, Integer titleResId) {
        if (tag == null) {
            throw new NullPointerException("tag");
        }
        this.title = title;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;
        this.keepAttached = keepAttached;
        this.titleResId = titleResId;
    }

}
