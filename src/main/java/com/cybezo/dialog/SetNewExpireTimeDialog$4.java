package com.cybezo.dialog;

import android.view.View;

/**
 * Click handler for the one-week row.
 */
class SetNewExpireTimeDialog$4 implements View.OnClickListener {
    final SetNewExpireTimeDialog dialog;

    SetNewExpireTimeDialog$4(SetNewExpireTimeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Checks this row's box and clears the others, then reports position 3; a null
        // listener throws here.
        this.dialog.clearChecks(3);
        this.dialog.menuItemClickListener.onItemSelected(view, 3);
    }
}
