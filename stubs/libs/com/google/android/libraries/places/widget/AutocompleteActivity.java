// Stand-in for Google Places (com.google.android.libraries.places), not the real library: the
// registry serves no build of it and the Places service can't be had. Written from the app's
// callers; only what they use.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The address screen: one field where the address is typed as "street, zipcode city, country",
 * and an OK button. The place's name, address, components and id come from the text, its
 * coordinates from the platform's Geocoder. Ends with RESULT_OK (Autocomplete.getPlaceFromIntent),
 * RESULT_ERROR (Autocomplete.getStatusFromIntent) or RESULT_CANCELED (back).
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    /** Public so that a Robolectric test can give it addresses (shadowOf(geocoder).setFromLocation). */
    public Geocoder geocoder;
    private EditText field;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        field = new EditText(this);
        field.setHint(getIntent().getStringExtra(Autocomplete.EXTRA_HINT));
        field.setSingleLine();
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> lookUp());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(field, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(ok, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(layout);
    }

    /**
     * Unlike the real screen, which suggests places from the Places service as the user types,
     * this stub offers no suggestions: it takes only text of at least three comma-separated parts
     * and looks it up with the platform Geocoder.
     */
    private void lookUp() {
        String text = field.getText().toString().trim();
        String[] parts = text.split("\\s*,\\s*");
        if (parts.length < 3 || parts[0].isEmpty() || parts[parts.length - 2].isEmpty() || parts[parts.length - 1].isEmpty()) {
            field.setError("street, zipcode city, country");
            return;
        }
        if (!Geocoder.isPresent()) {
            finishWithError("No geocoder on this device");
        } else if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    runOnUiThread(() -> finishWithPlace(parts, addresses));
                }

                @Override
                public void onError(String message) {
                    runOnUiThread(() -> finishWithError(message));
                }
            });
        } else {
            try {
                finishWithPlace(parts, geocoder.getFromLocationName(text, 1));
            } catch (IOException e) {
                finishWithError(e.toString());
            }
        }
    }

    private void finishWithPlace(String[] parts, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            finishWithError("Address not found");
            return;
        }
        Address found = addresses.get(0);
        String street = parts[0];
        String zipCity = parts[parts.length - 2];
        String country = parts[parts.length - 1];
        String address = TextUtils.join(", ", parts);

        List<AddressComponent> components = new ArrayList<>();
        String[] numberRoute = street.split("\\s+", 2);
        if (numberRoute.length == 2 && Character.isDigit(numberRoute[0].charAt(0))) {
            components.add(new AddressComponent("street_number", numberRoute[0], numberRoute[0]));
            components.add(new AddressComponent("route", numberRoute[1], numberRoute[1]));
        } else {
            components.add(new AddressComponent("route", street, street));
        }
        String[] zipAndCity = zipCity.split("\\s+", 2);
        if (zipAndCity.length == 2 && zipAndCity[0].matches(".*\\d.*")) {
            components.add(new AddressComponent("postal_code", zipAndCity[0], zipAndCity[0]));
            components.add(new AddressComponent("locality", zipAndCity[1], zipAndCity[1]));
        } else {
            components.add(new AddressComponent("locality", zipCity, zipCity));
        }
        String countryCode = found.getCountryCode() != null ? found.getCountryCode() : countryCode(country);
        components.add(new AddressComponent("country", country, countryCode));

        List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        // The id here is a UUID made from the lowercased address text, so the same address text
        // gives the same id each time, where the real Places API returns its own place id; the
        // types are always just "street_address" and the name is the typed street.
        Place place = new Place(
                wanted(fields, Place.Field.ID) ? UUID.nameUUIDFromBytes(address.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).toString() : null,
                wanted(fields, Place.Field.NAME) ? street : null,
                wanted(fields, Place.Field.ADDRESS) ? address : null,
                wanted(fields, Place.Field.LAT_LNG) ? new LatLng(found.getLatitude(), found.getLongitude()) : null,
                wanted(fields, Place.Field.ADDRESS_COMPONENTS) ? new AddressComponents(components) : null,
                wanted(fields, Place.Field.TYPES) ? Collections.singletonList("street_address") : null);
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        finish();
    }

    private void finishWithError(String message) {
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, message)));
        finish();
    }

    private static boolean wanted(List<String> fields, Place.Field field) {
        return fields == null || fields.contains(field.name());
    }

    /** The ISO code of a country typed by name (in English, French or the device's language) or by code. */
    private static String countryCode(String country) {
        for (String code : Locale.getISOCountries()) {
            Locale locale = new Locale("", code);
            if (country.equalsIgnoreCase(code) || country.equalsIgnoreCase(locale.getDisplayCountry())
                    || country.equalsIgnoreCase(locale.getDisplayCountry(Locale.ENGLISH))
                    || country.equalsIgnoreCase(locale.getDisplayCountry(Locale.FRENCH))) {
                return code;
            }
        }
        return country;
    }
}
