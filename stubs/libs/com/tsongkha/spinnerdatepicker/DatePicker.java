// Stand-in for SpinnerDatePicker (com.tsongkha.spinnerdatepicker), not the real library: the
// registry serves no build of it. Written from the app's callers; only what they use.
package com.tsongkha.spinnerdatepicker;

/** The picker a date was set on, handed to OnDateSetListener (the app reads only the date values). */
public class DatePicker {
    final android.widget.DatePicker picker;

    DatePicker(android.widget.DatePicker picker) {
        this.picker = picker;
    }
}
