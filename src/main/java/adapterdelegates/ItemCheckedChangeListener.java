package adapterdelegates;

import android.view.View;

/**
 * Check state change of the check box of one list row.
 */
public interface ItemCheckedChangeListener<T> {

    /**
     * isChecked is the state after the change.
     */
    void onItemCheckedChanged(View view, T item, int position, boolean isChecked);
}
