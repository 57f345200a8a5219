package com.cybezo.dialog;

import android.view.View;

/**
 * Receives the clicked row view and its index, from 0 to 3.
 */
public interface SetNewExpireTimeDialog$OnMenuItemClickListener {
    public abstract void onItemSelected(View view, int position);
}
