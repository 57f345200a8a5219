/*
 * Callback that SelectManager invokes with no arguments after each setSelected call.
 */
package com.cybezo.framework.select;

public interface SelectChangedListener {

    void onSelectChanged();
}
