/*
 * Checks the perimeter screen opened from the home screen's location icon. Validating a new slider
 * value changes the stored perimeter and how many cards load; backing out changes nothing. setUp
 * places one parent at 1 km and one at 10 km from the viewer. perimeter() builds the screen from
 * the recorded intent while the home screen is paused through HomeScreen.away, then waits for the
 * home screen to reload.
 */
package app.fenvofen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;

/** The search perimeter, changed from the home screen's location icon. */
@RunWith(RobolectricTestRunner.class)
public class HomePerimeterTest {

    private final HomeScreen home = new HomeScreen();
    private String me;
    private DrawerActivity drawer;

    @Before
    public void setUp() {
        me = home.user("Alice", 0);
        home.user("Bruno", 1);
        home.user("Chloe", 10);
        drawer = home.start(me);
    }

    @After
    public void tearDown() {
        home.stop();
    }

    private int cards() {
        // Counts the Home fragment's cards only while the stack is shown, so an empty-list screen
        // counts as 0.
        return drawer.findViewById(R.id.stack).isShown()
                ? ((HomeFragment) drawer.getSupportFragmentManager().findFragmentByTag("Home")).cardList.size() : 0;
    }

    /** Opens the perimeter screen from the location icon, moves its slider to km, and runs the action. */
    private void perimeter(int km, int action) {
        drawer.findViewById(R.id.icon_location).performClick();
        // Under Robolectric the tap only records the intent, so the screen is built from it by
        // hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PerimeterActivity.class.getName(), intent.getComponent().getClassName());
        home.away(() -> {
            PerimeterActivity screen = Robolectric.buildActivity(PerimeterActivity.class, intent).setup().get();
            SeekBar slider = screen.findViewById(R.id.perimeterSlider);
            // The slider starts at 4 km, which leaves the 10 km parent out at first.
            assertEquals(4, slider.getProgress());
            slider.setProgress(km);
            // The label follows the slider, for example 15 followed by the km suffix.
            assertEquals(km + screen.getString(R.string.perimeter_km),
                    ((TextView) screen.findViewById(R.id.labelCurrentValue)).getText().toString());
            screen.findViewById(action).performClick();
            // The perimeter screen must finish before the home screen resumes and reloads with the
            // new value.
            TestSupport.waitUntil("the perimeter screen closed", screen::isFinishing);
        });
        TestSupport.waitUntil("the cards", () -> !drawer.findViewById(R.id.activity_main_progress_bar).isShown());
    }

    @Test
    public void aWiderPerimeterBringsFartherParents() {
        // Only the 1 km parent lies within the initial 4 km.
        assertEquals(1, cards());
        perimeter(15, R.id.btnValidate);
        assertEquals("15", Hawk.get("perimeter"));
        assertEquals("15", HomeScreen.session(me).perimeter);
        // At 15 km both the 1 km and the 10 km parents are in range.
        assertEquals(2, cards());
    }

    @Test
    public void backLeavesThePerimeterAsItWasAndZeroKilometresIsKept() {
        perimeter(20, R.id.signin_button_back);
        // Back keeps the stored 4, so the count stays at one.
        assertEquals("4", Hawk.get("perimeter"));
        assertEquals(1, cards());

        perimeter(0, R.id.btnValidate);
        assertEquals("0", HomeScreen.session(me).perimeter);
        // At 0 km even the 1 km parent is out of range, so the empty layout shows.
        assertTrue(drawer.findViewById(R.id.layoutEmptyList).isShown());
    }
}
