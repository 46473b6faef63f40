/*
 * Shows a swipeable stack of user cards from the server and records each like or pass. Filters
 * held in DrawerActivity.listOfFilters go with the card request. onCreateView binds the views and
 * click handlers, onViewCreated builds the layout manager and adapter, and onStart calls reload,
 * which needs both. A swipe reaches onCardSwiped, which sends the answer through
 * setRelationBetweenUsers. Replies pick one of three layouts: the card stack, the plain empty list
 * or the empty list with filters. Each of these layouts asks for Firebase remote config, which
 * drives the update dialog and the terms-version check. Requests read the session hash and user_id
 * from Hawk and share static flags on PopApplication.
 */
package app.fenvofen.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.fenvofen.DrawerActivity;
import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.adapters.CardAdapter;
import app.fenvofen.content.filtersValues;
import app.fenvofen.model.Card;
import app.fenvofen.model.SearchFilters;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.CardsResults;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;
import app.fenvofen.utils.Helper;
import app.fenvofen.utils.filtersDeleteAllInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.orhanobut.hawk.Hawk;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.Duration;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements CardStackListener so the layout manager built in setupCardStackView reports finished
 * swipes back to onCardSwiped.
 */
public class HomeFragment extends Fragment implements CardStackListener {

    /**
     * Created in setupCardStackView. Horizontal scrolling is switched off while an answer request
     * is pending and switched back on in that request's callbacks.
     */
    private CardStackLayoutManager cSVmanager;
    /**
     * Built over cardList in setupCardStackView. A later reload hands it a fresh list through
     * setCardList.
     */
    private CardAdapter cSVadapter;
    /**
     * Refers to the fragment itself, so anonymous listeners and callbacks can register it with
     * EventBus or hand it to the adapter.
     */
    public HomeFragment hf = this;
    /**
     * Created along with the fragment. showMenuTilesLayer checks isAdded first, so a second call
     * while it is already showing does nothing.
     */
    private MenuTilesFragment menuTilesLayer = MenuTilesFragment.newInstance();
    ConstraintLayout emptyLayout;
    ConstraintLayout emptyLayoutWithFilters;
    private ProgressBar progressBar;

    Button btnInviteFriends;
    Button btnResetPass;
    public ImageButton btnMenu= null;
    public ImageButton btnLocation = null;
    public ImageButton btnSettings = null;
    public TextView badgeNbFilters = null;
    public ImageButton btnPass = null;
    public ImageButton btnLike = null;
    private Button deleteAllButton;


    /**
     * Stays true only until the end of the first onCreateView. The first pass shows the progress
     * bar. Later passes restore a layout from the adapter's item count.
     */
    public Boolean firstLoading = true;
    /**
     * Read from the remote config key current_build_android and compared with the installed
     * versionCode in checkIfUpdateRequired.
     */
    private int currentBuild;

    // Filtres locaux envoyés avec la requête des cartes
    private String filter_schools ="";
    /**
     * reload empties each of these strings first and rebuilds it from the filter list, so nothing
     * carries over from one request to the next.
     */
    private String filter_schools_zipcode ="";
    private String filter_schools_name ="";
    private String filter_cp_cp="";
    private String filtre_entraide ="";
    private String filter_keyword_kw="";
    private String filter_ages="";



    TextView emptyListText;
    TextView emptyListFilterText;
    public CardStackView cardStackView;
    /**
     * Goes up by one for each pass the server accepts, counting from zero. It goes into the
     * request as "offset" only when at least one filter is set.
     */
    public int offset = 0;
    /**
     * Each request method first sets API.resType to the class it expects and then creates
     * apiService again, so this first instance is replaced before any call made in this code.
     */
    ApiInterface apiService = API.getClient().create(ApiInterface.class);
    boolean listIsEmptyAfterResetPass = false;
    /**
     * forceMaj, needToUpdate, urlMaj and cguVersion are filled in by the remote config callback in
     * fetchRemoteDatas and read by showUpdatePopup.
     */
    private Boolean forceMaj;
    private Boolean needToUpdate;
    public String urlMaj;
    public String cguVersion;

    /**
     * Stops the remote config fetch from running more than once per fragment instance. A failed
     * fetch sets it back to true, so the next layout change tries again.
     */
    private Boolean isFirstFetchAsking = true;
    private Boolean isFirstDisplay = true;

    /**
     * Marker event type. The subscriber below has an empty body, so posting it changes nothing
     * here.
     */
    public static class DisconnectEventDrawer {
    }
    // called, when a new message is received
    @Subscribe
    public void onMessageEvent(DisconnectEventDrawer event) {
    }

