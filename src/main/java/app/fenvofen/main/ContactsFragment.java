/*
 * Shows the signed-in user's contacts and invitations in one pinned-section list, switched by a
 * two-way header (contacts or invitations) and two sub-tab buttons (all or favourites, received or
 * sent). loadData and loadRequests fetch both data sets with Retrofit, rebuild the HashMaps of
 * users keyed by section label, and call updateData. updateData picks the map that matches
 * firstCategory and secondCategory, puts a new adapter on the list and refreshes badges and the
 * empty-list text. Hawk holds shared state across screens: the session hash and user id, cached
 * badge counts, and the saved scroll position of each of the four lists. EventBus events in both
 * directions keep the host drawer and the home screen counters in step.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.fenvofen.DrawerActivity;
import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.adapters.ContactsAdapter;
import app.fenvofen.adapters.InvitationAdapter;
import app.fenvofen.model.SchoolType;
import app.fenvofen.model.User;
import app.fenvofen.ui.CTheme;
import app.fenvofen.ui.HeaderSwitch;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.ContactsResults;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;
import app.fenvofen.utils.RequestsResults;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class ContactsFragment extends Fragment implements HeaderSwitch.HeaderSwitchCallback, InvitationAdapter.InvitationClickDelegate {
    /**
     * Request code for every profile screen opened from a row; onActivityResult only reacts to
     * results that come back with this code.
     */
    static final int DELETE_CONTACT_EVENT = 1;
    PinnedSectionListView listView;
    RelativeLayout emptyListView;
    TextView tvEmptyListTitle, tvEmptyListText;
    ContactsAdapter adapter;
    InvitationAdapter invitAdapter;
    ProgressBar progressBar;
    TextView tvBadge, tvBadgeRight;
    ConstraintLayout searchbarContainer;
    ConstraintLayout tabTop;
    AppCompatEditText searchbar;
    Button buttonFirst, buttonSecond;
    public enum ContactsListType {
        CONTACTS,
        INVITATIONS,
        CONTACTS_ALL,
        CONTACTS_FAVORITE
        ,INVITATIONS_RECEIVED
        ,INVITATIONS_SENT
    }
    /**
     * Top-level selection, either CONTACTS or INVITATIONS; the header switch buttons and
     * onViewCreated change it.
     */
    ContactsListType firstCategory = ContactsListType.INVITATIONS;
    /**
     * Sub-tab selection inside firstCategory: CONTACTS_ALL or CONTACTS_FAVORITE under CONTACTS,
     * INVITATIONS_RECEIVED or INVITATIONS_SENT under INVITATIONS. With these defaults a first
     * display opens on sent invitations unless onViewCreated redirects it.
     */
    ContactsListType secondCategory = ContactsListType.INVITATIONS_SENT;
    ContactsListType tmpPreviousCategory = ContactsListType.CONTACTS;
    /**
     * All contacts, keyed by the first character of each first name; loadData replaces the whole
     * map on every response rather than merging into it.
     */
    public HashMap<String, ArrayList<User> > dataModels= new HashMap<>();
    /**
     * Subset of dataModels holding only favourites, under the same first-letter keys, so a
     * favourite appears in both maps.
     */
    HashMap<String, ArrayList<User> > dataModelsFavorite= new HashMap<>();
    /**
     * Result of the current text search, rebuilt from scratch on every edit, keeping the section
     * key of the map it was filtered from.
     */
    HashMap<String, ArrayList<User> > dataModelsSearched= new HashMap<>();

    /**
     * Invitation maps use a single key, the empty string, so each list has one unnamed section;
     * the map is empty when there are no rows.
     */
    HashMap<String, ArrayList<User> > dataInvitationsReceived = new HashMap<>();
    HashMap<String, ArrayList<User> > dataInvitationsSent = new HashMap<>();

    /**
     * Points at whichever map updateData last put on screen.
     */
    HashMap<String, ArrayList<User> > currentDataModel = new HashMap<>();

    /**
     * Rebuilt before every request in this class, after API.resType has been set for the expected
     * response.
     */
    ApiInterface apiService = API.getClient().create(ApiInterface.class);
    ImageButton btnMenu = null;

    boolean needToReloadData = true;
    /**
     * Chooses which map the search filter scans: true scans dataModels, false scans
     * dataModelsFavorite. updateData sets it from secondCategory.
     */
    Boolean currentListAllContacts = true;
    /**
     * Only the first loadData of a fragment instance shows the spinner; later reloads run
     * silently.
     */
    Boolean showLoader = true;
    DrawerLayout mDrawerLayout;
    String currentSearch ="";

    /**
     * Posted through EventBus by other screens; onMessageEvent answers it by reloading both
     * contacts and invitations.
     */
    public static class ReloadDataEvent {
    }

    HeaderSwitch headerSwitch;
    MenuTilesFragment menuTilesLayer = MenuTilesFragment.newInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hawk is built here if the application has not built it yet, since every method below
        // reads and writes it.
        super.onCreate(savedInstanceState);
        if (!Hawk.isBuilt()) {
            Hawk.init(getContext()).build();
        }
        // Saved positions and both restore flags are reset each time the fragment is created, so
        // scroll positions left in persistent storage by an earlier instance are not restored.
        Hawk.put("positionInTheListContactAll",0);
        Hawk.put("positionInTheListContactFavorite",0);
        Hawk.put("positionInTheListInvitationSent",0);
        Hawk.put("positionInTheListInvitationReceived",0);
        Hawk.put("closeButton",false);
        Hawk.put("scrollOnList",false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again while registration lasts until
        // onDestroy, so the check prevents a second register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_CONTACT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDrawerLayout = null;
        btnMenu = null;
        buttonFirst = null;
        // Matches the registration in onStart; without it the bus would keep a reference to this
        // destroyed fragment and keep calling onMessageEvent.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is built, so the setup below and onViewCreated do not
        // run.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        listView = view.findViewById(R.id.listView);
        progressBar = view.findViewById(R.id.activity_main_progress_bar);
        buttonFirst = view.findViewById(R.id.buttonFirst);
        buttonSecond = view.findViewById(R.id.buttonSecond);
        searchbar = view.findViewById(R.id.searchbar);
        tvEmptyListText = view.findViewById(R.id.emptyListText);
        tvEmptyListTitle = view.findViewById(R.id.emptyListTitle);
        emptyListView = view.findViewById(R.id.emptyListView);

        searchbarContainer = view.findViewById(R.id.searchbarContainer);
        tabTop = view.findViewById(R.id.tabTop);


        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        progressBar.setVisibility(View.GONE);

        btnMenu = view.findViewById(R.id.menu);

        // The empty view appears automatically whenever the current adapter has no rows;
        // updateEmptyListViewValues fills its texts.
        listView.setEmptyView(emptyListView);

        // The drawer belongs to the host activity's layout, not to this fragment's view.
        mDrawerLayout = getActivity().findViewById(R.id.drawer_layout);

        // Indexed by each child's school_type in the search filter, so it must be loaded before
        // the first keystroke.
        schoolList = SchoolType.getTypes();

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
                hideKeyboard();
            }
        });

        buttonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left sub-tab means "all" under contacts and "received" under invitations;
                // the same button serves both modes.
                buttonFirst.setSelected(true);
                buttonSecond.setSelected(false);
                if (firstCategory == ContactsListType.CONTACTS) {
                    secondCategory = ContactsListType.CONTACTS_ALL;
                } else {
                    secondCategory = ContactsListType.INVITATIONS_RECEIVED;
                }
                // Any manual tab choice ends the first-display behaviour that onViewCreated uses
                // to jump to received invitations.
                PopApplication.setFirstDisplayOfDirectory(false);
                updateData();
            }
        });

        // Badge for the right sub-tab, made in code and added to tabTop so it can be constrained
        // to buttonSecond's corner. It shows the count of accepted sent invitations with an unread
        // notice.
        tvBadgeRight = new TextView(getActivity());
        tvBadgeRight.setId(View.generateViewId());
        // 12 dp in pixels; on a screen with density 2.0 this is 24 px of inset from the button's
        // top and end edges.
        int margins2 = (int) (12 * getActivity().getResources().getDisplayMetrics().density);

        tabTop.addView(tvBadgeRight);
        // The constraint set is cloned from tabTop after the badge is added, so it already holds
        // the new view's id before connect is called.
        ConstraintSet constraintSet4 = new ConstraintSet();
        constraintSet4.clone(tabTop);
        constraintSet4.connect(tvBadgeRight.getId(), ConstraintSet.END,
                buttonSecond.getId(), ConstraintSet.END, margins2);
        constraintSet4.connect(tvBadgeRight.getId(), ConstraintSet.TOP,
                buttonSecond.getId(), ConstraintSet.TOP, margins2);
        // Badge elevation 200 above the button's 10 keeps the badge drawn over the button; without
        // it the button would hide it.
        constraintSet4.setElevation(tvBadgeRight.getId(),200);
        constraintSet4.setElevation(buttonSecond.getId(),10);
        constraintSet4.applyTo(tabTop);

        // 26 dp in pixels is used for both height and minimum width, so a one-digit count gives a
        // round badge; at density 2.0 that is 52 px.
        int h2 = (int) (26 * getActivity().getResources().getDisplayMetrics().density);

        tvBadgeRight.setHeight(h2);
        tvBadgeRight.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvBadgeRight.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.badge_bg_radius_orange, null));
        tvBadgeRight.setMinWidth(h2);
        tvBadgeRight.setTextColor(getActivity().getResources().getColor(R.color.white));
        tvBadgeRight.setTypeface(FontManager.get().getFont(getActivity(), "Gotham", "Bold"));
        // 4 dp of top padding only, moving the text down inside the badge shape.
        int paddingTop2 = (int) (4 * getActivity().getResources().getDisplayMetrics().density);
        tvBadgeRight.setPadding(0, paddingTop2, 0, 0);


        // Badge for the left sub-tab, built the same way and pinned to buttonFirst; it shows the
        // number of new received invitations.
        tvBadge = new TextView(getActivity());
        tvBadge.setId(View.generateViewId());
        int margins = (int) (12 * getActivity().getResources().getDisplayMetrics().density);

        tabTop.addView(tvBadge);
        ConstraintSet constraintSet2 = new ConstraintSet();
        constraintSet2.clone(tabTop);
        constraintSet2.connect(tvBadge.getId(), ConstraintSet.END,
                buttonFirst.getId(), ConstraintSet.END, margins);
        constraintSet2.connect(tvBadge.getId(), ConstraintSet.TOP,
                buttonFirst.getId(), ConstraintSet.TOP, margins);
        constraintSet2.setElevation(tvBadge.getId(),200);
        constraintSet2.setElevation(buttonFirst.getId(),10);
        constraintSet2.applyTo(tabTop);

        int h = (int) (26 * getActivity().getResources().getDisplayMetrics().density);

        tvBadge.setHeight(h);
        tvBadge.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvBadge.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.badge_bg_radius_orange, null));
        tvBadge.setMinWidth(h);
        tvBadge.setTextColor(getActivity().getResources().getColor(R.color.white));
        tvBadge.setTypeface(FontManager.get().getFont(getActivity(), "Gotham", "Bold"));
        int paddingTop = (int) (4 * getActivity().getResources().getDisplayMetrics().density);
        tvBadge.setPadding(0, paddingTop, 0, 0);

        // Right sub-tab: favourites under contacts, sent under invitations.
        buttonSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonFirst.setSelected(false);
                buttonSecond.setSelected(true);

                if (firstCategory == ContactsListType.CONTACTS) {
                    secondCategory = ContactsListType.CONTACTS_FAVORITE;
                } else {
                    secondCategory = ContactsListType.INVITATIONS_SENT;
                }
                PopApplication.setFirstDisplayOfDirectory(false);
                updateData();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The first visible row is stored under the Hawk key of the list now on screen, so
                // each of the four lists keeps its own position for updateData to restore.
                int position = absListView.getFirstVisiblePosition();
                // Setting this flag switches on position restoring in updateData.
                Hawk.put("scrollOnList",true);
                if (firstCategory == ContactsListType.CONTACTS) {
                    if (secondCategory == ContactsListType.CONTACTS_ALL) {
                        Hawk.put("positionInTheListContactAll",position);
                    } else {
                        Hawk.put("positionInTheListContactFavorite",position);
                    }
                } else {
                    if (secondCategory == ContactsListType.INVITATIONS_SENT) {
                        Hawk.put("positionInTheListInvitationSent",position);
                    }
                    else{
                        Hawk.put("positionInTheListInvitationReceived",position);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // In contacts mode the adapter in use is a ContactsAdapter; in invitations mode it
                // is invitAdapter, so the cast must match firstCategory.
                if (firstCategory == ContactsListType.CONTACTS) {
                    hideKeyboard();
                    ContactsAdapter.Item item = (ContactsAdapter.Item) adapter.getItem(i);
                    // type 0 is a contact row, other types are section headers
                    if (item.type == ContactsAdapter.Item.ITEM) {
                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        Gson gson = new Gson();
                        // The whole row item is passed to the profile screen as JSON along with a
                        // numeric id; the id string must hold a decimal integer or parseInt
                        // throws.
                        String myJson = gson.toJson(item);
                        intent.putExtra("u", myJson);
                        intent.putExtra("user_id", Integer.parseInt(item.u.getUserId()));
                        intent.putExtra("type", User.InvitType.CONTACT);
                        startActivityForResult(intent,DELETE_CONTACT_EVENT);
                        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CONTACT_FAV.logName,item.u.getUserId());

                    }

                    // The clicked row's position is saved as the restore point for the list on
                    // screen, even when the row is a section header.
                    if (secondCategory == ContactsListType.CONTACTS_ALL) {
                        Hawk.put("positionInTheListContactAll",adapter.getPosition(item));
                        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CONTACT_ALL.logName,item.u.getUserId());
                    } else {
                        Hawk.put("positionInTheListContactFavorite",adapter.getPosition(item));
                    }

                } else {
                    // For invitations the profile opened is always the other party's: with the
                    // signed-in user "7", user_id1 "7" and user_id2 "12", the intent carries 12.
                    InvitationAdapter.Item item = (InvitationAdapter.Item) invitAdapter.getItem(i);
                    if (item.type == InvitationAdapter.Item.ITEM) {
                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        if (Hawk.get("user_id").equals(item.u.user_id1)) {
                            intent.putExtra("user_id", Integer.valueOf(item.u.user_id2));
                        } else {
                            intent.putExtra("user_id", Integer.valueOf(item.u.user_id1));
                        }
                        intent.putExtra("type", item.u.getInvitType());

                        // Tapping an accepted sent invitation that still has an unread notice
                        // ("1") tells the server it was seen. The reply is not used; the badge
                        // changes only when loadRequests next reads the counts.
                        if (secondCategory == ContactsListType.INVITATIONS_SENT &&
                                item.u.getInvitType() == User.InvitType.SENT_ACCEPTED &&
                                item.u.notif_sent_unread.equals("1")) {
                            Map<String, String> params1 = new HashMap<String, String>();
                            params1.put("hash", Hawk.get("hash").toString());
                            params1.put("user_id", Hawk.get("user_id").toString());
                            params1.put("relation_id",item.u.relation_id);
                            // API.resType is shared static state; each request in this class sets
                            // it to its expected response class right before building the client
                            // and the call.
                            API.resType = ApiResult.class;
                            apiService = API.getClient().create(ApiInterface.class);
                            Call<ApiResult> call = apiService.notifSentUnread(params1);

                            call.enqueue(new CustomCallback<ApiResult>(getActivity()) {
                                @Override
                                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                                }

                                public void onFailure(Call<ApiResult> call, Throwable t) {
                                }
                            });

                        }

                        // Rows of every invitation type open the profile with the same request
                        // code as contacts, so onActivityResult handles their results too.
                        startActivityForResult(intent,DELETE_CONTACT_EVENT);

                    }

                    // Saves the restore point for the invitation list on screen and logs the open
                    // under the matching analytics name.
                    if (secondCategory == ContactsListType.INVITATIONS_SENT) {
                        Hawk.put("positionInTheListInvitationSent",invitAdapter.getPosition(item));
                        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_INVIT_SENT.logName,item.u.getUserId());
                    } else {
                        Hawk.put("positionInTheListInvitationReceived",invitAdapter.getPosition(item));
                        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_INVIT_GET.logName,item.u.getUserId());
                    }

                }

            }

        });


        searchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Next and Search only close the keyboard and consume the action; filtering
                // already runs on every text change, so there is nothing left to submit.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        searchbar.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs first so the empty view text switches to the no-search-result message as
                // soon as the box holds text.
                updateEmptyListViewValues();
                currentSearch = searchbar.getText().toString();
                // An empty box puts the unfiltered map back. In invitations mode the search bar is
                // hidden and nothing is rebuilt, so the adapter set by updateData stays in place.
                if (searchbar.getText().toString().equals("")) {
                    if (firstCategory == ContactsListType.CONTACTS) {
                        if (secondCategory == ContactsListType.CONTACTS_ALL) {
                            adapter = new ContactsAdapter(getActivity(), R.layout.adapter_contacts_section, R.layout.adapter_contacts_item, dataModels);
                        } else {
                            adapter = new ContactsAdapter(getActivity(), R.layout.adapter_contacts_section, R.layout.adapter_contacts_item, dataModelsFavorite);
                        }
                        listView.setAdapter(adapter);
                    }
                } else {
                    // The query and every compared field go through the same steps: NFD
                    // decomposition, removal of all non-ASCII characters, lower case. "Élo"
                    // therefore becomes "elo" and matches a first name "Éloïse" stored with
                    // accents.
                    String search = Normalizer.normalize(searchbar.getText().toString(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();

                    dataModelsSearched = new HashMap<>();
                    // The favourites flag decides the source, so a search on the favourites tab
                    // never returns a contact who is not a favourite.
                    Iterator it = dataModels.entrySet().iterator();
                    if (!currentListAllContacts) {
                        it = dataModelsFavorite.entrySet().iterator();
                    }
                    while (it.hasNext()) {
                        Map.Entry<String, ArrayList<User> > pair = (Map.Entry) it.next();
                        for (int i = 0; i < pair.getValue().size(); ++i) {
                            User u = pair.getValue().get(i);
                            String firstname = Normalizer.normalize(u.firstname, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                            // Only the first character of the last name takes part, so a last name
                            // cannot be searched in full; the last name must not be empty for
                            // substring(0, 1).
                            String initials = Normalizer.normalize(u.lastname.substring(0, 1), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                            // The free-text comments field is searched as well, with backslashes
                            // stripped after normalising.
                            String others = Normalizer.normalize(u.comments, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").replace("\\","").toLowerCase();
                            String childname = "";
                            String childschool = "";
                            String childschooltype = "";
                            // All children of a contact are joined into space-separated strings
                            // for name, school and school type, so a query can match any one
                            // child.
                            for(int j= 0; j < u.childrens.length;j++)
                            {
                                childname += " "+u.childrens[j].firstname;
                                childschool += " "+u.childrens[j].school_name;
                                // school_type is used as an index into schoolList, so it must lie
                                // within the list built by SchoolType.getTypes().
                                childschooltype += " "+schoolList.get(u.childrens[j].school_type).toString();
                            }
                            childname = Normalizer.normalize(childname, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                            childschool = Normalizer.normalize(childschool, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                            childschooltype = Normalizer.normalize(childschooltype, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                            // A contact matches when the query appears in any field, or in "first
                            // name + space + last-name initial": for Marie Dupont that string is
                            // "marie d", so typing "marie d" keeps her.
                            if (firstname.contains(search) || initials.contains(search)||(firstname +" "+initials).contains(search) || others.contains(search)
                            || childname.contains(search)|| childschool.contains(search)|| childschooltype.contains(search)) {
                                // Matches keep the section key they had in the source map, so
                                // filtered results stay under the same letter headers.
                                if (dataModelsSearched.containsKey(pair.getKey().toString())) {
                                    dataModelsSearched.get(pair.getKey().toString()).add(u);
                                } else {
                                    ArrayList<User>  tmp=new ArrayList<>();
                                    tmp.add(u);
                                    dataModelsSearched.put(pair.getKey().toString(),tmp);
                                }

                            }
                        }

                    }

                    adapter = new ContactsAdapter(getActivity(), R.layout.adapter_contacts_section, R.layout.adapter_contacts_item, dataModelsSearched);
                    listView.setAdapter(adapter);

                    // Queues the notify on the main thread; the adapter was just given to the
                    // list, so this only forces a redraw.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // Highlights this screen's entry in the host drawer; the cast fails when the host is not a
        // DrawerActivity, and that failure is only logged.
        try {
            ((DrawerActivity) (getActivity())).setSelectedItem(1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // After the screen has been stopped once, returning to it no longer triggers the
        // first-display jump to received invitations.
        PopApplication.setFirstDisplayOfDirectory(false);
        System.out.println("Stop du fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerSwitch = view.findViewById(R.id.headerSwitch);
        // Makes this fragment receive firstButtonClicked and secondButtonClicked from the header.
        headerSwitch.cb = this;

        headerSwitch.setFirstButtonTitle("CONTACTS");
        headerSwitch.setSecondButtonTitle("INVITATIONS");

        if(Hawk.contains("stat_matchs")){
            // On the first display, a stored count of new received invitations other than "0" (for
            // example "3") opens the received invitations tab instead of the defaults.
            if(PopApplication.getFirstDisplayOfDirectory() && Hawk.get("stat_matchs").toString().compareTo("0") != 0 ){
                firstCategory = ContactsListType.INVITATIONS;
                secondCategory = ContactsListType.INVITATIONS_RECEIVED;
            }
        }

        // Button selection states are set here for the initial categories before any data arrives.
        if (firstCategory == ContactsListType.CONTACTS) {
            headerSwitch.currentSelectedButton = HeaderSwitch.SELECTED_BUTTON.FIRST;

            if (secondCategory == ContactsListType.CONTACTS_ALL) {
                buttonFirst.setSelected(true);
                buttonSecond.setSelected(false);
            } else {
                buttonFirst.setSelected(false);
                buttonSecond.setSelected(true);
            }
        } else {
            headerSwitch.currentSelectedButton = HeaderSwitch.SELECTED_BUTTON.SECOND;
            if (secondCategory == ContactsListType.INVITATIONS_RECEIVED) {
                buttonFirst.setSelected(true);
                buttonSecond.setSelected(false);
            } else {
                buttonFirst.setSelected(false);
                buttonSecond.setSelected(true);
            }
        }

        headerSwitch.updateUI();
        updateEmptyListViewValues();
        // Both loads are asynchronous; updateButtonsBarAfterHeadClicked below shows the maps as
        // they are now, often still empty, and each response calls updateData again with fresh
        // data.
        loadData();
        loadRequests();
        updateButtonsBarAfterHeadClicked();

    }

    @Override
    public void crossClicked(User u, ProgressBar pb, int pos) {
        pb.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("hash", Hawk.get("hash").toString());
        params.put("user_id", Hawk.get("user_id").toString());
        params.put("user_id2", u.getUserId());
        params.put("current_state", "2");
        API.resType = ApiResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        Call<ApiResult> call = apiService.answer(params);
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_INVIT_DECLINE.logName,
                FirebasePop.firebaseLogValues.LOG_INVIT_DECLINE.logValue+ u.getUserId());
        // The adapter is captured now, so pos is resolved against the list the user tapped even if
        // invitAdapter is replaced before the reply.
        final InvitationAdapter answeredAdapter = invitAdapter;
        call.enqueue(new CustomCallback<ApiResult>(getActivity()) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                pb.setVisibility(View.GONE);
                ((InvitationAdapter.Item) answeredAdapter.getItem(pos)).u.setInvitType(User.InvitType.RECEIVED_REFUSED);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answeredAdapter.notifyDataSetChanged();
                    }
                });
                // One invitation has been answered, so the cached count of new received
                // invitations drops by one: "3" becomes 2, and a missing value counts as "0".
                int nb_match = Integer.parseInt(Hawk.get("stat_matchs", "0"));
                nb_match -= 1;
                Hawk.put("stat_matchs", String.valueOf(nb_match));
                headerSwitch.setBadgeValue(nb_match);

                DrawerActivity.UpdateMatchsCountEvent event = new DrawerActivity.UpdateMatchsCountEvent();
                // Sticky, so the drawer activity gets the new count even if it subscribes after
                // this post.
                EventBus.getDefault().postSticky(event);
                tvBadge.setText(String.valueOf(nb_match));
                updateData();
                // The home screen is told to refresh on success and on failure alike.
                EventBus.getDefault().post(new HomeFragment.HomeEvent());
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                pb.setVisibility(View.GONE);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answeredAdapter.notifyDataSetChanged();
                    }
                });
                EventBus.getDefault().post(new HomeFragment.HomeEvent());
            }
        });
    }

    @Override
    public void checkClicked(User u, ProgressBar pb, int pos) {
        pb.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("hash", Hawk.get("hash").toString());
        params.put("user_id", Hawk.get("user_id").toString());
        params.put("user_id2", u.getUserId());
        params.put("current_state", "1");
        API.resType = ApiResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        Call<ApiResult> call = apiService.answer(params);
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_INVIT_ACCEPT.logName,
                FirebasePop.firebaseLogValues.LOG_INVIT_ACCEPT.logValue+ u.getUserId());
        final InvitationAdapter answeredAdapter = invitAdapter;
        call.enqueue(new CustomCallback<ApiResult>(getActivity()) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                pb.setVisibility(View.GONE);
                ((InvitationAdapter.Item) answeredAdapter.getItem(pos)).u.setInvitType(User.InvitType.RECEIVED_ACCEPTED);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answeredAdapter.notifyDataSetChanged();
                    }
                });
                EventBus.getDefault().post(new HomeFragment.HomeEvent());
                // A new acceptance creates a contact, so the contacts list is reloaded as well as
                // the invitations.
                loadData();
                loadRequests();
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                pb.setVisibility(View.GONE);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answeredAdapter.notifyDataSetChanged();
                    }
                });
                EventBus.getDefault().post(new HomeFragment.HomeEvent());

            }
        });
    }

    @Subscribe
    public void onMessageEvent(ReloadDataEvent event) {
        loadData();
        loadRequests();
    }

    static public ContactsFragment newInstance(Boolean onlyMenu, String url) {
        ContactsFragment v = new ContactsFragment();
        return v;
    }

    /**
     * Request code DELETE_CONTACT_EVENT is the profile screen opened from a row. Result 11 reloads
     * contacts. Result 12 means the contact was deleted, so contacts reload and the host's chat
     * list is flagged for reload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            ((DrawerActivity) (getActivity())).reloadStats();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        // Result codes 11 and 12 are the only ones handled; any other result only refreshes the
        // drawer statistics above.
        if(requestCode==DELETE_CONTACT_EVENT){
            if(resultCode==11){
                loadData();
            }
            if(resultCode==12){
                CTheme.showToast(getActivity(),"Le contact a bien \u00e9t\u00e9 supprim\u00e9");
                loadData();
                ((DrawerActivity)getActivity()).needToReloadChatsList=true;
            }
        }
    }


    /**
     * Filled in onCreateView from SchoolType.getTypes(); empty before that.
     */
    ArrayList<SchoolType> schoolList = new ArrayList<>();

    public void updateData() {
        // Network callbacks can arrive after the fragment has left its activity; with no activity
        // there are no resources or adapters to build, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        hideKeyboard();

        // Under contacts both badges are hidden and the search bar is shown; under invitations the
        // search bar is hidden and the badges follow the cached counts.
        if (firstCategory == ContactsListType.CONTACTS) {
            tvBadge.setVisibility(View.GONE);
            tvBadgeRight.setVisibility(View.GONE);
            searchbarContainer.setVisibility(View.VISIBLE);
            // Must be set before the search text is cleared, because clearing runs the text
            // watcher, which reads this flag to choose the map.
            currentListAllContacts = secondCategory == ContactsListType.CONTACTS_ALL;
            // Clearing the box runs the text watcher, which rebuilds the adapter for the full list
            // before the lines below build it again.
            searchbar.setText("");
            if (secondCategory == ContactsListType.CONTACTS_ALL) {
                currentDataModel = dataModels;
                adapter = new ContactsAdapter(getActivity(), R.layout.adapter_contacts_section, R.layout.adapter_contacts_item, dataModels);
                listView.setAdapter(adapter);
                tmpPreviousCategory = secondCategory;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                buttonSecond.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                buttonFirst.setTextColor(getResources().getColor(R.color.orange));

                // A saved position is restored only after closeButton or scrollOnList has become
                // true; onCreate sets both to false and onScroll sets scrollOnList.
                if(Hawk.contains("closeButton") || Hawk.contains("scrollOnList")) {
                    if ((boolean) Hawk.get("closeButton") || (boolean) Hawk.get("scrollOnList")) {
                        if (Hawk.contains("positionInTheListContactAll")) {
                            listView.setSelection((int)Hawk.get("positionInTheListContactAll"));
                        }
                    }
                }
            } else {
                currentDataModel = dataModelsFavorite;
                adapter = new ContactsAdapter(getActivity(), R.layout.adapter_contacts_section, R.layout.adapter_contacts_item, dataModelsFavorite);
                listView.setAdapter(adapter);
                tmpPreviousCategory = secondCategory;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                buttonFirst.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                buttonSecond.setTextColor(getResources().getColor(R.color.orange));

                if(Hawk.contains("closeButton") || Hawk.contains("scrollOnList")) {
                    if ((boolean) Hawk.get("closeButton") || (boolean) Hawk.get("scrollOnList")) {
                        if (Hawk.contains("positionInTheListContactFavorite")) {
                            listView.setSelection((int)Hawk.get("positionInTheListContactFavorite"));
                        }
                    }
                }
            }
        } else {
            // Invitation lists have no search, so the bar is hidden and emptied so that no text
            // stays in it when contacts come back.
            searchbarContainer.setVisibility(View.GONE);
            searchbar.setText("");
            try{
                // A count that is missing, zero or not a number hides the left badge;
                // Integer.valueOf throws on non-numeric text and the catch hides it too.
                if(Integer.valueOf(Hawk.get("stat_matchs", "0")) > 0){
                    tvBadge.setVisibility(View.VISIBLE);
                }else{
                    tvBadge.setVisibility(View.GONE);
                }
            }catch (Exception e){
                tvBadge.setVisibility(View.GONE);
            }


            try{
                // The right badge uses the count of accepted sent invitations with an unread
                // notice, written by loadRequests.
                if(Integer.valueOf(Hawk.get("stat_invit_sent", "0")) > 0){
                    tvBadgeRight.setVisibility(View.VISIBLE);
                }else{
                    tvBadgeRight.setVisibility(View.GONE);
                }
            }catch (Exception e){
                tvBadgeRight.setVisibility(View.GONE);
            }


            if (secondCategory == ContactsListType.INVITATIONS_RECEIVED) {
                currentDataModel = dataInvitationsReceived;
                invitAdapter = new InvitationAdapter(getActivity(), R.layout.adapter_contacts_section, R.layout.adapter_invitation, dataInvitationsReceived);
                // The delegate routes the row's accept and decline buttons to checkClicked and
                // crossClicked in this fragment.
                invitAdapter.delegate = this;
                listView.setAdapter(invitAdapter);
                tmpPreviousCategory = secondCategory;
                invitAdapter.notifyDataSetChanged();
                buttonSecond.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                buttonFirst.setTextColor(getResources().getColor(R.color.orange));

                if(Hawk.contains("closeButton") || Hawk.contains("scrollOnList")) {
                    if ((boolean) Hawk.get("closeButton") || (boolean) Hawk.get("scrollOnList")) {
                        if (Hawk.contains("positionInTheListInvitationReceived")) {
                            listView.setSelection((int)Hawk.get("positionInTheListInvitationReceived"));
                        }
                    }
                }
            } else {
                currentDataModel = dataInvitationsSent;
                invitAdapter = new InvitationAdapter(getActivity(), R.layout.adapter_contacts_section, R.layout.adapter_invitation, dataInvitationsSent);
                listView.setAdapter(invitAdapter);
                tmpPreviousCategory = secondCategory;
                invitAdapter.delegate = this;
                invitAdapter.notifyDataSetChanged();
                buttonFirst.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                buttonSecond.setTextColor(getResources().getColor(R.color.orange));

                if(Hawk.contains("closeButton") || Hawk.contains("scrollOnList")) {
                    if ((boolean) Hawk.get("closeButton") || (boolean) Hawk.get("scrollOnList")) {
                        if (Hawk.contains("positionInTheListInvitationSent")) {
                            listView.setSelection((int)Hawk.get("positionInTheListInvitationSent"));
                        }
                    }
                }
            }
        }
        // Runs last, after secondCategory and the search text have their final values, since it
        // reads both.
        updateEmptyListViewValues();
    }

    /**
     * Re-labels the two sub-tab buttons for the current top-level category, syncs their selected
     * state with secondCategory, then redraws the list through updateData.
     */
    public void updateButtonsBarAfterHeadClicked() {

        if (firstCategory == ContactsListType.CONTACTS) {
            searchbarContainer.setVisibility(View.VISIBLE);
            buttonFirst.setText(getResources().getString(R.string.all));
            buttonSecond.setText(getResources().getString(R.string.favorite));
        } else {
            searchbarContainer.setVisibility(View.GONE);
            buttonFirst.setText(getResources().getString(R.string.invit_received));
            buttonSecond.setText(getResources().getString(R.string.invit_sent));
        }
        // The left button is selected for CONTACTS_ALL and INVITATIONS_RECEIVED, the right one for
        // the other two sub-tabs.
        if (secondCategory == ContactsListType.CONTACTS_ALL || secondCategory == ContactsListType.INVITATIONS_RECEIVED) {
            buttonFirst.setSelected(true);
            buttonSecond.setSelected(false);
        } else {
            buttonFirst.setSelected(false);
            buttonSecond.setSelected(true);
        }

        updateData();
    }

    @Override
    public void firstButtonClicked() {
        // Opening contacts always starts on the full list, not on favourites.
        firstCategory = ContactsListType.CONTACTS;
        secondCategory = ContactsListType.CONTACTS_ALL;
        PopApplication.setFirstDisplayOfDirectory(false);
        updateButtonsBarAfterHeadClicked();
    }

    @Override
    public void secondButtonClicked() {
        firstCategory = ContactsListType.INVITATIONS;
        // The received map has a key only when at least one received invitation exists, so a
        // non-zero size means there is something to answer; otherwise the sent list opens.
        if(dataInvitationsReceived.size()>0){
            secondCategory = ContactsListType.INVITATIONS_RECEIVED;
        }else{
            secondCategory = ContactsListType.INVITATIONS_SENT;
        }
        PopApplication.setFirstDisplayOfDirectory(false);
        updateButtonsBarAfterHeadClicked();
    }


    private void updateEmptyListViewValues() {
        // Starts empty for the top-level values CONTACTS and INVITATIONS, which the switch does
        // not cover.
        String emptyListTitle = "";
        String emptyListText = "";
        tvEmptyListText.setText(emptyListText);

        switch (secondCategory) {
            case CONTACTS_ALL:
                emptyListTitle = getResources().getString(R.string.title_contact_all);
                emptyListText = getResources().getString(R.string.empty_contact_all);
                break;
            case CONTACTS_FAVORITE:
                emptyListTitle = getResources().getString(R.string.title_contact_fav);
                emptyListText = getResources().getString(R.string.empty_contact_fav);
                break;
            case INVITATIONS_SENT:
                emptyListTitle = getResources().getString(R.string.invit_title);
                emptyListText = getResources().getString(R.string.empty_invit_sent);
                break;
            case INVITATIONS_RECEIVED:
                emptyListTitle = getResources().getString(R.string.invit_title);
                emptyListText = getResources().getString(R.string.empty_invit_received);
                break;
        }

        // Any text in the search box replaces the per-tab messages with the no-search-result
        // messages, whatever the tab.
        if (!searchbar.getText().toString().equals("")) {
            emptyListTitle = getResources().getString(R.string.error_title);
            emptyListText = getResources().getString(R.string.empty_search_result_contact);
        }

        tvEmptyListTitle.setText(emptyListTitle);
        tvEmptyListText.setText(emptyListText);
    }

    /**
     * Fetches sent and received invitations, rebuilds both invitation maps and the shared lists in
     * PopApplication, classifies each invitation, and writes the counts that drive the three
     * badges and the drawer's counter.
     */
    private void loadRequests() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("hash", Hawk.get("hash").toString());
        params.put("user_id", Hawk.get("user_id").toString());

        // Cached counts are shown right away so the badges are not blank while the request is in
        // flight.
        if (Hawk.contains("stat_invit_sent")) {
            tvBadgeRight.setText((String) Hawk.get("stat_invit_sent"));
        }
        if (Hawk.contains("stat_matchs")) {
            String tmp = (String) Hawk.get("stat_matchs");
            tvBadge.setText(String.valueOf(tmp));
            headerSwitch.setBadgeValue((Integer.parseInt(tmp)));
        }

        API.resType = RequestsResults.class;
        apiService = API.getClient().create(ApiInterface.class);
        Call<RequestsResults> call = apiService.getRequests(params);
        call.enqueue(new CustomCallback<RequestsResults>(getActivity()) {
            @Override
            public void onResponse(Call<RequestsResults> call, Response<RequestsResults> response) {
                RequestsResults ur = response.body();
                // Both maps are replaced before the result is checked, so a response that is not
                // "ok" leaves both invitation lists empty.
                dataInvitationsReceived = new HashMap<>();
                dataInvitationsSent = new HashMap<>();

                int total_invit_received = 0;
                int total_notif_sent_unread = 0;
                if (ur != null && ur.result.equals("ok")) {
                    if (ur.data.sent != null) {
                        PopApplication.invitationSentList.clear();
                        for (User u : ur.data.sent) {
                            // A new formatter is made for each invitation; a date that does not
                            // parse falls back to the current time, so sorting never meets a null
                            // date.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", PopApplication.localisation);
                            try {
                                u.dateCreated = format.parse(u.created);
                            } catch (Exception e) {
                                u.dateCreated = new Date();
                            }
                            try {
                                u.dateNotifSentUnread = format.parse(u.notif_sent_unread);
                            } catch (Exception e) {
                                u.dateNotifSentUnread = new Date();
                            }

                            // For a sent invitation the other party's state decides the type: if
                            // the signed-in user is user_id1, state2 == 1 means the other side
                            // accepted, else state1 is checked.
                            if (Hawk.get("user_id").equals(u.user_id1)) {
                                if (u.state2 == 1) {
                                    u.setInvitType(User.InvitType.SENT_ACCEPTED);
                                } else {
                                    u.setInvitType(User.InvitType.SENT_PENDING);
                                }
                            } else {
                                if (u.state1 == 1) {
                                    u.setInvitType(User.InvitType.SENT_ACCEPTED);
                                } else {
                                    u.setInvitType(User.InvitType.SENT_PENDING);
                                }
                            }

                            if (dataInvitationsSent.containsKey("")) {
                                dataInvitationsSent.get("").add(u);
                            } else {
                                ArrayList<User> tmp = new ArrayList<>();
                                tmp.add(u);
                                dataInvitationsSent.put("", tmp);
                            }

                            PopApplication.invitationSentList.add(u);
                            // The list is re-sorted after each addition, newest dateCreated first,
                            // so after the loop it is fully ordered that way.
                            if (dataInvitationsSent.containsKey("")) {
                                ArrayList<User> tmp = dataInvitationsSent.get("");
                                Collections.sort(tmp, new Comparator<User>() {
                                    public int compare(User u1, User u2) {
                                        return u2.dateCreated.compareTo(u1.dateCreated);
                                    }
                                });
                                dataInvitationsSent.clear();
                                dataInvitationsSent.put("", tmp);
                            }

                            // Counts accepted sent invitations whose unread notice is "1"; the
                            // total feeds the right badge and part of the header badge.
                            if (u.getInvitType() == User.InvitType.SENT_ACCEPTED && u.notif_sent_unread.equals("1")) {
                                total_notif_sent_unread++;
                            }
                        }
                        Hawk.put("stat_invit_sent", String.valueOf(total_notif_sent_unread));
                        tvBadgeRight.setText(String.valueOf(total_notif_sent_unread));
                    } else {
                        Hawk.put("stat_invit_sent", "0");
                        tvBadgeRight.setText("0");
                    }

                    if (ur.data.receive != null) {
                        PopApplication.invitationReceivedList.clear();
                        for (User u : ur.data.receive) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", PopApplication.localisation);
                            try {
                                u.dateCreated = format.parse(u.created);
                            } catch (Exception e) {
                                u.dateCreated = new Date();
                            }
                            try {
                                u.dateNotifSentUnread = format.parse(u.notif_sent_unread);
                            } catch (Exception e) {
                                u.dateNotifSentUnread = new Date();
                            }
                            // A received invitation counts as accepted only when both states are
                            // 1; any other mix is RECEIVED_NEW and adds one to the count of new
                            // invitations.
                            if (Hawk.get("user_id").equals(u.user_id1)) {
                                if (u.state2 == 1 && u.state1 == 1) {
                                    u.setInvitType(User.InvitType.RECEIVED_ACCEPTED);
                                } else {
                                    u.setInvitType(User.InvitType.RECEIVED_NEW);
                                    total_invit_received++;
                                }
                            } else {
                                if (u.state1 == 1 && u.state2 == 1) {
                                    u.setInvitType(User.InvitType.RECEIVED_ACCEPTED);
                                } else {
                                    u.setInvitType(User.InvitType.RECEIVED_NEW);
                                    total_invit_received++;
                                }
                            }

                            if (dataInvitationsReceived.containsKey("")) {
                                dataInvitationsReceived.get("").add(u);
                            } else {
                                ArrayList<User> tmp = new ArrayList<>();
                                tmp.add(u);
                                dataInvitationsReceived.put("", tmp);
                            }

                            PopApplication.invitationReceivedList.add(u);
                        }

                        if (dataInvitationsReceived.containsKey("")) {
                            ArrayList<User> tmp = dataInvitationsReceived.get("");
                            // If u2 is a sent invitation, or both have the same type, the newer
                            // row comes first. When the types differ, a RECEIVED_NEW u1 is placed
                            // after u2, a RECEIVED_NEW u2 after u1, and other pairs fall back to
                            // newest first.
                            Collections.sort(tmp, new Comparator<User>() {
                                public int compare(User u1, User u2) {
                                    if (u2.isInvitSent()) {
                                        return u2.dateCreated.compareTo(u1.dateCreated);
                                    } else {
                                        if (u1.getInvitType() == u2.getInvitType()) {
                                            return u2.dateCreated.compareTo(u1.dateCreated);
                                        } else {
                                            if (u1.getInvitType() == User.InvitType.RECEIVED_NEW) {
                                                return 1;
                                            } else {
                                                return u2.getInvitType() == User.InvitType.RECEIVED_NEW ? -1 : u2.dateCreated.compareTo(u1.dateCreated);
                                            }
                                        }
                                    }
                                }
                            });
                            dataInvitationsReceived.clear();
                            dataInvitationsReceived.put("", tmp);

                            // The header badge adds both counts: 2 unread accepted sent plus 3 new
                            // received shows 5, while the left badge shows 3 and the right one 2.
                            Hawk.put("stat_matchs", String.valueOf(total_invit_received));
                            DrawerActivity.UpdateMatchsCountEvent event = new DrawerActivity.UpdateMatchsCountEvent();
                            EventBus.getDefault().postSticky(event);
                            headerSwitch.setBadgeValue(total_notif_sent_unread + total_invit_received);
                            tvBadge.setText(String.valueOf(total_invit_received));
                        } else {
                            // No received invitations: the cached count of new ones is zero, and
                            // the header shows only the unread accepted sent count.
                            Hawk.put("stat_matchs", String.valueOf(0));
                            headerSwitch.setBadgeValue(total_notif_sent_unread);
                            DrawerActivity.UpdateMatchsCountEvent event = new DrawerActivity.UpdateMatchsCountEvent();
                            EventBus.getDefault().postSticky(event);
                            tvBadge.setText(String.valueOf(0));
                        }
                    } else {
                        headerSwitch.setBadgeValue(total_notif_sent_unread);
                        tvBadge.setText(String.valueOf(0));
                        Hawk.put("stat_matchs", String.valueOf(0));
                        DrawerActivity.UpdateMatchsCountEvent event = new DrawerActivity.UpdateMatchsCountEvent();
                        EventBus.getDefault().postSticky(event);
                    }
                } else {
                    // A body that is not "ok" zeroes the received counters but keeps the cached
                    // sent count in Hawk.
                    headerSwitch.setBadgeValue(0);
                    tvBadge.setText(String.valueOf(0));
                    Hawk.put("stat_matchs", String.valueOf(0));
                    DrawerActivity.UpdateMatchsCountEvent event = new DrawerActivity.UpdateMatchsCountEvent();
                    EventBus.getDefault().postSticky(event);
                }

                // Runs for every response, so the list switches to the rebuilt maps, which may be
                // empty.
                updateData();
            }

            // On a network failure the counters are zeroed but the invitation maps keep their
            // previous contents.
            public void onFailure(Call<RequestsResults> call, Throwable t) {
                tvBadgeRight.setText("0");
                tvBadge.setText("0");
                headerSwitch.setBadgeValue(0);
                Hawk.put("stat_matchs", String.valueOf(0));

                DrawerActivity.UpdateMatchsCountEvent event = new DrawerActivity.UpdateMatchsCountEvent();
                EventBus.getDefault().postSticky(event);
            }
        });
    }

    /**
     * Fetches the contacts, sorts them into the full and favourite maps by first letter, refreshes
     * PopApplication.contactList and redraws through updateData.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("hash", Hawk.get("hash").toString());
        params.put("user_id", Hawk.get("user_id").toString());

        needToReloadData = false;
        // The first call shows the spinner and brings it above the list; later calls hide it at
        // once.
        if (showLoader) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            showLoader = false;
        } else
            progressBar.setVisibility(View.GONE);


        API.resType = ContactsResults.class;
        apiService = API.getClient().create(ApiInterface.class);
        Call<ContactsResults> call = apiService.getContacts(params);
        call.enqueue(new CustomCallback<ContactsResults>(getActivity()) {
            @Override
            public void onResponse(Call<ContactsResults> call, Response<ContactsResults> response) {
                ContactsResults ur = response.body();
                // Replaced before the result is checked, so a response that is not "ok" leaves
                // both contact tabs empty.
                dataModels = new HashMap<>();
                dataModelsFavorite = new HashMap<>();
                if (ur != null && ur.result.equals("ok")) {
                    for (User u : ur.data) {
                        // The section key is the first character exactly as stored, so "anna" and
                        // "Alex" fall into separate "a" and "A" sections; first names must not be
                        // empty.
                        String firstLetter = u.firstname.substring(0, 1);
                        // Each row describes a relation between two users. The other user's id
                        // becomes contactId, and the favourite and unseen flags are read from the
                        // side that belongs to the signed-in user: favorite1 and unseen1 when the
                        // user is user_id1, favorite2 and unseen2 otherwise.
                        if (Hawk.get("user_id").toString().equals(u.user_id1)) {
                            u.contactId = u.user_id2;
                            if (u.favorite1.equals("1")) {
                                u.isFavorite = true;
                            }
                            if (u.unseen1.equals("1")) {
                                u.showNewMatch = true;
                            }
                        } else {
                            u.contactId = u.user_id1;
                            if (u.favorite2.equals("1")) {
                                u.isFavorite = true;
                            }
                            if (u.unseen2.equals("1")) {
                                u.showNewMatch = true;
                            }
                        }

                        // A favourite is added to both maps, so it appears on both sub-tabs.
                        if (u.isFavorite == true) {
                            if (dataModelsFavorite.containsKey(firstLetter)) {
                                dataModelsFavorite.get(firstLetter).add(u);
                            } else {
                                ArrayList<User> tmp = new ArrayList<>();
                                tmp.add(u);
                                dataModelsFavorite.put(firstLetter, tmp);
                            }
                        }


                        if (dataModels.containsKey(firstLetter)) {
                            dataModels.get(firstLetter).add(u);
                        } else {
                            ArrayList<User> tmp = new ArrayList<>();
                            tmp.add(u);
                            dataModels.put(firstLetter, tmp);
                        }
                    }
                    // The shared contact list is rebuilt in the HashMap's key order, which is not
                    // alphabetical.
                    Iterator it = dataModels.entrySet().iterator();
                    PopApplication.contactList.clear();
                    while (it.hasNext()) {
                        Map.Entry<String, ArrayList<User>> pair = (Map.Entry) it.next();

                        ArrayList<User> tmp = pair.getValue();
                        PopApplication.contactList.addAll(tmp);
                    }
                }
                // A failure inside updateData is logged so the spinner below is still hidden.
                try{
                    updateData();
                }catch(Exception e){
                    Log.e("error",e.toString());
                }

                try {
                    progressBar.setVisibility(View.GONE);
                }catch(Exception e){
                    Log.e("error",e.toString());
                }

            }

            public void onFailure(Call<ContactsResults> call, Throwable t) {
                Log.e("test", t.toString());
                // The maps keep their previous contents on failure; only the spinner is hidden.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Closes the soft keyboard for whichever view has focus. Any exception, such as a null
     * activity after detaching, is logged.
     */
    private void hideKeyboard()
    {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus=getActivity().getCurrentFocus();
            // With no focused view, a new unattached View stands in so the call still has a view
            // to take a window token from.
            if (focus == null)
                focus = new View(getActivity());
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);

        } catch (Exception e) {
            Log.e("error", e.toString());
        }


    }
}
