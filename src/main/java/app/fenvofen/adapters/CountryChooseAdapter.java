/*
 * Lists countries in a RecyclerView, each row showing a flag emoji, the key and value of a map
 * entry, and the region's calling code from libphonenumber. The row whose key matches the country
 * of the app-wide PopApplication.localisation is drawn in bold blue. Tapping a row replaces that
 * locale, rebinds all rows so the highlight moves, and calls validate on the hosting
 * ChooseCountryActivity.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.login.ChooseCountryActivity;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryChooseAdapter extends RecyclerView.Adapter<CountryChooseAdapter.ViewHolder> {
    /**
     * Entry keys serve as region codes for the calling code, the flag and the locale. Values are
     * shown after the key.
     */
    public List<Map.Entry<String, String>> countryList;
    private Context context;

    public CountryChooseAdapter(Context context, List<Map.Entry<String, String>> countryList) {
        super();
        this.context = context;
        this.countryList = countryList;
    }

    @Override
    public CountryChooseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.country_list_element, parent, false);
        return new CountryChooseAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        holder.txtCountry.setText(countryList.get(position).getKey() + " " + countryList.get(position).getValue());
        // The tag stores the key, so the click handler and the highlight check read it from the
        // view rather than from the position.
        holder.txtCountry.setTag(countryList.get(position).getKey());
        // getCountryCodeForRegion returns 0 for a region it does not know, which is shown as
        // "(+0)". For example, "FR" shows "(+33)".
        holder.txtPhonecode.setText("(+" + phoneUtil.getCountryCodeForRegion(countryList.get(position).getKey()) + ")");
        holder.flagCountry.setText(ChooseCountryActivity.localeToEmoji(countryList.get(position).getKey()));

        // Both branches set color and typeface because holders are recycled. Without the else, a
        // reused row would stay highlighted.
        if (PopApplication.localisation.getCountry().equals(holder.txtCountry.getTag())) {
            holder.txtCountry.setTextColor(context.getResources().getColor(R.color.blue));
            holder.txtCountry.setTypeface(holder.txtCountry.getTypeface(), Typeface.BOLD);
        }
        else {
            holder.txtCountry.setTextColor(context.getResources().getColor(R.color.black));
            holder.txtCountry.setTypeface(null, Typeface.NORMAL);
        }

        holder.txtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView countryName = (TextView)v;
                // Language and country are both set from the key, so the key "FR" gives a locale
                // whose getCountry() is "FR".
                PopApplication.localisation = new Locale(countryName.getTag().toString(), countryName.getTag().toString());
                Log.e("verif locale", PopApplication.localisation.getCountry());
                // Rebinds every row so the old highlight clears and the new one appears. context
                // must be a ChooseCountryActivity for the cast that follows.
                notifyDataSetChanged();
                ((ChooseCountryActivity)context).validate(v);
            }
        });
    }


    @Override
    public int getItemCount() {
        return countryList.size();
    }



    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtCountry, txtPhonecode, flagCountry;

        public ViewHolder(View v) {
            super(v);
            txtCountry = v.findViewById(R.id.txt_country);
            flagCountry = v.findViewById(R.id.flag_country);
            txtPhonecode = v.findViewById(R.id.txt_phonecode);
        }
    }
}
