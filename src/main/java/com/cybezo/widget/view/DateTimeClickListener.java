/*
 * Opens the date proposal of its DateTimeSet whenever the date text is tapped.
 */
package com.cybezo.widget.view;

import android.view.View;

class DateTimeClickListener implements View.OnClickListener {
  final DateTimeSet owner;

  DateTimeClickListener(DateTimeSet owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View arg0) {
    owner.showDatePicker();
  }
}
