// Stand-in for SpinnerDatePicker (com.tsongkha.spinnerdatepicker), not the real library: the
// registry serves no build of it. Written from the app's callers; only what they use.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;

/** Builds a DatePickerDialog opened on the default date and bounded by the min and max dates. */
public class SpinnerDatePickerDialogBuilder {

    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private boolean showTitle = true;
    private Calendar defaultDate = Calendar.getInstance();
    private Calendar minDate;
    private Calendar maxDate;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder showTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    /** month is 0-based. */
    public SpinnerDatePickerDialogBuilder defaultDate(int year, int month, int day) {
        defaultDate = date(year, month, day);
        return this;
    }

    public SpinnerDatePickerDialogBuilder minDate(int year, int month, int day) {
        minDate = date(year, month, day);
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int month, int day) {
        maxDate = date(year, month, day);
        return this;
    }

    public DatePickerDialog build() {
        Calendar start = defaultDate;
        if (minDate != null && start.before(minDate)) start = minDate;
        if (maxDate != null && start.after(maxDate)) start = maxDate;
        DatePickerDialog dialog = new DatePickerDialog(context, callback, showTitle,
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        if (maxDate != null) dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        return dialog;
    }

    private static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        return date;
    }
}
