/*
 * Robolectric tests that drive the signup wizard through steps 4 to 7 on one SignupStep4Activity,
 * whose currentSignupStep field shows the step on screen. setUp brings a fresh store to step 4.
 * SignupScreens helpers chain the steps: account, then phone, then address, so later tests build
 * on earlier ones. Each test checks three places: the local Hawk store, the server's record read
 * through SignupScreens.stored, and the server outbox for the SMS. The location tests enable only
 * a GPS provider, simulate a fix and answer the permission request by hand; one of them installs a
 * geocoder shadow that knows a fixed address.
 */
package app.fenvofen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.model.Adresse;
import app.fenvofen.utils.FirebasePop.firebaseLogValues;
import app.fenvofen.utils.LoginResults;

/** The account and photo (step 4), phone (5), SMS code (6, on resume), home address (7). */
@RunWith(RobolectricTestRunner.class)
public class SignupAccountTest {

    /**
     * The same activity moves through every step, so tests keep using it after step 4 and read
     * currentSignupStep to see where it is.
     */
    private SignupStep4Activity step4;

    @Before
    public void setUp() {
        SignupScreens.freshStore();
        // Starts each test on step 4 with an empty store.
        step4 = SignupScreens.toStep4();
    }

    @Test
    public void step4CreatesTheAccountWithItsPhoto() {
        // Creates the account through the step 4 form with this first name and returns its e-mail.
        String email = SignupScreens.account(step4, "Julie");

        String avatar = Hawk.get("avatar_url");
        // Strips the public URL prefix to get the object name the app uploaded.
        String file = avatar.substring("https://assets.example/avatars/".length());
        // The local bucket directory comes from the s3.dir property, falling back to an "s3"
        // folder under the temp directory.
        File s3 = new File(System.getProperty("s3.dir", new File(System.getProperty("java.io.tmpdir"), "s3").getPath()));
        // A non-empty file at that object path shows the photo was really uploaded.
        assertTrue(new File(s3, "example-bucket/avatars/" + file).length() > 0);
        LoginResults.LoginResultSet stored = SignupScreens.stored(email);
        assertEquals(stored.id, Hawk.get("user_id"));
        assertEquals(stored.hash, Hawk.get("hash"));
        assertEquals("Julie", stored.firstname);
        assertEquals(avatar, stored.avatar_url);
        // The server stores preferences as one colon-delimited string with colons at both ends.
        assertEquals(":babysitting:troc:", stored.preferences);
        // Success moves the screen to the phone step, whose title is shown in the top bar.
        assertEquals(step4.getString(R.string.your_phone), SignupScreens.text(step4, R.id.topbar_title));
    }

    @Test
    public void step4ChecksItsFieldsAndSendsNothingOnAMistake() {
        SignupScreens.type(step4, R.id.et_firstname, "Léa");
        SignupScreens.type(step4, R.id.et_lastname, "Morel");
        SignupScreens.type(step4, R.id.et_email, "lea.morel@example.com");
        SignupScreens.type(step4, R.id.et_password, "abc");
        SignupScreens.type(step4, R.id.et_password_conf, "abc");
        SignupScreens.next(step4);
        // With no gender chosen, a toast is shown before any field is checked.
        assertEquals(step4.getString(R.string.error_signup_gender), ShadowToast.getTextOfLatestToast());

        SignupScreens.chooseGender(step4, 2);
        // Picking spinner row 2 stores gender "m".
        assertEquals("m", Hawk.get("gender"));
        // A first name of spaces and a mismatched confirmation are each flagged, while the valid
        // last name gets no error (null).
        SignupScreens.type(step4, R.id.et_firstname, "   ");
        SignupScreens.type(step4, R.id.et_password_conf, "abd");
        SignupScreens.next(step4);
        assertEquals(step4.getString(R.string.error_generic), SignupScreens.error(step4, R.id.et_firstname));
        assertEquals(step4.getString(R.string.error_generic), SignupScreens.error(step4, R.id.et_password_conf));
        assertNull(SignupScreens.error(step4, R.id.et_lastname));

        SignupScreens.type(step4, R.id.et_firstname, "Léa");
        SignupScreens.type(step4, R.id.et_password_conf, "abc");
        SignupScreens.next(step4);
        // With every field valid but no photo, a reminder dialog is shown instead of sending.
        assertEquals(step4.getString(R.string.title_forget_photo),
                ((TextView) SignupScreens.dialog().findViewById(R.id.title_text)).getText().toString());
        SignupScreens.confirm();
        // Confirming the reminder opens the chooser for a photo rather than creating the account.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(step4).getNextStartedActivityForResult().intent.getAction());

        assertEquals(4, step4.currentSignupStep);
        // Still on step 4 with no session, so no account was made.
        assertFalse(Hawk.contains("hash"));
    }

