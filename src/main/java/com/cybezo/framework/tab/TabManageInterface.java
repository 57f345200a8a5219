/*
 * Exposes the TabLayoutManager that TabLayoutManager's static helpers find from a fragment, its
 * ancestors or its activity.
 */
package com.cybezo.framework.tab;

/**
 * tab管理接口
 */
public interface TabManageInterface {

    TabLayoutManager getTabLayoutManager();

}
