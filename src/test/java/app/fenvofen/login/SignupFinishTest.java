/*
 * Drives the last steps of the sign-up wizard in SignupStep4Activity, starting from an empty store
 * and reaching step 4 through the onboarding and steps 1 to 3. Helpers walk on by pressing the top
 * bar's right button and polling currentSignupStep, because a step only changes once its work has
 * finished. Each check looks at the local Hawk store, the wizard's own state and views, or the
 * account read back from the server with the e-mail typed at step 4.
 */
package app.fenvofen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.model.Adresse;
import app.fenvofen.utils.LoginResults;

/** The comment (step 10), CGU and activation (step 11), the wizard's back and next. */
@RunWith(RobolectricTestRunner.class)
public class SignupFinishTest {

    /**
     * Built again for each test by setUp; every helper and assertion works on this one activity,
     * which hosts steps 4 to 11.
     */
    private SignupStep4Activity wizard;
    /**
     * Set only by toStep9, so it stays null in tests that fill step 4 another way;
     * SignupScreens.stored needs it to read the server account.
     */
    private String email;

    @Before
    public void setUp() {
        // Must run before the wizard is built: it empties Hawk, so no stored "signupStep" makes
        // the onboarding button resume an earlier sign-up.
        SignupScreens.freshStore();
        wizard = SignupScreens.toStep4();
    }

    /** Steps 4 to 8 through the screens, then an expected baby as the only child; ends on the grid (9). */
    private void toStep9() {
        email = SignupScreens.toStep8(wizard, "Rose");
        // The third child tab is chosen before validating step 8, so validation leads to the grid
        // with one child.
        wizard.findViewById(R.id.tab_child_3).performClick();
        SignupScreens.next(wizard);
        // The step number changes only after validation finishes, so the test polls rather than
        // asserting right after the click.
        TestSupport.waitUntil("the children grid", () -> wizard.currentSignupStep == 9);
    }

    private void toStep11() {
        toStep9();
        // Step 9 to 10, then 10 to 11 with the comment left empty.
        SignupScreens.next(wizard);
        SignupScreens.next(wizard);
        TestSupport.waitUntil("step 11", () -> wizard.currentSignupStep == 11);
    }

    private String title() {
        return SignupScreens.text(wizard, R.id.topbar_title);
    }

    private boolean backShown() {
        View back = wizard.findViewById(R.id.topbar_button_left);
        // The back button counts as shown only if it is fully opaque and also clickable.
        return back.getAlpha() == 1 && back.isClickable();
    }

    @Test
    public void step10SavesTheComment() {
        toStep9();
        SignupScreens.next(wizard);
        assertEquals(wizard.getString(R.string.my_comment), title());
        // The comment field starts empty on a fresh sign-up.
        assertEquals("", SignupScreens.text(wizard, R.id.etComment));
        SignupScreens.type(wizard, R.id.etComment, "Maman de Léo.\nDisponible le mercredi.");
        SignupScreens.next(wizard);
        TestSupport.waitUntil("step 11", () -> wizard.currentSignupStep == 11);

        // The comment, newline included, is kept both locally under "comments" and on the server
        // account.
        assertEquals("Maman de Léo.\nDisponible le mercredi.", Hawk.get("comments"));
        assertEquals("Maman de Léo.\nDisponible le mercredi.", SignupScreens.stored(email).comments);
    }

