/*
 * Fills a list of Adresse rows, each with a bold name line and a street, zipcode and city line,
 * and can add one extra row after the last address. When showExtraAdressNotFound is true, getCount
 * reports one more than the list size. getView then draws that final position with the
 * missing-school and click-here strings in blue instead of reading the list. The list passed to
 * the constructor is kept by reference, so rows follow changes the caller makes to it once the
 * adapter is refreshed.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import app.fenvofen.R;
import app.fenvofen.model.Adresse;
import app.fenvofen.utils.FontManager;

import java.util.List;

public class AddressAdapter extends ArrayAdapter {

    private final Context mContext;
    private final List<Adresse> adresses;
    private int itemLayout;
    public String currentPage = "";
    public boolean showExtraAdressNotFound = false;

    public AddressAdapter(Context context, int resource, List<Adresse> objects) {
        super(context, resource, objects);
        mContext = context;
        this.adresses = objects;
        this.itemLayout = resource;
    }

    /**
     * Example: three addresses with the flag on give a count of 4, and position 3 becomes the
     * extra row.
     */
    public int getCount() {
        if (showExtraAdressNotFound) {
            return adresses.size() + 1;
        }
        return adresses.size();
    }

    public long getItemId(int position) {
        return 0;
    }


    /**
     * Each call inflates a new row and does not use convertView, so text and colour are set in
     * both branches below.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ViewHolder mViewHolder;

        View linearView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_address, parent, false);
        mViewHolder = new ViewHolder(linearView);

        // Position equals the list size only for the added row, which exists only while the flag
        // is on.
        if (position == adresses.size() && showExtraAdressNotFound) {
            // c'est notre case réserver à l'adresse non trouvée

            mViewHolder.label1.setText(mContext.getResources().getString(R.string.missing_school).toUpperCase());
            mViewHolder.label2.setText(mContext.getResources().getString(R.string.click_here).toUpperCase());

            mViewHolder.label1.setTextColor(mContext.getResources().getColor(R.color.blue));
            mViewHolder.label2.setTextColor(mContext.getResources().getColor(R.color.blue));

        } else {

            Adresse currentAdresse = adresses.get(position);
            Log.d("GetView", currentAdresse.name);

            mViewHolder.label1.setText(currentAdresse.name);
            // The second line reads street, a comma, the zipcode, a space and the city in upper
            // case; city must not be null.
            mViewHolder.label2.setText(currentAdresse.street + ", " + currentAdresse.zipcode + " " + currentAdresse.city.toUpperCase());

            mViewHolder.label1.setTextColor(mContext.getResources().getColor(R.color.grey_text));
            mViewHolder.label2.setTextColor(mContext.getResources().getColor(R.color.grey_text));

        }

        return linearView;
    }

    private static class ViewHolder {

        public AppCompatTextView label1;
        public AppCompatTextView label2;

        /**
         * Looks up both labels and sets their fonts: Gotham Bold for the first line, Gotham Medium
         * for the second.
         */
        public ViewHolder(View appCompatTextView) {
            this.label1 = (AppCompatTextView) appCompatTextView.findViewById(R.id.label_ad_1);
            this.label2 = (AppCompatTextView) appCompatTextView.findViewById(R.id.label_ad_2);
            this.label1.setTypeface(FontManager.get().getFont(appCompatTextView.getContext(),"Gotham", "Bold"));
            this.label2.setTypeface(FontManager.get().getFont(appCompatTextView.getContext(),"Gotham", "Medium"));
        }
    }

    /**
     * Returns null for every position; getView reads the adresses list directly.
     */
    public Object getItem(int position) {
        return null;
    }
}