    /**
     * Marker event that only marks the cards as stale. Unlike HomeEventDrawer, it starts no
     * request.
     */
    public static class HomeEvent {
    }
    // called, when a new message is received
    @Subscribe
    public void onMessageEvent(HomeEvent event) {
        Log.d("1234", "catch home event!");
        PopApplication.needToReloadCards = true;
    }

    /**
     * Marker event that reloads the cards at once.
     */
    public static class HomeEventDrawer {
    }
    // called, when a new message is received
    @Subscribe
    public void onMessageEvent(HomeEventDrawer event) {
        Log.d("1234", "catch home event drawer!");
        reload();
        // reload has already cleared this flag at its start. Setting it here again leaves it false
        // after the request has been queued.
        PopApplication.needToReloadCards = false;
    }

    /**
     * Runs each time the fragment starts, for example on coming back from PerimeterActivity. The
     * cards are fetched again from offset and the current filters.
     */
    @Override
    public void onStart() {
        super.onStart();
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_MAIN);
        reload();
    }

    /**
     * Drops view and delegate references and unregisters from EventBus. The matching register call
     * is in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        delegateDeleteAll = null;
        deleteAllButton = null;
        badgeNbFilters = null;
        btnInviteFriends = null;
        btnLike = null;
        btnPass = null;
        EventBus.getDefault().unregister(this);
    }


    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     * The parameters are not used.
     *
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize particular preference
        Hawk.init(getActivity()).build();

        // Marks the cards as stale on creation. reload clears the flag again once it starts a
        // request.
        PopApplication.needToReloadCards = true;

        // Only logs the stored user id when one exists. Nothing else depends on this check.
        if (Hawk.contains("user_id")) {
            Log.d("abchawk 12", Hawk.get("user_id")+"");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        String TAG = "chargement";

        Log.d("HomeFragment", "onCreateView");
        // ---------------------- GESTION DU PROGRESS BAR ----------------------------------------------

        progressBar = view.findViewById(R.id.activity_main_progress_bar);

        // ---------------------- DEFINITION DES VARIABLES ---------------------------------------------

        btnMenu = view.findViewById(R.id.icon_menu);

        // Filters Delete all
        deleteAllButton = view.findViewById(R.id.btnResetFilters);

        btnLocation = view.findViewById(R.id.icon_location);
        btnSettings = view.findViewById(R.id.icon_settings);


        badgeNbFilters = view.findViewById(R.id.filtersItemCount);
        btnPass = view.findViewById(R.id.btnPass);
        btnLike = view.findViewById(R.id.btnLike);


        btnInviteFriends = view.findViewById(R.id.btnInviteFriends);
        btnResetPass = view.findViewById(R.id.btnResetPass);
        emptyLayout = view.findViewById(R.id.layoutEmptyList);
        emptyLayoutWithFilters = view.findViewById(R.id.layoutEmptyListWithFilters); //LAYOUT DE LISTE VIDE AVEC FILTRES
        emptyListText = view.findViewById(R.id.textEmptyList);
        emptyListFilterText = view.findViewById(R.id.textResetFilter);
        cardStackView = view.findViewById(R.id.stack);

        // ---------------------- FONTS ---------------------------------------------------------------

        btnResetPass.setTypeface(FontManager.get().getFont(getActivity(), "Gotham", "Medium"));
        btnInviteFriends.setTypeface(FontManager.get().getFont(getActivity(), "Gotham", "Medium"));
        emptyListFilterText.setTypeface(FontManager.get().getFont(getActivity(), "Gotham", "Bold"));


        // ---------------------------- SHOW PROGRESS BAR AND HIDE EMPTY LAYOUT -------------------------

        if (firstLoading) {
            // On the first inflation, both empty layouts are hidden and the progress bar shows
            // until the card request's reply picks a layout.
            Log.d(TAG, "on est bien dans le premier chargement");

            emptyLayout.setVisibility(View.GONE);
            emptyLayoutWithFilters.setVisibility(View.GONE); //LAYOUT DE LISTE VIDE AVEC FILTRES
            progressBar.setVisibility(View.VISIBLE);
        }

        // ---------------------- GESTION DU BACKGROUND DE L'ICON LOCATION ET SETTINGS -------------
        LightingColorFilter filter = new LightingColorFilter(getActivity().getResources().getColor(R.color.blue), getActivity().getResources().getColor(R.color.blue));
        // LightingColorFilter multiplies each channel by the blue color and then adds it, which
        // tints both icons toward blue. One filter instance is shared by both buttons.
        btnSettings.setColorFilter(filter);
        btnLocation.setColorFilter(filter);

        // ----------------------- DEFINITION DES ONCLICKLISTENERS -------------------------------------
        // ONCLICKLISTENER MENU DE GAUCHE

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button opens the left drawer, nav_view. The settings button below opens
                // nav_view_right in the same DrawerLayout.
                DrawerLayout drawer = ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout));
                drawer.openDrawer(getActivity().findViewById(R.id.nav_view));
            }
        });

        // onCreateView runs again whenever the view is rebuilt. EventBus throws if the same
        // subscriber registers twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(hf)) EventBus.getDefault().register(hf);

        btnInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_INVIT);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_fenvofen));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject_global));
                sendIntent.setType("text/plain");

                // A null title gives the system chooser its default heading.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                startActivity(shareIntent);
            }
        });

        // delegateDeleteAll is set a few lines below, before any click can happen. The activity
        // clears the filter list, and reload then fetches without filters.
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegateDeleteAll.deleteAllFilters();
                reload();
            }
        });

        // The cast requires the host activity to be a DrawerActivity. Any other host throws
        // ClassCastException here.
        delegateDeleteAll = (DrawerActivity) getActivity();

        // ONCLICKLISTENER POUR L'ICON LOCATION

        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PerimeterActivity.class);
                startActivity(intent);
            }
        });

        // ONCLICLKLISTENER POUR L'ICON SETTINGS

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout));
                drawer.openDrawer(getActivity().findViewById(R.id.nav_view_right));

            }
        });


        // ---------- GESTION DU BADGE DE NOMBRE DE FILTRES --------------------------------------

        int count = DrawerActivity.listOfFilters.size();
        // INVISIBLE rather than GONE keeps the badge's space in the layout when there are no
        // filters. reload repeats this check after the filters change.
        if (count > 0)
            badgeNbFilters.setVisibility(View.VISIBLE);
        else
            badgeNbFilters.setVisibility(View.INVISIBLE);

        badgeNbFilters.setText(count + "");

        // Turns 23dp into pixels. At density 2.0 that is 46px. Width is set to the same value, so
        // the rounded background draws a square badge.
        int heightBadge = (int) (23 * getContext().getResources().getDisplayMetrics().density);

        badgeNbFilters.setHeight(heightBadge);
        badgeNbFilters.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.badge_bg_radius_orange, null));
        badgeNbFilters.setWidth(heightBadge);
        badgeNbFilters.setTextColor(getContext().getResources().getColor(R.color.white));
        badgeNbFilters.setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Bold"));

        // ONCLICKLISTENER POUR LE BOUTON PASS

        btnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled before the animated swipe so a second tap cannot start
                // another answer. setRelationBetweenUsers enables them again when its request
                // ends.
                btnLike.setEnabled(false);
                btnPass.setEnabled(false);
                manualSwipe(Direction.Left);
            }
        });

        // ONCLICKLISTENER POUR LE BOUTON LIKE

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLike.setEnabled(false);
                btnPass.setEnabled(false);
                manualSwipe(Direction.Right);
            }
        });

        // ONCLICKLISTENER POUR LE BOUTON RESET PASS

        btnResetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag makes setListEmpty show the plain empty text and hide this button.
                // onFailure clears it first, so the reset option shows again after a failed
                // request.
                PopApplication.resetedPass = true;
                hideListEmpty();
                cardStackView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                btnLike.setEnabled(false);
                btnPass.setEnabled(false);

                // The expected body class is set before the client is created for this request.
                API.resType = ApiResult.class;
                Map<String, String> params = new HashMap<String, String>();

                apiService = API.getClient().create(ApiInterface.class);

                params.put("hash", Hawk.get("hash").toString());
                params.put("user_id", Hawk.get("user_id").toString());

                Call<ApiResult> informations = apiService.resetPass(params);

                informations.enqueue(new CustomCallback<ApiResult>(getActivity()) {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        Log.d("CALL", response.raw().toString());
                        ApiResult resp = response.body();
                        // On "ok", reload fetches the cards again, picks the layout and clears
                        // resetedPass once cards arrive.
                        if (resp.result.equals("ok")) {
                            reload();
                        } else {
                            Log.e("test", resp.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        Log.e("test", t.toString());
                        PopApplication.resetedPass = false;
                        setListEmpty();
                    }
                });

            }
        });

        //------------------------------------------------------ FIN DES ONCLICKLISTENER ----------------

        if (!firstLoading) {
            // At this point cSVadapter is still the previous view's adapter, because
            // setupCardStackView replaces it only in onViewCreated. Its count decides which layout
            // to restore. The case with filters wins, so the user is offered a filter reset.
            if (cSVadapter.getItemCount() == 0 && DrawerActivity.listOfFilters.size() > 0) {
                setListEmptyWithFilters();
            } else if (cSVadapter.getItemCount() == 0) {
                setListEmpty();
            } else {
                hideListEmpty();
                PopApplication.resetedPass = false;
            }
        }
        // A failure while selecting the first drawer item is only logged, so the view is still
        // returned.
        try {
            ((DrawerActivity)getActivity()).setSelectedItem(0);
        } catch (Exception error) {
            Log.e("error", error.toString());
        }

        firstLoading = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupCardStackView needs cardStackView, which onCreateView has just bound, so it runs
        // here rather than in onCreate.
        setupCardStackView();
    }

    /**
     * Writes the bitmap as a PNG into the app's external Pictures directory under a name stamped
     * with the current milliseconds. It returns a file Uri, or null if writing throws IOException.
     * PNG is lossless, so the quality value 90 has no effect.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            File path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(path, "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    public void onCardDragging(Direction direction, float ratio) {
    }

    @Override
    public void onCardSwiped(Direction direction) {
        // Takes the card at the manager's current top position. Only Right and Left are handled,
        // and setDirections(HORIZONTAL) allows no other direction. Enum compareTo returns 0 only
        // for the same constant.
        Card cFinal = cSVadapter.getCard(cSVmanager.getTopPosition());
        if (direction.compareTo(Direction.Right) == 0) {
            swipeRight(cFinal);
        } else if (direction.compareTo(Direction.Left) == 0) {
            swipeLeft(cFinal);
        }

    }

    @Override
    public void onCardRewound() {

    }

    @Override
    public void onCardCanceled() {

    }

    @Override
    public void onCardAppeared(View view, int position) {

    }

    @Override
    public void onCardDisappeared(View view, int position) {
        // Forces the leaving card's view to redraw.
        view.invalidate();
    }

    /**
     * Shows one card at a time, tilting up to 20 degrees while dragged. A swipe counts once the
     * drag passes 0.3 of the swipe distance. AutomaticAndManual accepts both finger drags and the
     * swipe() calls made by the Like and Pass buttons. Vertical movement is turned off.
     */
    private void setupCardStackView() {
        cSVmanager = new CardStackLayoutManager(getContext(), this);
        cSVmanager.setVisibleCount(1);
        cSVmanager.setStackFrom(StackFrom.Top);
        cSVmanager.setTranslationInterval(8.0f);
        cSVmanager.setScaleInterval(0.95f);
        cSVmanager.setSwipeThreshold(0.3f);
        cSVmanager.setMaxDegree(20.0f);
        cSVmanager.setDirections(Direction.HORIZONTAL);
        cSVmanager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        cSVmanager.setCanScrollHorizontal(true);
        cSVmanager.setCanScrollVertical(false);

        cardStackView.setLayoutManager(cSVmanager);
        // The adapter starts with the current cardList and gets a reference back to this fragment.
        cSVadapter = new CardAdapter(getContext(), cardList);
        cSVadapter.setHomeFragment(hf);

        cardStackView.setAdapter(cSVadapter);
    }


    /**
     * Replaced by a new ArrayList on each successful reply. The adapter gets the new list through
     * setCardList.
     */
    public ArrayList<Card> cardList = new ArrayList<>();
    /**
     * Set to the host DrawerActivity in onCreateView and cleared in onDestroy. The Delete all
     * filters button uses it.
     */
    public filtersDeleteAllInterface delegateDeleteAll;


    /**
     * Holds the filter being read in reload's loop. It is not used outside that loop.
     */
    private SearchFilters filterItem;

    /**
     * Fetches a fresh card set and picks the layout from the reply. Callers are onStart,
     * HomeEventDrawer, the delete-all button, a successful pass reset and setRelationBetweenUsers
     * once the stack runs out. It needs the views bound and the adapter built.
     */
    private void reload() {
        PopApplication.needToReloadCards = false;
        Log.d("reload", "card");

        filter_schools ="";
        filter_schools_zipcode ="";
        filter_schools_name ="";
        filter_cp_cp= "";
        filtre_entraide ="";
        filter_keyword_kw= "";
        filter_ages="";

        // The stack is hidden and the buttons disabled while loading. INVISIBLE keeps their space,
        // so the layout does not jump when the cards show.
        cardStackView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        emptyLayoutWithFilters.setVisibility(View.GONE);
        btnLike.setVisibility(View.INVISIBLE);
        btnPass.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        btnLike.setEnabled(false);
        btnPass.setEnabled(false);


        Map<String, String> params = new HashMap<String, String>();
        // Requires "hash" and "user_id" to be stored in Hawk. Every request in this class sends
        // both.
        params.put("hash", Hawk.get("hash").toString());
        params.put("user_id", Hawk.get("user_id").toString());

        /* GESTION DES FILTRES */


        if (DrawerActivity.listOfFilters.size() > 0) {

            // Filter analytics and the filter parameters, offset included, are sent only when the
            // list holds at least one filter.
            FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_FILTERS.logName, FirebasePop.firebaseLogValues.LOG_FILTERS.logValue);
            FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_FILTERS_NB.logName, DrawerActivity.listOfFilters.size());


            for (int i = 0; i < DrawerActivity.listOfFilters.size(); i++) {

                filterItem = DrawerActivity.listOfFilters.get(i);

                // Dispatches on the filter's category name. Categories not listed below add
                // nothing to the request.
                switch (filterItem.getmCatFilter().toString()){

                    case "SCHOOL" :
                        //SI L'ITEM A POUR KEY UN CODE POSTAL ECOLE
                        if (filterItem.getmKey().compareTo(filtersValues.FILTER_SCHOOL_CP.getInnerKey()) == 0) {
                            // Plain assignment, so with several zipcode filters the last one wins.
                            filter_schools_zipcode = filterItem.getmText();
                        } else if (filterItem.getmKey().compareTo(filtersValues.FILTER_SCHOOL_NAME.getInnerKey()) == 0) {
                            // Each single quote gets a backslash, so O'Neil becomes O\'Neil.
                            filter_schools_name = filterItem.getmText().replace("'", "\\'");
                        }
                        //SINON SI ITEM A POUR KEY UNE ECOLE
                        else {

                            if (filter_schools.compareTo("") == 0) {
                                // Other school keys are looked up by constant name in
                                // filtersValues and joined by commas. Two schools with int values
                                // 3 and 7 give "3,7". valueOf throws IllegalArgumentException for
                                // a key that names no constant.
                                filter_schools += filtersValues.valueOf(filterItem.getmKey()).getIntValue();
                            }
                            else {
                                filter_schools += ","+ filtersValues.valueOf(filterItem.getmKey()).getIntValue();
                            }
                        }

                        if (filter_schools_name.compareTo("") != 0)
                        {
                            // Prints to standard output only. It does not change the request.
                            System.out.println("test quote name school : " + filter_schools_name);
                        }
                        if (filter_schools_zipcode.compareTo("") !=0)
                        {
                            filter_schools_zipcode = filter_schools_zipcode.replace("'", "\\'");
                            System.out.println("test quote zipcode school : " + filter_schools_zipcode);
                        }

                        break;

                    case "CHILD_AGE" :

                        if (filter_ages.compareTo("") == 0) {
                            // Ages are joined by commas, using each filtersValues constant's
                            // toString().
                            filter_ages =  filtersValues.valueOf(filterItem.getmKey()).toString();
                        }
                        else {
                            filter_ages += "," + filtersValues.valueOf(filterItem.getmKey()).toString();
                        }

                        break;

                    case "KEYWORD" :

                        // Keyword texts are appended one after another with no separator, after
                        // their quotes are escaped.
                        filter_keyword_kw += filterItem.getmText().replace("'", "\\'");

                        if (filter_keyword_kw.compareTo("") != 0)
                        {
                            System.out.println("test quote keyword : " + filter_keyword_kw);
                        }

                        break;

                    case "CP" :

                        // Zipcode texts are appended with no separator. Quotes are escaped once
                        // the result is not empty.
                        filter_cp_cp += filterItem.getmText();

                        if (filter_cp_cp.compareTo("") != 0)
                        {
                            filter_cp_cp = filter_cp_cp.replace("'", "\\'");
                            System.out.println("test quote CP : " + filter_cp_cp );
                        }

                        break;

                    case "SEARCHED_HELP" :

                        // Help-type values are appended with no separator.
                        filtre_entraide +=filtersValues.valueOf(filterItem.getmKey()).toString();

                        break;

                }
            }

            // All seven filter keys are sent whenever any filter exists, with empty strings for
            // categories that have no filter.
            params.put("filter_schools", filter_schools);
            params.put("filter_school_zipcode", filter_schools_zipcode);
            params.put("filter_school_name", filter_schools_name);
            params.put("filter_ages", filter_ages);
            params.put("filter_entraide",  filtre_entraide);
            params.put("filter_zipcode", filter_cp_cp);
            params.put("filter_keyword", filter_keyword_kw);
            params.put("offset", Integer.toString(offset));
        }

        // The expected body class switches to CardsResults before the client for this request is
        // created.
        API.resType = app.fenvofen.utils.CardsResults.class;
        apiService = API.getClient().create(ApiInterface.class);

        Call<app.fenvofen.utils.CardsResults> informations = apiService.getPropositionsByFilters(params);

        int count = DrawerActivity.listOfFilters.size();
        if (count > 0)
            badgeNbFilters.setVisibility(View.VISIBLE);
        else
            badgeNbFilters.setVisibility(View.INVISIBLE);

        // The badge is refreshed on each reload, so it follows the filter count after changes in
        // the drawer.
        badgeNbFilters.setText(count + "");

        informations.enqueue(new CustomCallback<app.fenvofen.utils.CardsResults>(getActivity()) {
            @Override
            public void onResponse(Call<app.fenvofen.utils.CardsResults> call, Response<app.fenvofen.utils.CardsResults> response) {
                // A null body, such as from an HTTP error status, shows the plain empty layout.
                CardsResults resp = response.body();
                if (resp == null) {
                    setListEmpty();
                    return;
                }
                if (resp.result.equals("ok")) {
                    cardList = new ArrayList<>();
                    // With no cards, the adapter is cleared and notified so no stale cards remain.
                    // The filters case wins, so the user sees the option to reset filters.
                    if (resp.data.length == 0 && DrawerActivity.listOfFilters.size() > 0) {
                        cSVadapter.clear();
                        cSVadapter.setHomeFragment(hf);
                        cSVadapter.notifyDataSetChanged();
                        setListEmptyWithFilters();
                    } else if (resp.data.length == 0) {
                        cSVadapter.clear();
                        cSVadapter.setHomeFragment(hf);
                        cSVadapter.notifyDataSetChanged();
                        setListEmpty();
                    } else {
                        hideListEmpty();
                        // Cards arrived, so the reset-pass state ends. The buttons are enabled
                        // only on this branch.
                        PopApplication.resetedPass = false;
                        cardList.addAll(Arrays.asList(resp.data));
                        cSVadapter.setCardList(cardList);
                        btnLike.setEnabled(true);
                        btnPass.setEnabled(true);

                        // The tutorial starts once. Deleting the key stops it from starting on
                        // later reloads.
                        if (Hawk.contains("show_tuto")) {
                            ((DrawerActivity) getActivity()).startTuto();
                            Hawk.delete("show_tuto");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<app.fenvofen.utils.CardsResults> call, Throwable t) {
                Log.e("test", t.toString());
                setListEmpty();
            }
        });
    }

    /**
     * Asks for confirmation before reporting. Confirming calls reportUser and logs the event with
     * the user id appended to the log value. Cancel only closes the dialog.
     */
    public void report(final int userID) {
        SweetAlertDialog pDialog =
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getResources().getString(R.string.title_report))
                        .setContentText(getResources().getString(R.string.report_confirmation_content))
                        .setConfirmText(getResources().getString(R.string.confirm))
                        .setCancelText(getResources().getString(R.string.cancel))
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                reportUser(userID);
                                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_REPORT_CONTACT.logName, FirebasePop.firebaseLogValues.LOG_REPORT_CONTACT.logValue + userID);

                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();

                            }
                        });
        pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The message is centered and may wrap. setLines(4) runs last and sets both the
                // minimum and maximum to four lines, which replaces the earlier maximum of 10.
                TextView text = ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                //Then here you can update the UI around the custom content.
                text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                text.setSingleLine(false);
                text.setMaxLines(10);
                text.setLines(4);
            }
        });
        pDialog.show();
    }

    public void reportUser(int userID) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("hash", Hawk.get("hash").toString());
        params.put("user_id", Hawk.get("user_id").toString());
        // from_id is the current user, the same value as user_id, and to_id is the reported user.
        params.put("from_id", Hawk.get("user_id").toString());
        params.put("to_id", Integer.toString(userID));

        API.resType = ApiResult.class;
        apiService = API.getClient().create(ApiInterface.class);

        Call<ApiResult> informations = apiService.flagUser(params);
        informations.enqueue(new CustomCallback<ApiResult>(getActivity()) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // Any server reply, whatever its body, tells the contacts list to reload and
                // enables the buttons again. A failure only enables the buttons.
                EventBus.getDefault().post(new ContactsFragment.ReloadDataEvent());
                btnLike.setEnabled(true);
                btnPass.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Log.e("test", t.toString());
                btnLike.setEnabled(true);
                btnPass.setEnabled(true);
            }
        });
    }

    /**
     * Scrolling stays locked until the server answers. setRelationBetweenUsers unlocks it once
     * the server answers or the request fails. "2" marks a pass and "1" marks a like.
     */
    public void swipeLeft(Card cFinal) {
        cSVmanager.setCanScrollHorizontal(false);
        cSVmanager.setCanScrollVertical(false);
        setRelationBetweenUsers(cFinal, "2");

        // Analytics for the pass, logged after the request has been queued.
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_PASS.logName, FirebasePop.firebaseLogValues.LOG_PASS.logValue);
    }

    /**
     * Same as swipeLeft but sends state "1", the like, and logs a like event.
     */
    public void swipeRight(Card cFinal) {
        cSVmanager.setCanScrollHorizontal(false);
        cSVmanager.setCanScrollVertical(false);
        setRelationBetweenUsers(cFinal, "1");

        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_LIKE.logName, FirebasePop.firebaseLogValues.LOG_LIKE.logValue);
    }

    public void manualSwipe(Direction direction) {
        // Sets the swipe direction and a slow animation on the manager, then swipe() animates the
        // top card off the screen. The swipe then goes through onCardSwiped just like a finger
        // swipe. The setting stays on the manager afterwards.
        SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder().setDirection(direction).setDuration(Duration.Slow.duration).build();
        cSVmanager.setSwipeAnimationSetting(setting);
        cardStackView.swipe();
    }

    /**
     * Sends the current user's answer about the card's user. On an "ok" reply it refreshes the
     * contacts, counts passes, reloads when the stack is empty and opens the match screen when the
     * server reports a match.
     */
    public void setRelationBetweenUsers(Card cFinal, String stateFinal) {


        Map<String, String> params = new HashMap<String, String>();

        params.put("hash", Hawk.get("hash").toString());
        params.put("user_id", Hawk.get("user_id").toString());
        // The other user's id comes from the card and is sent as a decimal string.
        params.put("user_id2", Integer.toString(cFinal.user_id));
        params.put("current_state", stateFinal);

        API.resType = ApiResult.class;
        apiService = API.getClient().create(ApiInterface.class);

        Call<ApiResult> informations = apiService.answer(params);
        informations.enqueue(new CustomCallback<ApiResult>(getActivity()) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // The buttons are enabled again before the body is read, so they come back
                // whatever the result.
                btnLike.setEnabled(true);
                btnPass.setEnabled(true);
                ApiResult resp = response.body();
                if (resp.result.equals("ok")) {
                    EventBus.getDefault().post(new ContactsFragment.ReloadDataEvent());
                    // Only passes move the offset. After three accepted passes and any number of
                    // likes, offset is 3.
                    if (stateFinal.compareTo("2") == 0) offset++;
                    // The top position equals the item count once the last card has been swiped.
                    // With 5 cards, the fifth swipe leaves top position 5, so a new set is
                    // fetched.
                    if (cSVmanager.getTopPosition() == cSVadapter.getItemCount()) reload();

                    if (resp.data.match == 1) {
                        Intent intent = new Intent(getActivity(), MatchMainActivity.class);
                        Bundle extras = new Bundle();
                        // Requires "avatar_url" in Hawk. The second avatar, the names and the ids
                        // come from the swiped card and the reply.
                        extras.putString("avatar_first_url", Hawk.get("avatar_url").toString());
                        extras.putString("avatar_second_url", cFinal.avatar_url);
                        extras.putString("firstname", cFinal.firstname);
                        extras.putString("lastname", cFinal.lastname);
                        extras.putInt("id", cFinal.user_id);
                        extras.putInt("relation_id", resp.data.relation_id);
                        intent.putExtras(extras);

                        startActivity(intent);
                    }

                }
                // Scrolling is unlocked here once the server answers, and in onFailure.
                cSVmanager.setCanScrollHorizontal(true);
                cSVmanager.setCanScrollVertical(false);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Log.e("test", t.toString());
                btnLike.setEnabled(true);
                btnPass.setEnabled(true);
                cSVmanager.setCanScrollHorizontal(true);
                cSVmanager.setCanScrollVertical(false);
            }
        });
    }

    /**
     * Shows only the plain empty layout. An icon is placed at character 73 of the string resource,
     * with bold over 0 to 74 and italic over 78 to 140. Each translation of that string must be
     * long enough for these offsets, or setSpan throws IndexOutOfBoundsException.
     */
    public void setListEmpty() {
        cardStackView.setVisibility(View.GONE);
        btnPass.setVisibility(View.GONE);
        btnLike.setVisibility(View.GONE);
        emptyLayoutWithFilters.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.filter_location, null);
        // ImageSpan draws the drawable using its bounds, so they are set to a 20dp square here.
        drawable.setBounds(0, 0, Helper.dip2px(getContext(), 20), Helper.dip2px(getContext(), 20));
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.empty_list_text_reset_pass));
        spannableString.setSpan(imageSpan, 73, 74, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 78, 140, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyListText.setText(spannableString);


        // After a pass reset, the plain empty text replaces the spanned text and the reset button
        // is hidden. isAdded guards getString, which needs an attached fragment.
        if (PopApplication.resetedPass)
        {
            if (isAdded())
                emptyListText.setText(getString(R.string.empty_list_text));
            btnResetPass.setVisibility(View.INVISIBLE);
        }

        // Each of the three layout methods ends by asking for remote config. The
        // isFirstFetchAsking flag keeps that to one successful fetch.
        fetchRemoteDatas();
    }

    /**
     * Shows only the empty layout with filters, which holds the Delete all filters button.
     */
    public void setListEmptyWithFilters() {
        cardStackView.setVisibility(View.GONE);
        btnPass.setVisibility(View.GONE);
        btnLike.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyLayoutWithFilters.setVisibility(View.VISIBLE);
        fetchRemoteDatas();
    }

    /**
     * Shows the card stack and both buttons, hiding the empty layouts and the progress bar.
     */
    public void hideListEmpty(){
        emptyLayout.setVisibility(View.GONE);
        emptyLayoutWithFilters.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        cardStackView.setVisibility(View.VISIBLE);
        btnPass.setVisibility(View.VISIBLE);
        btnLike.setVisibility(View.VISIBLE);
        fetchRemoteDatas();
    }

    /**
     * Returns true when the remote build number is higher than the installed versionCode. For
     * example, remote 42 and installed 40 gives true. If the package lookup fails, the installed
     * version counts as 0.
     */
    private Boolean checkIfUpdateRequired() {
        int versionNumber;
        try {
            versionNumber = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("packageError", e.getMessage());
            versionNumber = 0;
        }
        if (currentBuild > versionNumber) return true;
        else return false;
    }

    public void showMenuTilesLayer() {
        if (menuTilesLayer.isAdded()) {
            return;
        }
        // Shown as a dialog through the activity's support fragment manager under the tag
        // menu_tiles_layer.
        menuTilesLayer.show(getActivity().getSupportFragmentManager(), "menu_tiles_layer");
    }

    /**
     * Starts at most one remote config fetch at a time. A later call after success does nothing.
     * After a failure the flag is back to true, so the next call fetches again.
     */
    private void fetchRemoteDatas() {
        if (isFirstFetchAsking) {
            isFirstFetchAsking = false;
            PopApplication.mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                boolean updated = task.getResult();
                                Log.e("fetch", "Config params updated: " + updated);
                                // fetchAndActivate reports true only when newly fetched values
                                // were activated. Values activated at an earlier start are as
                                // current, so the update dialog and the CGU check run either way.
                                urlMaj = PopApplication.mFirebaseRemoteConfig.getString("url_maj");
                                forceMaj = PopApplication.mFirebaseRemoteConfig.getBoolean("android_force_maj");
                                cguVersion = PopApplication.mFirebaseRemoteConfig.getString("current_cgu_version");
                                // parseInt requires the value to be integer text and throws
                                // NumberFormatException otherwise.
                                currentBuild = Integer.parseInt(PopApplication.mFirebaseRemoteConfig.getString("current_build_android"));
                                needToUpdate = checkIfUpdateRequired();
                                showUpdatePopup();
                            } else {
                                isFirstFetchAsking = true;
                                Log.e("fetch", "Fetch failed");
                            }
                        }
                    });
        }
    }

    /**
     * A forced update shows a dialog with no cancel button that back cannot dismiss. Its confirm
     * button opens urlMaj but leaves the dialog up. An optional update adds a Later button that
     * closes it. The terms check below runs either way.
     */
    private void showUpdatePopup() {
        SweetAlertDialog pDialog;
        if (needToUpdate && forceMaj) {
            pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getResources().getString(R.string.title_update))
                    .setContentText(getResources().getString(R.string.update_required_content))
                    .setConfirmText(getResources().getString(R.string.download))
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(urlMaj));
                            startActivity(i);
                        }
                    });
            // With setCancelable(false), neither back nor a touch outside closes the forced-update
            // dialog.
            pDialog.setCancelable(false);
            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView text = ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                    //Then here you can update the UI around the custom content.
                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    text.setSingleLine(false);
                    text.setMaxLines(10);
                    text.setLines(4);
                }
            });
            pDialog.show();
        } else if (needToUpdate) {
            pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getResources().getString(R.string.title_update))
                    .setContentText(getResources().getString(R.string.update_content))
                    .setConfirmText(getResources().getString(R.string.download))
                    .setCancelText(getResources().getString(R.string.later))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(urlMaj));
                            startActivity(i);
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    });
            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView text = ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                    //Then here you can update the UI around the custom content.
                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    text.setSingleLine(false);
                    text.setMaxLines(10);
                    text.setLines(4);
                }
            });
            pDialog.show();
        }

        // Runs only when an accepted terms version is stored. If it differs from the remote
        // current_cgu_version, CGUWebviewActivity opens with that version in the cguVer extra.
        if (Hawk.contains("cgu_accepted")) {
            if (cguVersion.compareTo(Hawk.get("cgu_accepted").toString()) != 0) {
                Intent i = new Intent(getContext(), CGUWebviewActivity.class);
                i.putExtra("cguVer", cguVersion);
                startActivity(i);
            }
        }

    }
}
