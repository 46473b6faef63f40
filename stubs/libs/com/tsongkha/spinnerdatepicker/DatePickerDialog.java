// Stand-in for SpinnerDatePicker (com.tsongkha.spinnerdatepicker), not the real library: the
// registry serves no build of it. Written from the app's callers; only what they use.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;

/** Android's own DatePickerDialog, calling this package's OnDateSetListener. */
public class DatePickerDialog extends android.app.DatePickerDialog {

    /** monthOfYear is 0-based, as in java.util.Calendar. */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final boolean showTitle;

    DatePickerDialog(Context context, OnDateSetListener callback, boolean showTitle, int year, int month, int day) {
        super(context, (view, y, m, d) -> {
            if (callback != null) callback.onDateSet(new DatePicker(view), y, m, d);
        }, year, month, day);
        this.showTitle = showTitle;
        updateTitle(year, month, day);
    }

    @Override
    public void onDateChanged(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        updateTitle(year, month, dayOfMonth);
    }

    private void updateTitle(int year, int month, int day) {
        if (!showTitle) return;
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
    }
}
