/*
 * Shows the signed-in user's chat list: each load posts the stored hash and user_id to the
 * getChats endpoint, turns every returned chat into a display model by parsing its dates and
 * picking the fields of the other participant, sorts newest first and hands the list to a
 * ChatsAdapter. The search bar filters that same list by accent-free, case-free first name into a
 * second list. Tapping a chat opens ChatActivity with the chat as JSON, and its result code
 * decides whether to reload. loadData uses progressBar and the list views, so it relies on
 * onCreateView having bound them first.
 */
package app.fenvofen.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.fenvofen.DrawerActivity;
import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.adapters.ChatsAdapter;
import app.fenvofen.ui.CTheme;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ChatResults;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChatsFragment extends Fragment {

    ListView listView;
    private ChatsAdapter adapter;
    /**
     * Full list of chats from the last successful load, already sorted newest first; the search
     * filter reads from it and never changes it.
     */
    ArrayList<ChatResults.Chat> dataModels;
    ProgressBar progressBar;
    ApiInterface apiService = API.getClient().create(ApiInterface.class);

    TextView emptyListText;
    TextView emptyListTextSecond;
    ConstraintLayout emptyLayout;
    AppCompatEditText searchbar;
    View vShadow;

    ImageButton btnMenu = null;
    /**
     * Cleared at the start of every loadData; onCreateView reads it together with the activity's
     * own needToReloadChatsList flag.
     */
    boolean needToReloadData = true;
    /**
     * True until the first loadData runs, so only that first load shows the progress bar; once
     * false, a re-created view restores the list or empty state from dataModels right away.
     */
    Boolean showLoader = true;
    String currentSearch = "";

    MenuTilesFragment menuTilesLayer = MenuTilesFragment.newInstance();
    /**
     * Chats whose first name matches the current search; rebuilt from scratch on every text
     * change.
     */
    ArrayList<ChatResults.Chat> dataModelsSearched;

    public ChatsFragment() {
        // Required empty public constructor
    }

    /**
     * Handles the return from ChatActivity, which is started with request code 1 on item tap.
     * Result 12 reloads the chat list and shows a toast, and result 11 only flags the
     * DrawerActivity to reload its contacts list. Before either, any result asks the activity to
     * reload its stats, and any exception from that call, such as the cast failing, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            ((DrawerActivity)getActivity()).reloadStats();
        } catch (Exception e){}
        if (requestCode == 1)
        {
            if (resultCode == 12)
            {
                loadData();
                CTheme.showToast(getContext(), "Le contact a bien été supprimé");
            }
            if (resultCode == 11)
            {
                ((DrawerActivity)getActivity()).needToReloadContactsList = true;
            }
        }

    }

    public static ChatsFragment newInstance(String param1, String param2) {
        ChatsFragment fragment = new ChatsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataModels = new ArrayList<ChatResults.Chat>();
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_MESSAGE);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Fetches the chats for the user stored in Hawk and rebuilds dataModels when the body's result
     * is "ok". The result arrives through the callback, so callers still see the old list until
     * then; on failure or a non-"ok" body only the progress bar is hidden and the shown list stays
     * as it was. Hawk must hold "hash" and "user_id", since toString is called on both.
     */
    public void loadData()
    {

        Map<String, String> postParams = new HashMap<String,String>();
        postParams.put("hash", Hawk.get("hash").toString());
        postParams.put("user_id", Hawk.get("user_id").toString());
        needToReloadData = false;
        if (showLoader)
        {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            showLoader = false;
        }
        // API.resType is shared static state, set to the body type this call expects before the
        // service is built.
        API.resType = ChatResults.class;
        apiService = API.getClient().create(ApiInterface.class);
        apiService.getChats(postParams).enqueue(new CustomCallback<ChatResults>(getActivity()) {
            @Override
            public void onResponse(Call<ChatResults> call, Response<ChatResults> response)
            {
                Log.d("CALL", response.raw().toString());
                Log.d("onResponse", "Chats");
                Log.d("Reponse", response.raw().toString());
                ChatResults Response = response.body();
                progressBar.setVisibility(View.GONE);
                if (Response != null && "ok".equals(Response.result))
                {
                    // A fresh list replaces the old one, so the current adapter keeps wrapping the
                    // previous list until hideListEmpty builds a new adapter.
                    dataModels = new ArrayList<>();
                    if (Response.data.length == 0)
                    {
                        Log.d("Chats list", "is empty");
                        setListEmpty();

                    }else
                    {
                        // Stored id of the signed-in user, compared with user_id1 below to tell
                        // which side of the chat this user is on.
                        int userId = Integer.parseInt(Hawk.get("user_id").toString());
                        // create local datamodels

                        for (ChatResults.Chat chat: Response.data)
                        {
                            // Server dates use the yyyy-MM-dd HH:mm:ss pattern. When messagecreate
                            // does not parse, relationcreate is used as the last-activity date
                            // instead; if both fail, lastMessageDate is not assigned here.
                            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", PopApplication.localisation);
                            try {
                                chat.lastMessageDate = dateFormatter.parse(chat.messagecreate);
                            } catch (Exception e) {
                                try {
                                    chat.lastMessageDate = dateFormatter.parse(chat.relationcreate);
                                } catch (Exception f) {
                                    Log.e("error", e.toString());

                                }
                            }
                            try {
                                chat.lastSeenDate2 = dateFormatter.parse(chat.last_seen2);
                            } catch (Exception e) {
                                Log.e("error", e.toString());

                            }
                            try {
                                chat.lastSeenDate1 = dateFormatter.parse(chat.last_seen1);
                            } catch (Exception e) {
                                Log.e("error", e.toString());

                            }
                            // When this user is user_id1, the contact is user_id2 and this user's
                            // own unread count and last-seen time are the "1" fields; otherwise
                            // the "2" fields apply. The chat counts as new when this user has no
                            // last-seen time or last saw it before the last message, e.g. seen at
                            // 10:00 with a message at 10:05 gives isNew true.
                            if (chat.user_id1 == userId)
                            {
                                chat.contactId = chat.user_id2;
                                chat.badgeValue = chat.nb_unread1;
                                if (chat.last_seen1 == null)
                                    chat.isNew = true;
                                else
                                    chat.isNew = chat.lastSeenDate1.before(chat.lastMessageDate);
                            }
                            else
                            {
                                chat.contactId = chat.user_id1;
                                chat.badgeValue = chat.nb_unread2;
                                if (chat.last_seen2 == null)
                                    chat.isNew = true;
                                else
                                    chat.isNew = chat.lastSeenDate2.before(chat.lastMessageDate);
                            }
                            dataModels.add(chat);
                        }


                        // Comparing the second chat's date to the first reverses the order, so
                        // chats with last messages at 09:00 and 11:00 are listed 11:00 first, then
                        // 09:00.
                        Collections.sort(dataModels, new Comparator<ChatResults.Chat>() {
                            @Override
                            public int compare(ChatResults.Chat aChat, ChatResults.Chat othChat) {
                                return  othChat.lastMessageDate.compareTo(aChat.lastMessageDate);
                            }

                        });

                        progressBar.setVisibility(View.GONE);
                    }

                    // Also reached after the empty branch above, which already called
                    // setListEmpty; a non-empty list gets its new adapter through hideListEmpty.
                    if (dataModels.size() == 0)
                    {
                        setListEmpty();
                    } else {
                        hideListEmpty();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChatResults> call, Throwable e) {
                progressBar.setVisibility(View.GONE);
                Log.e("test", e.toString());
            }
        });
    }

    /**
     * Switches to the empty-state layout and hides the search bar along with the list; the search
     * path shows the bar again afterwards so the user can keep typing.
     */
    public void setListEmpty()
    {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        searchbar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.bringToFront();

    }

    /**
     * Shows the list and search bar and always builds a new adapter over the full dataModels,
     * which is how clearing the search restores every chat.
     */
    public void hideListEmpty()
    {
        listView.setVisibility(View.VISIBLE);
        searchbar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter= new ChatsAdapter(dataModels, getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_chats, container, false);

        listView  = (ListView) v.findViewById(R.id.listView);
        // An adapter kept from an earlier view is reattached straight away, before any reload
        // finishes.
        if (adapter != null)
            listView.setAdapter(adapter);


        progressBar = (ProgressBar) v.findViewById(R.id.activity_main_progress_bar);
        emptyLayout = (ConstraintLayout) v.findViewById(R.id.layoutEmptyList);
        emptyListText = (TextView) v.findViewById(R.id.textEmptyList);
        emptyListTextSecond = (TextView) v.findViewById(R.id.textEmptyListSecond);
        vShadow = (View) v.findViewById(R.id.shadow_view);
        searchbar = (AppCompatEditText) v.findViewById(R.id.searchbar_messages);
        vShadow.bringToFront();

        emptyListText.setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Medium"));
        emptyListTextSecond.setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Medium"));

        btnMenu = (ImageButton) v.findViewById(R.id.menu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        // Tapping a chat clears its new flag and badge locally, then sends the whole chat to
        // ChatActivity as Gson JSON under "chat"; request code 1 is the one onActivityResult
        // checks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                hideKeyboard();
                // getItem reads from whichever list the current adapter wraps, so during a search
                // the position maps into the filtered list.
                ChatResults.Chat dataModel= adapter.getItem(position);

                dataModel.isNew = false;
                dataModel.badgeValue = 0;
                adapter.notifyDataSetChanged();
                Intent chatIntent = new Intent(getContext(), ChatActivity.class);
                Gson gson = new Gson();
                String json = gson.toJson(dataModel);
                chatIntent.putExtra("chat", json);
                startActivityForResult(chatIntent,1);
            }
        });

        // Any scroll state change, including the start of a scroll, closes the keyboard.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {}

        });
        // Once a load has run, a re-created view shows the list or empty state from the data
        // already held, without waiting for the new request.
        if (!showLoader) {
            if (dataModels.size() == 0)
            {
                setListEmpty();
            } else {
                hideListEmpty();
            }
        }

        // Both branches reload; the else branch also clears the activity's needToReloadChatsList
        // flag so that request is consumed once.
        if (!needToReloadData && !((DrawerActivity)getActivity()).needToReloadChatsList)
        {
            loadData();
        } else {
            ((DrawerActivity)getActivity()).needToReloadChatsList = false;
            loadData();
        }

        // Marks drawer item 2 as selected; failures, such as the activity not being a
        // DrawerActivity, are only logged.
        try
        {
            ((DrawerActivity) getActivity()).setSelectedItem(2);
        } catch (Exception e) {
            Log.e("error", e.toString());

        }
        // Next and Search keys only close the keyboard and consume the action, since filtering
        // already runs as the text changes. Other actions return false and keep their default
        // handling.
        searchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();

                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        // Filters on every edit. An empty query restores the full list; otherwise the empty-state
        // texts switch to the search wording and chats whose first name contains the query are
        // kept.
        searchbar.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                currentSearch = searchbar.getText().toString();
                if (searchbar.getText().toString().equals(""))
                {
                    hideListEmpty();
                }
                else {
                    updateEmptyListViewValues();
                    // Accents are removed by decomposing with NFD and dropping every non-ASCII
                    // character, then both sides are lower-cased, so the query "élo" becomes "elo"
                    // and matches the first name "Élodie", which becomes "elodie".
                    String normalizedQuery = Normalizer.normalize(searchbar.getText().toString(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                    normalizedQuery = normalizedQuery.toLowerCase();
                    dataModelsSearched = new ArrayList<>();
                    // on recherche si cela correspond à un nom qu'on a
                    for (ChatResults.Chat contact : dataModels) {
                        String normalizedFirstname = Normalizer.normalize(contact.firstname, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        normalizedFirstname = normalizedFirstname.toLowerCase();
                        // A chat already in the result is not added a second time.
                        if (normalizedFirstname.contains(normalizedQuery) && !dataModelsSearched.contains(contact)) {
                            dataModelsSearched.add(contact);
                        }
                    }
                    // hideListEmpty runs first because it resets visibility and sets an adapter
                    // over all chats; the filtered adapter then replaces it.
                    if (dataModelsSearched.size() > 0) {
                        hideListEmpty();
                        adapter = new ChatsAdapter(dataModelsSearched, getContext());
                        listView.setAdapter(adapter);

                    } else
                    {
                        // setListEmpty hides the search bar, so it is shown again to let the user
                        // change the query.
                        setListEmpty();
                        searchbar.setVisibility(View.VISIBLE);
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            }

            public void  beforeTextChanged(CharSequence s, int start, int count, int after){
            }

            public void  onTextChanged(CharSequence s, int start, int before, int count){
            }
        });
        return v;
    }

    /**
     * Hides the soft keyboard using the focused view's window token, or a new unattached View's
     * token when nothing has focus; any exception, such as the fragment being detached, is only
     * logged.
     */
    private void hideKeyboard()
    {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            // check if no view has focus:
            View view = getActivity().getCurrentFocus();
            if (view == null)
            {
                view = new View((getActivity()));
            }
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        } catch (Exception e){
            Log.e("error", e.toString());

        }
    }

    /**
     * Puts the no-search-result wording into the empty-state texts, so an empty filter result
     * reads differently from an empty chat list.
     */
    private void updateEmptyListViewValues() {
        emptyListText.setText(getResources().getString(R.string.error_title));
        emptyListTextSecond.setText(getResources().getString(R.string.empty_search_result_contact));
    }
}
