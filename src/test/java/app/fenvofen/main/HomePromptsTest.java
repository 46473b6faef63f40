/*
 * Checks what the home screen puts up once over the cards: the tutorial after sign-up, the update
 * prompt, and the CGU screen when the account's accepted CGU version is 0. Each test makes its own
 * user, sets the flag or version that triggers one prompt, and starts the main screen through
 * HomeScreen. It then walks that prompt to its end. tearDown destroys the screen so its timer
 * stops.
 */
package app.fenvofen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.utils.ApiInterface;

/** What the home screen shows once on top of the cards: tutorial, update prompt, changed CGU. */
@RunWith(RobolectricTestRunner.class)
public class HomePromptsTest {

    private final HomeScreen home = new HomeScreen();
    /**
     * The application whose shadow holds started intents and whose package manager holds the
     * version code.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        home.stop();
    }

    /** The texts of the dialog's shown views. */
    private static String texts(View view) {
        // Hidden views add nothing, so text of parts not on screen stays out of the result.
        if (!view.isShown()) {
            return "";
        }
        // Each TextView adds its text and a newline, then group children are walked depth-first; a
        // shown title then body give "title\nbody\n".
        String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }

    @Test
    public void theTutorialRunsOnceAfterSignUpOverTheFirstCards() {
        String me = home.user("Alice", 0);
        home.user("Bruno", 1);
        // This flag makes the home screen show the tutorial; the check below proves it is removed
        // once shown, so the tutorial runs once.
        Hawk.put("show_tuto", "1");
        DrawerActivity drawer = home.start(me);
        // Two seconds of main-looper time pass before the latest dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        assertTrue(texts(tutorial.getWindow().getDecorView()).startsWith("Découvrez les profils"));
        assertFalse(Hawk.contains("show_tuto"));

        // Seven taps on the content's first child step through the tutorial and close it; fewer
        // would leave it showing.
        for (int step = 0; step < 7; step++) {
            ((ViewGroup) tutorial.findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
        assertFalse(tutorial.isShowing());
        // With the tutorial gone, the like button under it is enabled.
        assertTrue(drawer.findViewById(R.id.btnLike).isEnabled());
    }

    @Test
    public void aNewerBuildOffersTheUpdate() {
        String me = home.user("Alice", 0);
        // The installed version code is set to 0 before start; the home screen then shows the
        // update prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        home.start(me);
        TestSupport.waitUntil("the update prompt", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.title_update), ((TextView) prompt.findViewById(R.id.title_text)).getText().toString());

        prompt.findViewById(R.id.confirm_button).performClick();
        // Confirming starts a VIEW intent on the store page for the app's package id.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.example/store/apps/details?id=app.fenvofen", store.getDataString());
        prompt.findViewById(R.id.cancel_button).performClick();
        // A second of looper time after cancel lets the prompt dismiss.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void changedCguMustBeAcceptedAgain() {
        String me = home.user("Alice", 0);
        // HomeScreen users accept version 1; setting 0 here makes start route to the CGU screen.
        HomeScreen.update(me, ApiInterface::setCguAccepted, "cgu_version", "0");
        home.start(me);
        TestSupport.waitUntil("the CGU screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CGUWebviewActivity.class.getName(), intent.getComponent().getClassName());
        CGUWebviewActivity cgu = Robolectric.buildActivity(CGUWebviewActivity.class, intent).setup().get();

        // the terms' host can't be reached from the tests, so the download ends in an error; the
        // spinner goes and the terms can still be accepted
        View spinner = cgu.findViewById(R.id.cgu_progress_bar);
        // The spinner must go even when the download fails, and the accept button must stay
        // enabled.
        TestSupport.waitUntil("the download to end", () -> spinner.getVisibility() == View.GONE);
        assertTrue(cgu.findViewById(R.id.accept_cgu_button).isEnabled());
        cgu.findViewById(R.id.accept_cgu_button).performClick();
        TestSupport.waitUntil("the CGU accepted", cgu::isFinishing);
        // Accepting stores 1 both in Hawk and on the server's account.
        assertEquals("1", Hawk.get("cgu_accepted"));
        assertEquals("1", HomeScreen.session(me).cgu_accepted);
    }
}
