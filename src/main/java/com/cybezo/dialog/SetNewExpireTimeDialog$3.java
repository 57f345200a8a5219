package com.cybezo.dialog;

import android.view.View;

/**
 * Click handler for the one-day row.
 */
class SetNewExpireTimeDialog$3 implements View.OnClickListener {
    final SetNewExpireTimeDialog dialog;

    SetNewExpireTimeDialog$3(SetNewExpireTimeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Checks this row's box and clears the others, then reports position 2; a null
        // listener throws here.
        this.dialog.clearChecks(2);
        this.dialog.menuItemClickListener.onItemSelected(view, 2);
    }
}
