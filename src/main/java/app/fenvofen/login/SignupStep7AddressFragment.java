/*
 * Lets the user give a postal address during signup, either by picking a place from the Places
 * autocomplete overlay or by asking the hosting SignupStep4Activity to locate the device. A picked
 * place is parsed into the static selectedAdresse, and boolAdressIsValid is set, so both stay
 * readable outside this instance. onCreate restores an address saved under the Hawk key "address"
 * when one exists. The location path disables the inputs and hands off to the activity, and
 * refreshAdress or failAdress put them back. The validate button passes control to the activity's
 * addAddress.
 */
package app.fenvofen.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.fenvofen.R;
import app.fenvofen.model.Adresse;
import app.fenvofen.utils.FirebasePop;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SignupStep7AddressFragment extends Fragment {

    /**
     * Static and shared by every instance; it is set true when a saved address is restored or a
     * place is picked, and this class never sets it back to false.
     */
    public static Boolean boolAdressIsValid = false;

    protected EditText mAutocompleteView;
    protected Button validateLocButton;
    protected Button useLocButton;
    protected Button btnNext;
    protected ProgressBar progressDialog;
    private TextView orText;


    private Context mContext;

    /**
     * Static holder of the current choice; onCreate and each successful pick replace it with a new
     * Adresse, so readers always see the latest one.
     */
    public static Adresse selectedAdresse;
    private Toolbar toolbar;

    public Boolean adressClicked = false;

    private int duration = Toast.LENGTH_LONG;
    /**
     * Matched in onActivityResult to tell the autocomplete result apart from any other result this
     * fragment gets.
     */
    int AUTOCOMPLETE_REQUEST_CODE = 11;


    private Geocoder mGeocoder;

    public static SignupStep7AddressFragment newInstance(String param1, String param2) {
        SignupStep7AddressFragment fragment = new SignupStep7AddressFragment();
        return fragment;
    }

    public SignupStep7AddressFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hawk has to be built before the contains and get calls below and in onCreateView.
        Hawk.init(getActivity()).build();
        mContext = getContext();
        selectedAdresse = new Adresse();

        // The toolbar belongs to the host activity, so its layout must already be set; btnNext is
        // the toolbar's right button, which this fragment turns on and off.
        toolbar = getActivity().findViewById(R.id.toolbar);
        btnNext = toolbar.findViewById(R.id.topbar_button_right);

        // A present, non-null key reuses the saved address and marks it valid. A present key
        // holding null keeps the empty Adresse. A missing key is treated as the first visit: step
        // 7 is logged and stored as "signupStep".
        if (Hawk.contains("address")) {
            if (Hawk.get("address") != null) {
                selectedAdresse = Hawk.get("address");
                boolAdressIsValid = true;
            }
        } else {
            Log.e("okaddress", "NOTok");
            selectedAdresse = new Adresse();
            FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_7.logName,
                    FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_7.logValue);
            Hawk.put("signupStep", FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_7);

        }

        // Initialize the SDK
        if (!Places.isInitialized()) {
            // The Places SDK is set up only once per process, with the key read from a string
            // resource.
            Places.initialize(mContext, getString(R.string.akp_generic));
        }

        // Create a new PlacesClient instance
        Places.createClient(mContext);

        // The Geocoder is only the fallback for a postal code that the picked place lacks.
        mGeocoder = new Geocoder(getActivity(), Locale.getDefault());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_signup_step7_address, container, false);
        final LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        mAutocompleteView = (EditText) view.findViewById(R.id.searchbar);
        useLocButton = (Button) view.findViewById(R.id.useLocButton);
        validateLocButton = (Button) view.findViewById(R.id.validateAdrButton);
        progressDialog = (ProgressBar) view.findViewById(R.id.address_progress);
        orText = (TextView) view.findViewById(R.id.or_textView);

        // This is the same check as in onCreate, so the search bar is pre-filled only when a saved
        // address was restored.
        if (Hawk.contains("address") && Hawk.get("address") != null) {
            validateLocButton.setVisibility(View.VISIBLE);
            // Set address to show on searchbar
            String adressToShow = selectedAdresse.fullAddress;
            mAutocompleteView.setText(adressToShow);
        }

        // With the GPS provider off, the location button and its "or" label are hidden, which
        // leaves search as the only way in.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            useLocButton.setVisibility(View.GONE);
            orText.setVisibility(View.GONE);
        }

        useLocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every input is locked while the location lookup runs, so a search pick can't
                // overlap it; refreshAdress and failAdress undo this.
                mAutocompleteView.setEnabled(false);
                useLocButton.setEnabled(false);
                validateLocButton.setEnabled(false);
                btnNext.setEnabled(false);
                useLocButton.setVisibility(View.GONE);
                progressDialog.setVisibility(View.VISIBLE);


                ((SignupStep4Activity)getActivity()).getLocation(getActivity(), getActivity());

            }
        });

        validateLocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty search text is passed on to the activity's addAddress; empty text
                // shows an error dialog and nothing is submitted.
                if (mAutocompleteView.getText().toString().compareTo("") != 0) {
                    ((SignupStep4Activity) getActivity()).addAddress();
                } else {
                    // Warning message when no address
                    SweetAlertDialog sdd = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(getResources().getString(R.string.forget_address_content))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            });
                    // The message view is adjusted in onShow, once the dialog has built its views,
                    // to centre the text over several lines.
                    sdd.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            TextView text = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                            text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            text.setSingleLine(false);
                            text.setMaxLines(10);
                            text.setLines(4);
                        }
                    });
                    sdd.show();

                }
            }
        });





        // Tapping the search bar opens the autocomplete overlay instead of typing; the choice
        // comes back through onActivityResult.
        mAutocompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchSearchForPlaces();
            }
        });

        return view;
    }
    /**
     * Requests exactly the place fields that onActivityResult reads; dropping one would leave that
     * Adresse field unfilled. It is started from the fragment, so the result returns to this
     * fragment.
     */
    public void launchSearchForPlaces() {
        // Set the fields to specify which types of place data to return after the user has made a selection.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .setHint(getResources().getString(R.string.hint_address))
                .build(mContext);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A fresh Adresse ensures no field from an earlier pick survives.
                selectedAdresse = new Adresse();

                // Read the selected place
                Place place = Autocomplete.getPlaceFromIntent(data);

                List<AddressComponent> addressInfo = place.getAddressComponents().asList();
                // street starts empty so the route and the number can be joined onto it.
                selectedAdresse.street = "";
                selectedAdresse.placeID = place.getId();
                selectedAdresse.fullAddress = place.getAddress();
                selectedAdresse.lat = place.getLatLng().latitude;
                selectedAdresse.lng = place.getLatLng().longitude;
                selectedAdresse.name = place.getName();

                // Each component is classed by its first type only. The route is appended and the
                // number prepended, so "12" and "Rue X" give "12 Rue X" in either order. The
                // country keeps its short form.
                for (AddressComponent addressComponent : addressInfo) {
                    String type = addressComponent.getTypes().get(0);
                    switch (type) {
                        case "route":
                            selectedAdresse.street += addressComponent.getName();
                            break;
                        case "street_number":
                            selectedAdresse.street = addressComponent.getName() + " " + selectedAdresse.street;
                            break;
                        case "locality":
                            selectedAdresse.city = addressComponent.getName();
                            break;
                        case "country":
                            selectedAdresse.country = addressComponent.getShortName();
                            break;
                        case "postal_code":
                            selectedAdresse.zipcode = addressComponent.getName();
                            break;
                    }

                }

                // With no postal_code component, the postal code is looked up from the
                // coordinates; an IOException is only printed.
                if (selectedAdresse.zipcode.compareTo("") == 0) {
                    // Get ZIPCODE
                    try {
                        selectedAdresse.zipcode = (getCityZipCodeByCoordinates(selectedAdresse.lat, selectedAdresse.lng));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A successful pick shows the full address, enables validate and next, and marks
                // the address valid.
                mAutocompleteView.setText(selectedAdresse.fullAddress);
                validateLocButton.setVisibility(View.VISIBLE);
                validateLocButton.setEnabled(true);
                btnNext.setEnabled(true);
                boolAdressIsValid = true;


            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // Errors and cancellations are only logged; the UI stays as it was.
                Log.e("place", "error : " + Autocomplete.getStatusFromIntent(data).getStatusMessage());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("place", "cancel");
            }
        }
    }

    private String getCityZipCodeByCoordinates(double lat, double lon) throws IOException {
        // Asks for at most one result and returns its postal code, or null when the geocoder finds
        // nothing.
        List<Address> addresses = mGeocoder.getFromLocation(lat, lon, 1);
        if (addresses != null && addresses.size() > 0) {

            return addresses.get(0).getPostalCode();
        }

        return null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Called with the located address text. It undoes the lock set by the location button and
     * enables validate and next; only the UI changes here, not selectedAdresse.
     */
    public void refreshAdress(String address){
        mAutocompleteView.setEnabled(true);
        mAutocompleteView.setText(address);
        useLocButton.setEnabled(true);
        progressDialog.setVisibility(View.GONE);
        validateLocButton.setVisibility(View.VISIBLE);
        validateLocButton.setEnabled(true);
        btnNext.setEnabled(true);
        useLocButton.setVisibility(View.VISIBLE);

    }

    /**
     * Undoes the same lock but leaves the search text as it was, then tells the user no address
     * was found.
     */
    public void failAdress(){
        mAutocompleteView.setEnabled(true);
        useLocButton.setEnabled(true);
        progressDialog.setVisibility(View.GONE);
        validateLocButton.setVisibility(View.VISIBLE);
        validateLocButton.setEnabled(true);
        useLocButton.setVisibility(View.VISIBLE);
        btnNext.setEnabled(true);
        Toast.makeText(mContext, getResources().getString(R.string.error_address_not_found), duration).show();
    }
}
