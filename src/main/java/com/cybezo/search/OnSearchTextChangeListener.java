/*
 * Callbacks for search-box text, fired during and after each change.
 */
package com.cybezo.search;

public interface OnSearchTextChangeListener {
    boolean onTextEdited(String text);

    boolean onTextChanged(String text);
}
