/*
 * Lists the countries known to libphonenumber, each with its region code and display name, in a
 * RecyclerView that is sorted by name and can be searched. loadCountry builds the list and keeps
 * state in two fields: mCountryListBis maps codes to names, and listOfEntries is the sorted
 * result. The adapter's countryList is replaced with that result after each search change, and
 * then notifyDataSetChanged redraws the list. validate and goBack close the screen with result
 * codes 2 and 0.
 */
package app.fenvofen.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.adapters.CountryChooseAdapter;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ChooseCountryActivity extends AppCompatActivity {
    private Context         mContext;
    private RecyclerView    countryListView;
    private AppCompatEditText countrySearchbar;
    private LinearLayoutManager layoutManager;
    private CountryChooseAdapter    mCountryChooseAdapter;
    private List<Map.Entry<String, String>> listOfEntries;
    /**
     * Region code to display name. The full-list path only adds to it, and a search replaces it
     * with only the matching entries.
     */
    private HashMap<String, String> mCountryListBis = new HashMap<>();

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_choose_country);

        mContext = this;

        countryListView = findViewById(R.id.country_list);
        countrySearchbar = findViewById(R.id.country_searchbar);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        // Starts with the full, unfiltered list.
        mCountryChooseAdapter = new CountryChooseAdapter(this, loadCountry(""));
        countryListView.setLayoutManager(layoutManager);
        countryListView.setAdapter(mCountryChooseAdapter);

        countrySearchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // "Next" only hides the keyboard and returns true, so no further handling runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    countrySearchbar.clearFocus();
                    return true;
                }
                // Returning false for other actions leaves them to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                hideKeyboard();
                countrySearchbar.clearFocus();
                // "Search" re-filters with the current text, even if it has fewer than two
                // characters.
                mCountryChooseAdapter.countryList = loadCountry(countrySearchbar.getText().toString());
                mCountryChooseAdapter.notifyDataSetChanged();

                return true;
            }
        });

        countrySearchbar.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {}
            public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){
                Log.e("search", "on change le texte longueur : "+ countrySearchbar.getText().length());
                // Filtering starts at two characters, so one character or an empty box shows the
                // full list. Typing "fr" keeps every country whose name contains "fr", ignoring
                // case.
                if (countrySearchbar.getText().length() >= 2)
                    mCountryChooseAdapter.countryList = loadCountry(countrySearchbar.getText().toString());
                else
                    mCountryChooseAdapter.countryList = loadCountry("");

                mCountryChooseAdapter.notifyDataSetChanged();
            }
        });
    }

    public void validate(View v) {
        Log.e("pays", "on valide");
        // Result code 2 tells the caller a choice was confirmed. The returned Intent carries no
        // extras.
        setResult(2, new Intent());
        finish();
    }

    public void goBack(View v) {
        Log.e("pays", "on ferme");
        // 0 is the value of RESULT_CANCELED.
        setResult(0, new Intent());
        finish();
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = this.getCurrentFocus();
            if (view == null) {
                // A throwaway View gives a token when nothing has focus, so the hide call still
                // runs. Any exception is only logged.
                view = new View(this);
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    //return all the list, or filtered list
    private List<Map.Entry<String, String>>   loadCountry(String patterns) {
        // An empty pattern gives the full list, and any other pattern gives a filtered one.
        if (patterns.compareTo("") == 0) {
            Log.e("country", "recherche : " + patterns);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Set set = phoneUtil.getSupportedRegions();
            String[] codeArray = (String[])set.toArray(new String[set.size()]);
            for (String code : codeArray) {
                // Only the region code is used from this Locale: getCountry() gives the key, and
                // getDisplayCountry() gives the name in the default display locale.
                Locale loc = new Locale(PopApplication.localisation.getCountry(), code);
                // Because of the containsKey check, a map left filtered by an earlier search gets
                // the missing regions added back, so clearing the search shows the full list
                // again.
                if (code.trim().length() > 0 && !mCountryListBis.containsKey(code)) {
                    mCountryListBis.put(loc.getCountry(), loc.getDisplayCountry());
                }
            }
            Set<Map.Entry<String, String>> entries = mCountryListBis.entrySet();
            // Sorts by display name with String.compareTo, which is case-sensitive and follows
            // char-code order.
            Comparator<Map.Entry<String, String>> valueComparator = new Comparator<Map.Entry<String,String>>() {
                @Override
                public int compare(Map.Entry<String, String> e1, Map.Entry<String, String> e2) {
                    String v1 = e1.getValue();
                    String v2 = e2.getValue();
                    return v1.compareTo(v2);
                }
            };

            listOfEntries = new ArrayList<Map.Entry<String, String>>(entries);
            Collections.sort(listOfEntries, valueComparator);
        }
        else {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Set set = phoneUtil.getSupportedRegions();
            String[] codeArray = (String[]) set.toArray(new String[set.size()]);
            // A new map, so entries from earlier searches don't stay in the results.
            mCountryListBis = new HashMap<String, String>();
            for (String code : codeArray) {
                Locale loc = new Locale(PopApplication.localisation.getCountry(), code);
                if (code.trim().length() > 0 && !mCountryListBis.containsKey(code)) {
                    // A case-insensitive substring match on the display name.
                    if (loc.getDisplayCountry().toLowerCase().contains(patterns.toLowerCase())) {
                        Log.d("country", "country : " + PopApplication.localisation.getCountry() + " locales : " + code);
                        mCountryListBis.put(loc.getCountry(), loc.getDisplayCountry());
                    }
                }
            }

            Set<Map.Entry<String, String>> entries = mCountryListBis.entrySet();
            Comparator<Map.Entry<String, String>> valueComparator = new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> e1, Map.Entry<String, String> e2) {
                    String v1 = e1.getValue();
                    String v2 = e2.getValue();
                    return v1.compareTo(v2);
                }
            };

            //sort alphabetically
            listOfEntries = new ArrayList<Map.Entry<String, String>>(entries);
            Collections.sort(listOfEntries, valueComparator);
        }
        // Returns the shared listOfEntries field, which the next call replaces.
        return (listOfEntries);
    }

    /**
     * @param localeCode The Locale code part in upper case (e.g. "US", "CH", "DK").
     * @return A country flag emoji.
     */
    public static String localeToEmoji(String localeCode) {
        String code = localeCode;
        // Moves an uppercase ASCII letter into the Unicode regional indicator range: 'A' (0x41)
        // becomes 0x1F1E6. For "US", 'U' (0x55) gives 0x1F1FA and 'S' (0x53) gives 0x1F1F8, and
        // together they show as a flag. The input needs at least two characters.
        int firstLetter = Character.codePointAt(code, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(code, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }
}
