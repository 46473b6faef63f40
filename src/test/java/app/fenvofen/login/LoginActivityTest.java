package app.fenvofen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private String email;

    @Before
    public void setUp() {
        email = TestSupport.newUser("Marie", "Dupont", 48.8686, 2.3320);
    }

    /** The sign-in screen reached from onboarding, with the form sent. */
    private LoginActivity signIn(String mail, String password) {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.goLogin(null);
        LoginActivity login = TestSupport.next(onboarding, LoginActivity.class);
        ((EditText) login.findViewById(R.id.signin_et_email)).setText(mail);
        ((EditText) login.findViewById(R.id.signin_et_password)).setText(password);
        login.findViewById(R.id.signin_validate_button).performClick();
        return login;
    }

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        LoginActivity login = signIn(email, TestSupport.PASSWORD);
        TestSupport.waitUntil("the session", () -> Hawk.contains("hash"));
        TestSupport.waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DrawerActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(email, Hawk.get("email"));
        assertEquals("1", Hawk.get("signup_done"));
    }

    @Test
    public void wrongPasswordKeepsTheUserSignedOut() {
        LoginActivity login = signIn(email, "wrong-password");
        TestSupport.waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        assertTrue(message.getText().length() > 0);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!Hawk.contains("hash"));
    }
}
