/*
 * Opens another parent's profile screen with the extras the contacts, invitations and wall lists
 * pass. It checks what the screen shows and what its buttons do for a contact, a deleted contact,
 * an unknown id, a stranger and a received invitation. setUp creates two users under a hundred
 * metres apart, gives the second a two-line comment and signs in as the first. Each test builds
 * the relation with direct server calls, opens the profile, and checks both the screen and the
 * server's view through paulSeenByMe.
 */
package app.fenvofen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.model.User;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.ContactResult;
import app.fenvofen.utils.LoginResults;
import app.fenvofen.utils.RequestsResults;

/** Another parent's profile, as the contacts, invitations and wall screens open it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileContactTest {

    /**
     * Id and hash of the signed-in user and of the other user, used to sign each direct server
     * call.
     */
    private LoginResults.LoginResultSet me;
    private LoginResults.LoginResultSet paul;

    @Before
    public void setUp() {
        String email = TestSupport.newUser("marie", "dupont", 48.8686, 2.3320);
        String other = TestSupport.newUser("paul", "martin", 48.8690, 2.3330);
        me = session(email);
        paul = session(other);
        // The comment holds a literal backslash-n sequence, which the first test expects to show
        // as a line break.
        TestSupport.execute(TestSupport.api(ApiResult.class).updateComments(TestSupport.params(
                "user_id", paul.id, "hash", paul.hash, "comments", "Papa de deux filles\\nDispo le soir")));
        // Only the first user is signed in, so every profile is seen from their side.
        TestSupport.signIn(email);
    }

    private static LoginResults.LoginResultSet session(String email) {
        return TestSupport.account(email);
    }

    private static void answer(LoginResults.LoginResultSet from, LoginResults.LoginResultSet to) {
        // State 1 is a like, as in HomeScreen.answer; one answer each way makes a contact, one
        // alone leaves an invitation.
        TestSupport.execute(TestSupport.api(ApiResult.class).answer(TestSupport.params(
                "user_id", from.id, "hash", from.hash, "user_id2", to.id, "current_state", "1")));
    }

    /** The profile screen with the extras the contacts and invitation lists put in (no type: a wall author). */
    private ProfileActivity open(User.InvitType type) {
        // The other user's id is passed as an int extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("user_id", Integer.parseInt(paul.id));
        // Without a type the screen is opened as for a wall author, with no relation known.
        if (type != null) {
            intent.putExtra("type", type);
        }
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Waits until the screen has either loaded the user or closed itself, as it does for an
        // unknown id, then idles so the views are filled.
        TestSupport.waitUntil("the profile", () -> profile.isFinishing() || profile.currentUser != null);
        TestSupport.idle();
        return profile;
    }

    /** Paul as the server now shows him to me, through the app's own call. */
    private User paulSeenByMe() {
        // Reads the relation from the viewer's side through the app's own getContact call.
        return TestSupport.execute(TestSupport.api(ContactResult.class).getContact(TestSupport.params(
                "user_id", me.id, "hash", me.hash, "user", paul.id))).data;
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static boolean shown(ProfileActivity profile, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return profile.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void contactProfileShowsTheOtherParent() {
        answer(me, paul);
        answer(paul, me);
        ProfileActivity profile = open(User.InvitType.CONTACT);

        // The name shows as the capitalised first name plus the last name's initial.
        assertEquals("Paul M", text(profile, R.id.labelName));
        assertEquals("75002", text(profile, R.id.labelEmail));
        // The stored backslash-n sequence comes back as the platform line separator.
        assertEquals("Papa de deux filles" + System.lineSeparator() + "Dispo le soir", text(profile, R.id.labelCommentaire));
        assertEquals(profile.getString(R.string.contact), text(profile, R.id.title));
        // For a contact the address section and visibility switch stay hidden; favourite, delete
        // and chat show, and the invitation button does not.
        assertFalse(shown(profile, R.id.sectionAddress));
        assertFalse(shown(profile, R.id.switchVisibility));
        assertTrue(shown(profile, R.id.btnFavorite) && shown(profile, R.id.buttonDelete) && shown(profile, R.id.buttonGoToChat));
        assertFalse(shown(profile, R.id.buttonAction));
        // the new match is marked as seen
        TestSupport.waitUntil("the match to be seen", () -> !paulSeenByMe().showNewMatch());
    }

    @Test
    public void deletedOrMissingProfiles() {
        answer(me, paul);
        answer(paul, me);
        // The other user deletes the contact from their side before the profile opens.
        TestSupport.execute(TestSupport.api(ApiResult.class).deleteContact(TestSupport.params("user_id", paul.id,
                "hash", paul.hash, "user_id1", paul.id, "user_id2", me.id)));
        ProfileActivity deleted = open(User.InvitType.CONTACT);
        assertEquals("Paul M", text(deleted, R.id.labelName));
        assertFalse(shown(deleted, R.id.buttonAction));
        // A deleted contact still shows the name but no contact or invitation action.
        assertFalse(shown(deleted, R.id.buttonDelete) || shown(deleted, R.id.btnFavorite) || shown(deleted, R.id.buttonGoToChat));

        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("user_id", 999999).putExtra("type", User.InvitType.CONTACT);
        ProfileActivity missing = Robolectric.buildActivity(ProfileActivity.class, unknown).setup().get();
        // Id 999999 matches no user, so the screen closes itself instead of showing a profile.
        TestSupport.waitUntil("the screen to close", missing::isFinishing);
    }

    @Test
    public void invitationIsSentFromAStrangersProfile() {
        ProfileActivity profile = open(null);
        TextView action = profile.findViewById(R.id.buttonAction);
        // A stranger's profile offers the invitation and no contact actions.
        assertEquals(profile.getString(R.string.send_invit), action.getText().toString());
        assertFalse(shown(profile, R.id.btnFavorite) || shown(profile, R.id.buttonDelete));

        action.performClick();
        // After sending, the button shows the sent label in upper case.
        TestSupport.waitUntil("the sent label", () -> action.getText().toString()
                .equals(profile.getString(R.string.invit_sent2).toUpperCase()));
        RequestsResults requests = TestSupport.execute(TestSupport.api(RequestsResults.class).getRequests(
                TestSupport.params("user_id", paul.id, "hash", paul.hash)));
        // The viewer appears first among the other user's received requests on the server.
        assertEquals(me.id, requests.data.receive[0].contactId);
    }

    @Test
    public void invitationIsAcceptedFromTheProfile() {
        // Only the other user has liked, so the viewer holds a received invitation to accept.
        answer(paul, me);
        ProfileActivity profile = open(User.InvitType.RECEIVED_NEW);
        TextView action = profile.findViewById(R.id.buttonAction);
        assertEquals(profile.getString(R.string.accept_invit), action.getText().toString());

        action.performClick();
        TestSupport.waitUntil("the accepted label", () -> action.getText().toString()
                .equals(profile.getString(R.string.accepted_invit2).toUpperCase()));
        User seen = paulSeenByMe();
        // After accepting, both states read 1 from the viewer's side.
        assertEquals(1, seen.state1);
        assertEquals(1, seen.state2);
    }

    @Test
    public void contactIsFavouritedThenUnfavourited() {
        answer(me, paul);
        answer(paul, me);
        ProfileActivity profile = open(User.InvitType.CONTACT);
        View star = profile.findViewById(R.id.btnFavorite);

        star.performClick();
        TestSupport.waitUntil("the favourite", () -> paulSeenByMe().isFavorite);
        // The star is checked by its drawable's resource id, only after the server has recorded
        // the favourite.
        TestSupport.waitUntil("the full star", () -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.icon_star_full);

        star.performClick();
        TestSupport.waitUntil("the empty star", () -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.icon_star_empty);
        // A second tap empties the star and removes the favourite on the server.
        assertFalse(paulSeenByMe().isFavorite);
    }

    @Test
    public void contactIsDeletedAfterConfirmation() {
        answer(me, paul);
        answer(paul, me);
        ProfileActivity profile = open(User.InvitType.CONTACT);
        profile.findViewById(R.id.buttonDelete).performClick();
        // Delete asks first through a dialog, and only its confirm button goes on.
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.confirm_button).performClick();

        TestSupport.waitUntil("the profile to close", profile::isFinishing);
        // The screen finishes with result code 12, and the viewer's state toward the other user
        // reads 3.
        assertEquals(12, shadowOf(profile).getResultCode());
        assertEquals(3, paulSeenByMe().state1);
    }

    @Test
    public void chatOpensFromTheProfile() {
        answer(me, paul);
        answer(paul, me);
        ProfileActivity profile = open(User.InvitType.CONTACT);
        profile.findViewById(R.id.buttonGoToChat).performClick();

        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the contact as Gson JSON in the profile extra, with the first name in the
        // lower case it was created with.
        User contact = new Gson().fromJson(chat.getStringExtra("profile"), User.class);
        assertEquals(paul.id, contact.contactId);
        assertEquals("paul", contact.firstname);
    }

    @Test
    public void appIsSharedFromAContactsProfile() {
        answer(me, paul);
        answer(paul, me);
        ProfileActivity profile = open(User.InvitType.CONTACT);
        profile.findViewById(R.id.btnShare).performClick();

        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is exactly the app's share string.
        assertEquals(profile.getString(R.string.share_fenvofen), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void closeAndBackLeaveTheProfile() {
        ProfileActivity profile = open(User.InvitType.CONTACT);
        profile.findViewById(R.id.btnClose).performClick();
        assertTrue(profile.isFinishing());
        // Closing with the button stores true under closeButton in Hawk.
        assertTrue(Hawk.get("closeButton"));

        ProfileActivity again = open(User.InvitType.CONTACT);
        // Back alone also finishes the screen.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
