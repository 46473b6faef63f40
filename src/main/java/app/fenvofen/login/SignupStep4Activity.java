/*
 * Runs the multi-step account creation flow and the single-step profile edits, showing one
 * fragment per step in R.id.fragment_content and sending that step's data to the server.
 * currentSignupStep chooses the fragment, the top-bar title, the step label and the rules checked
 * in validate(). Each request's success callback raises the step and calls goToNextStep, which
 * shows the next fragment or, in edit mode, closes the activity. Hawk holds the state shared by
 * the steps: the hash and user_id stored after the first request go with every later call, and the
 * address and children list are kept in Hawk as well.
 */
package app.fenvofen.login;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fenvofen.DrawerActivity;
import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.model.Adresse;
import app.fenvofen.model.Child;
import app.fenvofen.ui.CTheme;
import app.fenvofen.ui.EditTextBlue;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;
import app.fenvofen.utils.Helper;
import app.fenvofen.utils.SingleShotLocationProvider;
import app.fenvofen.utils.hideKeyboard;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the fragment listener with an empty method. hideKeyboard(View) is supplied for the
 * hideKeyboard interface.
 */
public class SignupStep4Activity extends AppCompatActivity implements
        SignupStep4Fragment.OnFragmentInteractionListener, hideKeyboard {
    /**
     * Request code that getLocation passes when it asks for location access.
     * onRequestPermissionsResult matches this code and either restarts the lookup or gives control
     * back to step 7.
     */
    private static final int LOCATION_REQUEST_PERMISSION = 123;

    /**
     * Created in onCreate and created again at the start of every validate() call, so the instance
     * built in onCreate never checks any field.
     */
    private AwesomeValidation awesomeValidation;
    /**
     * Holds the most recent CGU acceptance call started by acceptCgu. No other code in this class
     * reads it.
     */
    protected Call<ApiNoResult> callAcceptCgu;

    /**
     * The step on screen, numbered as in the note below. Network success callbacks raise it before
     * they call goToNextStep, validate() raises it at step 9, and goBack lowers it.
     */
    public int currentSignupStep = 4;
        /*
        Valeurs possibles:
        4: Profil
        5: Numéro de téléphone
        6: Code de vérification du téléphone
        7: Adresse
        8: Ajout / modification d'un enfant
        9: Liste des enfants
        10: Commentaire
        11: CGU
         */
    private Context mContext;
    /**
     * Progress dialog shared by all requests. Each request shows it before enqueueing, and both
     * its response and failure callbacks dismiss it. The photo path in onActivityResult shows it
     * and does not dismiss it in this class.
     */
    public ProgressDialog loader = null;
    /**
     * One field per step fragment. A field is set only when onCreate or goToNextStep creates that
     * fragment and stays null until then. Methods tied to a step dereference the field directly,
     * so they may only run once that step has been shown; for example, signupPhone needs step5.
     */
    private SignupStep4Fragment step4 = null;
    private SignupStep5Fragment step5 = null;
    private SignupStep6Fragment step6 = null;
    private SignupStep7AddressFragment step7 = null;
    private SignupStep8AddChildFragment step8 = null;
    private ChildrenFragment step9 = null;
    private CommentFragment step10 = null;
    private SignupStep11CGUFragment step11 = null;

    /**
     * True for account creation. It becomes false when onCreate gets an "action" extra, and in
     * that edit mode onBackPressed, goBack and goToNextStep close the activity instead of moving
     * between steps.
     */
    private boolean isSignUp = true;
    /**
     * forceClose makes the next goToNextStep call finish the activity and then resets itself.
     * isGoingBack picks the reverse slide animation for one transition, and goToNextStep resets
     * it.
     */
    private boolean forceClose = false, isGoingBack = false;
    /**
     * Set when the children list (step 9) is shown and never cleared afterwards. From then on,
     * goBack sends a back press from step 8 to the list instead of the address step.
     */
    private boolean childrenGoBackIsListInsteadOfAddress = false;

    /**
     * Child passed from updateChild to the next step-8 fragment. An ID of 0 means no child is
     * waiting. goToNextStep replaces it with a fresh Child after handing it over, so the next
     * "add" opens an empty form.
     */
    public Child childToUpdate = new Child();
    /**
     * Filled from Remote Config in fetchRemoteDatas just before the value goes to acceptCgu.
     */
    protected String cguVersion = "";

    /**
     * Every request below assigns API.resType first and then rebuilds this service from a new
     * client. This first instance is built with whatever resType held when the activity was
     * constructed.
     */
    ApiInterface apiService =
            app.fenvofen.utils.API.getClient().create(ApiInterface.class);


    /**
     * Picks the mode and the first step. An "action" extra opens a single editing step. Other
     * extras start signup at profile step 4. With no extras, the flow resumes from the step saved
     * in Hawk under "signupStep", or starts at 4. Only when the step is 4 does it request storage
     * permission, configure EasyImage and log the step-4 event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_step4);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        Button leftButton = (Button) myToolbar.findViewById(R.id.topbar_button_left);
        Button rightButton = (Button) myToolbar.findViewById(R.id.topbar_button_right);
        AppCompatTextView title = myToolbar.findViewById(R.id.topbar_title);

        // Both toolbar buttons use Gotham Bold and the title uses Gotham Medium. updateTopBar
        // later changes the visibility of the left button and the title text for each step.
        leftButton.setTypeface(FontManager.get().getFont(this, "Gotham", "Bold"));
        rightButton.setTypeface(FontManager.get().getFont(this, "Gotham", "Bold"));
        title.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));

        loader = CTheme.getLoader(this);
        // mContext is the activity itself. Dialogs built inside anonymous callbacks use it because
        // there "this" is the callback object.
        mContext = this;
        // Hawk must be built before the Hawk.contains and Hawk.get calls below that read the saved
        // step.
        if (!Hawk.isBuilt()) {
            Hawk.init(mContext).build();
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any "action" value switches to edit mode, even one that matches none of the four
            // cases. In that case no fragment is committed and the step stays at 4.
            if (extras.containsKey("action")) {
                String action = extras.getString("action");
                isSignUp = false;
                // Each branch sets currentSignupStep before it calls updateTopBar, because
                // updateTopBar reads the step to choose the title and the left button state.
                if (action.equals("phone")) {
                    currentSignupStep = 5;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    step5 = new SignupStep5Fragment();
                    ft.replace(R.id.fragment_content, step5);
                    ft.commit();
                    updateTopBar();
                }
                if (action.equals("childrens")) {
                    currentSignupStep = 9;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    step9 = new ChildrenFragment();
                    ft.replace(R.id.fragment_content, step9);
                    ft.commit();
                    updateTopBar();
                }
                if (action.equals("address")) {
                    currentSignupStep = 7;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    step7 = new SignupStep7AddressFragment();
                    ft.replace(R.id.fragment_content, step7);
                    ft.commit();
                    updateTopBar();
                }
                if (action.equals("comments")) {
                    currentSignupStep = 10;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    step10 = new CommentFragment();
                    ft.replace(R.id.fragment_content, step10);
                    ft.commit();
                    updateTopBar();
                }
            } else {
                // Extras without "action" start signup at the profile step. updateStepLabel is not
                // called on this path, so the label keeps its layout state.
                step4 = new SignupStep4Fragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fragment_content, step4);
                ft.commit();
            }
        } else {
            // The saved value is a FirebasePop enum constant, and its LOG_CREATE_ACCOUNT_n case
            // resumes at step n. For example, LOG_CREATE_ACCOUNT_7 opens the address fragment with
            // currentSignupStep 7. The default case commits no fragment and leaves the step at 4.
            if (Hawk.contains("signupStep")) {
                FirebasePop.firebaseLogValues step = (FirebasePop.firebaseLogValues) Hawk.get("signupStep");
                switch (step) {
                    // updateTopBar has no branch for step 4, so this case does not call it.
                    case LOG_CREATE_ACCOUNT_4:
                        currentSignupStep = 4;
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        step4 = new SignupStep4Fragment();
                        ft.replace(R.id.fragment_content, step4);
                        ft.commit();
                        break;
                    case LOG_CREATE_ACCOUNT_5:
                        currentSignupStep = 5;
                        FragmentManager fragmentManager2 = getSupportFragmentManager();
                        FragmentTransaction ft2 = fragmentManager2.beginTransaction();
                        step5 = new SignupStep5Fragment();
                        ft2.replace(R.id.fragment_content, step5);
                        ft2.commit();
                        updateTopBar();
                        break;
                    case LOG_CREATE_ACCOUNT_6:
                        currentSignupStep = 6;
                        FragmentManager fragmentManager3 = getSupportFragmentManager();
                        FragmentTransaction ft3 = fragmentManager3.beginTransaction();
                        step6 = new SignupStep6Fragment();
                        ft3.replace(R.id.fragment_content, step6);
                        ft3.commit();
                        updateTopBar();
                        break;
                    case LOG_CREATE_ACCOUNT_7:
                        currentSignupStep = 7;
                        FragmentManager fragmentManager4 = getSupportFragmentManager();
                        FragmentTransaction ft4 = fragmentManager4.beginTransaction();
                        step7 = new SignupStep7AddressFragment();
                        ft4.replace(R.id.fragment_content, step7);
                        ft4.commit();
                        updateTopBar();
                        break;
                    case LOG_CREATE_ACCOUNT_8:
                        currentSignupStep = 8;
                        FragmentManager fragmentManager5 = getSupportFragmentManager();
                        FragmentTransaction ft5 = fragmentManager5.beginTransaction();
                        step8 = new SignupStep8AddChildFragment();
                        ft5.replace(R.id.fragment_content, step8);
                        ft5.commit();
                        updateTopBar();
                        break;
                    case LOG_CREATE_ACCOUNT_9:
                        currentSignupStep = 9;
                        FragmentManager fragmentManager6 = getSupportFragmentManager();
                        FragmentTransaction ft6 = fragmentManager6.beginTransaction();
                        step9 = new ChildrenFragment();
                        ft6.replace(R.id.fragment_content, step9);
                        ft6.commit();
                        updateTopBar();
                        break;
                    case LOG_CREATE_ACCOUNT_10:
                        currentSignupStep = 10;
                        FragmentManager fragmentManager7 = getSupportFragmentManager();
                        FragmentTransaction ft7 = fragmentManager7.beginTransaction();
                        step10 = new CommentFragment();
                        ft7.replace(R.id.fragment_content, step10);
                        ft7.commit();
                        updateTopBar();
                        break;
                    case LOG_CREATE_ACCOUNT_11:
                        currentSignupStep = 11;
                        FragmentManager fragmentManager11 = getSupportFragmentManager();
                        FragmentTransaction ft11 = fragmentManager11.beginTransaction();
                        step11 = new SignupStep11CGUFragment();
                        ft11.replace(R.id.fragment_content, step11);
                        ft11.commit();
                        updateTopBar();
                        break;
                    default:
                        break;
                }
            } else {
                // No saved step, so signup starts at the profile fragment.
                step4 = new SignupStep4Fragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fragment_content, step4);
                ft.commit();
            }
            // Runs after the resume switch so the label matches the resumed step. It does not run
            // in the extras branches above.
            updateStepLabel();
        }

        Hawk.init(this).build();
        // Nammu must be initialised before askForPermission below, and onRequestPermissionsResult
        // forwards results to it.
        Nammu.init(getApplicationContext());
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        if (Hawk.contains("user_id")) {
            Log.d("abchawk 1", String.valueOf((Object) Hawk.get("user_id")));
        }

        // The storage permission request is made only when starting at step 4. A refusal shows the
        // permission error dialog but leaves the flow running.
        if (currentSignupStep == 4) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Nammu.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        Log.d("PERMISSION STEP 4", "permissionGranted");
                    }

                    @Override
                    public void permissionRefused() {
                        Log.d("PERMISSION STEP 4", "permissionRefused");
                        Helper.showErrorPermissionDialog(mContext);
                    }
                });
            } else {
                Log.d("PERMISSION STEP 4", "Permission OK");
            }
            // EasyImage saves into the "FenvoFen" folder, copies taken and picked images to the
            // public gallery folder, and allows one image per gallery pick. onPhotosReturned
            // relies on that last setting when it reads index 0.
            EasyImage.configuration(this)
                    .setImagesFolderName("FenvoFen")
                    .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                    .setCopyPickedImagesToPublicGalleryAppFolder(true)
                    .setAllowMultiplePickInGallery(false);
            // Logs the analytics event for reaching step 4. Resumed steps do not log here.
            FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_4.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_4.logValue);
        }
    }

    /**
     * In signup mode the system back press does nothing, because super is not called. In edit mode
     * it closes the activity. Moving between steps goes only through goBack.
     */
    @Override
    public void onBackPressed() {
        if (!isSignUp) {
            finish();
        }
    }

    /**
     * Required by the fragment listener interface. No action is taken.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Passes camera and gallery results to EasyImage, which reports back through the
     * DefaultCallback below with the picked files.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                Log.d("PERMISSION STEP 4", "onImagePickerError");
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                Log.d("PERMISSION STEP 4", "onImagesPicked");
                //Handle the images
                onPhotosReturned(imagesFiles);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {

            }

            // Only steps 4 and 8 take a photo. The first file goes to that step's fragment, and
            // the loader is shown while it handles the file. At any other step the files are
            // ignored. The list must hold at least one file because get(0) is read.
            private void onPhotosReturned(List<File> returnedPhotos) {
                if (currentSignupStep == 8) {
                    loader.show();
                    step8.setAvatarImage(returnedPhotos.get(0));
                }
                if (currentSignupStep == 4) {
                    loader.show();
                    step4.setAvatarImage(returnedPhotos.get(0));
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nammu gets every result so the storage callback set up in onCreate can fire. Only the
        // location request code is handled here.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("STEP 4", "onRequestPermissionsResult");

        if (requestCode == LOCATION_REQUEST_PERMISSION) {
            // An empty grantResults array means the request was cancelled. When permission is
            // granted, getLocation is called again and now passes its permission check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("permission localisation", "on reçoit la permission pour la localisation");
                getLocation(SignupStep4Activity.this, SignupStep4Activity.this);
            } else {
                // Permission was denied or request was cancelled
                Log.d("permission localisation", "permission denied");

                // On refusal, step 7's search field and buttons are enabled again, the location
                // button is shown and the progress view is hidden, so an address can still be
                // typed. step7 must exist on this path.
                step7.mAutocompleteView.setEnabled(true);
                step7.useLocButton.setEnabled(true);
                step7.validateLocButton.setEnabled(true);
                step7.btnNext.setEnabled(true);
                step7.useLocButton.setVisibility(View.VISIBLE);
                step7.progressDialog.setVisibility(View.GONE);
                Toast.makeText(
                        getApplicationContext(), getResources().getString(R.string.error_localization_permission),
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Gets the device position once and reverse-geocodes it into an Adresse that becomes step 7's
     * selected address. If both location permissions are not already granted, it asks for fine
     * location instead and stops; a grant brings control back here through
     * onRequestPermissionsResult. Every failure path ends in step7.failAdress().
     */
    public void getLocation(Context context, Activity activity) {
        LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // One-element array so the anonymous callback can store the location in a final local.
            final SingleShotLocationProvider.GPSCoordinates[] myLocation = new SingleShotLocationProvider.GPSCoordinates[1];
            SingleShotLocationProvider.requestSingleUpdate(this,
                    new SingleShotLocationProvider.LocationCallback() {
                        @Override
                        public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                            Log.d("Location", "my location is " + location.toString());
                            myLocation[0] = location;

                            Geocoder geocoder;
                            List<Address> addresses;
                            // Uses the device's default locale, so the returned address text
                            // follows the device language.
                            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                            try {
                                // maxResults is 1, so only the best match is used. getFromLocation
                                // throws IOException when the lookup service cannot be reached,
                                // and the catch at the bottom handles that case.
                                addresses = geocoder.getFromLocation(myLocation[0].latitude, myLocation[0].longitude, 1);
                                if (addresses != null && addresses.size() > 0) {
                                    Log.d("geoloc", "addresses != null");
                                    Address bestMatch = addresses.get(0);

                                    // Each field is read in its own try block so that one failure
                                    // keeps the other fields. Every failure also calls
                                    // failAdress(), so that method can run several times for one
                                    // location.
                                    Adresse userAddress = new Adresse();
                                    try {
                                        userAddress.fullAddress = bestMatch.getAddressLine(0);
                                    } catch (Exception e) {
                                        Log.d("geoloc", "echec au niveau du fullAddress");
                                        e.printStackTrace();
                                        step7.failAdress();
                                    }

                                    try {
                                        // The house number and the street name are joined with a
                                        // space; for example, "12" and "Rue Haute" become "12 Rue
                                        // Haute". When there is no number, only the street name is
                                        // added with +=.
                                        if (bestMatch.getSubThoroughfare() != null)
                                            userAddress.street = bestMatch.getSubThoroughfare() + " ";
                                        if (bestMatch.getThoroughfare() != null)
                                            userAddress.street += bestMatch.getThoroughfare();
                                    } catch (Exception e) {
                                        Log.d("geoloc", "echec au niveau de la street");
                                        e.printStackTrace();
                                        step7.failAdress();
                                    }

                                    try {
                                        userAddress.zipcode = bestMatch.getPostalCode();
                                    } catch (Exception e) {
                                        Log.d("geoloc", "echec au niveau du zipcode");
                                        e.printStackTrace();
                                        step7.failAdress();
                                    }

                                    try {
                                        userAddress.city = bestMatch.getLocality();
                                    } catch (Exception e) {
                                        Log.d("geoloc", "echec au niveau de la city");
                                        e.printStackTrace();
                                        step7.failAdress();
                                    }

                                    try {
                                        userAddress.country = bestMatch.getCountryCode();
                                    } catch (Exception e) {
                                        Log.d("geoloc", "echec au niveau du country");
                                        e.printStackTrace();
                                        step7.failAdress();
                                    }

                                    // Latitude and longitude come from the raw location, not from
                                    // the geocoder's match.
                                    try {
                                        userAddress.lat = myLocation[0].latitude;
                                    } catch (Exception e) {
                                        Log.d("geoloc", "echec au niveau de la lat");
                                        e.printStackTrace();
                                        step7.failAdress();
                                    }

                                    try {
                                        userAddress.lng = myLocation[0].longitude;
                                    } catch (Exception e) {
                                        Log.d("geoloc", "echec au niveau de la lng");
                                        e.printStackTrace();
                                        step7.failAdress();
                                    }

                                    Log.d("adresse", String.valueOf(userAddress.fullAddress));

                                    // An address already stored means this one replaces it. The
                                    // check runs before the put below so that the address-change
                                    // event is logged only for a replacement.
                                    if (Hawk.contains("address") && Hawk.get("address") != null) {
                                        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CHANGE_ADRESSE.logName, FirebasePop.firebaseLogValues.LOG_CHANGE_ADRESSE.logValue);
                                    }

                                    // The address is written to Hawk and to the fragment's static
                                    // fields that validate() checks at step 7. Setting
                                    // boolAdressIsValid lets step 7 pass without a typed search.
                                    Hawk.put("address", userAddress);
                                    SignupStep7AddressFragment.selectedAdresse = userAddress;
                                    SignupStep7AddressFragment.boolAdressIsValid = true;

                                    // The fragment shows the full address text. If the geocoder
                                    // gave none, the lookup is reported as failed even though the
                                    // other fields were stored.
                                    if(userAddress.fullAddress != null)
                                        step7.refreshAdress(userAddress.fullAddress);
                                    else
                                        step7.failAdress();
                                }
                                else{
                                    // The coordinates matched no address.
                                    Log.d("geoloc", "addresses == null");
                                    step7.failAdress();
                                }
                            } catch (IOException ioException) {
                                Log.d("geoloc", "echec au niveau de la recherche");
                                ioException.printStackTrace();
                                step7.failAdress();
                            }
                        }
                    });

        } else {
            Log.d("permission localisation", "on n'a pas toutes les permissions");
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQUEST_PERMISSION
            );
        }
    }

    /**
     * Final call of signup. It removes the saved step first, so a later launch without extras
     * starts at step 4 whatever the outcome. It then tells the server the account is complete. An
     * "ok" sets local flags and opens the main page. A refusal shows the server's message. A null
     * body or a network failure shows the generic technical error.
     */
    public void signupDone() {
        Hawk.delete("signupStep");
        loader.show();
        Map<String, String> data = new HashMap<>();
        // signupFirstStep stores both values. Calling toString on a key that was never stored
        // throws NullPointerException, so this must run after that first request succeeded.
        data.put("hash", Hawk.get("hash").toString());
        data.put("user_id", Hawk.get("user_id").toString());
        // The expected response class is set just before a client is obtained, and every request
        // in this class follows that order.
        app.fenvofen.utils.API.resType = ApiResult.class;
        apiService =
                app.fenvofen.utils.API.getClient().create(ApiInterface.class);
        Call<ApiResult> call = apiService.setSignupDone(data);

        call.enqueue(new CustomCallback<ApiResult>(this) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                loader.dismiss();
                ApiResult res = (ApiResult) response.body();
                // Retrofit returns a null body, for example on an error HTTP status. That case
                // goes through onFailure so it shows the same technical error dialog.
                if (res == null) {
                    onFailure(call, new IOException("empty response body"));
                    return;
                }
                if (res.result.equals("ok")) {
                    // The flags are stored as strings: signup done "1", perimeter "4" and the
                    // tutorial marked to show "1".
                    Hawk.put("signup_done", "1");
                    Hawk.put("perimeter", "4");
                    Hawk.put("show_tuto", "1");
                    goToMainPage();

                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(res.message)
                            .setConfirmText(getResources().getString(R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // setLines runs last and sets both the minimum and maximum to four
                            // lines, so the centred message box is four lines tall.
                            TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                            tv.setSingleLine(false);
                            tv.setMaxLines(10);
                            tv.setLines(4);
                        }
                    });
                    pDialog.show();
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.error_title))
                        .setContentText(getResources().getString(R.string.technical_error_content))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });
                pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                        tv.setSingleLine(false);
                        tv.setMaxLines(10);
                        tv.setLines(4);
                    }
                });
                pDialog.show();
                // The loader is dismissed after the dialog is shown, on both the failure path and
                // the null-body path routed here.
                loader.dismiss();
            }

        });
    }

    /**
     * Fetches and activates Remote Config, then sends the version stored under
     * "current_cgu_version" to acceptCgu. If the fetch fails, it only logs, and no acceptance is
     * sent.
     */
    private void fetchRemoteDatas() {

        // The listener is not tied to this activity, so a fetch that completes after the activity
        // has finished still sends the CGU acceptance.
        PopApplication.mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            cguVersion = PopApplication.mFirebaseRemoteConfig.getString("current_cgu_version");
                            acceptCgu(cguVersion);
                        } else {
                            Log.e("fetch", "Fetch failed");
                        }
                    }
                });
    }

    /**
     * Records on the server that the stored user accepted the given CGU version. No loader or
     * dialog is shown, and the result is only logged, so it runs alongside signupDone without
     * holding up the flow.
     */
    private void acceptCgu(String acceptedCguVersion) {
        app.fenvofen.utils.API.resType = ApiNoResult.class;
        apiService =
                app.fenvofen.utils.API.getClient().create(ApiInterface.class);
        Map<String, String> data = new HashMap<>();
        // Needs the user_id and hash stored by signupFirstStep, the same as the other requests.
        data.put("user_id", Hawk.get("user_id").toString());
        data.put("hash", Hawk.get("hash").toString());
        data.put("cgu_version", acceptedCguVersion);
        callAcceptCgu = apiService.setCguAccepted(data);
        callAcceptCgu.enqueue(new CustomCallback<ApiNoResult>(this) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                ApiNoResult res = response.body();
                if (res != null && res.result.equals("ok")) {
                    Log.d("updateCgu", "inscription ok");
                }
            }

            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                Log.e("updateCguError", t.toString());
            }
        });
    }

    /**
     * Opens the child form at step 8. No child is handed over unless updateChild left one waiting
     * in childToUpdate.
     */
    public void addNewChild() {
        currentSignupStep = 8;
        goToNextStep(8);
    }

    /**
     * Opens the child form for an existing child. goToNextStep hands editedChild to the new
     * fragment when its ID is not 0, then clears childToUpdate.
     */
    public void updateChild(Child editedChild) {
        currentSignupStep = 8;
        childToUpdate = editedChild;
        goToNextStep(8);
    }

    @Override
    public void hideKeyboard(View view) {
        // A null view makes getWindowToken throw inside the try, and the exception is only logged.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Opens EasyImage's chooser with camera and gallery. The picked file comes back through
     * onActivityResult to the fragment of the current step. The view is not read, so the dialogs
     * pass null.
     */
    public void avatarClick(View view) {
        EasyImage.openChooserWithGallery(this, "Photo de profil", 0);
    }


    /**
     * Sends step 4's profile to create the account. An empty finalAvatarUrl means no photo has
     * been uploaded yet; in that case only a dialog is shown, its button opens the picker, and
     * nothing is sent. Otherwise the fields are read from step4's views, saved in Hawk before the
     * request, and on "ok" the returned credentials are stored and the flow moves from 4 to 5.
     */
    public void signupFirstStep() {
        if (step4.finalAvatarUrl.equals("")) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                    .setTitleText(getResources().getString(R.string.title_forget_photo))
                    .setContentText(getResources().getString(R.string.hint_photo_content))
                    .setConfirmText(getResources().getString(R.string.add_photo))
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            avatarClick(null);
                            sDialog.cancel();
                        }
                    });
            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The dialog is fixed at seven lines here instead of the four used for the
                    // other dialogs, to fit the photo hint.
                    TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                    tv.setSingleLine(false);
                    tv.setMaxLines(10);
                    tv.setLines(7);
                }
            });
            pDialog.show();
        } else {
            // The preferences are copied from Hawk into the fragment before being sent.
            step4.finalPreferences = (String) Hawk.get("preferences");
            Map<String, String> data = new HashMap<>();
            data.put("email", ((EditTextBlue) step4.getView().findViewById(R.id.et_email)).getText().toString());
            data.put("avatar_url", step4.finalAvatarUrl);
            data.put("firstname", ((EditTextBlue) step4.getView().findViewById(R.id.et_firstname)).getText().toString());
            data.put("lastname", ((EditTextBlue) step4.getView().findViewById(R.id.et_lastname)).getText().toString());
            data.put("password", ((EditTextBlue) step4.getView().findViewById(R.id.et_password)).getText().toString());
            data.put("preferences", step4.finalPreferences);
            data.put("push_type", "a");
            // validate() has already rejected a missing, null or "e" gender before this runs, so
            // the key is present here.
            data.put("gender", Hawk.get("gender").toString());
            loader.show();
            // Hawk keeps the avatar as a full address under a fixed prefix, while the request
            // sends only the uploaded name in finalAvatarUrl.
            Hawk.put("avatar_url", "https://assets.example/avatars/" + step4.finalAvatarUrl);
            Hawk.put("email", ((EditTextBlue) step4.getView().findViewById(R.id.et_email)).getText().toString());
            Hawk.put("firstname", ((EditTextBlue) step4.getView().findViewById(R.id.et_firstname)).getText().toString());
            Hawk.put("lastname", ((EditTextBlue) step4.getView().findViewById(R.id.et_lastname)).getText().toString());
            Hawk.put("preferences", step4.finalPreferences);

            app.fenvofen.utils.API.resType = ApiResult.class;
            apiService =
                    app.fenvofen.utils.API.getClient().create(ApiInterface.class);
            Call<ApiResult> call = apiService.signupFirstStepV2(data);
            call.enqueue(new CustomCallback<ApiResult>(this) {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    ApiResult res = (ApiResult) response.body();
                    SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                    theActivity.loader.dismiss();
                    if (res != null) {
                        if (res.result.equals("ok")) {
                            // Every later request in the flow sends hash and user_id. user_id is
                            // stored as a String made from the numeric insert_id.
                            Hawk.put("hash", res.data.hash);
                            Hawk.put("user_id", String.valueOf(res.data.insert_id));
                            // Step 4 becomes 5, the phone step.
                            currentSignupStep++;
                            theActivity.goToNextStep(currentSignupStep);
                        } else {
                            SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.error_title))
                                    .setContentText(res.message)
                                    .setConfirmText(getResources().getString(R.string.ok))
                                    .showCancelButton(false)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    });
                            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                                    tv.setSingleLine(false);
                                    tv.setMaxLines(10);
                                    tv.setLines(4);
                                }
                            });
                            pDialog.show();
                        }
                    } else {
                        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.error_title))
                                .setContentText(getResources().getString(R.string.technical_error_content))
                                .setConfirmText(getResources().getString(R.string.ok))
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                });
                        pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                                tv.setSingleLine(false);
                                tv.setMaxLines(10);
                                tv.setLines(4);
                            }
                        });
                        pDialog.show();
                    }
                }

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    Log.d("test", t.toString());
                    SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                    theActivity.loader.dismiss();
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(getResources().getString(R.string.technical_error_content))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                            tv.setSingleLine(false);
                            tv.setMaxLines(10);
                            tv.setLines(4);
                        }
                    });
                    pDialog.show();
                }

            });
        }
    }

    /**
     * Sends the four-digit code typed in step 6; that field reuses the et_phone id. In signup an
     * "ok" moves the flow from 6 to 7. In edit mode it closes the activity.
     */
    public void validateCode() {
        Map<String, String> data = new HashMap<>();
        data.put("phone_code", ((EditTextBlue) step6.getView().findViewById(R.id.et_phone)).getText().toString());
        data.put("hash", Hawk.get("hash").toString());
        data.put("user_id", Hawk.get("user_id").toString());
        loader.show();

        app.fenvofen.utils.API.resType = ApiResult.class;
        apiService =
                app.fenvofen.utils.API.getClient().create(ApiInterface.class);
        Call<ApiResult> call = apiService.phoneVerification(data);
        call.enqueue(new CustomCallback<ApiResult>(this) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // The loader is dismissed before the null check. onFailure dismisses it again on
                // the null-body path.
                SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                theActivity.loader.dismiss();
                ApiResult res = (ApiResult) response.body();
                if (res == null) {
                    onFailure(call, new IOException("empty response body"));
                    return;
                }
                if (res.result.equals("ok")) {
                    if (isSignUp) {
                        currentSignupStep++;
                        theActivity.goToNextStep(currentSignupStep);
                    } else {
                        finish();
                    }
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(res.message)
                            .setConfirmText(getResources().getString(R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                            tv.setSingleLine(false);
                            tv.setMaxLines(10);
                            tv.setLines(4);
                        }
                    });
                    pDialog.show();
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Log.d("test", t.toString());
                SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                theActivity.loader.dismiss();
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.error_title))
                        .setContentText(getResources().getString(R.string.technical_error_content))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });
                pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                        tv.setSingleLine(false);
                        tv.setMaxLines(10);
                        tv.setLines(4);
                    }
                });
                pDialog.show();
            }

        });
    }

    /**
     * Checks the number from step 5 with libphonenumber against the device region. If it is valid,
     * the number is sent in national and international forms so the server can text a code. An
     * invalid number shows the phone error dialog, and nothing is sent.
     */
    public void signupPhone() {
        Map<String, String> data = new HashMap<>();
        final String mPhoneNumber = ((EditTextBlue) step5.getView().findViewById(R.id.et_phone)).getText().toString();
        data.put("hash", Hawk.get("hash").toString());
        data.put("user_id", Hawk.get("user_id").toString());

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber myPhone = new Phonenumber.PhoneNumber();
        try {
            // Numbers without a country code are read as numbers of the region from
            // PopApplication.localisation.
            myPhone = phoneUtil.parse(mPhoneNumber, PopApplication.localisation.getCountry());
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }

        // If parsing failed, myPhone is still the empty PhoneNumber created above. isValidNumber
        // rejects it, so the error dialog below is shown.
        boolean isValid = phoneUtil.isValidNumber(myPhone);
        if (isValid) {
            // Spaces are removed from both forms, and the plus sign is removed from the
            // international one; for example, "+33 6 ..." becomes "336...".
            String localFormat = phoneUtil.format(myPhone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            String intlFormat = phoneUtil.format(myPhone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            String country = PopApplication.localisation.getCountry();
            // phone_prefix comes from the device region, not from the parsed number. For region
            // "FR" it is "33" even if the number was typed with another country code.
            String phonePrefix = Integer.toString(phoneUtil.getCountryCodeForRegion(country));
            localFormat = localFormat.replace(" ", "");
            intlFormat = intlFormat.replace(" ", "");
            intlFormat = intlFormat.replace("+", "");
            data.put("phone_local", localFormat);
            data.put("phone_intl", intlFormat);
            data.put("phone_prefix", phonePrefix);
            data.put("phone_country", country);

            // The national form is stored locally before the request, whatever the outcome.
            Hawk.put("phone",localFormat);


            loader.show();

            app.fenvofen.utils.API.resType = ApiResult.class;
            apiService =
                    app.fenvofen.utils.API.getClient().create(ApiInterface.class);
            Call<ApiResult> call = apiService.savePhoneSendSMSV2(data);
            call.enqueue(new CustomCallback<ApiResult>(this) {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                    theActivity.loader.dismiss();
                    ApiResult res = (ApiResult) response.body();
                    if (res == null) {
                        onFailure(call, new IOException("empty response body"));
                        return;
                    }
                    if (res.result.equals("ok")) {
                        // Two increments move the flow from 5 to 7, so code step 6 is not shown
                        // after the number is saved. In edit mode, goToNextStep(7) closes the
                        // activity.
                        currentSignupStep++;
                        currentSignupStep++;
                        theActivity.goToNextStep(currentSignupStep);
                    } else {
                        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.error_title))
                                .setContentText(res.message)
                                .setConfirmText(getResources().getString(R.string.ok))
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                });
                        pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                                tv.setSingleLine(false);
                                tv.setMaxLines(10);
                                tv.setLines(4);
                            }
                        });
                        pDialog.show();
                    }
                }

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    Log.d("test", t.toString());
                    SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                    theActivity.loader.dismiss();
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(getResources().getString(R.string.technical_error_content))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                            tv.setSingleLine(false);
                            tv.setMaxLines(10);
                            tv.setLines(4);
                        }
                    });
                    pDialog.show();
                }

            });


        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getResources().getString(R.string.error_title))
                    .setContentText(getResources().getString(R.string.your_phone_error))
                    .setConfirmText(getResources().getString(R.string.ok))
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    });
            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                    tv.setSingleLine(false);
                    tv.setMaxLines(10);
                    tv.setLines(4);
                }
            });
            pDialog.show();
        }

    }

    /**
     * Sends the free comment from step 10. The text is saved in Hawk before the request. An "ok"
     * moves the flow from 10 to 11, the CGU step.
     */
    public void addComment() {
        Map<String, String> data = new HashMap<>();
        data.put("hash", Hawk.get("hash").toString());
        data.put("user_id", Hawk.get("user_id").toString());
        data.put("comments", step10.etComment.getText().toString());
        Hawk.put("comments", step10.etComment.getText().toString());

        loader.show();

        app.fenvofen.utils.API.resType = ApiResult.class;
        apiService =
                app.fenvofen.utils.API.getClient().create(ApiInterface.class);
        Call<ApiResult> call = apiService.updateComments(data);
        call.enqueue(new CustomCallback<ApiResult>(this) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                theActivity.loader.dismiss();
                ApiResult res = (ApiResult) response.body();
                if (res == null) {
                    onFailure(call, new IOException("empty response body"));
                    return;
                }
                if (res.result.equals("ok")) {
                    currentSignupStep++;
                    theActivity.goToNextStep(currentSignupStep);
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(res.message)
                            .setConfirmText(getResources().getString(R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                            tv.setSingleLine(false);
                            tv.setMaxLines(10);
                            tv.setLines(4);
                        }
                    });
                    pDialog.show();
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Log.d("test", t.toString());
                SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                theActivity.loader.dismiss();
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.error_title))
                        .setContentText(getResources().getString(R.string.technical_error_content))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });
                pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                        tv.setSingleLine(false);
                        tv.setMaxLines(10);
                        tv.setLines(4);
                    }
                });
                pDialog.show();
            }

        });
    }

    /**
     * Sends step 8's child together with its school place, either to create the child or to update
     * it. On "ok" the same child is added to or replaced in the "childs" array in Hawk, and the
     * flow moves from 8 to 9, the children list.
     */
    public void addChildRequest() {
        Map<String, String> data = new HashMap<>();
        data.put("hash", Hawk.get("hash").toString());
        data.put("user_id", Hawk.get("user_id").toString());
        data.put("name", step8.currentChild.schoolAdresse.name);
        data.put("firstname", ((EditTextBlue) step8.getView().findViewById(R.id.child_firstname)).getText().toString());
        // For gender code "p" with an empty first name, a fixed placeholder first name is sent
        // instead of the empty text.
        if (step8.selectedChildGender.equals("p") &&
                (((EditTextBlue) step8.getView().findViewById(R.id.child_firstname)).getText().toString().equals(""))) {
            data.put("firstname", "Enceinte");
        }
        data.put("birthdate", step8.selectedBirthdate);
        // With no uploaded photo, a fixed default avatar address is sent.
        if (step8.finalAvatarUrl.equals("")) {
            data.put("avatar_url", "https://assets.example/c_avatars/none");
        } else {
            data.put("avatar_url", step8.finalAvatarUrl);
        }
        data.put("gender", step8.selectedChildGender);
        data.put("place_ID", step8.currentChild.schoolAdresse.placeID);
        data.put("street", step8.currentChild.schoolAdresse.street);
        data.put("city", step8.currentChild.schoolAdresse.city);
        data.put("zipcode", step8.currentChild.schoolAdresse.zipcode);
        data.put("country", step8.currentChild.schoolAdresse.country);
        data.put("school_lat", String.valueOf(step8.currentChild.schoolAdresse.lat));
        data.put("school_lng", String.valueOf(step8.currentChild.schoolAdresse.lng));
        data.put("school_type", step8.currentChild.schoolAdresse.schoolType);
        data.put("OKM_place_ID", step8.currentChild.schoolAdresse.id);
        // id is the child's current id. The response handling treats a non-zero insert_id as a
        // newly created child and zero as an update.
        data.put("id", String.valueOf(step8.currentChild.id));

        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String values = entry.getValue();
        }

        loader.show();

        app.fenvofen.utils.API.resType = ApiResult.class;
        apiService =
                app.fenvofen.utils.API.getClient().create(ApiInterface.class);
        Call<ApiResult> call = apiService.addChildren(data);
        call.enqueue(new CustomCallback<ApiResult>(this) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                theActivity.loader.dismiss();
                ApiResult res = (ApiResult) response.body();
                if (res == null) {
                    onFailure(call, new IOException("empty response body"));
                    return;
                }
                if (res.result.equals("ok")) {
                    boolean isNew = false;
                    // A new child takes the server's id, so later updates and deletes match it in
                    // the stored list.
                    if (res.data.insert_id != 0) {
                        isNew = true;
                        step8.currentChild.id = String.valueOf(res.data.insert_id);
                    }
                    // The local copy takes its first name from the field, so the placeholder sent
                    // for "p" is not stored. The birthdate comes from the fragment's calendar.
                    step8.currentChild.setGender(step8.selectedChildGender);
                    step8.currentChild.setFirstname(((EditTextBlue) step8.getView().findViewById(R.id.child_firstname)).getText().toString());
                    step8.currentChild.setBirthdate(step8.myCalendar.getTime());
                    step8.currentChild.setAvatarUrl(step8.finalAvatarUrl);
                    if (isNew) {
                        // The array is extended by one; for example, a stored list of 2 becomes a
                        // new array of 3 with the child at index 2. With no stored list, a
                        // one-element array is created.
                        if (Hawk.contains("childs")) {
                            Child[] currentChildsList = Hawk.get("childs");
                            Child[] newChilds = new Child[currentChildsList.length + 1];

                            for (int i = 0; i < currentChildsList.length; i++) {
                                newChilds[i] = currentChildsList[i];
                            }
                            newChilds[currentChildsList.length] = step8.currentChild;
                            Hawk.put("childs", newChilds);
                        } else {
                            Child[] childs = {step8.currentChild};
                            Hawk.put("childs", childs);
                        }
                        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_ADD_CHILD.logName, FirebasePop.firebaseLogValues.LOG_ADD_CHILD.logValue);

                    } else {
                        // The update path reads the stored list without a contains check. Every
                        // entry whose id matches is replaced.
                        Child[] currentChildsList = Hawk.get("childs");
                        for (int i = 0; i < currentChildsList.length; i++) {
                            if (currentChildsList[i].id.equals(step8.currentChild.id)) {
                                currentChildsList[i] = step8.currentChild;
                            }
                        }
                        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_UPDATE_CHILD.logName, FirebasePop.firebaseLogValues.LOG_UPDATE_CHILD.logValue);
                        Hawk.put("childs", currentChildsList);
                    }

                    // Step 8 becomes 9, the children list.
                    currentSignupStep++;
                    theActivity.goToNextStep(currentSignupStep);
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(res.message)
                            .setConfirmText(getResources().getString(R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                            tv.setSingleLine(false);
                            tv.setMaxLines(10);
                            tv.setLines(4);
                        }
                    });
                    pDialog.show();
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Log.d("test", t.toString());
                SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                theActivity.loader.dismiss();
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.error_title))
                        .setContentText(getResources().getString(R.string.technical_error_content))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });
                pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                        tv.setSingleLine(false);
                        tv.setMaxLines(10);
                        tv.setLines(4);
                    }
                });
                pDialog.show();
            }

        });
    }

    /**
     * Asks once for a photo before sending a new child with no photo. The "p" gender and updates
     * of an existing child skip the prompt. In the prompt, confirm opens the picker and sends
     * nothing, while cancel ("continue") sends the child without a photo.
     */
    public void addChild() {
        if (step8.finalAvatarUrl.equals("") &&
                !step8.selectedChildGender.equals("p") &&
                !step8.isUpdating
        ) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                    .setTitleText(getResources().getString(R.string.title_forget_photo_child))
                    .setContentText(getResources().getString(R.string.forget_photo_child_content))
                    .setCancelText(getResources().getString(R.string.continu))
                    .setConfirmText(getResources().getString(R.string.add))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            avatarClick(null);
                            sDialog.cancel();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            addChildRequest();
                        }
                    });
            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                    tv.setSingleLine(false);
                    tv.setMaxLines(10);
                    tv.setLines(4);
                }
            });
            pDialog.show();
        } else {
            addChildRequest();
        }
    }

    /**
     * Shows the step that currentSignupStep holds; validate() raises it from 9 to 10 before
     * calling.
     */
    public void goToComment() {
        goToNextStep(currentSignupStep);
    }

    /**
     * Sends the address chosen at step 7 from the fragment's static selectedAdresse, which
     * validate() has checked for null. The address is saved in Hawk before the request. On "ok"
     * the flow moves from 7 to 8, or closes in edit mode.
     */
    public void addAddress() {
        Map<String, String> data = new HashMap<>();
        data.put("hash", Hawk.get("hash").toString());
        data.put("user_id", Hawk.get("user_id").toString());

        Adresse adresseToUpload = SignupStep7AddressFragment.selectedAdresse;

        data.put("placeID", adresseToUpload.placeID);
        data.put("address", adresseToUpload.fullAddress);
        data.put("street", adresseToUpload.street);
        data.put("zipcode", adresseToUpload.zipcode);
        data.put("city", adresseToUpload.city);
        data.put("address_lat", Double.toString(adresseToUpload.lat));
        data.put("address_lng", Double.toString(adresseToUpload.lng));
        data.put("country", adresseToUpload.country);

        // Copy of the selected address for Hawk, passed to the constructor in its order: full
        // text, street, zip code, city, country, place id, lat, lng.
        Adresse userAdresse = new Adresse(
                adresseToUpload.fullAddress,
                adresseToUpload.street,
                adresseToUpload.zipcode,
                adresseToUpload.city,
                adresseToUpload.country,
                adresseToUpload.placeID,
                adresseToUpload.lat,
                adresseToUpload.lng
        );
        Log.d("place", "ID : " + adresseToUpload.placeID + " adresse : " + adresseToUpload.fullAddress + " street : " + adresseToUpload.street + " zipcode : " + adresseToUpload.zipcode + " city : " + adresseToUpload.city + " lat : " + adresseToUpload.lat + " long : " + adresseToUpload.lng + " country : " + adresseToUpload.country);

        Hawk.put("address", userAdresse);

        loader.show();

        app.fenvofen.utils.API.resType = ApiResult.class;
        apiService =
                app.fenvofen.utils.API.getClient().create(ApiInterface.class);
        Call<ApiResult> call = apiService.updateUserAddress(data);
        call.enqueue(new CustomCallback<ApiResult>(this) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                theActivity.loader.dismiss();
                ApiResult res = (ApiResult) response.body();
                if (res == null) {
                    onFailure(call, new IOException("empty response body"));
                    return;
                }
                if (res.result.equals("ok")) {
                    // Marks the address as used by the fragment. In edit mode, forceClose is
                    // needed because the step after 7 is 8, which goToNextStep would otherwise
                    // show instead of closing.
                    step7.adressClicked = true;
                    if (!isSignUp) {
                        forceClose = true;
                    }
                    // In signup, step 7 becomes 8, the child form.
                    currentSignupStep++;
                    theActivity.goToNextStep(currentSignupStep);
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(res.message)
                            .setConfirmText(getResources().getString(R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                            tv.setSingleLine(false);
                            tv.setMaxLines(10);
                            tv.setLines(4);
                        }
                    });
                    pDialog.show();
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Log.d("test", t.toString());
                SignupStep4Activity theActivity = (SignupStep4Activity) mContextReference;
                theActivity.loader.dismiss();
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.error_title))
                        .setContentText(getResources().getString(R.string.technical_error_content))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });
                pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                        tv.setSingleLine(false);
                        tv.setMaxLines(10);
                        tv.setLines(4);
                    }
                });
                pDialog.show();
            }

        });
    }

    /**
     * Shows the fragment for the given step with a slide animation, hides the keyboard and
     * refreshes the top bar and the step label. The caller sets currentSignupStep first, because
     * updateTopBar and updateStepLabel read the field, not the argument.
     */
    private void goToNextStep(int step) {
        Log.d("goToNextStep", Integer.toString(step));
        // Edit mode closes the activity for any step other than 6 and 8. forceClose closes it once
        // whatever the step, and is reset here.
        if ((!isSignUp && step != 8 && step != 6) ||
                forceClose
        ) {
            forceClose = false;
            finish();
            return;
        }
        FragmentTransaction ft;
        FragmentManager fragmentManager = getSupportFragmentManager();
        ft = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit. Going back swaps the
        // directions so the new screen slides in from the left.
        if (isGoingBack) {
            ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        }
        isGoingBack = false;
        // Step 4 and numbers outside 5–11 commit no fragment, but the top bar and label are still
        // refreshed.
        if (step == 5) {
            step5 = new SignupStep5Fragment();
            ft.replace(R.id.fragment_content, step5);
            ft.commit();
        }
        if (step == 6) {
            step6 = new SignupStep6Fragment();
            ft.replace(R.id.fragment_content, step6);
            ft.commit();
        }
        if (step == 7) {
            step7 = new SignupStep7AddressFragment();
            ft.replace(R.id.fragment_content, step7);
            ft.commit();
        }
        if (step == 8) {
            step8 = new SignupStep8AddChildFragment();
            // A child waiting from updateChild (ID not 0) preloads the form, and childToUpdate is
            // then reset.
            if (childToUpdate.getID() != 0) {
                step8.currentChild = childToUpdate;
                childToUpdate = new Child();
            }
            ft.replace(R.id.fragment_content, step8);
            ft.commit();
        }
        if (step == 9) {
            // After the list has been shown once, goBack from the child form returns to it.
            childrenGoBackIsListInsteadOfAddress = true;
            step9 = new ChildrenFragment();
            ft.replace(R.id.fragment_content, step9);
            ft.commit();
        }
        if (step == 10) {
            step10 = new CommentFragment();
            ft.replace(R.id.fragment_content, step10);
            ft.commit();
        }
        if (step == 11) {
            step11 = new SignupStep11CGUFragment();
            ft.replace(R.id.fragment_content, step11);
            ft.commit();
        }

        // The keyboard is hidden for whichever view has focus when the screen changes.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        updateTopBar();
        updateStepLabel();
    }

    /**
     * Takes a View so it can be used as a click handler. Checks the current step's inputs and
     * starts that step's request. The step itself is raised later, in the request's success
     * callback, except at step 9, which is raised here.
     */
    public void validate(View view) {
        // Only the rules of the step on screen, on its current views.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        if (currentSignupStep == 4) {
            // Signup needs a gender in Hawk that is present, not null and not "e". Each failure
            // shows the same toast and stops.
            if (!Hawk.contains("gender")) {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.error_signup_gender),
                        Toast.LENGTH_LONG
                ).show();
                return;
            } else if (Hawk.get("gender") == null) {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.error_signup_gender),
                        Toast.LENGTH_LONG
                ).show();
                return;
            } else if (Hawk.get("gender").toString().compareTo("e") == 0) {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.error_signup_gender),
                        Toast.LENGTH_LONG
                ).show();
                return;
            }
            // The pattern needs at least one non-space character; for example, "   " fails and "
            // Ana" passes.
            awesomeValidation.addValidation(this, R.id.et_firstname, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.error_generic);
            awesomeValidation.addValidation(this, R.id.et_lastname, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.error_generic);
            awesomeValidation.addValidation(this, R.id.et_email, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.error_generic);
            awesomeValidation.addValidation(this, R.id.et_password, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.error_generic);
            // The confirmation field must equal the password field.
            awesomeValidation.addValidation(this, R.id.et_password_conf, R.id.et_password, R.string.error_generic);
            if (awesomeValidation.validate()) {
                signupFirstStep();
            }
        }
        if (currentSignupStep == 5) {
            // Only 9 or 10 digits pass; for example, "0612345678" passes, while "+33612345678"
            // fails on the plus sign.
            awesomeValidation.addValidation(this, R.id.et_phone, "^[0-9]{9,10}$", R.string.error_generic);
            if (awesomeValidation.validate()) {
                signupPhone();
            }
        }
        if (currentSignupStep == 6) {
            // The code must be exactly four digits.
            awesomeValidation.addValidation(this, R.id.et_phone, "^[0-9]{4}$", R.string.error_generic);
            if (awesomeValidation.validate()) {
                validateCode();
            }
        }
        if (currentSignupStep == 7) {
            //pour empêcher le focus du champ de recherche
            AwesomeValidation.disableAutoFocusOnFirstFailure();

            awesomeValidation.addValidation(
                    this, R.id.searchbar, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.error_generic
            );
            // The search text, the valid flag and a selected address are all required. If any is
            // missing, an alert explains how to pick an address.
            if (awesomeValidation.validate()
                    && SignupStep7AddressFragment.boolAdressIsValid
                    && SignupStep7AddressFragment.selectedAdresse != null
            ) {
                addAddress();
            } else {
                AlertDialog.Builder messageAdresse = new AlertDialog.Builder(mContext);
                messageAdresse.setTitle(getResources().getString(R.string.error_title));
                messageAdresse.setMessage(getResources().getString(R.string.address_indication2));
                messageAdresse.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                // The OK button only closes the dialog.
                messageAdresse.show();
            }

        }

        if (currentSignupStep == 8) {
            // For gender code "p" the field checks are skipped and the child is sent directly. An
            // empty gender shows the instructions dialog and stops. Any other gender needs first
            // name, birthdate and school.
            if (!step8.selectedChildGender.equals("p")) {
                if (step8.selectedChildGender.equals("")) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(getResources().getString(R.string.follow_instructions_child))
                            .setConfirmText(getResources().getString(R.string.continu))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                            tv.setSingleLine(false);
                            tv.setMaxLines(10);
                            tv.setLines(4);
                        }
                    });
                    pDialog.show();
                    return;
                }
                awesomeValidation.addValidation(this, R.id.child_firstname, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.error_generic);
                awesomeValidation.addValidation(this, R.id.child_birthdate, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.error_generic);
                awesomeValidation.addValidation(this, R.id.child_school, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.error_generic);
                if (awesomeValidation.validate()) {
                    addChild();
                }
            } else {
                addChild();
            }
        }
        // No request is made for the list. Without the return, the step-10 block below would also
        // run in this same call, because the step was just raised to 10.
        if (currentSignupStep == 9) {
            //skip this page:
            currentSignupStep++;
            goToComment();
            return;
        }

        if (currentSignupStep == 10) {
            addComment();
        }
        if (currentSignupStep == 11) {
            // The CGU must be marked as read in step 11 before signup can finish.
            if (!step11.hasReadCGU) {
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.error_title))
                        .setContentText(getResources().getString(R.string.accept_cgu_error))
                        .setConfirmText(getResources().getString(R.string.continu))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });
                pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                        tv.setSingleLine(false);
                        tv.setMaxLines(10);
                        tv.setLines(4);
                    }
                });
                pDialog.show();
                return;
            }
            // Both calls are asynchronous. signupDone may already have opened the main page when
            // the CGU acceptance is sent.
            fetchRemoteDatas();
            signupDone();
        }
    }

    /**
     * Asks for confirmation, then deletes the child shown in step 8 on the server. Cancel only
     * closes the dialog.
     */
    public void deleteChild(View view) {
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.suppress_profil))
                .setContentText(getResources().getString(R.string.suppress_profile_content))
                .setCustomImage(R.drawable.popup_header_entraide)
                .setConfirmText(getResources().getString(R.string.continu))
                .setCancelText(getResources().getString(R.string.cancel))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        app.fenvofen.utils.API.resType = ApiResult.class;
                        apiService =
                                app.fenvofen.utils.API.getClient().create(ApiInterface.class);
                        loader.show();
                        Map<String, String> data = new HashMap<>();
                        data.put("hash", Hawk.get("hash").toString());
                        data.put("user_id", Hawk.get("user_id").toString());
                        // Deletes by step8's current child id, so step 8 must be showing an
                        // existing child.
                        data.put("children_id", step8.currentChild.id);
                        apiService.deleteChildren(data).enqueue(new CustomCallback<ApiResult>(
                                mContext
                        ) {
                            @Override
                            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                                // The child is removed from the local list only when the server
                                // answers "ok". In signup the list is reopened, and in edit mode the
                                // activity closes.
                                ApiResult res = response.body();
                                if (res == null || !res.result.equals("ok")) {
                                    onFailure(call, new IOException("delete not accepted"));
                                    return;
                                }
                                // Every entry with the deleted id is dropped and order is kept;
                                // for example, from 3 children, deleting the second leaves pos at
                                // 2, and copyOf trims the array to those 2.
                                Child[] chs = Hawk.get("childs");
                                Child[] newChilds = new Child[chs.length];

                                int pos = 0;
                                for (Child ch : chs) {
                                    if (!ch.id.equals(step8.currentChild.id)) {
                                        newChilds[pos] = ch;
                                        pos++;
                                    }
                                }
                                newChilds = Arrays.copyOf(newChilds, pos);
                                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_DELETE_CHILD.logName, FirebasePop.firebaseLogValues.LOG_DELETE_CHILD.logValue);
                                Hawk.put("childs", newChilds);
                                if (isSignUp) {
                                    currentSignupStep = 9;
                                    goToNextStep(currentSignupStep);
                                } else {
                                    finish();
                                }
                                loader.dismiss();
                            }

                            @Override
                            public void onFailure(Call<ApiResult> call, Throwable t) {
                                loader.dismiss();
                                Log.d("test", t.toString());
                            }
                        });
                        // The dialog closes right after the request is enqueued, before the answer
                        // arrives.
                        sDialog.cancel();
                    }
                });
        pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Or any other Alignments
                tv.setSingleLine(false);
                tv.setMaxLines(10);
                tv.setLines(4);
            }
        });
        pDialog.show();
    }

    public void goToMainPage() {
        // A new task, so the signup screens do not stay under the main page.
        Intent drawerIntent = new Intent(getBaseContext(), DrawerActivity.class);
        drawerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(drawerIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Passes a gender button click to step 8's fragment, so step8 must exist.
     */
    public void genderClick(View view) {
        step8.genderClick(view);
    }

    /**
     * Sets the title and the left button for the current step. At steps 5, 7 and 9 during signup
     * the left button is hidden and unclickable, so those steps cannot be left backwards. In edit
     * mode it is shown so the user can close. Step 4 has no branch, so the layout state is kept.
     */
    public void updateTopBar() {
        Button leftButton = (Button) findViewById(R.id.topbar_button_left);
        Button rightButton = (Button) findViewById(R.id.topbar_button_right);
        AppCompatTextView title = findViewById(R.id.topbar_title);
        if (currentSignupStep == 5) {
            if (isSignUp) {
                leftButton.setAlpha(0);
                leftButton.setClickable(false);
            } else {
                leftButton.setAlpha(1);
                leftButton.setClickable(true);
            }

            title.setText(getResources().getString(R.string.your_phone));
        }
        if (currentSignupStep == 6) {
            leftButton.setAlpha(1);
            leftButton.setClickable(true);
            title.setText(getResources().getString(R.string.validation));
        }
        if (currentSignupStep == 7) {
            if (isSignUp) {
                leftButton.setAlpha(0);
                leftButton.setClickable(false);
            } else {
                leftButton.setAlpha(1);
                leftButton.setClickable(true);
            }
            title.setText(getResources().getString(R.string.my_place));
        }
        if (currentSignupStep == 8) {
            leftButton.setAlpha(1);
            leftButton.setClickable(true);
            title.setText(getResources().getString(R.string.my_child));
        }
        if (currentSignupStep == 9) {
            if (isSignUp) {
                leftButton.setAlpha(0);
                leftButton.setClickable(false);
            } else {
                leftButton.setAlpha(1);
                leftButton.setClickable(true);
            }
            title.setText(getResources().getString(R.string.my_children));
        }
        if (currentSignupStep == 10) {
            leftButton.setAlpha(1);
            leftButton.setClickable(true);
            title.setText(getResources().getString(R.string.my_comment));
        }
        if (currentSignupStep == 11) {
            leftButton.setAlpha(1);
            leftButton.setClickable(true);
            title.setText(getResources().getString(R.string.last_step));
        }
    }

    /**
     * Groups the steps under three labels in signup: 4 uses label 1, 5 to 7 use label 2, and 8 and
     * 9 use label 3. Steps 10 and 11 hide the label. In edit mode the label is not touched.
     */
    public void updateStepLabel() {
        TextView stepLabel = (TextView) findViewById(R.id.signup_step_label);
        if (isSignUp) {
            if (currentSignupStep == 4) {
                stepLabel.setText(getResources().getText(R.string.step_label_1));
                stepLabel.setVisibility(View.VISIBLE);
            } else if (currentSignupStep == 5 || currentSignupStep == 6 || currentSignupStep == 7) {
                stepLabel.setText(getResources().getText(R.string.step_label_2));
                stepLabel.setVisibility(View.VISIBLE);
            } else if (currentSignupStep == 8 || currentSignupStep == 9) {
                stepLabel.setText(getResources().getText(R.string.step_label_3));
                stepLabel.setVisibility(View.VISIBLE);
            } else {
                stepLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the toolbar's left button. In edit mode, steps 5, 7 and 9 close the activity, and
     * step 7 first clears adressClicked. Step 4 also closes. Any other step goes back one, for
     * example from 6 to 5 or from 11 to 10.
     */
    public void goBack(View view) {
        if ((currentSignupStep == 7 || currentSignupStep == 9 || currentSignupStep == 5) && !isSignUp) {
            if (currentSignupStep == 7) {
                step7.adressClicked = false;
            }
            finish();
        } else {
            if (currentSignupStep == 4) {
                finish();
            }else {
                // Set before goToNextStep so that the reverse animation is used.
                isGoingBack = true;
                currentSignupStep--;
                // back from the child form returns to the children list once it has been shown
                if (currentSignupStep == 7 && childrenGoBackIsListInsteadOfAddress)
                    currentSignupStep = 9;

                goToNextStep(currentSignupStep);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.signup_menu, menu);
        // Returning true lets the inflated menu show.
        return true;
    }
}