    @Test
    public void step11NeedsTheCguThenActivatesTheAccount() {
        toStep11();
        assertEquals(wizard.getString(R.string.last_step), title());
        SignupScreens.next(wizard);
        // Without the CGU switch, validating only shows this error dialog and does not finish the
        // sign-up.
        assertEquals(wizard.getString(R.string.accept_cgu_error), SignupScreens.dialogText());
        SignupScreens.closeDialog();
        assertFalse(Hawk.contains("signup_done"));

        wizard.findViewById(R.id.switch_cgu).performClick();
        SignupScreens.next(wizard);
        // The main screen is started once activation has finished, so the test waits for the
        // intent.
        TestSupport.waitUntil("the main screen", () -> shadowOf(wizard).peekNextStartedActivity() != null);
        Intent main = shadowOf(wizard).peekNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), main.getComponent().getClassName());
        // Both flags clear the task, so the wizard is not left under the main screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals("1", Hawk.get("signup_done"));
        assertEquals("4", Hawk.get("perimeter"));
        // "signupStep" is removed, so a later tap on "Créer un compte" starts a new sign-up.
        assertFalse(Hawk.contains("signupStep"));
        LoginResults.LoginResultSet stored = SignupScreens.stored(email);
        assertEquals("1", stored.signup_done);
        // The accepted CGU version is polled separately, since it may reach the server after the
        // account shows signup_done.
        TestSupport.waitUntil("the CGU version", () -> "1".equals(SignupScreens.stored(email).cgu_accepted));

        shadowOf(wizard).getNextStartedActivity();
        // The main screen built from the same intent must neither finish nor send the user back to
        // onboarding.
        ActivityController<DrawerActivity> drawer = Robolectric.buildActivity(DrawerActivity.class, main).setup();
        TestSupport.idle();
        assertFalse(drawer.get().isFinishing());
        Intent after = shadowOf(drawer.get()).peekNextStartedActivity();
        assertTrue(after == null || !after.getComponent().getClassName().equals(OnboardingActivity.class.getName()));
        drawer.pause().stop().destroy();
        TestSupport.idle();
    }

    @Test
    public void wizardGoesBackAndForthThroughTheSteps() {
        // On step 4, back does not close the wizard.
        wizard.onBackPressed();
        assertFalse(wizard.isFinishing());
        SignupScreens.account(wizard, "Iris");
        // After validation the wizard shows step 5, then step 7 after the phone number, with the
        // back button hidden on both; it shows only from step 8.
        assertFalse(backShown());
        SignupScreens.phone(wizard);
        assertFalse(backShown());
        SignupScreens.address(wizard);
        assertTrue(backShown());

        // Going back from 8 to 7 keeps the chosen address in the search bar.
        SignupScreens.back(wizard);
        assertEquals(7, wizard.currentSignupStep);
        assertEquals("8 rue de Rivoli, 75004 Paris, France", SignupScreens.text(wizard, R.id.searchbar));
        assertEquals(wizard.getString(R.string.my_place), title());
        SignupScreens.next(wizard);
        TestSupport.waitUntil("step 8", () -> wizard.currentSignupStep == 8);
        // The street is split out of the full address chosen in the Places screen.
        assertEquals("8 rue de Rivoli", ((Adresse) Hawk.get("address")).street);

        wizard.findViewById(R.id.tab_child_3).performClick();
        SignupScreens.next(wizard);
        TestSupport.waitUntil("the children grid", () -> wizard.currentSignupStep == 9);
        assertFalse(backShown());
        SignupScreens.next(wizard);
        // From step 9 the next step shows at once, so no polling is needed here.
        assertEquals(10, wizard.currentSignupStep);
        SignupScreens.back(wizard);
        assertEquals(9, wizard.currentSignupStep);
        assertEquals(wizard.getString(R.string.my_children), title());

        GridView grid = wizard.findViewById(R.id.gridView);
        // Tapping the first child in the grid reopens the child form at step 8; back returns to
        // the grid.
        grid.getAdapter().getView(0, null, grid).performClick();
        TestSupport.idle();
        assertEquals(8, wizard.currentSignupStep);
        SignupScreens.back(wizard);
        assertEquals(9, wizard.currentSignupStep);

        SignupScreens.next(wizard);
        SignupScreens.next(wizard);
        TestSupport.waitUntil("step 11", () -> wizard.currentSignupStep == 11);
        // Back from step 11 returns to the comment step.
        SignupScreens.back(wizard);
        assertEquals(10, wizard.currentSignupStep);
        assertEquals(wizard.getString(R.string.my_comment), title());
        wizard.onBackPressed();
        assertFalse(wizard.isFinishing());
    }
}