    @Test
    public void step4ShowsTheServersRefusalAndIsFilledAgainOnResume() {
        // A second registered account supplies an e-mail the server already holds.
        String taken = TestSupport.newUser("Anne", "Durand", 48.85, 2.35);
        // fill sets the form, including the last name "Martin" checked after the resume.
        SignupScreens.fill(step4, "Paul");
        SignupScreens.chooseGender(step4, 2);
        SignupScreens.type(step4, R.id.et_email, taken);
        SignupScreens.next(step4);
        assertEquals("Cette adresse e-mail est déjà utilisée.", SignupScreens.dialogText());
        assertEquals(4, step4.currentSignupStep);
        SignupScreens.closeDialog();
        SignupScreens.back(step4);
        // Going back from the refusal closes the wizard.
        assertTrue(step4.isFinishing());

        // Reopening signup lands on step 4 with the earlier first name, last name and gender
        // filled in again.
        SignupStep4Activity resumed = TestSupport.next(SignupScreens.signup(), SignupStep4Activity.class);
        TestSupport.idle();
        assertEquals("Paul", SignupScreens.text(resumed, R.id.et_firstname));
        assertEquals("Martin", SignupScreens.text(resumed, R.id.et_lastname));
        assertEquals(2, ((Spinner) resumed.findViewById(R.id.spinner_gender_list)).getSelectedItemPosition());
        // nanoTime makes the address unique on the shared server.
        String email = "paul.martin." + System.nanoTime() + "@example.com";
        SignupScreens.type(resumed, R.id.et_email, email);
        SignupScreens.type(resumed, R.id.et_password, TestSupport.PASSWORD);
        SignupScreens.type(resumed, R.id.et_password_conf, TestSupport.PASSWORD);
        SignupScreens.next(resumed);
        TestSupport.waitUntil("step 5", () -> resumed.currentSignupStep == 5);
        // The photo URL kept from the refused attempt is the one saved on the new account.
        assertEquals(Hawk.get("avatar_url"), SignupScreens.stored(email).avatar_url);
    }

    @Test
    public void step5SavesThePhoneAndSendsTheCode() {
        String email = SignupScreens.account(step4, "Claire");
        // Outbox size before the phone step, so get(sent) is the SMS it sends.
        int sent = TestSupport.server().outbox.size();
        SignupScreens.phone(step4);
        assertEquals("0612345678", Hawk.get("phone"));
        assertEquals("0612345678", SignupScreens.stored(email).phone);
        // The SMS goes to the number in international form: "0612345678" loses its leading 0 and
        // gets "33" in front, giving "33612345678".
        assertEquals("33612345678", TestSupport.server().outbox.get(sent)[0]);
    }

    @Test
    public void step5RefusesABadNumber() {
        SignupScreens.account(step4, "Nina");
        int sent = TestSupport.server().outbox.size();
        // An eight-digit number fails the field check and gets an inline error.
        SignupScreens.type(step4, R.id.et_phone, "61234567");
        SignupScreens.next(step4);
        assertEquals(step4.getString(R.string.error_generic), SignupScreens.error(step4, R.id.et_phone));

        // Ten digits pass the field check, but this number is refused with a dialog instead.
        SignupScreens.type(step4, R.id.et_phone, "0012345678");
        SignupScreens.next(step4);
        assertEquals(step4.getString(R.string.your_phone_error), SignupScreens.dialogText());
        assertEquals(5, step4.currentSignupStep);
        // An unchanged outbox shows no code was sent for either bad number.
        assertEquals(sent, TestSupport.server().outbox.size());
    }

