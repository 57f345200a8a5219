/*
 * Shows a DatePicker inside an AlertDialog hosted by a DialogFragment. newInstance stores the
 * listener and the first selected day. onCreateDialog reads the year range and minDate once to
 * bound the picker, so their setters take effect only when called before it runs. OK reads the
 * picker and hands the day to the listener; Cancel only closes.
 */
package com.cybezo.widget.datetimepicker.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker in a dialog with OK and Cancel. Months passed to newInstance and reported to the
 * listener are zero-based as in Calendar; setMinDate takes the month from 1 to 12.
 */
public class DatePickerDialog extends DialogFragment {
    private OnDateSetListener onDateSetListener;
    private final CalendarDay selected = new CalendarDay();
    private int minYear = 1900;
    private int maxYear = 2100;
    private CalendarDay minDate;

    public static DatePickerDialog newInstance(Context context, OnDateSetListener listener, int year, int monthOfYear,
                                               int dayOfMonth, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.onDateSetListener = listener;
        // The month is kept zero-based as given, so it passes to updateDate unchanged.
        dialog.selected.setDay(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    /**
     * Years that can be picked, both included.
     */
    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    /**
     * Earliest day that can be picked; month from 1 to 12.
     */
    public void setMinDate(int year, int month, int day) {
        // Converts to Calendar's zero-based month: month 3 is stored as 2, Calendar's March.
        minDate = new CalendarDay(year, month - 1, day);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity());
        Calendar calendar = Calendar.getInstance();
        // clear drops the time of day left by getInstance, so each bound falls at midnight rather
        // than at the moment the dialog is built.
        calendar.clear();
        calendar.set(minYear, Calendar.JANUARY, 1);
        // The lower bound starts as 1 January of minYear; minDate replaces it only when
        // compareToDate ranks minDate before that day, otherwise the first day of minYear stays.
        if (minDate != null && minDate.compareToDate(minYear, Calendar.JANUARY, 1) < 0) {
            calendar.set(minDate.year, minDate.month, minDate.day);
        }
        picker.setMinDate(calendar.getTimeInMillis());
        calendar.clear();
        calendar.set(maxYear, Calendar.DECEMBER, 31);
        picker.setMaxDate(calendar.getTimeInMillis());
        picker.updateDate(selected.year, selected.month, selected.day);
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Clearing focus lets the picker take in a value still being typed into one of
                    // its fields before the year, month and day are read.
                    picker.clearFocus();
                    if (onDateSetListener != null) {
                        // getMonth is zero-based, as the listener expects.
                        onDateSetListener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface OnDateSetListener {
        /**
         * monthOfYear is zero-based.
         */
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }
}
