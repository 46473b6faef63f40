/*
 * Each test creates a new user through the sign-up API calls and signs that user in through the
 * onboarding and sign-in screens. It then builds and starts DrawerActivity on the Robolectric main
 * looper. The menu helper clicks one drawer entry and returns the intent that click started, which
 * the tests inspect: the share chooser, a mailto view, a CGU viewer that needs a resolving app,
 * the helps screen in edit mode, and the logout that clears the session.
 */
package app.fenvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.fenvofen.login.OnboardingActivity;
import app.fenvofen.login.SignupStep2Activity;

/** The left drawer menu and its helps entry, for a signed-in user at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    /**
     * Kept so tearDown can destroy the activity it built.
     */
    private ActivityController<DrawerActivity> controller;
    private DrawerActivity drawer;

    @Before
    public void setUp() {
        // newUser makes a new e-mail on each call, so accounts from earlier tests do not clash.
        TestSupport.signIn(TestSupport.newUser("marie", "dupont", 48.8686, 2.3320));
        controller = Robolectric.buildActivity(DrawerActivity.class).setup();
        drawer = controller.get();
        // Lets the work the start posted on the main looper run before any click.
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        controller.destroy(); // stops its stats timer, which would run on into the next test
    }

    /**
     * Returns null when the click starts nothing.
     */
    private Intent menu(int itemId) {
        // Each call pops one queued intent; the empty loop drains them so the intent returned
        // belongs to the click.
        while (shadowOf(drawer).getNextStartedActivity() != null) {
            // screens the start itself opened (the CGU prompt)
        }
        drawer.findViewById(itemId).performClick();
        return shadowOf(drawer).getNextStartedActivity();
    }

    @Test
    public void shareTheAppOpensTheSystemShareSheet() {
        Intent chooser = menu(R.id.menu_item_7);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as an extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(drawer.getString(R.string.share_fenvofen), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactSupportWritesAMail() {
        Intent mail = menu(R.id.menu_item_8);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Only the prefix is checked, so anything after the subject may vary.
        assertTrue(mail.getData().toString().startsWith("mailto:contact@app.example?subject=FenvoFen"));
    }

    @Test
    public void cguOpensOnlyWhenSomethingCanShowIt() {
        // With no app able to view the PDF, the click starts nothing.
        assertNull(menu(R.id.menu_item_9));

        Intent pdf = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/cgu.pdf"));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.example.pdf";
        viewer.activityInfo.name = "org.example.pdf.Viewer";
        // Registering a viewer for exactly this intent makes it resolvable, so the second click
        // must start it.
        shadowOf(drawer.getPackageManager()).addResolveInfoForIntent(pdf, viewer);
        Intent opened = menu(R.id.menu_item_9);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(pdf.getData(), opened.getData());
    }

    @Test
    public void helpsMenuOpensTheHelpsInEditMode() {
        Intent helps = menu(R.id.menu_item_4);
        assertEquals(SignupStep2Activity.class.getName(), helps.getComponent().getClassName());
        // Built from the started intent, so its extras, not a plain launch, set up the screen.
        SignupStep2Activity edit = Robolectric.buildActivity(SignupStep2Activity.class, helps).setup().get();
        assertTrue(edit.entraides[0].isSelected); // babysitting, as stored
        assertEquals("1", Hawk.get("signup_done")); // the session is kept, not wiped as at sign-up
    }

    @Test
    public void logOutClearsLocalDataAndReturnsToOnboarding() {
        menu(R.id.menu_item_10);
        // Log out first asks for confirmation; the dialog is the latest one Robolectric recorded.
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.confirm_button).performClick();

        assertEquals(OnboardingActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(drawer.isFinishing());
        // The session keys must be gone, along with the cached contacts and the event bus
        // subscription.
        assertFalse(Hawk.contains("hash"));
        assertFalse(Hawk.contains("user_id"));
        assertTrue(PopApplication.contactList.isEmpty());
        assertFalse(EventBus.getDefault().isRegistered(drawer));
    }
}
