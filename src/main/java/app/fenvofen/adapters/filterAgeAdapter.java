/*
 * Builds the checkbox rows of the age filter list, labelling each from values and tagging it with
 * the matching entry of tags. Every checkbox click goes to the delegate along with the checkbox
 * itself. Which boxes start checked depends on the static allIsCheck flag, which all instances
 * share, and on the rows already on screen.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.fenvofen.R;
import app.fenvofen.model.SearchFilters;
import app.fenvofen.utils.filtersCheckboxesInterface;

public class filterAgeAdapter extends ArrayAdapter<String> {

    public filtersCheckboxesInterface delegate = null;

    private final Context context;
    private final String[] values;
    private final String[] tags;
    /**
     * This is static, so one value is shared by all instances and outlives any one adapter; when
     * true, the all-ages row decides the starting check state.
     */
    public static Boolean allIsCheck = true;

    public filterAgeAdapter(Context context, String[] values, String[] tags) {
        super(context, -1, values);
        this.context = context;
        this.values = values;
        this.tags = tags;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = null;

        ListView l = (ListView) parent.findViewById(R.id.filter_age_content);

        // A new row is inflated on every call, since convertView is never reused.
        rowView = inflater.inflate(R.layout.filter_age_element, parent, false);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkbox_age_filter);
        checkBox.setTag(tags[position]);
        checkBox.setText(values[position]);

        // The all-ages row starts checked, then is unchecked if any checkbox in the rows already
        // laid out in the list is checked; rows not yet drawn are not seen by this scan.
        if (tags[position].compareTo("FILTER_AGE_ALL") == 0 && allIsCheck) {
            checkBox.setChecked(true);
            allIsCheck = true;
            for (int i = 0, c = l.getChildCount(); i < c; i++) {
                View element = l.getChildAt(i);
                if (element instanceof LinearLayout) {
                    LinearLayout row = (LinearLayout) element.findViewById(R.id.filter_age_row);
                    for (int k = 0, max = row.getChildCount(); k < max; k++) {
                        element = row.getChildAt(k);
                        if (element instanceof CheckBox) {
                            if (((CheckBox) element).isChecked()) {
                                checkBox.setChecked(false);
                            }
                        }
                    }
                }
            }
        }
        else {
            // Other rows start checked only when their tag is a saved filter and all-ages mode is
            // off.
            if (SearchFilters.filterIsSaved(tags[position]) && !allIsCheck) {
                checkBox.setChecked(true);
                allIsCheck = false;
            }
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View as)
            {
                // The clicked checkbox itself is passed on, so the delegate can read its filter
                // tag with getTag().
                delegate.onCheckboxClicked(as);
            }
        });


        return rowView;
    }
}
