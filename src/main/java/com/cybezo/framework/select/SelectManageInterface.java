/*
 * Exposes the SelectManager that SelectManager's static helpers find on a fragment, its ancestors
 * or its activity.
 */
package com.cybezo.framework.select;

/**
 * 多选管理器接口
 */

public interface SelectManageInterface {

    SelectManager getSelectManager();
}
