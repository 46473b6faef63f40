/*
 * Robolectric tests of the signed-in user's own profile screen and the edit screens it opens.
 * Before every test the process state is reset and a new user is created, and every test then
 * calls openProfile. That helper signs the user in, starts the drawer and clicks its header to
 * reach ProfileActivity. Edit screens are started for a result. editScreen builds each one from
 * the intent the profile recorded, and backToProfile waits for it to finish and hands its result
 * back. Assertions check the profile's labels and Hawk, and also the server's copy of the account,
 * read through the app's own getUserAccount call.
 */
package app.fenvofen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.login.SignupStep2Activity;
import app.fenvofen.login.SignupStep4Activity;
import app.fenvofen.model.Child;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.LoginResults;

/** The signed-in user's own profile, opened from the drawer header, and its edit screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileOwnTest {

    /**
     * The address of the user created in setUp; openProfile signs in with it, and the profile's
     * e-mail label is expected to show it.
     */
    private String email;
    /**
     * Kept so that tearDown can destroy it; it stays null until openProfile has built the drawer.
     */
    private ActivityController<DrawerActivity> drawer;
    private ProfileActivity profile;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        // The first and last name here give the "Marie D." label the first test expects: the first
        // name, then the last name's initial.
        email = TestSupport.newUser("marie", "dupont", 48.8686, 2.3320);
    }

    @After
    public void tearDown() {
        // The guard covers a test that failed before openProfile built the drawer.
        if (drawer != null) {
            drawer.destroy(); // stops its stats timer, which would run on into the next test
        }
    }

    /** Signs in, starts the app and opens the own profile from the drawer header. */
    private void openProfile() {
        TestSupport.signIn(email);
        // setup() takes the drawer through create, start and resume, so its views exist before the
        // header link is looked up.
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup();
        TestSupport.idle();
        drawer.get().findViewById(R.id.drawer_link).performClick();
        // Every other helper reads views from profile, so openProfile must run first in a test.
        profile = TestSupport.next(drawer.get(), ProfileActivity.class);
    }

    /** The account as the server now holds it, read through the app's own call. */
    private static LoginResults.LoginResultSet account() {
        // Needs the user_id and hash that signIn stored in Hawk; before sign-in, Hawk.get returns
        // nothing and toString() throws.
        return TestSupport.execute(TestSupport.api(LoginResults.class).getUserAccount(TestSupport.params(
                "user_id", Hawk.get("user_id").toString(), "hash", Hawk.get("hash").toString()))).data;
    }

    private String text(int id) {
        // Assumes the id names a TextView; any other view type makes the cast throw.
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Starts the edit screen the profile asked for, as the system would. */
    private <T extends Activity> T editScreen(Class<T> type) {
        // Only peeks, so the intent stays queued for backToProfile, which consumes it once the
        // edit is done.
        ShadowActivity.IntentForResult started = shadowOf(profile).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Every edit screen in these tests is expected under request code 1.
        assertEquals(1, started.requestCode);
        // The edit screen is built from the very intent the profile sent, so it receives the
        // profile's extras.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Waits for the edit screen to close after its one save, then hands its result back to the profile. */
    private void backToProfile(Activity edit) {
        TestSupport.waitUntil("the edit screen to close", edit::isFinishing);
        // Consumes the intent peeked in editScreen; receiveResult matches the result to that
        // request.
        Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Delivers the edit screen's result code and data as the system would on return.
        shadowOf(profile).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** The helps screen's "next" button, the last view under the grid's parent. */
    private static View next(GridView helps) {
        // Relies on the layout placing the "next" button as the last child of the grid's parent;
        // reordering that layout breaks this helper.
        ViewGroup screen = (ViewGroup) helps.getParent();
        return screen.getChildAt(screen.getChildCount() - 1);
    }

    private static String childName(GridView grid, int position) {
        // Builds a fresh item view from the adapter with no recycled view, so the name comes from
        // the adapter's data and not from whatever is on screen.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.child_name)).getText().toString();
    }

    private static void confirmLatestSweetDialog() {
        // Both checks are needed, because an older dialog can still be the latest one while the
        // new one is on its way.
        TestSupport.waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    @Test
    public void ownProfileShowsTheStoredAccount() {
        openProfile();
        assertEquals("Marie D.", text(R.id.labelName));
        assertEquals(email, text(R.id.labelEmail));
        assertEquals("1 rue de la Paix, 75002 Paris, France", text(R.id.labelAddress));
        assertEquals("Bonjour", text(R.id.labelCommentaire));
        // One entry: the single help the new user starts with, stored as ":babysitting:" according
        // to the help tests below.
        assertEquals(1, ((GridView) profile.findViewById(R.id.gridPreferences)).getAdapter().getCount());
        assertTrue(((SwitchCompat) profile.findViewById(R.id.switchVisibility)).isChecked());
        // The label follows the switch: checked shows active_profil, unchecked shows
        // inactive_profil.
        assertEquals(profile.getString(R.string.active_profil), text(R.id.labelVisibility));
    }

    @Test
    public void pickedPhotoIsUploadedAndBecomesTheAvatar() throws IOException {
        openProfile();
        profile.findViewById(R.id.iv_avatar).performClick();
        // The avatar tap starts a chooser for a result; getNext consumes it, so the result below
        // answers that request.
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        File photo = new File(profile.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 800×600 JPEG, so that the app can decode and upload the picked file.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload finishes later; the new URL reaching Hawk is the signal that it is done.
        TestSupport.waitUntil("the new avatar", () -> Hawk.get("avatar_url", "").toString().contains("/fenvofen/avatars/"));

        // Keeps only the file name, e.g. ".../fenvofen/avatars/a1.jpg" becomes "a1.jpg".
        String name = Hawk.get("avatar_url").toString().replaceFirst(".*/avatars/", "");
        // Uploaded files are read from the directory given by the s3.dir property, defaulting to
        // "s3" under java.io.tmpdir; a non-empty file shows the upload carried data.
        File s3 = new File(System.getProperty("s3.dir", new File(System.getProperty("java.io.tmpdir"), "s3").getPath()));
        assertTrue(new File(s3, "fenvofen/avatars/" + name).length() > 0);
        assertTrue(account().avatar_url.endsWith("/" + name));
    }

    @Test
    public void visibilitySwitchHidesAndShowsTheProfile() {
        openProfile();
        SwitchCompat visibility = profile.findViewById(R.id.switchVisibility);
        visibility.performClick();
        // The label and Hawk change at once on the click, while the server catches up later, hence
        // the waitUntil.
        assertEquals(profile.getString(R.string.inactive_profil), text(R.id.labelVisibility));
        assertEquals("0", Hawk.get("available"));
        TestSupport.waitUntil("the server to hide the profile", () -> "0".equals(account().available));

        visibility.performClick();
        assertEquals("1", Hawk.get("available"));
        TestSupport.waitUntil("the server to show the profile", () -> "1".equals(account().available));
    }

    @Test
    public void phoneIsChangedFromTheOptionDialog() {
        openProfile();
        profile.findViewById(R.id.labelPhone).performClick();
        SweetAlertDialog options = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout content = options.findViewById(R.id.loading);
        // The "modify" entry is the view that comes right after content_text in the dialog's
        // layout, so its index is content_text's plus one.
        TextView modify = (TextView) content.getChildAt(content.indexOfChild(content.findViewById(R.id.content_text)) + 1);
        assertEquals(profile.getString(R.string.modify_phone), modify.getText().toString());
        modify.performClick();

        SignupStep4Activity edit = editScreen(SignupStep4Activity.class);
        ((EditText) edit.findViewById(R.id.et_phone)).setText("0612345678");
        // The top bar's right button saves and, on success, closes the screen.
        edit.findViewById(R.id.topbar_button_right).performClick();
        backToProfile(edit);

        assertEquals("0612345678", text(R.id.labelPhone));
        assertEquals("0612345678", account().phone);
    }

    @Test
    public void wrongPhoneNumbersAreRefused() {
        openProfile();
        profile.findViewById(R.id.labelEmail).performClick(); // the e-mail label offers the same option
        LinearLayout content = ShadowDialog.getLatestDialog().findViewById(R.id.loading);
        content.getChildAt(content.indexOfChild(content.findViewById(R.id.content_text)) + 1).performClick();
        SignupStep4Activity edit = editScreen(SignupStep4Activity.class);
        EditText phone = edit.findViewById(R.id.et_phone);

        phone.setText("06123"); // too short: refused before anything is sent
        edit.findViewById(R.id.topbar_button_right).performClick();
        TestSupport.idle();
        // A number that is too short is flagged on the field itself, and the screen stays open.
        assertEquals(edit.getString(R.string.error_generic), phone.getError().toString());
        assertFalse(edit.isFinishing());

        phone.setText("0000000000"); // ten digits, but no such number
        edit.findViewById(R.id.topbar_button_right).performClick();
        TestSupport.idle();
        // Ten digits clear the field error; the refusal comes as a dialog instead, and neither
        // Hawk nor the server gains a phone.
        assertNull(phone.getError());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        assertEquals(edit.getString(R.string.your_phone_error), message.getText().toString());
        assertFalse(edit.isFinishing());
        assertEquals("", Hawk.get("phone"));
        assertEquals("", account().phone);
    }

    @Test
    public void helpsAreEditedAndShownOnTheProfile() {
        openProfile();
        profile.findViewById(R.id.sectionPreferencesButton).performClick();
        SignupStep2Activity edit = editScreen(SignupStep2Activity.class);
        GridView helps = edit.findViewById(R.id.gridview_entraides);
        // Entry 0, babysitting, starts ticked from the stored preferences.
        assertTrue(edit.entraides[0].isSelected);
        // babysitting stays ticked, troc is added
        helps.performItemClick(null, 8, 0);
        next(helps).performClick();
        backToProfile(edit);

        assertEquals(2, ((GridView) profile.findViewById(R.id.gridPreferences)).getAdapter().getCount());
        // Preferences are stored between colons, each help in the order of the grid.
        assertEquals(":babysitting:troc:", account().preferences);
    }

    @Test
    public void noHelpTickedKeepsTheEditScreenOpen() {
        openProfile();
        profile.findViewById(R.id.sectionPreferencesButton).performClick();
        SignupStep2Activity edit = editScreen(SignupStep2Activity.class);
        GridView helps = edit.findViewById(R.id.gridview_entraides);
        // Unticks babysitting, the only ticked help, leaving none.
        helps.performItemClick(null, 0, 0);
        next(helps).performClick();
        TestSupport.idle();

        // The refusal is a SweetAlert dialog; the screen stays open, and the server keeps the old
        // value.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
        assertEquals(":babysitting:", account().preferences);
    }

    @Test
    public void commentIsEditedAndShownOnTheProfile() {
        openProfile();
        profile.findViewById(R.id.sectionCommentaireButton).performClick();
        SignupStep4Activity edit = editScreen(SignupStep4Activity.class);
        EditText comment = edit.findViewById(R.id.etComment);
        // The edit screen opens filled with the current comment.
        assertEquals("Bonjour", comment.getText().toString());
        comment.setText("Deux enfants, dispo le mercredi");
        edit.findViewById(R.id.topbar_button_right).performClick();
        backToProfile(edit);

        assertEquals("Deux enfants, dispo le mercredi", text(R.id.labelCommentaire));
        assertEquals("Deux enfants, dispo le mercredi", account().comments);
    }

    @Test
    public void addressIsChangedThroughThePlaceSearch() {
        openProfile();
        profile.findViewById(R.id.sectionAddressButton).performClick();
        SignupStep4Activity edit = editScreen(SignupStep4Activity.class);
        edit.findViewById(R.id.searchbar).performClick();

        // The search bar starts the places search for a result.
        Intent search = shadowOf(edit).getNextStartedActivityForResult().intent;
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        Address found = new Address(Locale.FRANCE);
        found.setLatitude(45.7578);
        found.setLongitude(4.8320);
        found.setCountryCode("FR");
        // The search screen's geocoder is primed to answer with the Lyon coordinates and country
        // code set above.
        shadowOf(places.geocoder).setFromLocation(Collections.singletonList(found));
        LinearLayout form = (LinearLayout) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        // The form's first child is the text field; its second child, clicked below, submits the
        // search.
        EditText field = (EditText) form.getChildAt(0);
        field.setText("3 place Bellecour, 69002 Lyon, France");
        form.getChildAt(1).performClick();
        TestSupport.waitUntil("the picked place", places::isFinishing);
        // Relays the picked place back to the edit screen, which awaits it before the address is
        // validated.
        shadowOf(edit).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());

        edit.findViewById(R.id.validateAdrButton).performClick();
        backToProfile(edit);

        assertEquals("3 place Bellecour, 69002 Lyon, France", text(R.id.labelAddress));
        LoginResults.LoginResultSet account = account();
        // The server splits the zip code and city out of the chosen address.
        assertEquals("69002", account.zipcode);
        assertEquals("Lyon", account.city);
    }

    @Test
    public void childIsAddedAndShownOnTheProfile() {
        openProfile();
        profile.findViewById(R.id.sectionChildrenButton).performClick();
        SignupStep4Activity edit = editScreen(SignupStep4Activity.class);
        GridView children = edit.findViewById(R.id.gridView);
        // The single cell before any child is added is the "add a child" cell.
        assertEquals(1, children.getAdapter().getCount());
        children.getAdapter().getView(0, null, children).performClick();
        TestSupport.idle();
        edit.findViewById(R.id.tab_child_3).performClick(); // a baby on the way: no name, date or school asked
        edit.findViewById(R.id.button_validate).performClick();
        backToProfile(edit);

        GridView grid = profile.findViewById(R.id.gridChildren);
        assertEquals(1, grid.getAdapter().getCount());
        // An expected child shows this label instead of a first name, and is stored with gender
        // "p".
        assertEquals("Bébé en route", childName(grid, 0));
        assertEquals("p", account().childrens[0].getGender());
    }

    @Test
    public void childrenAreRenamedAndDeletedOneSaveAtATime() {
        // The two children are added through the API before the profile opens, so it loads both.
        LoginResults.LoginResultSet me = TestSupport.account(email);
        for (String[] kid : new String[][]{{"Jules", "m", "2018-03-01"}, {"Zoé", "f", "2016-05-10"}}) {
            TestSupport.execute(TestSupport.api(ApiResult.class).addChildren(TestSupport.params("user_id", me.id,
                    "hash", me.hash, "firstname", kid[0], "gender", kid[1], "birthdate", kid[2], "name", "École Jules Ferry")));
        }
        openProfile();
        GridView grid = profile.findViewById(R.id.gridChildren);
        assertEquals("Zoé", childName(grid, 0)); // oldest first

        profile.findViewById(R.id.sectionChildrenButton).performClick();
        SignupStep4Activity edit = editScreen(SignupStep4Activity.class);
        GridView children = edit.findViewById(R.id.gridView);
        // Cell 0 adds a child, then the children follow oldest first: cell 1 is Zoé and cell 2 is
        // Jules.
        children.getAdapter().getView(2, null, children).performClick(); // cell 0 adds a child
        TestSupport.idle();
        ((EditText) edit.findViewById(R.id.child_firstname)).setText("Jules-Henri");
        edit.findViewById(R.id.button_validate).performClick();
        backToProfile(edit);
        // On the profile, Jules sits at index 1, after Zoé.
        assertEquals("Jules-Henri", childName((GridView) profile.findViewById(R.id.gridChildren), 1));

        profile.findViewById(R.id.sectionChildrenButton).performClick();
        // A second round trip, since each save closes the edit screen.
        edit = editScreen(SignupStep4Activity.class);
        children = edit.findViewById(R.id.gridView);
        // Cell 1 is Zoé, the child that is deleted.
        children.getAdapter().getView(1, null, children).performClick();
        TestSupport.idle();
        edit.findViewById(R.id.buttonDelete).performClick();
        // Deletion waits for this confirmation before anything is sent.
        confirmLatestSweetDialog();
        backToProfile(edit);

        grid = profile.findViewById(R.id.gridChildren);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Jules-Henri", childName(grid, 0));
        Child[] left = account().childrens;
        assertEquals(1, left.length);
        // Only the renamed child remains on the server.
        assertEquals("Jules-Henri", left[0].firstname);
    }
}
