/*
 * Shows one conversation with a contact and lets the user send messages to it. onCreate fills the
 * header from a JSON extra, either a chat or a user profile. loadData then fetches the messages,
 * marks those sent by the stored user id as the user's own, and rebuilds the list; its first
 * success also triggers loadContact. Sending adds the message to the list at once, clears the
 * input and posts it. A server "ok" reloads the whole conversation, while a network failure takes
 * the message back out and restores the text. Each request reads the user id and hash from Hawk,
 * and sets API.resType before rebuilding apiService.
 */
package app.fenvofen.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.adapters.MessageListAdapter;
import app.fenvofen.model.User;
import app.fenvofen.model.UserMessage;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.ChatMessagesResult;
import app.fenvofen.utils.ChatResults;
import app.fenvofen.utils.ContactResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Response;

public class ChatActivity extends AppCompatActivity {

    /**
     * Request code for opening the contact's profile from the top bar; onActivityResult reacts
     * only to results for this code.
     */
    public static final int DELETE_CONTACT_EVENT = 1;

    TextView tvUsername;
    AppCompatImageView ivAvatar;
    EditText etMessage;
    Button btnSend;
    View vShadow;
    LinearLayout lTopBar;

    /*API service*/
    ApiInterface apiService;
    {
        apiService = API.getClient().create(ApiInterface.class);
    }



    /**
     * Filled by loadContact from the server's contact data when the reply is "ok".
     */
    User currentUser;
    /**
     * Header data for the conversation; its relation_id identifies the conversation in every
     * request, and contactId identifies the other participant.
     */
    ChatResults.Chat currentChat;
    /**
     * Backs the adapter; loadData replaces its contents on an "ok" reply and addMessage appends to
     * it locally.
     */
    List<UserMessage> mMessageList;

    /**
     * Guards loadContact so it runs only after the first successful message load, not after each
     * reload triggered by a sent message.
     */
    boolean needToLoadContact = true;
    /**
     * Set when opened from a profile; the top bar then just closes this screen instead of opening
     * the profile again.
     */
    boolean isFromProfile = false;

