package com.cybezo.widget.mixedlist;

import android.os.Bundle;

/**
 * itemOffset is the first view type of this class's range. itemCount is the range size from
 * getTotalCount, not the number of rows shown.
 */
final class MixedRecyclerView$ItemInfo {
    final String tag;
    final Class<?> fragmentClass;
    final Bundle arguments;
    Class<?> filterClass;
    int itemOffset;
    int itemCount;

    MixedRecyclerView$ItemInfo(String tag, Class<?> fragmentClass, Bundle arguments, Class<?> filterClass) {
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
        this.filterClass = filterClass;
    }
}
