/*
 * Drives the contacts screen of the started app as Marie and checks what it shows against the
 * server. setUp moves the default time zone and builds five parents, whose likes, matches and
 * favourite go through the app's own calls. It then starts DrawerActivity, opens its fifth bottom
 * tab and keeps the view of the fragment tagged Contacts, with its list. The row helpers find rows
 * by the text of tv_name among the list's laid-out children, and each calls settle first so every
 * answer in flight reaches the views before they are read. tearDown destroys the activity before
 * putting back the zone saved when the instance was built.
 */
package app.fenvofen.main;

import static app.fenvofen.main.ContactsPeople.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.model.User;

/**
 * The CONTACTS tab of the started program. Marie has an invitation from Hélène, a contact Paul (who
 * invited her; her favourite), a contact Zoé (whom she invited, acceptance not yet seen) and a pending invitation
 * to Luc, all made through the app's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private ContactsPeople me, helene, paul, zoe, luc;
    private ActivityController<DrawerActivity> controller;
    private DrawerActivity drawer;
    private View screen;
    private ListView list;
    /**
     * Read when JUnit builds the instance for a test, so before setUp changes the default;
     * tearDown puts it back so later tests run in the machine's own zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // a zone where it is now 20:xx or 21:xx, an hour that a 12-hour clock shows as morning
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // With h the UTC hour, the offset in hours is (20 - h + 36) % 24 - 12, always between -12
        // and 11, and h plus it, modulo 24, is 20. At 03 UTC: 53 % 24 - 12 = -7, so 20:xx the day
        // before; at 14 UTC: 42 % 24 - 12 = 6. If the UTC hour turns before the date is shown, the
        // clock reads 21.
        TimeZone.setDefault(new SimpleTimeZone(((20 - hour + 36) % 24 - 12) * 3_600_000, "evening"));
        me = new ContactsPeople("Marie", "Dupont");
        helene = new ContactsPeople("Hélène", "Martin");
        paul = new ContactsPeople("Paul", "Bernard");
        zoe = new ContactsPeople("Zoé", "Petit");
        luc = new ContactsPeople("Luc", "Moreau");
        // match likes in both directions with the caller first, so whoever calls match is the one
        // who invited.
        helene.like(me);
        paul.match(me);
        me.favourite(paul);
        me.match(zoe);
        me.like(luc);

        controller = me.start();
        drawer = controller.get();
        ((ViewGroup) drawer.findViewById(R.id.navigation)).getChildAt(4).performClick();
        settle();
        screen = drawer.getSupportFragmentManager().findFragmentByTag("Contacts").getView();
        list = screen.findViewById(R.id.listView);
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy before the zone goes back.
        controller.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    private void click(int id) {
        // A button may start a call whose answer redraws the list on the main looper, hence the
        // settle after each click.
        screen.findViewById(id).performClick();
        settle();
    }

    /** The header switch's CONTACTS (0) or INVITATIONS (1) tab. */
    private TextView header(int which) {
        View tab = ((ViewGroup) screen.findViewById(R.id.headerSwitch)).getChildAt(which);
        // A tab with a badge is a group whose first child is the label; a plain tab is the label
        // itself.
        return (TextView) (tab instanceof ViewGroup ? ((ViewGroup) tab).getChildAt(0) : tab);
    }

    private TextView headerBadge() {
        // The second child of the INVITATIONS tab; the cast assumes that tab is a group.
        return (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.headerSwitch)).getChildAt(1)).getChildAt(1);
    }

    /** The names of the rows shown, in order. */
    private List<String> names() {
        settle();
        List<String> names = new ArrayList<>();
        // Only rows the ListView has laid out are children, so this lists what is on screen, not
        // the whole adapter; children without tv_name are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View row(String name) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_name);
            // Prefix match, so "Paul" finds "Paul B. 75002"; the first matching row wins.
            if (label != null && label.getText().toString().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + names());
    }

    private String status(String name) {
        TextView status = row(name).findViewById(R.id.tv_status);
        // A hidden status reads as "", so an absent status compares unequal to any text.
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    private Intent tap(String name) {
        View row = row(name);
        int position = list.getPositionForView(row);
        // Goes through the list's item listener with the row's real position and id, as a tap
        // would, then takes the last ProfileActivity the drawer asked for.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return ContactsPeople.started(drawer, ProfileActivity.class);
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.searchbar)).setText(text);
        // Setting the text fires the search box's watchers; settle lets any work they start
        // finish.
        settle();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static User named(User[] users, String firstname) {
        // First user with that first name; an AssertionError when there is none.
        for (User u : users) {
            if (u.firstname.equals(firstname)) {
                return u;
            }
        }
        throw new AssertionError(firstname + " not found");
    }

    /** A new received invitation makes the tab's first display open on the received invitations. */
    @Test
    public void tabShowsInvitationsWithCountsAndContacts() {
        // Hélène's unanswered invitation makes the INVITATIONS tab and its first (received) button
        // the ones open.
        assertTrue(header(1).isSelected());
        assertTrue(screen.findViewById(R.id.buttonFirst).isSelected());
        assertEquals("2", headerBadge().getText().toString());
        assertEquals("1", Hawk.get("stat_matchs"));
        assertEquals("1", Hawk.get("stat_invit_sent"));
        assertTrue(shown(row("Hélène M.").findViewById(R.id.btn_accept)));
        assertTrue(shown(row("Hélène M.").findViewById(R.id.btn_refuse)));
        assertEquals("Invitation acceptée", status("Paul B."));
        String received = ((TextView) row("Hélène M.").findViewById(R.id.tv_date)).getText().toString();
        // Hélène's date in the zone set by setUp: a 24-hour clock shows 20 or 21, where a 12-hour
        // one would show 08 or 09.
        assertTrue(received, received.matches("Le \\d\\d/\\d\\d/\\d{4} à 2[01]:\\d\\d"));

        header(0).performClick();
        // CONTACTS opens on all contacts: Paul and Zoé, not the pending Hélène or Luc.
        assertEquals(Arrays.asList("Paul B. 75002", "Zoé P. 75002"), names());
    }

    @Test
    public void headerAndButtonsSwitchBetweenTheFourLists() {
        header(0).performClick();
        click(R.id.buttonSecond);
        // The second button keeps the favourites, here Paul only.
        assertEquals(Arrays.asList("Paul B. 75002"), names());
        assertTrue(shown(row("Paul").findViewById(R.id.iv_favorite)));
        click(R.id.buttonFirst);
        assertEquals(Arrays.asList("Paul B. 75002", "Zoé P. 75002"), names());

        header(1).performClick();
        assertEquals("Reçues", ((TextView) screen.findViewById(R.id.buttonFirst)).getText().toString());
        assertTrue(screen.findViewById(R.id.buttonFirst).isSelected());
        // The search bar is hidden on the invitations side.
        assertEquals(View.GONE, screen.findViewById(R.id.searchbarContainer).getVisibility());
        // Received: Hélène, pending, and Paul, already accepted.
        assertEquals(2, names().size());
        click(R.id.buttonSecond);
        // On the sent side Zoé's acceptance is new to Marie, and Luc has not answered.
        assertEquals("A accepté votre invitation", status("Zoé P."));
        assertTrue(shown(row("Zoé P.").findViewById(R.id.labelNewContact)));
        assertEquals("En attente de réponse", status("Luc M."));
    }

    @Test
    public void searchMatchesNameInitialAndCommentWhateverTheAccentsAndCase() {
        header(0).performClick();
        settle();
        // Accents and case are ignored: "zoe" finds Zoé, and "PAUL B" finds the first name with
        // the initial.
        search("zoe");
        assertEquals(Arrays.asList("Zoé P. 75002"), names());
        search("PAUL B");
        assertEquals(Arrays.asList("Paul B. 75002"), names());
        search("bonjour");
        // Neither shown name holds "bonjour", yet both rows stay, so the search reaches past the
        // name.
        assertEquals(2, names().size());
        search("bernard");
        // A full last name finds nothing, and the empty list then shows the empty-search text.
        assertEquals(0, names().size());
        assertEquals(drawer.getString(R.string.empty_search_result_contact),
                ((TextView) screen.findViewById(R.id.emptyListText)).getText().toString());
        search("");
        assertEquals(2, names().size());
    }

    @Test
    public void acceptingAnInvitationMakesAContact() {
        header(1).performClick();
        row("Hélène M.").findViewById(R.id.btn_accept).performClick();
        settle();
        assertEquals("Invitation acceptée", status("Hélène M."));
        assertEquals("0", Hawk.get("stat_matchs"));
        assertEquals("1", headerBadge().getText().toString());
        // The server now lists Hélène among Marie's contacts.
        assertEquals(helene.id, named(me.contacts().data, "Hélène").contactId);
    }

    @Test
    public void decliningAnInvitationRefusesIt() {
        header(1).performClick();
        row("Hélène M.").findViewById(R.id.btn_refuse).performClick();
        settle();
        assertEquals("Invitation refusée", status("Hélène M."));
        assertEquals("0", Hawk.get("stat_matchs"));
        assertEquals(View.GONE, headerBadge().getVisibility());
        // On the server the refusal leaves Hélène with no sent request and no contact.
        assertEquals(0, helene.requests().data.sent.length);
        assertEquals(0, helene.contacts().data.length);
    }

    @Test
    public void acceptingAnInvitationThenSwitchingToContactsBeforeTheAnswerShowsTheNewContact() {
        header(1).performClick();
        row("Hélène M.").findViewById(R.id.btn_accept).performClick();
        header(0).performClick(); // before the server has answered
        settle();
        assertTrue(header(0).isSelected());
        // Hélène shows in CONTACTS although that tab was opened while the accept was still in
        // flight.
        search("helene");
        assertEquals(Arrays.asList("Hélène M. 75002"), names());
        assertEquals(helene.id, named(me.contacts().data, "Hélène").contactId);
    }

    @Test
    public void searchingTheFavouritesOnlyFindsFavourites() {
        header(0).performClick();
        click(R.id.buttonSecond);
        search("P");
        assertEquals(Arrays.asList("Paul B. 75002"), names());
        // Zoé is a contact but not a favourite, so the favourites search finds nobody.
        search("zoe");
        assertEquals(0, names().size());
    }

    @Test
    public void rowsOpenProfilesAndAnAcceptedInvitationIsMarkedRead() {
        header(1).performClick();
        click(R.id.buttonSecond);
        // Zoé sits on the sent side once she has accepted; her profile gets her id as an int and
        // SENT_ACCEPTED.
        Intent profile = tap("Zoé P.");
        assertEquals(Integer.parseInt(zoe.id), profile.getIntExtra("user_id", 0));
        assertEquals(User.InvitType.SENT_ACCEPTED, profile.getSerializableExtra("type"));
        settle();
        // Opening the profile marked the acceptance read on the server.
        assertEquals("0", named(me.requests().data.sent, "Zoé").notif_sent_unread);

        header(0).performClick();
        profile = tap("Paul B.");
        assertEquals(Integer.parseInt(paul.id), profile.getIntExtra("user_id", 0));
        assertEquals(User.InvitType.CONTACT, profile.getSerializableExtra("type"));
        // Builds ProfileActivity from the same intent to check it shows Paul's name.
        ProfileActivity shown = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        settle();
        assertEquals("Paul B", ((TextView) shown.findViewById(R.id.labelName)).getText().toString());
    }
}
