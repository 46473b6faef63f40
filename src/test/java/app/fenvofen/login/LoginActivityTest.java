/*
 * Robolectric tests of the sign-in screen reached from onboarding, run against the test server
 * that TestSupport reaches. Each test starts from a fresh store and a newly registered user, fills
 * and sends the form, then checks three things: the Hawk keys the app writes, the activity it
 * starts next, and any SweetAlert dialog it shows. Server calls finish asynchronously, so results
 * are awaited with TestSupport.waitUntil or TestSupport.idle before any assertion. The
 * forgot-password test reads the new password from the server's outbox and signs in with it
 * through the API.
 */
package app.fenvofen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.model.Child;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.LoginResults;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Address of the account made in setUp, which every test signs in with.
     */
    private String email;

    @Before
    public void setUp() {
        // Clears the local store so no Hawk key, such as "hash", survives from an earlier test.
        SignupScreens.freshStore();
        // Registers a new account with this name and position and keeps the e-mail that newUser
        // returns.
        email = TestSupport.newUser("Marie", "Dupont", 48.8686, 2.3320);
    }

    /**
     * Reads the error shown on an EditText, giving "" when there is none so callers can use
     * contains or equals without a null check.
     */
    private static String error(LoginActivity login, int id) {
        CharSequence error = ((EditText) login.findViewById(id)).getError();
        return error == null ? "" : error.toString();
    }

    /** The sign-in screen reached from onboarding, with the form sent. */
    private LoginActivity signIn(String mail, String password) {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // The onboarding handler is called directly with a null view instead of through a click.
        onboarding.goLogin(null);
        // The sign-in activity that onboarding started, taken from TestSupport.next.
        LoginActivity login = TestSupport.next(onboarding, LoginActivity.class);
        ((EditText) login.findViewById(R.id.signin_et_email)).setText(mail);
        ((EditText) login.findViewById(R.id.signin_et_password)).setText(password);
        // Sending is asynchronous, so callers still have to wait for its effects.
        login.findViewById(R.id.signin_validate_button).performClick();
        return login;
    }

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        LoginActivity login = signIn(email, TestSupport.PASSWORD);
        // Waits for the stored hash first, since the main screen is expected only once the session
        // is saved.
        TestSupport.waitUntil("the session", () -> Hawk.contains("hash"));
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still sees it.
        TestSupport.waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DrawerActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(email, Hawk.get("email"));
        // Signing in also marks the signup as finished in the store.
        assertEquals("1", Hawk.get("signup_done"));
    }

    @Test
    public void wrongPasswordKeepsTheUserSignedOut() {
        LoginActivity login = signIn(email, "wrong-password");
        // Waits until the newest dialog is a SweetAlertDialog and is showing, because the refusal
        // comes back from the server asynchronously.
        TestSupport.waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        // Only checks that some message is shown, not its wording.
        assertTrue(message.getText().length() > 0);
        assertNull(shadowOf(login).getNextStartedActivity());
        // No session hash is stored after a refused password.
        assertTrue(!Hawk.contains("hash"));
    }

    @Test
    public void signInChecksTheFormAndSendsNothingOnAMistake() {
        // Empty e-mail and a two-character password, so both fields should be flagged in one pass.
        LoginActivity login = signIn("", "ab");
        TestSupport.idle();
        // contains is used because the e-mail error text may hold more than the required-field
        // message.
        assertTrue(error(login, R.id.signin_et_email).contains("Ce champs est requis"));
        assertEquals("3 caractères minimum", error(login, R.id.signin_et_password));

        ((EditText) login.findViewById(R.id.signin_et_email)).setText("marie.dupont");
        ((EditText) login.findViewById(R.id.signin_et_password)).setText(TestSupport.PASSWORD);
        // A second send with a well-formed password but an e-mail without "@" leaves only the
        // address error.
        login.findViewById(R.id.signin_validate_button).performClick();
        TestSupport.idle();
        assertEquals("Cet adresse email est invalide", error(login, R.id.signin_et_email));
        // No dialog and no started activity mean the invalid form did not reach the server.
        assertNull(SignupScreens.dialog());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(Hawk.contains("hash"));
    }

    @Test
    public void forgotPasswordSendsANewOneToAKnownAddress() {
        OnboardingActivity onboarding = SignupScreens.onboarding();
        SignupScreens.click(onboarding, "J'ai déjà un compte");
        LoginActivity login = TestSupport.next(onboarding, LoginActivity.class);
        // Buttons are found by their visible label.
        SignupScreens.click(login, "Mot de passe oublié ?");
        SweetAlertDialog ask = (SweetAlertDialog) SignupScreens.dialog();
        LinearLayout box = ask.findViewById(R.id.loading);
        EditText field = null;
        // Keeps the last EditText among the children of the dialog's loading layout, which is
        // where the address field of this dialog sits.
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) {
                field = (EditText) box.getChildAt(i);
            }
        }

        // A malformed address turns the field red and keeps the same dialog open instead of
        // sending a request.
        field.setText("marie@");
        ask.findViewById(R.id.confirm_button).performClick();
        TestSupport.idle();
        assertEquals(login.getResources().getColor(R.color.red_btn_bg_color), field.getCurrentTextColor());
        assertSame(ask, SignupScreens.dialog());

        field.setText("nobody@example.com");
        ask.findViewById(R.id.confirm_button).performClick();
        // Waits until the server's answer replaces the asking dialog.
        TestSupport.waitUntil("the answer", () -> SignupScreens.dialog() != ask);
        assertEquals("Aucun compte n'est associé à cette adresse e-mail.", SignupScreens.dialogText());
        SignupScreens.closeDialog();

        // Outbox size before the request, so get(sent) below is the first message sent by it.
        int sent = TestSupport.server().outbox.size();
        field.setText(email);
        ask.findViewById(R.id.confirm_button).performClick();
        TestSupport.waitUntil("the answer", () -> SignupScreens.dialog() != ask && SignupScreens.dialog() != null);
        assertEquals(login.getString(R.string.title_new_password),
                ((TextView) SignupScreens.dialog().findViewById(R.id.title_text)).getText().toString());
        String mail = TestSupport.server().outbox.get(sent)[1];
        // The new password is the text after the last space in the mail body.
        String newPassword = mail.substring(mail.lastIndexOf(' ') + 1);
        // Signing in through the API with that password must succeed, which shows the server
        // really changed it.
        assertEquals("ok", TestSupport.execute(TestSupport.api(LoginResults.class)
                .signin(TestSupport.params("email", email, "password", newPassword))).result);
    }

    @Test
    public void signInKeepsOnlyTheAccountsOwnChildren() {
        // Signs in through the API to get the id and hash needed to add a child on the server.
        LoginResults me = TestSupport.execute(TestSupport.api(LoginResults.class)
                .signin(TestSupport.params("email", email, "password", TestSupport.PASSWORD)));
        // One child, with its school, is added on the server before the app signs in, so the app
        // can only learn it from the server.
        TestSupport.execute(TestSupport.api(ApiResult.class).addChildren(TestSupport.params("user_id", me.data.id,
                "hash", me.data.hash, "id", "0", "firstname", "Léo", "gender", "m", "birthdate", "2017-03-02",
                "name", "École maternelle Voltaire", "school_type", "3", "OKM_place_ID", "2")));

        // Signs in twice in a row; one child after both sessions shows a second sign-in does not
        // add duplicates to the stored list.
        for (int session = 0; session < 2; session++) {
            LoginActivity login = signIn(email, TestSupport.PASSWORD);
            TestSupport.waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
            // Takes the started intent off the queue so the next round waits for its own
            // main-screen start.
            shadowOf(login).getNextStartedActivity();
        }
        Child[] children = Hawk.get("childs");
        assertEquals(1, children.length);
        assertEquals("Léo", children[0].getFirstname());
        // The child's school name and type come back in its schoolAdresse.
        assertEquals("École maternelle Voltaire", children[0].schoolAdresse.name);
        assertEquals("3", children[0].schoolAdresse.schoolType);
    }
}
