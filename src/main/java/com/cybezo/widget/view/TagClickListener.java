/*
 * Handles taps on a DateTimeSet's tag: it clears a shown date, or proposes one when none is set.
 */
package com.cybezo.widget.view;

import android.view.View;

class TagClickListener implements View.OnClickListener {

  final DateTimeSet owner;

  TagClickListener(DateTimeSet owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View arg0) {
    if (owner.tagSwitcher.getDisplayedChild() == 0)
      owner.clearDate();
    else
      owner.showDatePicker();
  }

}
