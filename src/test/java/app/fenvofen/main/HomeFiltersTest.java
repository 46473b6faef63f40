/*
 * Drives the home screen's right drawer as a user would and checks that filters on perimeter,
 * help, age, keywords and school narrow the cards. It also checks that each filter shows as a chip
 * and in a counter, and that filters can be removed. Each test creates its parents through
 * HomeScreen and starts the main screen as the first one. It then opens a panel, fills it,
 * validates it, and applies all filters with the results button before reading the card names. The
 * helpers draw frames after each click so the drawer's slides complete before state is read.
 */
package app.fenvofen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.model.Card;
import app.fenvofen.utils.ApiInterface;

/** Filtering the parents' cards from the right drawer, and removing the filters. */
@RunWith(RobolectricTestRunner.class)
public class HomeFiltersTest {

    /**
     * A new instance is made per test, so each test's parents get their own random neighbourhood
     * centre.
     */
    private final HomeScreen home = new HomeScreen();
    private String me;
    private DrawerActivity drawer;

    @Before
    public void setUp() {
        // The viewing user sits at the centre (0 km); the parents each test adds are placed north
        // of it at the given distance.
        me = home.user("Alice", 0);
    }

    @After
    public void tearDown() {
        // Runs even after a failed assertion, destroying the screen so its timer stops and
        // resetting the statics the next test relies on.
        home.stop();
    }

    private View view(int id) {
        return drawer.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Drawers only slide while frames are drawn, so a second of frames follows each click;
        // without it the drawer read next could still be mid-slide.
        HomeScreen.frames(drawer, 1000);
    }

    /** Opens the right drawer with the loupe, then the panel of the given category (scrolled to). */
    private void panel(int label) {
        // The loupe is tapped only while the right drawer is closed, so panel can be called again
        // from an open drawer without tapping it a second time.
        if (!((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(view(R.id.nav_view_right))) {
            click(R.id.icon_settings);
        }
        ListView rows = (ListView) view(R.id.menuFiltersListView);
        // Rows compare equal to the label string; selecting the match scrolls it into the attached
        // children searched below.
        for (int i = 0; i < rows.getCount(); i++) {
            if (drawer.getString(label).equals(rows.getItemAtPosition(i))) {
                rows.setSelection(i);
            }
        }
        HomeScreen.frames(drawer, 100);
        // Only laid-out rows are children, so the scroll and the 100 ms of frames must come first;
        // the matching row's menuRow is what opens the panel.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.menuItemText);
            if (text.getText().toString().equals(drawer.getString(label))) {
                rows.getChildAt(i).findViewById(R.id.menuRow).performClick();
            }
        }
        HomeScreen.frames(drawer, 1000);
    }

    private void type(int field, String text) {
        ((EditText) view(field)).setText(text);
        // Text typed into a panel becomes a filter only once that panel's validate button is
        // pressed.
        click(R.id.filter_validate_btn);
    }

    private void check(String tag) {
        // Age choices are found by their view tag within the panel content, for example
        // FILTER_AGE_3, then given 300 ms of frames.
        view(R.id.filter_content).findViewWithTag(tag).performClick();
        HomeScreen.frames(drawer, 300);
    }

    private List<String> chips() {
        RecyclerView list = (RecyclerView) view(R.id.filter_list);
        List<String> texts = new ArrayList<>();
        // Reads the label of each attached chip row in display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.list_filter_element)).getText().toString());
        }
        return texts;
    }

    /** Closes the drawer with the "see the results" button and waits for the cards or an empty list. */
    private void apply() {
        click(R.id.filter_validate_all_btn);
        // Waits on the progress bar rather than a fixed time, since the filtered cards come back
        // from the server.
        TestSupport.waitUntil("the filtered cards", () -> !view(R.id.activity_main_progress_bar).isShown());
    }

    private List<String> cards() {
        List<String> names = new ArrayList<>();
        // With the stack hidden (an empty-list layout showing instead), no names are returned, so
        // an empty result equals an empty list.
        if (view(R.id.stack).isShown()) {
            // Names come from the Home fragment's card list rather than the views, so cards
            // stacked under the top one count too.
            for (Card card : ((HomeFragment) drawer.getSupportFragmentManager().findFragmentByTag("Home")).cardList) {
                names.add(card.firstname);
            }
        }
        return names;
    }

    private static void kid(String parent, int age, int schoolType, String school, String schoolZip) {
        // Adds one daughter through the app's addChildren call, born age years and two months ago.
        // For age 3 that is 3 years 2 months back, so she is past one birthday and well before the
        // next.
        HomeScreen.update(parent, ApiInterface::addChildren, "gender", "f", "firstname", "Lou",
                "birthdate", LocalDate.now().minusYears(age).minusMonths(2).toString(),
                "name", school, "zipcode", schoolZip, "school_type", String.valueOf(schoolType));
    }

    private static String randomZip() {
        // Gives a zip from 01000 to 09999, random so that parents left on the server by earlier
        // tests are unlikely to share it.
        return "0" + (1000 + new Random().nextInt(9000));
    }

