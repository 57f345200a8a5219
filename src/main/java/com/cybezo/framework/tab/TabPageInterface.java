/*
 * Supplies the text that TabLayoutManager writes onto this fragment's tab when refreshing titles.
 */
package com.cybezo.framework.tab;

public interface TabPageInterface {
    CharSequence getPageTitle();
}
