/*
 * Tests the card stack of the home screen for Alice: the other parents are made through
 * HomeScreen, the drawer is started, and each test waits for a named card before liking, passing,
 * dragging or reporting it. Results are read from the stack's views and from the screens the app
 * asks to start. offeredCards asks the server directly how many cards Alice is offered, so a check
 * does not rest on the screen alone. Waits poll with TestSupport.waitUntil because each answer
 * comes from the server.
 */
package app.fenvofen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.utils.CardsResults;
import app.fenvofen.utils.LoginResults;

/** The parents' cards of the home screen, liked, passed, matched and reported. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    private final HomeScreen home = new HomeScreen();
    private final Application app = RuntimeEnvironment.getApplication();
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

    private View view(int id) {
        return drawer.findViewById(id);
    }

    private String cardName() {
        return ((TextView) view(R.id.stack).findViewById(R.id.cardName)).getText().toString();
    }

    private void waitForCard(String name) {
        // The like button is disabled while a choice is in flight, so a card counts as ready only
        // once the stack is shown, like is enabled and the name matches.
        TestSupport.waitUntil("the card of " + name, () -> view(R.id.stack).isShown()
                && view(R.id.btnLike).isEnabled() && cardName().startsWith(name));
    }

    /** Drags the top card sideways by half the stack's width and lets the card fly out. */
    private void drag(float dx) {
        View stack = view(R.id.stack);
        // The touch starts mid-width, just below the top padding, and all three events share one
        // down time so the stack reads them as one gesture.
        float x = stack.getWidth() / 2f;
        float y = stack.getPaddingTop() + 10;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at x, then move and up at x + dx; with dx at minus half the width the card
            // leaves to the left.
            float at = action == MotionEvent.ACTION_DOWN ? x : x + dx;
            MotionEvent event = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, at, y, 0);
            stack.dispatchTouchEvent(event);
            event.recycle();
        }
        // One second of main looper time lets the card's fly-out and its callbacks run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent nextStarted() {
        // Polls with peek so the intent stays queued, then takes it.
        TestSupport.waitUntil("a new screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The cards the server offers me now, read back through the app's own call. */
    private int offeredCards() {
        // Alice's own hash and id sign the request.
        LoginResults.LoginResultSet session = HomeScreen.session(me);
        return TestSupport.execute(TestSupport.api(CardsResults.class).getPropositionsByFilters(
                TestSupport.params("hash", session.hash, "user_id", session.id))).data.length;
    }

    @Test
    public void showsTheParentsLivingNearby() {
        home.user("Bruno", 1);
        home.user("Chloe", 30);
        drawer = home.start(me);
        waitForCard("Bruno M. 75002");
        // Only Bruno's card is held; Chloe, made with 30, is not among them.
        assertEquals(1, ((HomeFragment) drawer.getSupportFragmentManager().findFragmentByTag("Home")).cardList.size());
        assertTrue(view(R.id.btnPass).isShown() && view(R.id.btnPass).isEnabled());
        assertFalse(view(R.id.layoutEmptyList).isShown());
    }

    @Test
    public void aLonelyNeighbourhoodShowsTheEmptyStateAndResettingPassesChangesIt() {
        drawer = home.start(me);
        // With no other parent the empty state replaces the stack and its buttons.
        assertTrue(view(R.id.layoutEmptyList).isShown());
        assertFalse(view(R.id.stack).isShown() || view(R.id.btnLike).isShown());
        assertTrue(view(R.id.btnResetPass).isShown());
        assertFalse(((TextView) view(R.id.textEmptyList)).getText().toString().contains("filtres")); // none is set

        view(R.id.btnResetPass).performClick();
        TestSupport.waitUntil("the empty list again", () -> view(R.id.layoutEmptyList).isShown());
        assertEquals(drawer.getString(R.string.empty_list_text), ((TextView) view(R.id.textEmptyList)).getText().toString());
        // With nothing passed, the reset brings no card back and its button hides.
        assertFalse(view(R.id.btnResetPass).isShown());
    }

    @Test
    public void likingAParentWhoLikedMeOpensTheMatchScreen() {
        String bruno = home.user("Bruno", 1);
        HomeScreen.answer(bruno, me, "1");
        drawer = home.start(me);
        waitForCard("Bruno");

        view(R.id.btnLike).performClick();
        // Like is disabled at once, before the server answers.
        assertFalse(view(R.id.btnLike).isEnabled());
        Intent match = nextStarted();
        assertEquals(MatchMainActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("Bruno", match.getStringExtra("firstname"));
        // Bruno had liked Alice first, so the like is a match carrying his id and a relation id.
        assertEquals(Integer.parseInt(HomeScreen.session(bruno).id), match.getIntExtra("id", 0));
        assertTrue(match.getIntExtra("relation_id", 0) > 0);
        // Bruno's card is gone after the match.
        TestSupport.waitUntil("the empty list", () -> view(R.id.layoutEmptyList).isShown());
    }

    @Test
    public void theMatchScreenOpensTheChatWithTheNewContact() {
        String bruno = home.user("Bruno", 1);
        HomeScreen.answer(bruno, me, "1");
        drawer = home.start(me);
        waitForCard("Bruno");
        view(R.id.btnLike).performClick();
        TestSupport.waitUntil("the match screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        MatchMainActivity match = TestSupport.next(drawer, MatchMainActivity.class);
        // The match screen shows Bruno's name and initial in upper case.
        assertEquals("AVEC BRUNO M. !", ((TextView) match.findViewById(R.id.labelSecond)).getText().toString());

        match.findViewById(R.id.btnGoProfile).performClick();
        Intent chat = shadowOf(match).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the contact as a JSON string holding contactId, firstname and relation_id.
        JsonObject profile = JsonParser.parseString(chat.getStringExtra("profile")).getAsJsonObject();
        assertEquals(HomeScreen.session(bruno).id, profile.get("contactId").getAsString());
        assertEquals("Bruno", profile.get("firstname").getAsString());
        assertTrue(Integer.parseInt(profile.get("relation_id").getAsString()) > 0);
        // The match screen finishes once the chat has been asked for.
        assertTrue(match.isFinishing());
    }

    @Test
    public void swipingLeftPassesAndRightLikesWithoutAMatch() {
        home.user("Bruno", 1);
        home.user("Chloe", 2);
        drawer = home.start(me);
        waitForCard("Bruno");
        // Half the width to the left passes Bruno.
        drag(-view(R.id.stack).getWidth() / 2f);
        waitForCard("Chloe");
        // the stack takes a drag again once the server has answered the pass
        TestSupport.waitUntil("the pass answered", () -> ((HomeFragment) drawer.getSupportFragmentManager().findFragmentByTag("Home")).offset == 1);
        // Half the width to the right likes Chloe; she never liked Alice, so no match screen
        // starts.
        drag(view(R.id.stack).getWidth() / 2f);

        TestSupport.waitUntil("the empty list", () -> view(R.id.layoutEmptyList).isShown());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The server offers no card now.
        assertEquals(0, offeredCards());
        // only the passed parent comes back
        view(R.id.btnResetPass).performClick();
        waitForCard("Bruno");
        // Bruno, who was passed, is offered again; Chloe, who was liked, is not.
        assertEquals(1, offeredCards());
    }

    @Test
    public void passingTheLastCardThenSeeingPassedProfilesAgain() {
        home.user("Bruno", 1);
        drawer = home.start(me);
        waitForCard("Bruno");
        view(R.id.btnPass).performClick();
        TestSupport.waitUntil("the empty list", () -> view(R.id.layoutEmptyList).isShown());
        // The reset button shows once a passed parent could come back.
        assertTrue(view(R.id.btnResetPass).isShown());

        view(R.id.btnResetPass).performClick();
        waitForCard("Bruno");
    }

    @Test
    public void reportingAParentFromTheCard() {
        home.user("Bruno", 1);
        drawer = home.start(me);
        waitForCard("Bruno");
        assertTrue(view(R.id.flagUser).isShown());
        view(R.id.flagUser).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The flag opens a confirmation dialog titled with title_report.
        assertEquals(drawer.getString(R.string.title_report), ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());

        dialog.findViewById(R.id.confirm_button).performClick();
        // After confirming, the server stops offering Bruno; its answer is polled for.
        TestSupport.waitUntil("the report", () -> offeredCards() == 0);
        // Like is enabled again once the report is done.
        assertTrue(view(R.id.btnLike).isEnabled());
    }
}
