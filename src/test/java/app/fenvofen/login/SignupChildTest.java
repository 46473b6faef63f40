/*
 * Robolectric tests of the wizard's child steps: the child form (step 8) and the children grid
 * (step 9). The school picker opens a chain of activities: SelectSchoolActivity, then the address
 * search, then the school list, then the create-school form. Each screen is handed back to the one
 * below it through SignupScreens.returned, in reverse order, until the school reaches the wizard.
 * setUp signs up a parent and advances to step 8. Each test checks both the server record's
 * childrens and the local "childs" list in Hawk.
 */
package app.fenvofen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.model.Child;

/** Adding or editing a child (step 8), its school, the children grid (step 9), deleting a child. */
@RunWith(RobolectricTestRunner.class)
public class SignupChildTest {

    /**
     * The single wizard activity, already at step 8, whose currentSignupStep tracks the step.
     */
    private SignupStep4Activity wizard;
    /**
     * E-mail of the parent account, used to read its children back from the server.
     */
    private String email;

    @Before
    public void setUp() {
        SignupScreens.freshStore();
        wizard = SignupScreens.toStep4();
        // Runs the earlier steps with this parent first name and returns the account's e-mail.
        email = SignupScreens.toStep8(wizard, "Hugo");
    }

    /**
     * month is zero-based, as in DatePickerDialog, so (2018, 4, 12) is shown as 12/05/2018.
     */
    private void birthdate(int year, int month, int day) {
        wizard.findViewById(R.id.child_birthdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) SignupScreens.dialog();
        picker.updateDate(year, month, day);
        // Pressing the positive button applies the date to the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Taps the school field and the given row of the school types. */
    private SelectSchoolActivity schoolType(int row) {
        wizard.findViewById(R.id.child_school).performClick();
        SelectSchoolActivity types = SignupScreens.opened(wizard, SelectSchoolActivity.class);
        ListView list = types.findViewById(R.id.listView);
        // Clicks a row through the list with a view built by its adapter, since rows are not laid
        // out on screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        TestSupport.idle();
        return types;
    }

    /** A child without a photo ("Continuer" in the photo reminder), at home unless a school is chosen; waits for the grid. */
    private void addChild(int genderTab, String firstname, boolean atHome) {
        wizard.findViewById(genderTab).performClick();
        SignupScreens.type(wizard, R.id.child_firstname, firstname);
        birthdate(2019, 2, 3);
        if (atHome) {
            // Row 1 is the at-home choice, which is returned straight to the wizard without the
            // address screens.
            SignupScreens.returned(wizard, schoolType(1));
        }
        SignupScreens.next(wizard);
        SignupScreens.dialog().findViewById(R.id.cancel_button).performClick();
        TestSupport.waitUntil("the children grid", () -> wizard.currentSignupStep == 9);
    }

    private Child[] storedChildren() {
        return SignupScreens.stored(email).childrens;
    }

    /** The grid cell at this position, tapped. */
    private void tapCell(int position) {
        GridView grid = wizard.findViewById(R.id.gridView);
        // Builds the cell's view and clicks it directly, so the cell must handle its own click
        // rather than rely on the grid's item listener.
        grid.getAdapter().getView(position, null, grid).performClick();
        TestSupport.idle();
    }

    @Test
    public void step8AddsAChildWithPhotoAndSchool() {
        wizard.findViewById(R.id.tab_child_2).performClick();
        SignupScreens.type(wizard, R.id.child_firstname, "Zoé");
        wizard.findViewById(R.id.child_birthdate).performClick(); // a new child's picker opens on today
        ((DatePickerDialog) SignupScreens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Accepting the picker unchanged gives today's date in dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), SignupScreens.text(wizard, R.id.child_birthdate));
        birthdate(2018, 4, 12);
        assertEquals("12/05/2018", SignupScreens.text(wizard, R.id.child_birthdate));
        // Row 4 of the school types becomes school_type 4 on the server.
        SelectSchoolActivity types = schoolType(4);
        ChildrenAddressFirstAddressMainActivity search = SignupScreens.opened(types, ChildrenAddressFirstAddressMainActivity.class);
        search.findViewById(R.id.searchbar).performClick();
        SignupScreens.places(search, "École Saint-Paul, 75004 Paris, France", 48.8550, 2.3610);
        SignupScreens.click(search, "Valider cette adresse");
        SignupScreens.returned(types, search);
        // The search hands the school to the type screen, which hands it to the wizard.
        SignupScreens.returned(wizard, types);
        assertEquals("École Saint-Paul", SignupScreens.text(wizard, R.id.child_school));
        wizard.findViewById(R.id.child_avatar).performClick();
        // Picks a photo for the child, so no photo reminder appears on next.
        SignupScreens.pickPhoto(wizard);
        SignupScreens.next(wizard);
        TestSupport.waitUntil("the children grid", () -> wizard.currentSignupStep == 9);

        Child stored = storedChildren()[0];
        assertEquals("Zoé", stored.getFirstname());
        assertEquals("f", stored.getGender());
        assertEquals("École Saint-Paul", stored.name);
        assertEquals(4, stored.school_type);
        assertEquals("75004", stored.zipcode);
        // The child's photo is stored under c_avatars with a generated .jpg name.
        assertTrue(stored.getAvatarUrl().matches("https://s3\\.eu-west-2\\.amazonaws\\.com/example-bucket/c_avatars/\\w+\\.jpg"));
        Child[] local = Hawk.get("childs");
        assertEquals(1, local.length);
        // The local copy carries the same id the server gave.
        assertEquals(stored.id, local[0].id);
    }

    /** School type row, Places left without a pick, then the school list; returns [types, search, list]. */
    private Activity[] schoolList(int row) {
        SelectSchoolActivity types = schoolType(row);
        ChildrenAddressFirstAddressMainActivity search = SignupScreens.opened(types, ChildrenAddressFirstAddressMainActivity.class);
        // Validating before any address is picked shows an instruction dialog.
        search.findViewById(R.id.topbar_button_right).performClick();
        assertEquals(search.getString(R.string.address_indication3), SignupScreens.dialogText());
        SignupScreens.closeDialog();
        search.findViewById(R.id.searchbar).performClick();
        AutocompleteActivity places = SignupScreens.opened(search, AutocompleteActivity.class);
        // Leaving the autocomplete screen with back returns no pick, so the search screen offers
        // the school list.
        places.onBackPressed();
        SignupScreens.returned(search, places);
        SignupScreens.click(search, "Chercher dans la liste des écoles");
        return new Activity[]{types, search, SignupScreens.opened(search, ChildrenAddressSecondAddressMainActivity.class)};
    }

    /** Each screen of the chain hands the school back to the one below it, down to the child form. */
    private void schoolReturned(Activity... chain) {
        // Walks from the last screen down; for [types, search, list] it returns list into search,
        // then search into types, and the line below returns types into the wizard.
        for (int i = chain.length - 1; i > 0; i--) {
            SignupScreens.returned(chain[i - 1], chain[i]);
        }
        SignupScreens.returned(wizard, chain[0]);
    }

    @Test
    public void schoolIsTakenAtOnceOrFoundInTheList() {
        wizard.findViewById(R.id.tab_child_1).performClick();
        // Row 1 of the school types sets the school to "À la maison" at once.
        SignupScreens.returned(wizard, schoolType(1));
        assertEquals("À la maison", SignupScreens.text(wizard, R.id.child_school));

        Activity[] chain = schoolList(5);
        ChildrenAddressSecondAddressMainActivity list = (ChildrenAddressSecondAddressMainActivity) chain[2];
        SignupScreens.type(list, R.id.searchbar, "College");
        ListView suggestions = list.findViewById(R.id.suggestList);
        // The suggestions adapter is set once the server answers the search.
        TestSupport.waitUntil("the schools found", () -> suggestions.getAdapter() != null);
        assertEquals(2, suggestions.getAdapter().getCount());
        // Clicks the first suggestion by position only, with no row view.
        suggestions.performItemClick(null, 0, 0);
        TestSupport.waitUntil("the pick shown", () -> list.findViewById(R.id.btnValidateSndAdr).getVisibility() == View.VISIBLE);
        SignupScreens.click(list, "Valider cette école");
        schoolReturned(chain);
        assertEquals("Collège Anne Frank", SignupScreens.text(wizard, R.id.child_school));
        addChild(R.id.tab_child_1, "Tom", false);
        Child stored = storedChildren()[0];
        assertEquals(5, stored.school_type);
        // The picked school's own place id is stored with the child.
        assertEquals("4", stored.OKM_place_ID);
    }

    @Test
    public void aMissingSchoolIsCreated() {
        Activity[] chain = schoolList(6);
        ChildrenAddressSecondAddressMainActivity list = (ChildrenAddressSecondAddressMainActivity) chain[2];
        SignupScreens.type(list, R.id.searchbar, "Lycée des Quatre Vents");
        // A search with no match shows the empty-list layout with the create button.
        TestSupport.waitUntil("no school found", () -> list.findViewById(R.id.layoutEmptyList).getVisibility() == View.VISIBLE);
        SignupScreens.click(list, "Créer la fiche de l'école");
        ChildrenCreateSchoolMainActivity create = SignupScreens.opened(list, ChildrenCreateSchoolMainActivity.class);
        SignupScreens.type(create, R.id.createSchoolName, "Lycée des Quatre Vents");
        SignupScreens.type(create, R.id.createSchoolAddress, "rue des lilas");
        SignupScreens.type(create, R.id.createSchoolCity, "paris");
        create.findViewById(R.id.topbar_button_right).performClick();
        TestSupport.idle();
        // Saving without a postcode flags that field and keeps the form open.
        assertEquals("Le code postal est requis", SignupScreens.error(create, R.id.createSchoolZipcode));
        assertFalse(create.isFinishing());
        SignupScreens.type(create, R.id.createSchoolZipcode, "75019");
        create.findViewById(R.id.topbar_button_right).performClick();
        // The form closes once the server has created the school.
        TestSupport.waitUntil("the school created", create::isFinishing);
        // The create form is one more screen in the chain, so four screens hand the school back.
        schoolReturned(chain[0], chain[1], list, create);
        assertEquals("Lycée des Quatre Vents", SignupScreens.text(wizard, R.id.child_school));

        addChild(R.id.tab_child_2, "Ava", false);
        // The address is rebuilt from the typed fields: "rue des lilas", "75019" and "paris" give
        // "Rue des lilas, 75019 PARIS".
        assertEquals("Rue des lilas, 75019 PARIS", ((Child[]) Hawk.get("childs"))[0].schoolAdresse.fullAddress);
        Child stored = storedChildren()[0];
        assertEquals(6, stored.school_type);
        assertEquals("75019", stored.zipcode);
        assertTrue(Integer.parseInt(stored.OKM_place_ID) > 6);
    }

    @Test
    public void step8ChecksTheChildBeforeSending() {
        // With no child type chosen, a dialog asks the user to follow the instructions.
        SignupScreens.next(wizard);
        assertEquals(wizard.getString(R.string.follow_instructions_child), SignupScreens.dialogText());
        SignupScreens.closeDialog();

        // A chosen tab with no name or school flags both fields and stays on step 8.
        wizard.findViewById(R.id.tab_child_1).performClick();
        SignupScreens.next(wizard);
        assertEquals(wizard.getString(R.string.error_generic), SignupScreens.error(wizard, R.id.child_firstname));
        assertEquals(wizard.getString(R.string.error_generic), SignupScreens.error(wizard, R.id.child_school));
        assertEquals(8, wizard.currentSignupStep);

        // Back from step 8 goes to step 7, and next comes back to step 8.
        SignupScreens.back(wizard);
        assertEquals(7, wizard.currentSignupStep);
        SignupScreens.next(wizard);
        TestSupport.waitUntil("step 8 again", () -> wizard.currentSignupStep == 8);
        addChild(R.id.tab_child_2, "Léna", true);
        // A child saved without a photo gets the placeholder avatar URL.
        assertEquals("https://assets.example/c_avatars/none", storedChildren()[0].avatar_url);

        // Cell 0 opens an empty form for a new child.
        tapCell(0);
        // The third tab saves with no name or school; the server stores it as "Enceinte" with
        // gender "p".
        wizard.findViewById(R.id.tab_child_3).performClick();
        SignupScreens.next(wizard);
        TestSupport.waitUntil("the children grid", () -> wizard.currentSignupStep == 9);
        Child[] stored = storedChildren();
        assertEquals(2, stored.length);
        assertEquals("Enceinte", stored[1].firstname);
        assertEquals("p", stored[1].getGender());
    }

    @Test
    public void anEditedBirthdateStaysWhenThePickerIsReopenedAndCancelled() {
        addChild(R.id.tab_child_1, "Noé", true);
        // Cell 1 opens the only child for editing.
        tapCell(1);
        // Zero-based month 5 is June, so the field reads 06/06/2020.
        birthdate(2020, 5, 6);
        wizard.findViewById(R.id.child_birthdate).performClick();
        ((DatePickerDialog) SignupScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals("06/06/2020", SignupScreens.text(wizard, R.id.child_birthdate));
        SignupScreens.next(wizard);
        TestSupport.waitUntil("the children grid", () -> wizard.currentSignupStep == 9);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Formats in UTC so the check does not depend on the test machine's time zone.
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2020-06-06", day.format(storedChildren()[0].birthday));
    }

    @Test
    public void step9ListsTheChildrenToEditOrDelete() {
        addChild(R.id.tab_child_1, "Noé", true);
        tapCell(0);
        // Cell 0 gives an empty form, so child cells start at position 1.
        assertEquals("", SignupScreens.text(wizard, R.id.child_firstname));
        addChild(R.id.tab_child_2, "Alma", true);
        GridView grid = wizard.findViewById(R.id.gridView);
        // Two children and the new-child cell make three cells.
        assertEquals(3, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.child_name);
        String first = name.getText().toString();
        // Names are shown upper-case, and the test does not fix which child comes first.
        assertTrue(first.equals("NOÉ") || first.equals("ALMA"));

        tapCell(1);
        // The tapped cell loads that child's name into the form.
        assertEquals(first, SignupScreens.text(wizard, R.id.child_firstname).toUpperCase());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.buttonDelete).getVisibility());
        wizard.findViewById(R.id.buttonDelete).performClick();
        assertTrue(SignupScreens.dialogText().contains("cet enfant"));
        SignupScreens.confirm();
        TestSupport.waitUntil("the children grid", () -> wizard.currentSignupStep == 9);
        assertEquals(1, ((Child[]) Hawk.get("childs")).length);
        // The deletion is made both locally and on the server.
        assertEquals(1, storedChildren().length);

        tapCell(1);
        // The delete button is hidden when editing the one child left.
        assertEquals(View.GONE, wizard.findViewById(R.id.buttonDelete).getVisibility());
        SignupScreens.type(wizard, R.id.child_firstname, "Camille");
        SignupScreens.next(wizard);
        TestSupport.waitUntil("the children grid", () -> wizard.currentSignupStep == 9);
        // Editing changes the existing child rather than adding one, on the server and locally.
        assertEquals("Camille", storedChildren()[0].getFirstname());
        assertEquals("Camille", ((Child[]) Hawk.get("childs"))[0].getFirstname());

        SignupScreens.next(wizard);
        // Next from the grid moves on to step 10.
        assertEquals(10, wizard.currentSignupStep);
    }
}