    @Test
    public void step6ChecksTheSmsCodeWhenTheSignupResumesThere() {
        SignupScreens.account(step4, "Emma");
        SignupScreens.phone(step4);
        // The latest outbox entry holds the recipient in [0] and the text in [1].
        String[] sms = TestSupport.server().outbox.get(TestSupport.server().outbox.size() - 1);
        // The code is the last four characters of the SMS text.
        String code = sms[1].substring(sms[1].length() - 4);
        // Setting the stored signup step makes the next launch resume at step 6.
        Hawk.put("signupStep", firebaseLogValues.LOG_CREATE_ACCOUNT_6);

        SignupStep4Activity resumed = TestSupport.next(SignupScreens.signup(), SignupStep4Activity.class);
        TestSupport.idle();
        assertEquals(6, resumed.currentSignupStep);
        // The code is typed into the same et_phone field; two digits are too short and flagged
        // inline.
        SignupScreens.type(resumed, R.id.et_phone, "12");
        SignupScreens.next(resumed);
        assertEquals(resumed.getString(R.string.error_generic), SignupScreens.error(resumed, R.id.et_phone));
        // Builds a wrong code by adding one and keeping four digits, so "0041" becomes "0042" and
        // "9999" wraps to "0000"; it never equals the sent code.
        SignupScreens.type(resumed, R.id.et_phone, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        SignupScreens.next(resumed);
        assertEquals("Le code saisi est incorrect.", SignupScreens.dialogText());
        SignupScreens.closeDialog();

        SignupScreens.type(resumed, R.id.et_phone, code);
        SignupScreens.next(resumed);
        TestSupport.waitUntil("step 7", () -> resumed.currentSignupStep == 7);
        // A correct code leads to step 7, titled with the place string.
        assertEquals(resumed.getString(R.string.my_place), SignupScreens.text(resumed, R.id.topbar_title));
    }

    @Test
    public void step7SavesTheAddressTypedInPlaces() {
        String email = SignupScreens.account(step4, "Inès");
        SignupScreens.phone(step4);
        // Enters the home address through the Places search.
        SignupScreens.address(step4);

        Adresse address = Hawk.get("address");
        assertEquals("8 rue de Rivoli", address.street);
        assertEquals("75004", address.zipcode);
        assertEquals("Paris", address.city);
        assertEquals("FR", address.country);
        LoginResults.LoginResultSet stored = SignupScreens.stored(email);
        // The server keeps the full address line and the postcode apart from the street fields
        // kept locally.
        assertEquals("8 rue de Rivoli, 75004 Paris, France", stored.address);
        assertEquals("75004", stored.zipcode);
        assertEquals(48.8556, Double.parseDouble(stored.address_lat), 1e-6);
    }

    /** The platform geocoder of a device that knows the address at the position it is given. */
    @Implements(Geocoder.class)
    public static class SignupKnownPlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.FRANCE);
            address.setAddressLine(0, "12 Rue Oberkampf, 75011 Paris, France");
            address.setSubThoroughfare("12");
            address.setThoroughfare("Rue Oberkampf");
            address.setPostalCode("75011");
            address.setLocality("Paris");
            address.setCountryCode("FR");
            return Collections.singletonList(address);
        }
    }

    /** The system's answer to the location permission request. */
    private void allowLocation(boolean granted) {
        // Grants both location permissions to the application only when the answer is a grant; a
        // denial grants nothing.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Calls the activity's permission callback directly with the chosen result, standing in
        // for the system dialog.
        step4.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        TestSupport.idle();
    }

    private static LocationManager gps() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is enabled, so the simulated GPS fix below is the one position the
        // app gets.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return manager;
    }

    private static void located(LocationManager manager, double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Delivers this position to the listeners registered with the manager.
        shadowOf(manager).simulateLocation(here);
        TestSupport.idle();
    }

    @Test
    @Config(shadows = SignupKnownPlaceGeocoder.class)
    public void step7UsesTheCurrentLocation() {
        LocationManager manager = gps();
        String email = SignupScreens.account(step4, "Sarah");
        SignupScreens.phone(step4);
        // The current-location button asks for permission, which allowLocation answers next.
        SignupScreens.click(step4, "Utiliser ma position actuelle");
        allowLocation(true);
        located(manager, 48.8655, 2.3781);

        assertEquals("12 Rue Oberkampf, 75011 Paris, France", SignupScreens.text(step4, R.id.searchbar));
        assertEquals("12 Rue Oberkampf", ((Adresse) Hawk.get("address")).street);
        SignupScreens.click(step4, "Valider cette adresse");
        TestSupport.waitUntil("step 8", () -> step4.currentSignupStep == 8);
        LoginResults.LoginResultSet stored = SignupScreens.stored(email);
        assertEquals("75011", stored.zipcode);
        // The stored latitude is the one from the simulated fix, 48.8655.
        assertEquals(48.8655, Double.parseDouble(stored.address_lat), 1e-6);
    }

    @Test
    public void step7KeepsTheUserThereWithoutAnAddress() {
        LocationManager manager = gps();
        SignupScreens.account(step4, "Lina");
        SignupScreens.phone(step4);
        // Moving on with no address shows an instruction dialog and stays on step 7.
        SignupScreens.next(step4);
        assertEquals(step4.getString(R.string.address_indication2), SignupScreens.dialogText());
        SignupScreens.closeDialog();

        SignupScreens.click(step4, "Utiliser ma position actuelle");
        // A denied permission gives a toast and leaves the button enabled so the user can try
        // again.
        allowLocation(false);
        assertEquals(step4.getString(R.string.error_localization_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(step4.findViewById(R.id.useLocButton).isEnabled());

        SignupScreens.click(step4, "Utiliser ma position actuelle");
        allowLocation(true);
        // This test installs no geocoder shadow, so the lookup for this position finds no address.
        located(manager, 0.5, -30.0);
        assertEquals(step4.getString(R.string.error_address_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(7, step4.currentSignupStep);
        // The step stays at 7 and the location button stays visible for another try.
        assertEquals(View.VISIBLE, step4.findViewById(R.id.useLocButton).getVisibility());
    }
}
