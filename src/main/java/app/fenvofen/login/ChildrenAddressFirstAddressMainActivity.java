/*
 * Lets the user pick a school address, either through the Google Places autocomplete overlay or by
 * handing off to ChildrenAddressSecondAddressMainActivity for manual entry. onCreate wires the
 * views and listeners, initializes Places if needed, and reads the school type from the launching
 * intent. A successful Places result fills selectedAdresse from the place and its address
 * components. validate then returns that address as JSON with result code 14. A result 14 from the
 * manual screen is passed straight back to the caller with its intent unchanged.
 */
package app.fenvofen.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import app.fenvofen.R;
import app.fenvofen.model.Adresse;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class ChildrenAddressFirstAddressMainActivity  extends AppCompatActivity {

    /**
     * Stays null until an autocomplete result comes back with RESULT_OK. validate uses this null
     * check to choose between showing an error dialog and returning the address.
     */
    public Adresse selectedAdresse = null;
    private Context mContext;
    private AutoCompleteTextView mAutocompleteView;
    Button btnValidateFstAdr;
    private LinearLayout layoutEmptyList;
    /**
     * Replaced by the school_type extra in onCreate and left at 0 when that extra is absent. It is
     * forwarded to the manual screen and copied into the address as text.
     */
    int schoolType = 0;
    /**
     * Request code for the manual-entry screen. It differs from AUTOCOMPLETE_REQUEST_CODE so that
     * onActivityResult can tell the two results apart.
     */
    static final int SELECT_SCHOOL = 2;


    private Button btnNotFound;
    private AppCompatTextView labelContent;
    int AUTOCOMPLETE_REQUEST_CODE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_address_first_address_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Button leftButton=(Button)toolbar.findViewById(R.id.topbar_button_left);
        Button rightButton=(Button)toolbar.findViewById(R.id.topbar_button_right);
        AppCompatTextView tx = (AppCompatTextView)toolbar.findViewById(R.id.topbar_title);
        leftButton.setTypeface(FontManager.get().getFont(this, "Gotham", "Bold"));
        rightButton.setTypeface(FontManager.get().getFont(this, "Gotham", "Bold"));
        tx.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));

        layoutEmptyList = findViewById(R.id.layoutEmptyList);
        mAutocompleteView = (AutoCompleteTextView)  findViewById(R.id.searchbar);
        btnNotFound = (Button) findViewById(R.id.btn_notFound);
        labelContent = (AppCompatTextView) findViewById(R.id.label_content);
        btnValidateFstAdr = (Button) findViewById(R.id.btnValidateFstAdr);

        mContext = this;

        leftButton.setAlpha((float)1);
        rightButton.setClickable(true);
        tx.setText(mContext.getResources().getString(R.string.title_school));


        // init Google Places and Get API KEY
        if (!Places.isInitialized()) {
            // Places keeps process-wide state, so initialization runs only the first time; later
            // launches of this screen skip it.
            Places.initialize(mContext, getString(R.string.akp_generic));
        }
        Places.createClient(mContext);

        // The empty-list layout stays hidden until the user cancels the autocomplete overlay.
        layoutEmptyList.setVisibility(View.GONE);

        // Hide the keyboard when touching the background
        findViewById(R.id.parentContainer).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus returns null when no view has focus. The catch turns the
                    // resulting exception into a log line, and returning true consumes every
                    // background touch.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
                return true;
            }
        });


        // Select an address in Google Places
        mAutocompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the field opens the Places overlay instead of typing into it, and the
                // chosen place comes back through onActivityResult.
                launchSearchForPlaces();
            }
        });


        // Address School NOT Found => fill it manually
        btnNotFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, ChildrenAddressSecondAddressMainActivity.class);
                // Gson serializes the int as its JSON text, so a schoolType of 3 travels as the
                // string 3.
                i.putExtra("school_type", new Gson().toJson(schoolType));
                startActivityForResult(i, SELECT_SCHOOL);
            }
        });


        // Validate selected address from Google Places
        btnValidateFstAdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate(v);
            }
        });


        Bundle b = getIntent().getExtras();
        if(b != null && b.containsKey("school_type")) {
            // The extra must be a numeric string, which is the same form the not-found button
            // sends. A value of "4" sets schoolType to 4, while a non-numeric value makes
            // Integer.valueOf throw.
            schoolType = Integer.valueOf(b.getString("school_type"));
        }

        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8_SELECT_SCHOOL.logName,FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8_SELECT_SCHOOL.logValue);


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == SELECT_SCHOOL){
            // Only 14, the success code also used by validate, closes this screen and relays the
            // manual screen's intent unchanged. Any other result leaves the user here to try
            // again.
            if (resultCode == 14) {
                // update address
                setResult(14, intent);
                finish();
            }
        }


        // The two request codes differ, so at most one of these blocks handles a given result.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                selectedAdresse = new Adresse();
                Place place = Autocomplete.getPlaceFromIntent(intent);
                // placeTypes is used only in the log line below.
                String placeTypes = place.getTypes().toString().toLowerCase();
                Log.e("place","ID : "+place.getId()
                        +" address : "+place.getAddress()
                        +" Name: "  +place.getName()
                        +" latlong: " + place.getLatLng()
                        +" adresse components : " + place.getAddressComponents().asList()
                        +" place types : " + placeTypes
                );
                List<AddressComponent> adresseComponentsList = place.getAddressComponents().asList();
                // street starts empty so the route and street_number cases can append and prepend
                // in either order. Route Main Street then number 12 gives "12 Main Street", and
                // number first gives "12 " followed by "Main Street", which is the same text.
                selectedAdresse.street = "";
                selectedAdresse.placeID = place.getId();
                selectedAdresse.fullAddress = place.getAddress();
                selectedAdresse.lat = place.getLatLng().latitude;
                selectedAdresse.lng = place.getLatLng().longitude;
                selectedAdresse.name = place.getName();
                selectedAdresse.schoolType = String.valueOf(schoolType);

                Log.d("place","adresseComponentsList : " + adresseComponentsList.toString());
                for (AddressComponent adresseComponent : adresseComponentsList){

                    // Only the first type of each component is checked. A component whose first
                    // type matches none of the cases is ignored, and any field without a matching
                    // component keeps whatever value the new Adresse gave it.
                    switch (adresseComponent.getTypes().get(0)){
                        case "route":
                            selectedAdresse.street = selectedAdresse.street+adresseComponent.getName();
                            break;
                        case "street_number":
                            selectedAdresse.street = adresseComponent.getName()+" "+selectedAdresse.street;
                            break;
                        case "locality":
                            selectedAdresse.city = adresseComponent.getName();
                            break;

                        case "postal_code":
                            selectedAdresse.zipcode = adresseComponent.getName();
                            break;

                        case "country":
                            // Country uses the short name, unlike city and zipcode, which use the
                            // full name.
                            selectedAdresse.country = adresseComponent.getShortName();
                            break;

                    }

                }
                mAutocompleteView.setText(selectedAdresse.fullAddress);
                labelContent.setText(getResources().getString(R.string.confirme_school_adr));
                layoutEmptyList.setVisibility(View.GONE);
                btnValidateFstAdr.setVisibility(View.VISIBLE);
                Log.e("place","ID : "+selectedAdresse.placeID
                        +" adresse : "+selectedAdresse.fullAddress
                        +" street : "+selectedAdresse.street
                        +" zipcode : "+selectedAdresse.zipcode
                        +" city : "+selectedAdresse.city
                        +" lat : "+selectedAdresse.lat
                        +" long : "+selectedAdresse.lng
                        +" country : "+selectedAdresse.country
                );
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(intent);
                Log.d("place", "error : " + status.getStatusMessage());
                // On an error or cancel the validate button is hidden, but a selectedAdresse from
                // an earlier success is kept.
                btnValidateFstAdr.setVisibility(View.GONE);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled search also reveals the empty-list layout.
                layoutEmptyList.setVisibility(View.VISIBLE);
                btnValidateFstAdr.setVisibility(View.GONE);
            }
        }
    }


    public void validate(View v) {
        // With no selection, the dialog's OK button only dismisses it, and the user stays on this
        // screen.
        if(selectedAdresse == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getResources().getString(R.string.error_title));
            builder.setMessage(getResources().getString(R.string.address_indication3));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            Intent returnIntent = new Intent();
            // The caller receives the address as JSON under the adresse key with result code 14,
            // the same code this screen relays from the manual screen.
            returnIntent.putExtra("adresse", new Gson().toJson(selectedAdresse));
            setResult(14, returnIntent);
            finish();
        }
    }

    public void launchSearchForPlaces() {
        // These fields must cover every getter onActivityResult reads. A field left out comes back
        // null, and a null from getLatLng or getAddressComponents would throw there.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS, Place.Field.TYPES);
        // OVERLAY mode shows the search over this screen rather than as a full-screen activity.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .setHint(getResources().getString(R.string.hint_school_address))
                .build(mContext);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    public void goBack(View v) {
        finish();
    }
}
