package com.cybezo.dialog;

import android.view.View;

/**
 * Click handler for the twelve-hour row.
 */
class SetNewExpireTimeDialog$2 implements View.OnClickListener {
    final SetNewExpireTimeDialog dialog;

    SetNewExpireTimeDialog$2(SetNewExpireTimeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Checks this row's box and clears the others, then reports position 1; a null
        // listener throws here.
        this.dialog.clearChecks(1);
        this.dialog.menuItemClickListener.onItemSelected(view, 1);
    }
}
