/*
 * Builds the rows of the filter category menu, each showing a label from values, a badge counting
 * the active filters in that category and a gray right arrow. A row's category is the entry of
 * tags at its position. It is matched against DrawerActivity.listOfFilters on every getView call,
 * so the badges follow that static list whenever rows are redrawn. Tapping a row passes its tag to
 * delegate.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.utils.FontManager;
import app.fenvofen.utils.filtersMenuInterface;

public class menuListFiltersAdapter extends ArrayAdapter<String> {

    public filtersMenuInterface delegate = null;

    private final Context context;
    private final String[] values;
    private final String[] tags;

    public menuListFiltersAdapter(Context context, String[] values, String[] tags) {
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

        rowView = inflater.inflate(R.layout.menu_filters_element, parent, false);
        RelativeLayout l = (RelativeLayout) rowView.findViewById(R.id.menuRow);
        // The row tag is the category key; the counting below and the click listener both use
        // tags[position] for it.
        l.setTag(tags[position]);
        TextView textView = (TextView) rowView.findViewById(R.id.menuItemText);
        textView.setText(values[position]);

        TextView count = (TextView) rowView.findViewById(R.id.menuItemCount);

        ImageView arrow = (ImageView) rowView.findViewById(R.id.icon);

        int found = 0;

        // Counts the filters whose category, as a string, equals this row's tag; two filters in
        // that category give a badge of 2.
        for (int i = 0; i < DrawerActivity.listOfFilters.size(); i++) {
            if (tags[position].compareTo(DrawerActivity.listOfFilters.get(i).getmCatFilter().toString()) == 0) {
                found += 1;
            }
        }

        // Badge with the number of filters in this category, hidden when there is none
        if (found > 0) {
            count.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.INVISIBLE);
        }

        count.setText("" + found);

        // The badge side of 23 dp is converted to pixels and truncated to int, so at density 2.0
        // it is 46 px, used for both height and width.
        int d = (int) (getContext().getResources().getDisplayMetrics().density * 23);

        float e =  getContext().getResources().getDisplayMetrics().density;

        count.setHeight(d);
        count.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.badge_bg_radius_orange, null));
        count.setWidth(d);
        count.setTextColor(getContext().getResources().getColor(R.color.white));
        count.setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Bold"));

        Drawable rightArrow = AppCompatResources.getDrawable(context, R.drawable.arrow_right_white_18dp);
        // Wrapping makes the tint apply on older platform versions too.
        rightArrow = DrawableCompat.wrap(rightArrow);
        DrawableCompat.setTint(rightArrow, Color.GRAY);
        arrow.setImageDrawable(rightArrow);

        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View as)
            {
                // position is final, so each row's listener sends the tag of the row it was built
                // for.
                delegate.itemMenuClicked(tags[position]);
            }
        });

        return rowView;
    }
}
