/*
 * Tests the MESSAGES tab of DrawerActivity and the chat screen against the server, with accounts,
 * contacts and messages made in setUp through ContactsPeople. Each test opens the drawer as Marie,
 * taps the fourth navigation entry to show the fragment tagged "Chats", and reads its ListView.
 * Helpers read names, badges and rendered messages back from the views, while stored() and
 * getStats ask the server directly what it saved. settle() runs after each action so pending work
 * ends before views are read; activities opened from the list are built by hand from the intents
 * it starts, and results go back to it the same way.
 */
package app.fenvofen.main;

import static app.fenvofen.main.ContactsPeople.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.model.User;
import app.fenvofen.model.UserMessage;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.ChatMessagesResult;
import app.fenvofen.utils.ChatResults;

/**
 * The MESSAGES tab of the started program. Marie has two contacts made through the app's own calls:
 * Zoé, with no message yet, and Paul, with whom she has exchanged three messages (two from Paul, unread).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest {

    /**
     * Marie is the signed-in user whose screens are shown; Paul and Zoé are her contacts.
     */
    private ContactsPeople me, paul, zoe;
    /**
     * The relation ids returned by match are needed to write messages and to read Paul's
     * conversation.
     */
    private String relation, zoeRelation;
    private ActivityController<DrawerActivity> controller;
    private DrawerActivity drawer;
    private View screen;
    private ListView list;

    @Before
    public void setUp() {
        me = new ContactsPeople("Marie", "Dupont");
        paul = new ContactsPeople("Paul", "Bernard");
        zoe = new ContactsPeople("Zoé", "Petit");
        // Zoé is matched first and gets no message here; Paul's conversation is written after both
        // matches.
        zoeRelation = zoe.match(me);
        relation = paul.match(me);
        // One message from Marie, then two from Paul, which Marie has not read yet.
        me.write(paul, relation, "Bonjour Paul");
        paul.write(me, relation, "Salut Marie");
        paul.write(me, relation, "Ça va ?");
    }

    private void openMessages() {
        controller = me.start();
        drawer = controller.get();
        ((ViewGroup) drawer.findViewById(R.id.navigation)).getChildAt(3).performClick();
        // Lets the tab's fragment load its conversations before the list is looked up.
        settle();
        screen = drawer.getSupportFragmentManager().findFragmentByTag("Chats").getView();
        list = screen.findViewById(R.id.listView);
    }

    @After
    public void tearDown() {
        // Null only if a test fails before openMessages; every test calls it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private List<String> names() {
        settle();
        List<String> names = new ArrayList<>();
        // A hidden list, as when a search matches nothing, gives an empty result even if old rows
        // remain as children.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.chatLabelFirst)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        // The row is found by its place among the visible names, so it follows the list's current
        // order and filter.
        return list.getChildAt(names().indexOf(name));
    }

    private String badge(String name) {
        TextView badge = row(name).findViewById(R.id.badge);
        // A hidden badge reads as "", which tests use for "no unread message".
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.searchbar_messages)).setText(text);
        // The list is filtered as the text changes; settling lets it redraw before names() reads
        // it.
        settle();
    }

    /** Taps the conversation and returns the chat screen it asked for. */
    private Intent tap(String name) {
        View row = row(name);
        // The position and id come from the row itself, so the click hits the right item even in a
        // filtered list.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Only the intent is returned; callers that need the chat build it themselves.
        return ContactsPeople.started(drawer, ChatActivity.class);
    }

    private ChatActivity open(String name) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tap(name)).setup().get();
        settle();
        return chat;
    }

    /** The messages as the list renders them: "me: " before own ones, "Name: " where the contact's name shows. */
    private static List<String> messages(ChatActivity chat) {
        settle();
        RecyclerView recycler = chat.findViewById(R.id.reyclerview_message_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own holder so every message is read, not just the rows laid
            // out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.text_message_name);
            // Own messages have no name view and get "me: "; a contact message with its name
            // hidden gets no prefix, as with Paul's second message in a row.
            String who = name == null ? "me: " : name.getVisibility() == View.VISIBLE ? name.getText() + ": " : "";
            shown.add(who + ((TextView) holder.itemView.findViewById(R.id.text_message_body)).getText());
        }
        return shown;
    }

    private List<UserMessage> stored() {
        // Reads the conversation as Paul through the API, so it shows what the server kept, not
        // what the screen holds.
        ChatMessagesResult result = TestSupport.execute(TestSupport.api(ChatMessagesResult.class).getMessagesOfConv(
                TestSupport.params("user_id", paul.id, "hash", paul.hash, "relation_id", relation)));
        return Arrays.asList(result.data);
    }

    /** Deletes the contact from the profile screen the intent opens; returns the result it closes with. */
    private int deleteFromProfile(Intent profileIntent) {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
        settle();
        profile.findViewById(R.id.buttonDelete).performClick();
        // Confirms the deletion in the dialog the delete button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        settle();
        assertTrue(profile.isFinishing());
        // The caller passes this code on to the screen that opened the profile.
        return shadowOf(profile).getResultCode();
    }

    @Test
    public void listShowsConversationsNewestFirstWithUnreadBadges() throws InterruptedException {
        // Waiting over a second makes Zoé's message clearly newer than Paul's, so her conversation
        // must come first.
        Thread.sleep(1100);
        zoe.write(me, zoeRelation, "Coucou");
        openMessages();
        assertEquals(Arrays.asList("Zoé", "Paul"), names());
        // Badges count unread messages from the contact: one from Zoé, two from Paul.
        assertEquals("1", badge("Zoé"));
        assertEquals("2", badge("Paul"));
        // The preview shows Paul's last message followed by "...".
        assertEquals("Ça va ?...", ((TextView) row("Paul").findViewById(R.id.chatLabelSecond)).getText().toString());
    }

    @Test
    public void searchKeepsMatchingFirstNamesAndOpensTheConversationFound() {
        openMessages();
        List<String> all = names();
        // "ZOE" finds "Zoé", so the search ignores both case and accents.
        search("ZOE");
        assertEquals(Arrays.asList("Zoé"), names());
        // The "chat" extra holds the conversation as JSON, read back here with Gson.
        assertEquals("Zoé", new Gson().fromJson(tap("Zoé").getStringExtra("chat"), ChatResults.Chat.class).firstname);
        search("pau");
        assertEquals("Paul", new Gson().fromJson(tap("Paul").getStringExtra("chat"), ChatResults.Chat.class).firstname);
        // Paul's last name matches nothing, since only first names are searched.
        search("bernard");
        assertEquals(Arrays.asList(), names());
        assertEquals(drawer.getString(R.string.empty_search_result_contact),
                ((TextView) screen.findViewById(R.id.textEmptyListSecond)).getText().toString());
        search("");
        // Clearing the search brings back both conversations in their first order.
        assertEquals(all, names());
        assertEquals(2, all.size());
    }

    @Test
    public void tappingAConversationClearsItsBadgeAndOpensIt() {
        openMessages();
        Intent intent = tap("Paul");
        // The badge is cleared as soon as the row is tapped, before the chat screen is built.
        assertEquals("", badge("Paul"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("Paul", ((TextView) chat.findViewById(R.id.labelUsername)).getText().toString());
    }

    @Test
    public void conversationShowsOwnAndContactMessagesAndIsMarkedRead() {
        openMessages();
        ChatActivity chat = open("Paul");
        // Marie's message gets "me: ", Paul's first one his name, and his next one no name.
        assertEquals(Arrays.asList("me: Bonjour Paul", "Paul: Salut Marie", "Ça va ?"), messages(chat));
        // Opening the conversation marks it read, so the server counts no unread message for
        // Marie.
        assertEquals("0", TestSupport.execute(TestSupport.api(ApiResult.class).getStats(
                TestSupport.params("user_id", me.id, "hash", me.hash))).data.stat_messages);
    }

    @Test
    public void sendingShowsTheMessageAtOnceAndStoresIt() {
        openMessages();
        ChatActivity chat = open("Paul");
        EditText field = chat.findViewById(R.id.edittext_chatbox);
        field.setText("Tu viens samedi ?");
        chat.findViewById(R.id.button_chatbox_send).performClick();
        // The field is emptied and the message shows at once as the fourth item, before the list
        // reloads.
        assertEquals("", field.getText().toString());
        assertEquals(4, ((RecyclerView) chat.findViewById(R.id.reyclerview_message_list)).getAdapter().getItemCount());
        assertEquals("me: Tu viens samedi ?", messages(chat).get(3));
        assertEquals("Tu viens samedi ?", stored().get(3).content);
        // The send button is usable again once the message has been stored.
        assertTrue(chat.findViewById(R.id.button_chatbox_send).isEnabled());

        // A second tap with an empty field adds nothing, on screen or on the server.
        chat.findViewById(R.id.button_chatbox_send).performClick();
        assertEquals(4, messages(chat).size());
        assertEquals(4, stored().size());
    }

    @Test
    public void aRefusedMessageLeavesTheSendButtonUsable() {
        openMessages();
        ChatActivity chat = open("Paul");
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("   ");
        // A message of spaces only is not stored, and the button stays enabled for the next try.
        chat.findViewById(R.id.button_chatbox_send).performClick();
        settle();
        assertEquals(3, stored().size());
        assertTrue(chat.findViewById(R.id.button_chatbox_send).isEnabled());
    }

    @Test
    public void deletingTheContactFromTheChatClosesItAndTheListSaysSo() {
        openMessages();
        Intent chatIntent = tap("Paul");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        settle();
        // Tapping the top bar opens Paul's profile as a chat contact.
        chat.findViewById(R.id.linearTopBar).performClick();
        Intent profileIntent = ContactsPeople.started(chat, ProfileActivity.class);
        assertEquals(User.InvitType.CHAT, profileIntent.getSerializableExtra("type"));
        assertEquals(Integer.parseInt(paul.id), profileIntent.getIntExtra("user_id", 0));

        // The profile's result goes to the chat, which closes, and the chat's result goes to the
        // list, which shows the toast and drops Paul.
        shadowOf(chat).receiveResult(profileIntent, deleteFromProfile(profileIntent), null);
        assertTrue(chat.isFinishing());
        shadowOf(drawer).receiveResult(chatIntent, shadowOf(chat).getResultCode(), null);
        assertEquals("Le contact a bien été supprimé", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Zoé"), names());
    }

    @Test
    public void deletingTheContactFromItsAvatarTellsTheList() {
        openMessages();
        // The avatar opens the profile straight from the list, so its result goes to the drawer
        // without a chat screen.
        row("Paul").findViewById(R.id.chatAvatar).performClick();
        Intent profileIntent = ContactsPeople.started(drawer, ProfileActivity.class);
        shadowOf(drawer).receiveResult(profileIntent, deleteFromProfile(profileIntent), null);
        assertEquals("Le contact a bien été supprimé", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Zoé"), names());
    }
}
