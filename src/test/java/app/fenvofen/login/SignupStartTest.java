/*
 * Checks the onboarding slides and sign-up steps 1 to 3, each test starting from an empty Hawk
 * store. Each activity writes its firebaseLogValues constant under "signupStep" when it opens, and
 * tapping "Créer un compte" reads that value to pick the activity to start. Step 2's grid toggles
 * helps: validating with none shows an error, validating with one asks for confirmation, and the
 * chosen helps are stored under "preferences" as one colon-delimited string.
 */
package app.fenvofen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.utils.FirebasePop.firebaseLogValues;

/** The intro slides, resuming a sign-up, steps 1 and 3, the helps of step 2. */
@RunWith(RobolectricTestRunner.class)
public class SignupStartTest {

    @Before
    public void setUp() {
        // Without this, a "signupStep" left by another test would send "Créer un compte" straight
        // to a later step.
        SignupScreens.freshStore();
    }

    @Test
    public void introShowsEightSlidesWithTheirDots() {
        OnboardingActivity onboarding = SignupScreens.onboarding();
        ViewPager pager = onboarding.findViewById(R.id.viewpager);
        TabLayout dots = onboarding.findViewById(R.id.pager_indicator);
        // The pager and its dot indicator both count 8, one dot per slide.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(8, dots.getTabCount());
        pager.setCurrentItem(7);
        TestSupport.idle();
        // Moving the pager to the last slide selects the matching dot.
        assertEquals(7, dots.getSelectedTabPosition());
        // The slide's title is read from the view of the fragment the adapter returns for position
        // 7.
        TextView title = ((IntroAdapter) pager.getAdapter()).getItem(7).getView().findViewById(R.id.title);
        assertEquals("Troquez des livres et vêtements... et bien plus encore !", title.getText().toString());
    }

    @Test
    public void stepsOneToThreeKeepTheHelpsAndTheProgress() {
        OnboardingActivity onboarding = SignupScreens.signup();
        SignupStep1Activity step1 = TestSupport.next(onboarding, SignupStep1Activity.class);
        // Step 1 records its progress as soon as it opens, before anything is tapped.
        assertEquals(firebaseLogValues.LOG_CREATE_ACCOUNT_1, Hawk.get("signupStep"));
        SignupScreens.click(step1, "Commencer");
        SignupStep2Activity step2 = TestSupport.next(step1, SignupStep2Activity.class);
        assertEquals(firebaseLogValues.LOG_CREATE_ACCOUNT_2, Hawk.get("signupStep"));
        GridView grid = step2.findViewById(R.id.gridview_entraides);
        // Positions 1 and 10 are chosen; the stored value lists the two helps joined by colons,
        // with a colon at each end.
        grid.performItemClick(null, 1, 0);
        grid.performItemClick(null, 10, 0);
        SignupScreens.click(step2, "Suivant");
        SignupStep3Activity step3 = TestSupport.next(step2, SignupStep3Activity.class);
        assertEquals(":sortieecole:playdate:", Hawk.get("preferences"));
        assertEquals(firebaseLogValues.LOG_CREATE_ACCOUNT_3, Hawk.get("signupStep"));
        SignupScreens.click(step3, "C'est parti");
        TestSupport.next(step3, SignupStep4Activity.class);
        assertEquals(firebaseLogValues.LOG_CREATE_ACCOUNT_4, Hawk.get("signupStep"));
    }

    @Test
    public void step2AsksForAtLeastOneHelpAndConfirmsASingleOne() {
        SignupStep1Activity step1 = TestSupport.next(SignupScreens.signup(), SignupStep1Activity.class);
        SignupScreens.click(step1, "Commencer");
        SignupStep2Activity step2 = TestSupport.next(step1, SignupStep2Activity.class);
        GridView grid = step2.findViewById(R.id.gridview_entraides);

        // With no help chosen, "Suivant" only shows the error dialog and starts nothing.
        SignupScreens.click(step2, "Suivant");
        assertEquals(step2.getString(R.string.helps_select_error), SignupScreens.dialogText());
        SignupScreens.closeDialog();
        assertNull(shadowOf(step2).getNextStartedActivity());

        // Position 5 is tapped twice, which unselects it, so only the help at position 3 stays
        // chosen.
        grid.performItemClick(null, 3, 0);
        grid.performItemClick(null, 5, 0);
        grid.performItemClick(null, 5, 0);
        SignupScreens.click(step2, "Suivant");
        ((AlertDialog) SignupScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // Refusing the confirmation keeps step 2 open and stores no preferences.
        assertNull(shadowOf(step2).getNextStartedActivity());
        assertFalse(Hawk.contains("preferences"));

        SignupScreens.click(step2, "Suivant");
        ((AlertDialog) SignupScreens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        TestSupport.next(step2, SignupStep3Activity.class);
        // Accepting stores the single help as ":codej:", the same colon format as with two.
        assertEquals(":codej:", Hawk.get("preferences"));
    }

    @Test
    public void signupResumesAtTheStoredStep() {
        // A stored step 3 makes the onboarding button skip steps 1 and 2.
        Hawk.put("signupStep", firebaseLogValues.LOG_CREATE_ACCOUNT_3);
        TestSupport.next(SignupScreens.signup(), SignupStep3Activity.class);

        Hawk.put("signupStep", firebaseLogValues.LOG_CREATE_ACCOUNT_9);
        // A stored step 9 opens the wizard, which restores step 9 with the children fragment and
        // its title.
        SignupStep4Activity wizard = TestSupport.next(SignupScreens.signup(), SignupStep4Activity.class);
        TestSupport.idle();
        assertEquals(9, wizard.currentSignupStep);
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof ChildrenFragment);
        assertEquals(wizard.getString(R.string.my_children), SignupScreens.text(wizard, R.id.topbar_title));

        Hawk.delete("signupStep");
        // Once the stored step is gone, sign-up starts again at step 1.
        TestSupport.next(SignupScreens.signup(), SignupStep1Activity.class);
    }
}