    private MessageListAdapter mMessageAdapter;
    private RecyclerView mMessageRecycler;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 12 is passed back to the caller and closes the chat; result 11 is passed back
        // while the chat stays open; other codes are ignored.
        if(requestCode == DELETE_CONTACT_EVENT) {
            if(resultCode==12) {
                setResult(12);
                finish();
            }
            if (resultCode == 11) {
                setResult(11);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        mMessageList = new ArrayList<>();

        tvUsername = findViewById(R.id.labelUsername);
        ivAvatar = findViewById(R.id.avatar);
        etMessage = findViewById(R.id.edittext_chatbox);
        btnSend = findViewById(R.id.button_chatbox_send);
        vShadow = findViewById(R.id.shadow_view);
        lTopBar = findViewById(R.id.linearTopBar);

        Hawk.init(getApplicationContext()).build();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Both keys carry a JSON object; if both are present, the profile branch runs second
            // and overwrites currentChat.
            if(b.containsKey("chat")) {
                String objProfile = b.getString("chat");
                currentChat = new Gson().fromJson(objProfile, ChatResults.Chat.class);

                Picasso.get()
                        .load(currentChat.avatar_url)
                        .transform(new CropCircleTransformation())
                        .into(ivAvatar);

                tvUsername.setText(currentChat.firstname);
            }
            if(b.containsKey("profile")) {
                String objProfile = b.getString("profile");
                User profileUser = new Gson().fromJson(objProfile, User.class);

                // Chat is an inner class, so an enclosing ChatResults instance is needed to create
                // it.
                currentChat = new ChatResults().new Chat();
                isFromProfile = true;
                // The shown name is the first name plus the first letter of the last name and a
                // dot; contactId arrives as a string and is parsed to an Integer.
                currentChat.firstname = profileUser.firstname + " " + profileUser.lastname.substring(0,1) + ".";
                currentChat.avatar_url = profileUser.avatar_url;
                currentChat.contactId = Integer.valueOf(profileUser.contactId);
                currentChat.relation_id = profileUser.relation_id;

                Picasso.get()
                        .load(currentChat.avatar_url)
                        .transform(new CropCircleTransformation())
                        .into(ivAvatar);

                tvUsername.setText(currentChat.firstname);
            }
        }

        mMessageRecycler = findViewById(R.id.reyclerview_message_list);

        lTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFromProfile) {
                    finish();
                } else {
                    Intent profileActivityIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                    profileActivityIntent.putExtra("user_id", currentChat.contactId);
                    profileActivityIntent.putExtra("type", User.InvitType.CHAT);
                    profileActivityIntent.putExtra("isComingFromChat", true);
                    startActivityForResult(profileActivityIntent, DELETE_CONTACT_EVENT);
                }
            }
        });

        final View activityRootView = findViewById(R.id.rootContainer);

        // Watches layout changes to detect the soft keyboard from how much of the root view the
        // visible window frame leaves uncovered.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                int cacheValue = 0;

                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    activityRootView.getWindowVisibleDisplayFrame(r);

                    // Example: a root view 2000 px tall with a visible frame from 0 to 1200 gives
                    // 800, above the 100 px threshold, so the list scrolls to its last message.
                    int heightDiff = mMessageRecycler.getRootView().getHeight() - (r.bottom - r.top);

                    // Repeated layouts with the same nonzero difference are skipped, so the list
                    // scrolls once per keyboard change rather than on every layout pass.
                    if ( cacheValue != 0) {
                        if( cacheValue == heightDiff) {
                            return;
                        }
                    }

                    cacheValue = heightDiff;

                    Log.d("sizeDiff", String.valueOf(heightDiff));

                    if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...

                        Log.d("scroll", "toBottom");
                        mMessageRecycler.scrollToPosition(mMessageList.size() - 1);
                    }
                }
            });

        // Runs after the header is filled, because the request needs currentChat.relation_id.
        loadData();

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is ignored; text made only of spaces is still sent.
                if(etMessage.getText().toString().equals("")) {
                    return;
                }
                addMessage();
            }
        });

        // Raised above its siblings so the shadow draws over the message list.
        vShadow.bringToFront();
    }

    public void closePage(View v) {
        finish();
    }

    private void loadContact() {
        Map<String, String> postMap = new HashMap<>();

        postMap.put("hash", Hawk.get("hash").toString());
        postMap.put("user_id", Hawk.get("user_id").toString());
        postMap.put("user", String.valueOf(currentChat.contactId));

        API.resType = ContactResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        Call<ContactResult> callGetActus = apiService.getContact(postMap);
        CustomCallback customCallback = new CustomCallback<ContactResult>(getApplicationContext()) {
            @Override
            public void onResponse(Call<ContactResult> call, Response<ContactResult> response) {
                // Any exception while reading the reply, such as a null body, closes the activity.
                try {
                    Log.d("onResponse", "ActusLoading");
                    Log.d("Reponse", String.valueOf(response.raw().toString()));

                    ContactResult resultObj = response.body();
                    if (resultObj.result.equals("ok")) {

                        currentUser = resultObj.data;
                    }
                } catch (Exception e) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ContactResult> call, Throwable t) {
                Log.e("test", t.toString());
            }
        };
        callGetActus.enqueue(customCallback);
    }

    private void loadData() {
        Map<String, String> postMap = new HashMap<>();

        postMap.put("hash", Hawk.get("hash").toString());
        postMap.put("user_id", Hawk.get("user_id").toString());
        postMap.put("relation_id", currentChat.relation_id);

        API.resType = ChatMessagesResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        Call<ChatMessagesResult> callGetActus = apiService.getMessagesOfConv(postMap);
        CustomCallback customCallback = new CustomCallback<ChatMessagesResult>(getApplicationContext()) {
            @Override
            public void onResponse(Call<ChatMessagesResult> call, Response<ChatMessagesResult> response) {
                try {
                    Log.d("onResponse", "ActusLoading");
                    Log.d("Reponse", String.valueOf(response.raw().toString()));

                    ChatMessagesResult resultObj = response.body();
                    // The list is cleared only on "ok", so this full reload also drops the local
                    // copy that addMessage appended before posting.
                    if (resultObj.result.equals("ok")) {
                        mMessageList.clear();
                        for (UserMessage messageToAdd : resultObj.data) {
                            Log.d("Message", messageToAdd.content);
                            // Messages whose sender equals the stored user id are marked as the
                            // user's own; every message takes the avatar and name shown in the
                            // chat header.
                            if(Hawk.get("user_id").equals(messageToAdd.from_id)) {
                                messageToAdd.isOwnMessage = true;
                            }
                            messageToAdd.avatar_url = currentChat.avatar_url;
                            messageToAdd.username = currentChat.firstname;
                            mMessageList.add(messageToAdd);
                        }
                    }

                    // A new adapter and layout manager are set on every load, then the list
                    // scrolls to its last item; this also runs when the result is not "ok",
                    // leaving the list as it was.
                    mMessageAdapter = new MessageListAdapter(getApplicationContext(), mMessageList);
                    LinearLayoutManager layout = new LinearLayoutManager(getApplicationContext());
                    layout.setReverseLayout(false);
                    mMessageRecycler.setLayoutManager(layout);
                    mMessageRecycler.setAdapter(mMessageAdapter);
                    mMessageRecycler.setVisibility(View.VISIBLE);
                    mMessageRecycler.scrollToPosition(mMessageList.size() - 1);

                    if(needToLoadContact) {
                        needToLoadContact = false;
                        loadContact();
                    }
                } catch (Exception e) {
                    // As in loadContact, any exception here, including a null body, closes the
                    // activity.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ChatMessagesResult> call, Throwable t) {
                // A network failure is only logged, leaving the current list in place.
                Log.e("test", t.toString());
            }
        };
        callGetActus.enqueue(customCallback);
    }

    private void addMessage() {
        Map<String, String> postMap = new HashMap<>();

        postMap.put("hash", Hawk.get("hash").toString());
        postMap.put("user_id", Hawk.get("user_id").toString());
        postMap.put("relation_id", currentChat.relation_id);
        postMap.put("to_id", String.valueOf(currentChat.contactId));
        postMap.put("from_id", Hawk.get("user_id").toString());
        postMap.put("content", etMessage.getText().toString());

        API.resType = ApiResult.class;
        apiService = API.getClient().create(ApiInterface.class);

        // Disabled until the send call returns; resetAfterMessage re-enables it after any reply
        // or a failure.
        btnSend.setEnabled(false);
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_MESSAGE_WRITE.logName,
                FirebasePop.firebaseLogValues.LOG_MESSAGE_WRITE.logValue + currentChat.contactId);

        // A local copy is shown before the server confirms it; its timestamp is the current time
        // formatted in UTC with the app locale.
        UserMessage newMessage = new UserMessage();
        newMessage.content = etMessage.getText().toString();
        newMessage.to_id = String.valueOf(currentChat.contactId);
        newMessage.from_id = Hawk.get("user_id").toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", PopApplication.localisation);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        newMessage.created = format.format(new Date());
        newMessage.username = currentChat.firstname;
        newMessage.avatar_url = currentChat.avatar_url;
        newMessage.isOwnMessage = true;
        mMessageList.add(newMessage);

        // Same rebinding as in loadData, so the new message appears at the bottom at once.
        mMessageAdapter = new MessageListAdapter(getApplicationContext(), mMessageList);
        LinearLayoutManager layout = new LinearLayoutManager(getApplicationContext());
        layout.setReverseLayout(false);
        mMessageRecycler.setLayoutManager(layout);
        mMessageRecycler.setAdapter(mMessageAdapter);
        mMessageRecycler.setVisibility(View.VISIBLE);
        mMessageRecycler.scrollToPosition(mMessageList.size() - 1);

        // Cleared after postMap and the local message have taken the text, so what is sent is
        // unaffected.
        etMessage.setText("");

        Call<ApiResult> callGetActus = apiService.addConvMessage(postMap);
        CustomCallback customCallback = new CustomCallback<ApiResult>(getApplicationContext()) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    Log.d("onResponse", "ActusLoading");
                    Log.d("Reponse", String.valueOf(response.raw().toString()));

                    ApiResult resultObj = response.body();
                    // Runs for any HTTP reply, so the button is re-enabled even on a result other
                    // than "ok"; only "ok" reloads the conversation, and otherwise the local copy
                    // stays in the list.
                    resetAfterMessage();
                    if (resultObj != null && resultObj.result.equals("ok")) {
                        loadData();
                    }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                resetAfterMessage();
                // Removes the local copy added above, then restores the typed text only if the
                // input is still empty, so anything typed meanwhile is kept.
                mMessageList.remove(newMessage);
                mMessageAdapter.notifyDataSetChanged();
                if (etMessage.getText().toString().equals("")) {
                    etMessage.setText(newMessage.content);
                }
                Log.e("test", t.toString());
            }
        };
        callGetActus.enqueue(customCallback);
    }

    /**
     * Called from both callback paths of addMessage.
     */
    private void resetAfterMessage() {
        btnSend.setEnabled(true);
    }
}
