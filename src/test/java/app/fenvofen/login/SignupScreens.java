package app.fenvofen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.utils.LoginResults;

/** The sign-up screens driven as a person would, from the onboarding screen on. */
final class SignupScreens {

    private SignupScreens() {
    }

    /**
     * An empty local store on this test's application, as on a first start.
     */
    static void freshStore() {
        TestSupport.server();
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.deleteAll();
        TestSupport.freshProcess();
    }

    static OnboardingActivity onboarding() {
        TestSupport.server();
        return Robolectric.buildActivity(OnboardingActivity.class).setup().get();
    }

    /** Onboarding with "Créer un compte" tapped. */
    static OnboardingActivity signup() {
        OnboardingActivity onboarding = onboarding();
        click(onboarding, "Créer un compte");
        return onboarding;
    }

    /** The view showing exactly this text, searched in the activity's window. */
    static View withText(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows \"" + text + "\"", found);
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Activity activity, String text) {
        withText(activity, text).performClick();
        TestSupport.idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The dialog on screen (AlertDialog or SweetAlertDialog, not the loader), or null. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    /** The message of the dialog on screen. */
    static String dialogText() {
        TestSupport.waitUntil("a dialog", () -> dialog() != null);
        TextView text = dialog().findViewById(R.id.content_text);
        if (text == null) {
            text = dialog().findViewById(android.R.id.message);
        }
        return text.getText().toString();
    }

    /** Taps the confirm button of the SweetAlertDialog on screen. */
    static void confirm() {
        TestSupport.waitUntil("a dialog", () -> dialog() != null);
        dialog().findViewById(R.id.confirm_button).performClick();
        TestSupport.idle();
    }

    static void closeDialog() {
        if (dialog() != null) {
            dialog().dismiss();
        }
    }

    /** Onboarding "Créer un compte" through steps 1 to 3 (two helps chosen) to the step 4 form. */
    static SignupStep4Activity toStep4() {
        OnboardingActivity onboarding = signup();
        SignupStep1Activity step1 = TestSupport.next(onboarding, SignupStep1Activity.class);
        click(step1, "Commencer");
        SignupStep2Activity step2 = TestSupport.next(step1, SignupStep2Activity.class);
        GridView grid = step2.findViewById(R.id.gridview_entraides);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 8, 0);
        click(step2, "Suivant");
        SignupStep3Activity step3 = TestSupport.next(step2, SignupStep3Activity.class);
        click(step3, "C'est parti");
        return TestSupport.next(step3, SignupStep4Activity.class);
    }

    /** A real JPEG in app storage, as a gallery pick gives it. */
    static File jpeg() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick-" + UUID.randomUUID() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Answers the image chooser the activity opened with a picture from the gallery. */
    static void pickPhoto(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        TestSupport.idle();
    }

    static void chooseGender(SignupStep4Activity step4, int position) {
        Spinner spinner = step4.findViewById(R.id.spinner_gender_list);
        TestSupport.idle();
        spinner.setSelection(position);
        TestSupport.idle();
    }

    /** Fills step 4 as a mother with a photo from the gallery; returns the e-mail typed. */
    static String fill(SignupStep4Activity step4, String firstname) {
        String email = firstname.toLowerCase(Locale.ROOT) + "." + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        step4.findViewById(R.id.signup4_avatar).performClick();
        pickPhoto(step4);
        chooseGender(step4, 1);
        type(step4, R.id.et_firstname, firstname);
        type(step4, R.id.et_lastname, "Martin");
        type(step4, R.id.et_email, email);
        type(step4, R.id.et_password, TestSupport.PASSWORD);
        type(step4, R.id.et_password_conf, TestSupport.PASSWORD);
        return email;
    }

    /** Step 4 filled and sent; waits for step 5 and returns the e-mail. */
    static String account(SignupStep4Activity step4, String firstname) {
        String email = fill(step4, firstname);
        next(step4);
        TestSupport.waitUntil("step 5", () -> step4.currentSignupStep == 5);
        return email;
    }

    /** The top bar's right button (validate). */
    static void next(SignupStep4Activity step4) {
        step4.findViewById(R.id.topbar_button_right).performClick();
        TestSupport.idle();
    }

    static void back(SignupStep4Activity step4) {
        step4.findViewById(R.id.topbar_button_left).performClick();
        TestSupport.idle();
    }

    /** Step 5: a French mobile number, sent; waits for step 7. */
    static void phone(SignupStep4Activity step4) {
        type(step4, R.id.et_phone, "0612345678");
        next(step4);
        TestSupport.waitUntil("step 7", () -> step4.currentSignupStep == 7);
    }

    /** The screen the given one started for a result, as the system would start it. */
    static <T extends Activity> T opened(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The screen opened by the given one has finished: its result goes back to it. */
    static void returned(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        TestSupport.idle();
    }

    /** Types the address in the Places screen the given activity opened, as found at lat, lng. */
    static void places(Activity from, String typed, double lat, double lng) {
        AutocompleteActivity places = opened(from, AutocompleteActivity.class);
        Address found = new Address(Locale.FRANCE);
        found.setLatitude(lat);
        found.setLongitude(lng);
        found.setCountryCode("FR");
        shadowOf(places.geocoder).setFromLocation(Collections.singletonList(found));
        ViewGroup layout = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(typed);
        layout.getChildAt(1).performClick();
        TestSupport.waitUntil("the place", places::isFinishing);
        returned(from, places);
    }

    /** Step 7: an address typed through the Places screen and validated; waits for step 8. */
    static void address(SignupStep4Activity step4) {
        step4.findViewById(R.id.searchbar).performClick();
        places(step4, "8 rue de Rivoli, 75004 Paris, France", 48.8556, 2.3601);
        next(step4);
        TestSupport.waitUntil("step 8", () -> step4.currentSignupStep == 8);
    }

    /** Sign-up through the screens up to the child form (step 8); returns the e-mail. */
    static String toStep8(SignupStep4Activity step4, String firstname) {
        String email = account(step4, firstname);
        phone(step4);
        address(step4);
        return email;
    }

    /** The account as the server keeps it, read back through the app's sign-in call. */
    static LoginResults.LoginResultSet stored(String email) {
        return TestSupport.account(email);
    }
}
