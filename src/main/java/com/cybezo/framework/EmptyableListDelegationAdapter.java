/*
 * A delegation adapter that tells a page container to show its empty state whenever the adapter's
 * item list has no entries.
 */
package com.cybezo.framework;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.widget.view.PageContainer;

public class EmptyableListDelegationAdapter<T> extends ListDelegationAdapter<T> implements PageContainer.PageContainerInterface {


    @Override
    public boolean shouldShowEmpty() {
        return getItems().isEmpty();
    }
}