    @Test
    public void aZipCodeFilterFromTheRightDrawerNarrowsTheCards() {
        String zip = randomZip();
        // Both parents live 1 km away and only the zip separates them: the first has the random
        // one, the second the default.
        home.user("Bruno", 1, zip);
        home.user("Chloe", 1);
        drawer = home.start(me);
        assertEquals(List.of("Bruno", "Chloe"), cards());

        panel(R.string.filter_perimeter);
        type(R.id.text_cp_cp, zip);
        assertEquals(List.of(zip), chips());
        // The drawer header already counts the filter before the results are applied.
        assertEquals("1 filtre actif", ((TextView) view(R.id.filter_menu_text)).getText().toString());
        apply();
        // Applying closes the drawer and leaves a shown counter of 1 on the home screen.
        assertFalse(((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(view(R.id.nav_view_right)));
        assertEquals(List.of("Bruno"), cards());
        assertEquals("1", ((TextView) view(R.id.filtersItemCount)).getText().toString());
        assertTrue(view(R.id.filtersItemCount).isShown());
    }

    @Test
    public void helpAgeAndKeywordFiltersCombine() {
        String bruno = home.user("Bruno", 1);
        String chloe = home.user("Chloe", 1);
        String david = home.user("David", 1);
        String emma = home.user("Emma", 1);
        String fanny = home.user("Fanny", 1);
        // All parents but the third get the carpool preference and all but the fifth get the
        // keyword in their comment. With child ages 3, 4, 3, 7 and 3, only the first two match
        // help, ages 3 to 4 and keyword together.
        for (String parent : List.of(bruno, chloe, emma, fanny)) {
            HomeScreen.update(parent, ApiInterface::updatePreferences, "preferences", ":carpool:");
        }
        for (String parent : List.of(bruno, chloe, david, emma)) {
            HomeScreen.update(parent, ApiInterface::updateComments, "comments", "Devant l'école à 8h");
        }
        kid(bruno, 3, 4, "", "");
        kid(chloe, 4, 4, "", "");
        kid(david, 3, 4, "", "");
        kid(emma, 7, 4, "", "");
        kid(fanny, 3, 4, "", "");
        drawer = home.start(me);
        assertEquals(5, cards().size());

        // help: one choice at a time
        panel(R.string.filter_help);
        // Help choices exclude each other: ticking co-driving unticks baby-sitting.
        click(R.id.checkbox_help_baby_sitting);
        click(R.id.checkbox_help_co_driving);
        assertFalse(((CheckBox) view(R.id.checkbox_help_baby_sitting)).isChecked());
        click(R.id.filter_validate_btn);
        // ages: several at once
        panel(R.string.filter_age);
        // Unlike help, age choices add up, and each becomes its own chip.
        check("FILTER_AGE_3");
        check("FILTER_AGE_4");
        click(R.id.filter_validate_btn);
        panel(R.string.filter_keywords);
        type(R.id.text_keyword_kw, "l'école");
        // Chips follow the order the panels were validated in, with the help choice shown by its
        // label.
        assertEquals(List.of("Covoiturage", "3 - 4 ans", "4 - 5 ans", "l'école"), chips());
        apply();

        assertEquals(List.of("Bruno", "Chloe"), cards());
    }

    @Test
    public void theSchoolFilterKeepsOneLevelAndItsSchoolFields() {
        String zip = randomZip();
        String bruno = home.user("Bruno", 1);
        String chloe = home.user("Chloe", 1);
        String david = home.user("David", 1);
        // The three children share the school name words; the first has the random zip, the second
        // another school type, the third another zip, so only the first matches every field.
        kid(bruno, 12, 5, "Collège Jean Moulin", zip);
        kid(chloe, 8, 4, "École Jean Moulin", zip);
        kid(david, 12, 5, "Collège Jean Moulin", "75011");
        drawer = home.start(me);

        panel(R.string.filter_school);
        // As with help, the school levels exclude each other, so only the second tick stays.
        click(R.id.checkbox_school_primary);
        click(R.id.checkbox_school_middle);
        assertFalse(((CheckBox) view(R.id.checkbox_school_primary)).isChecked());
        ((EditText) view(R.id.text_school_cp)).setText(zip);
        // Typed in lower case against capitalised school names, yet the first parent still
        // matches.
        type(R.id.text_school_name, "jean moulin");
        apply();

        assertEquals(List.of("Bruno"), cards());
    }

    @Test
    public void filtersAreRemovedOneByOneAllAtOnceOrFromTheEmptyList() {
        home.user("Bruno", 1);
        drawer = home.start(me);
        panel(R.string.filter_keywords);
        type(R.id.text_keyword_kw, "personne");
        apply();
        // A keyword no card holds empties the stack and shows the empty layout that offers a
        // reset.
        assertTrue(view(R.id.layoutEmptyListWithFilters).isShown());
        click(R.id.btnResetFilters);
        // Resetting brings back the unfiltered cards and hides the counter.
        TestSupport.waitUntil("the cards again", () -> cards().equals(List.of("Bruno")));
        assertFalse(view(R.id.filtersItemCount).isShown());

        panel(R.string.filter_keywords);
        type(R.id.text_keyword_kw, "personne");
        panel(R.string.filter_perimeter);
        type(R.id.text_cp_cp, "00000");
        // One chip per validated panel, in the order they were added.
        assertEquals(List.of("personne", "00000"), chips());
        ((RecyclerView) view(R.id.filter_list)).getChildAt(0).findViewById(R.id.delete_filter_element).performClick();
        HomeScreen.frames(drawer, 1000);
        assertEquals(List.of("00000"), chips());
        // Delete-all clears what is left, closes the drawer and reloads the unfiltered cards.
        click(R.id.filter_delete_all_btn);
        TestSupport.waitUntil("the cards again", () -> cards().equals(List.of("Bruno")));
        assertFalse(view(R.id.filtersItemCount).isShown());
        assertFalse(((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(view(R.id.nav_view_right)));
    }
}
