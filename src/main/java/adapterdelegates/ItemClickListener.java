package adapterdelegates;

import android.view.View;

/**
 * Click on one list row (or on a part of it): the view clicked, the row's item and its adapter
 * position at bind time.
 */
public interface ItemClickListener<T> {

    /**
     * position is fixed when the row is bound, so it can be outdated once rows move without a
     * rebind.
     */
    void onItemClick(View view, T item, int position);
}
