/*
 * Starts DrawerActivity through HomeScreen for a user made in setUp, then checks the drawer's
 * name, the badges fed by the stats and by the contacts screen, and that the bottom bar and the
 * side menu show the right fragment. The first test builds likes, a match and messages before the
 * start, then waits with TestSupport.waitUntil for badges that load after it. The second test
 * clicks tabs and menu items and reads the fragment in fragment_content. tearDown stops the
 * HomeScreen after every test.
 */
package app.fenvofen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ugc.fragment.UGCNotificationsFragment;
import app.fenvofen.utils.ApiInterface;

/** The main screen's start and navigation: what the start refreshes, the stats badges, the bottom bar and the menu. */
@RunWith(RobolectricTestRunner.class)
public class DrawerStartTest {

    private final HomeScreen home = new HomeScreen();
    private String me;
    private DrawerActivity drawer;

    @Before
    public void setUp() {
        me = home.user("Alice", 0);
    }

    @After
    public void tearDown() {
        home.stop();
    }

    private AHBottomNavigation bar() {
        return drawer.findViewById(R.id.navigation);
    }

    /** The texts shown on a bottom bar tab: its title, then its badge when there is one. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private List<String> tab(int position) {
        return texts(bar().getViewAtPosition(position));
    }

    private static void message(String from, String relation, String text) {
        HomeScreen.update(from, ApiInterface::addConvMessage, "relation_id", relation, "content", text);
    }

    @Test
    public void theStartRefreshesTheAccountAndTheStatsKeepTheBadgesCurrent() {
        // Bruno likes Alice; Alice and Chloe like each other, and the relation id from Chloe's
        // answer carries her message.
        String bruno = home.user("Bruno", 1);
        String chloe = home.user("Chloe", 1);
        HomeScreen.answer(bruno, me, "1");
        HomeScreen.answer(me, chloe, "1");
        String relation = HomeScreen.answer(chloe, me, "1");
        message(chloe, relation, "Bonjour Alice");
        drawer = home.start(me);

        assertEquals("1", Hawk.get("cgu_accepted"));
        assertEquals("Alice MARTIN", ((TextView) drawer.findViewById(R.id.drawer_name)).getText().toString());
        // The stats arrive after the start, so the MESSAGES badge is polled until it reads 1.
        TestSupport.waitUntil("the stats", () -> tab(3).equals(List.of("MESSAGES", "1")));
        assertEquals("1", ((TextView) drawer.findViewById(R.id.leftMenuBadgeMessages)).getText().toString());
        // NOTIFS carries no badge.
        assertEquals(List.of("NOTIFS"), tab(2));
        // the contacts count comes from the contacts screen's own load: Bruno's like, Chloe's acceptance
        bar().getViewAtPosition(4).performClick();
        TestSupport.waitUntil("the contacts badge", () -> tab(4).equals(List.of("CONTACTS", "2")));
        assertEquals("2", ((TextView) drawer.findViewById(R.id.leftMenuBadgeContacts)).getText().toString());

        // A second message reaches the badge without a restart, and Hawk holds the same count.
        message(chloe, relation, "Tu es là ?");
        TestSupport.waitUntil("the next stats", () -> tab(3).equals(List.of("MESSAGES", "2")));
        assertEquals("2", Hawk.get("stat_messages"));
    }

    private Fragment shown() {
        // Gives pending fragment work time to run before reading what fills fragment_content.
        HomeScreen.frames(drawer, 500);
        return drawer.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private void menu(int item) {
        drawer.findViewById(R.id.icon_menu).performClick();
        HomeScreen.frames(drawer, 500);
        assertTrue(((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer.findViewById(R.id.nav_view)));
        drawer.findViewById(item).performClick();
    }

    @Test
    public void theBottomBarAndTheMenuSwitchBetweenTheMainScreens() {
        drawer = home.start(me);
        // Indexed by bottom bar position.
        Class<?>[] screens = {HomeFragment.class, UGCMainFragment.class, UGCNotificationsFragment.class,
                ChatsFragment.class, ContactsFragment.class};
        // Visited out of order so that each click leaves a different tab, ending on home.
        for (int position : new int[]{3, 4, 1, 2, 0}) {
            bar().getViewAtPosition(position).performClick();
            assertEquals(screens[position], shown().getClass());
            assertTrue(bar().getViewAtPosition(position).isSelected());
        }

        // Each pair is a menu item and the bar position of the screen it should open.
        int[][] items = {{R.id.menu_item_3, 3}, {R.id.menu_item_2, 4}, {R.id.menu_item_5, 1}, {R.id.menu_item_1, 0}};
        for (int[] item : items) {
            // the screens' own menu icon opens the drawer; Home's is the one tested here, then the drawer's items
            bar().getViewAtPosition(0).performClick();
            shown();
            menu(item[0]);
            assertEquals(screens[item[1]], shown().getClass());
            assertTrue(bar().getViewAtPosition(item[1]).isSelected());
            // Choosing an item also closes the drawer.
            assertFalse(((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer.findViewById(R.id.nav_view)));
        }
    }
}
