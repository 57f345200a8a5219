package com.cybezo.dialog;

import android.view.View;

/**
 * Click handler for the one-hour row.
 */
class SetNewExpireTimeDialog$1 implements View.OnClickListener {
    final SetNewExpireTimeDialog dialog;

    SetNewExpireTimeDialog$1(SetNewExpireTimeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Checks this row's box and clears the others, then reports position 0; a null
        // listener throws here.
        this.dialog.clearChecks(0);
        this.dialog.menuItemClickListener.onItemSelected(view, 0);
    }
}
