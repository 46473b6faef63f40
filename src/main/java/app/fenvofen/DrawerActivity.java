/*
 * Hosts the signed-in main screen. onCreate first checks the session values in Hawk and sends the
 * user to OnboardingActivity when they are missing. Otherwise it builds a bottom navigation bar, a
 * left menu drawer and a right drawer that holds the search filter screens. The bottom tabs, the
 * left menu rows (itemClick), checkTile and checkLink all swap content the same way: look up a
 * fragment by tag, create it only when absent, replace R.id.fragment_content with it and add a
 * back-stack entry. The right drawer shows one filter screen at a time in R.id.filter_content
 * through replaceFragment, and the filter callbacks create or delete SearchFilters keyed by view
 * tags. A Timer polls the stats API every 5 seconds on the main thread and redraws the badges,
 * EventBus events refresh the avatar and counts, and logout stops the timer, clears the filters
 * and Hawk, and returns to onboarding.
 */
package app.fenvofen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fenvofen.adapters.filterAgeAdapter;
import app.fenvofen.content.filterAgeTags;
import app.fenvofen.content.filtersValues;
import app.fenvofen.content.menuTags;
import app.fenvofen.login.OnboardingActivity;
import app.fenvofen.login.SignupStep2Activity;
import app.fenvofen.main.ChatsFragment;
import app.fenvofen.main.ContactsFragment;
import app.fenvofen.main.ContactsFromTelFragment;
import app.fenvofen.main.HomeFragment;
import app.fenvofen.main.MenuTilesFragment;
import app.fenvofen.main.ModeEmploiActivity;
import app.fenvofen.main.PerimeterActivity;
import app.fenvofen.main.ProfileActivity;
import app.fenvofen.main.filterAgeFragment;
import app.fenvofen.main.filterCPFragment;
import app.fenvofen.main.filterHelpFragment;
import app.fenvofen.main.filterKeywordFragment;
import app.fenvofen.main.filterSchoolFragment;
import app.fenvofen.main.menuFiltersFragment;
import app.fenvofen.model.Adresse;
import app.fenvofen.model.Child;
import app.fenvofen.model.SearchFilters;
import app.fenvofen.model.Tile;
import app.fenvofen.model.User;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCFunArticleList;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ugc.fragment.UGCNotificationsFragment;
import app.fenvofen.ugc.fragment.UGCPostArticleList;
import app.fenvofen.ugc.fragment.UGCShareArticleList;
import app.fenvofen.ugc.model.UGCSingleWallResult;
import app.fenvofen.ui.EditTextBlue;
import app.fenvofen.ui.Tutorial;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ActusResults;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;
import app.fenvofen.utils.LoginResults;
import app.fenvofen.utils.backDrawerInterface;
import app.fenvofen.utils.closeDrawerInterface;
import app.fenvofen.utils.filtersCheckboxesInterface;
import app.fenvofen.utils.filtersDeleteAllInterface;
import app.fenvofen.utils.filtersDeleteInterface;
import app.fenvofen.utils.filtersMenuInterface;
import app.fenvofen.utils.filtersValidateInterface;
import app.fenvofen.utils.hideKeyboard;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity implements these interfaces itself, so each callback below (itemMenuClicked,
 * onValidateFilterChoice, onCheckboxClicked, deleteAllFilters, deleteFilter, backDrawer,
 * closeDrawer, hideKeyboard, headerMenuClicked) runs with direct access to the drawer, the filter
 * container and the shared fields. Most of that state is only assigned in the signed-in branch of
 * onCreate, so these callbacks assume that branch has already run.
 */
public class DrawerActivity extends AppCompatActivity implements filtersMenuInterface, filtersCheckboxesInterface, filtersValidateInterface, filtersDeleteAllInterface, backDrawerInterface, closeDrawerInterface, filtersDeleteInterface, hideKeyboard {

    //region VARS
    DrawerLayout drawer = null;
    /**
     * Captured at construction so the anonymous listeners below can reach the activity. Inside
     * those listeners, plain this refers to the listener object, not the activity.
     */
    Context mContext = this;
    int selectedIndexItem = 1;

    private TextView filterMenuText;
    /**
     * Static, so one list is shared by every instance of the activity and outlives a single
     * instance. onCreate replaces it with a fresh empty list. deleteAllFilters reads its size, and
     * allIsSelected(String) walks its entries to find the filters of one category.
     */
    public static ArrayList<SearchFilters> listOfFilters;
    private filterAgeTags currentFilterAgeTag;
    private SearchFilters filterItem;
    static String TAG = "FenvoFen";
    private ListView filterAgeList;
    /**
     * Holds the back-stack identifier returned by commit for a filter screen whose arguments carry
     * id 1, and 0 when no such commit has happened. closeDrawer pops the stack back to this entry,
     * inclusive, before it closes a drawer.
     */
    private int fragmentIdInStack;
    /**
     * Filter category that onValidateFilterChoice(View, int) picks from the container id. It keeps
     * its previous value when the id matches none of the three handled containers.
     */
    public Enum menuTag;
    /**
     * The fragment most recently placed in the right drawer's filter_content. Every callback that
     * changes the filter screen assigns it first and then passes it to replaceFragment.
     */
    private Fragment fragmentFilterContent;
    /**
     * References to the fragments created at the start of onCreate. hf is read later to reset its
     * offset after a filter change and to anchor tutorial steps to its buttons.
     */
    ContactsFragment ccf;
    HomeFragment hf;
    UGCNotificationsFragment ntf;
    public Boolean needToReloadContactsList;
    public Boolean needToReloadChatsList = needToReloadContactsList = false;
    AppCompatImageView ivAvatar = null;


    AppCompatTextView tvName;
    AppCompatTextView tvLinkProfile;
    /**
     * Built at construction with whatever API.resType holds at that moment. Each request site
     * below sets API.resType and then recreates this service before it builds its call. Keep that
     * pairing when adding a request.
     */
    ApiInterface apiService = API.getClient().create(ApiInterface.class);
    String stat_matchs = "";
    String stat_messages = "";
    String stat_news = "";


    /**
     * Counters in the left menu for messages and contacts. updateStatsLabel shows them with the
     * current count or hides them with GONE when the count is zero.
     */
    TextView tvleftMenuBadgeMessages;
    TextView tvleftMenuBadgeContacts;

    /**
     * Ten groups of icon, label and row follow, one per left menu entry, all assigned in onCreate.
     * The click on row N calls itemClick(N), with N from 1 to 10.
     */
    AppCompatImageView menu_image_home_1 = null;
    TextView menu_label_home_1 = null;
    ConstraintLayout menu_item_1 = null;

    AppCompatImageView menu_image_home_2 = null;
    TextView menu_label_home_2 = null;
    ConstraintLayout menu_item_2 = null;

    AppCompatImageView menu_image_home_3 = null;
    TextView menu_label_home_3 = null;
    ConstraintLayout menu_item_3 = null;

    AppCompatImageView menu_image_home_4 = null;
    TextView menu_label_home_4 = null;
    ConstraintLayout menu_item_4 = null;

    AppCompatImageView menu_image_home_5 = null;
    TextView menu_label_home_5 = null;
    ConstraintLayout menu_item_5 = null;

    AppCompatImageView menu_image_home_6 = null;
    TextView menu_label_home_6 = null;
    ConstraintLayout menu_item_6 = null;

    AppCompatImageView menu_image_home_7 = null;
    TextView menu_label_home_7 = null;
    ConstraintLayout menu_item_7 = null;

    AppCompatImageView menu_image_home_8 = null;
    TextView menu_label_home_8 = null;
    ConstraintLayout menu_item_8 = null;

    AppCompatImageView menu_image_home_9 = null;
    TextView menu_label_home_9 = null;
    ConstraintLayout menu_item_9 = null;

    AppCompatImageView menu_image_home_10 = null;
    TextView menu_label_home_10 = null;
    ConstraintLayout menu_item_10 = null;

    /**
     * A single transaction field shared by every fragment swap. Each use begins a new transaction,
     * replaces, adds to the back stack and commits within the same block, so the field never
     * carries an uncommitted transaction from one method to another.
     */
    FragmentTransaction ft;
    /**
     * Its five tabs are added in the order DÉCOUVRIR, ACCUEIL, NOTIFS, MESSAGES, CONTACTS, giving
     * positions 0 to 4. The tab listener, setCurrentItem calls and badge updates all use those
     * positions.
     */
    AHBottomNavigation bottomNavigationView;

    /**
     * Scrolled back to the top each time the left drawer closes, so the menu reopens at its first
     * entry.
     */
    private ScrollView leftMenuScrollView;


    //endregion

    Timer timer = new Timer();

    /**
     * Empty marker event for EventBus. Posting it from elsewhere makes the sticky subscriber below
     * reload the avatar from the "avatar_url" value stored in Hawk.
     */
    public static class UpdateAvatarEvent {
        public UpdateAvatarEvent() {
        }
    }


    /**
     * With sticky = true, EventBus also delivers the last posted event of this type at
     * registration. An avatar change posted before this activity registered is therefore still
     * applied. Registration happens in onCreate after ivAvatar is assigned, so the view exists
     * when that first delivery arrives.
     */
    @Subscribe(sticky = true)
    public void onMessageEvent(UpdateAvatarEvent event) {
        // The empty check keeps an empty string away from Picasso, which rejects an empty path.
        // When the value is empty, the current image is left as it is.
        if (!Hawk.get("avatar_url", "").toString().equals("")) {
            Picasso.get().load(Hawk.get("avatar_url", "").toString()).transform(new CropCircleTransformation()).into(ivAvatar);
        }
    }

    /**
     * Empty marker event. Posting it makes the sticky subscriber below redraw every badge from the
     * counts stored in Hawk.
     */
    public static class UpdateMatchsCountEvent {
        public UpdateMatchsCountEvent() {
        }
    }


    /**
     * Sticky for the same reason as the avatar event: a count update posted before registration is
     * applied as soon as the activity registers.
     */
    @Subscribe(sticky = true)
    public void onMessageEvent(UpdateMatchsCountEvent event) {
        updateStatsLabel();
    }


    /**
     * Not sticky, so only posts made while the activity is registered reach it.
     * checkIfComingFromPush posts this event after opening an article, which triggers an immediate
     * stats refresh without waiting for the next timer tick.
     */
    @Subscribe
    public void onOpenNotification(UGCMainFragment.UGCOpenNotification event) {
        reloadStats();
    }

    /**
     * Callback appelé après demande de permission
     *
     * @param requestCode  1 si demande d'accès en mode Post, 2 si demande d'accès en mode Fun, 3 en mode Mots
     * @param permissions  permissions demandées
     * @param grantResults résultats des demandes
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code picks the child list under the "Actus" fragment: 1 is "post" (or
        // "share" while the troc list is shown), 2 is "fun" and 3 is "mots". Other codes are
        // ignored.
        switch (requestCode) {
            case 1:
                // on appelle la fonction de sélection d'image dans le téléphone
                Fragment route1 = (UGCMainFragment) getSupportFragmentManager().findFragmentByTag("Actus");
                // The "Actus" fragment is cast before its child manager is queried. If no child
                // carries the tag, route is null, instanceof is false for null, and control falls
                // to the log branch.
                Fragment route = (Fragment) route1.getChildFragmentManager().findFragmentByTag(UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.SHARE ? "share" : "post");

                // Both list types are tested because the tag chosen above depends on
                // UGCMainFragment.currentUGCTypeEnum. "share" is expected to hold a
                // UGCShareArticleList and "post" a UGCPostArticleList.
                if (route instanceof UGCPostArticleList) {
                    ((UGCPostArticleList) route).openChoiceImage();
                }
                else if (route instanceof UGCShareArticleList) {
                    ((UGCShareArticleList) route).openChoiceImage();
                }
                else {
                    Log.d("else","c'est pas bon ");
                }
                break;

            case 2:
                // on appelle la fonction de sélection d'image dans le téléphone
                Fragment route2 = (UGCMainFragment) getSupportFragmentManager().findFragmentByTag("Actus");
                // The "fun" child is expected to be a UGCFunArticleList, and openChoiceImage is
                // only called when it is one.
                Fragment route22 = (Fragment) route2.getChildFragmentManager().findFragmentByTag("fun");

                if (route22 instanceof UGCFunArticleList) {
                    ((UGCFunArticleList) route22).openChoiceImage();
                }
                else {
                    Log.d("else","c'est pas bon ");
                }
                break;

            case 3:
                // on appelle la fonction de sélection d'image dans le téléphone
                Fragment route3 = (UGCMainFragment) getSupportFragmentManager().findFragmentByTag("Actus");
                // The "mots" child is checked against the same UGCFunArticleList type as the "fun"
                // child.
                Fragment route33 = (Fragment) route3.getChildFragmentManager().findFragmentByTag("mots");

                if (route33 instanceof UGCFunArticleList) {
                    ((UGCFunArticleList) route33).openChoiceImage();
                }
                else {
                    Log.d("else","c'est pas bon ");
                }
                break;
        }
    }

    /**
     * Both filters pass the same colour as the multiply and add arguments of LightingColorFilter,
     * and they tint the left menu icons. Orange marks the selected entry and blue marks the
     * others, in onCreate and in setSelectedItem.
     */
    ColorFilter filterBlue;
    ColorFilter filterOrange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        // Hawk must be built before the session checks below read it. Logout calls Hawk.destroy,
        // so a new instance of this activity created after a logout rebuilds storage here.
        if (!Hawk.isBuilt()) {
            Hawk.init(this.getApplicationContext()).build();
        }
        // si l'user n'a pas fini les étapes obligatoires, on le redirige sur l'onboarding
        if (!Hawk.contains("hash") || !Hawk.contains("signup_done")) {
            // The NEW_TASK and CLEAR_TASK flags together clear the current task before onboarding
            // starts. On this path onCreate returns without looking up any view, so every view
            // field stays null.
            Intent intent = new Intent(this, OnboardingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else {
            // Covers keys that exist but hold unusable values. For example, hash "" or signup_done
            // "0" both redirect, and only a non-empty hash together with signup_done "1" reaches
            // the main screen.
            if (Hawk.get("hash").toString().equals("") || !Hawk.get("signup_done").toString().equals("1")) {
                Intent intent = new Intent(this, OnboardingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            } else {
                // From here on, every findViewById assumes the activity_drawer layout contains the
                // requested id.
                drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                leftMenuScrollView = (ScrollView) findViewById(R.id.left_menu_scroll_view);

                //Click menu left
                this.ivAvatar = (AppCompatImageView) findViewById(R.id.drawer_avatar);
                this.tvName = (AppCompatTextView) findViewById(R.id.drawer_name);
                this.tvLinkProfile = (AppCompatTextView) findViewById(R.id.drawer_link);

                // The name, the profile link and the avatar each open the user's own profile with
                // the OWN_PROFILE extra. This is the same intent that openProfile builds.
                tvLinkProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent profile = new Intent(mContext, ProfileActivity.class);
                        profile.putExtra("type", User.InvitType.OWN_PROFILE);
                        startActivity(profile);
                    }
                });

                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent profile = new Intent(mContext, ProfileActivity.class);
                        profile.putExtra("type", User.InvitType.OWN_PROFILE);
                        startActivity(profile);
                    }
                });

                this.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent profile = new Intent(mContext, ProfileActivity.class);
                        profile.putExtra("type", User.InvitType.OWN_PROFILE);
                        startActivity(profile);
                    }
                });

                filterBlue = new LightingColorFilter(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue));
                filterOrange = new LightingColorFilter(getResources().getColor(R.color.orange), getResources().getColor(R.color.orange));


                // On crée les fragments que l'on va utiliser
                // 1er fragment : ContactsFragment
                ft = getSupportFragmentManager().beginTransaction();
                // Looking the fragment up by tag first reuses an instance the FragmentManager
                // restored after the activity was recreated, instead of adding a second one under
                // the same tag.
                ccf = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("Contacts");
                if (null == ccf) {
                    ccf = new ContactsFragment();
                }


                // The three transactions in onCreate are committed in order, so Home, committed
                // last, is what fragment_content ends up showing. Each transaction adds its own
                // back-stack entry, and the ccf, ntf and hf fields keep references to the three
                // instances.
                ft.replace(R.id.fragment_content, ccf, "Contacts");
                ft.addToBackStack(null);
                ft.commit();

                // 2eme fragment : UGCNotificationsFragment
                ft = getSupportFragmentManager().beginTransaction();
                ntf = (UGCNotificationsFragment) getSupportFragmentManager().findFragmentByTag("Notifications");
                if (null == ntf) {
                    ntf = new UGCNotificationsFragment();
                }


                ft.replace(R.id.fragment_content, ntf, "Notifications");
                ft.addToBackStack(null);
                ft.commit();

                // 3eme fragment : HomeFragment
                ft = getSupportFragmentManager().beginTransaction();
                hf = (HomeFragment) getSupportFragmentManager().findFragmentByTag("Home");
                if (null == hf) {
                    hf = new HomeFragment();
                }


                ft.replace(R.id.fragment_content, hf, "Home");
                ft.addToBackStack(null);
                ft.commit();

                // on récupère le token Firebase, puis on l'envoie à l'API
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(final InstanceIdResult instanceIdResult) {
                                String newToken = instanceIdResult.getToken();


                                API.resType = ApiResult.class;
                                apiService = API.getClient().create(ApiInterface.class);
                                // The update payload carries the stored hash and user_id, the
                                // fresh token and the fixed push_type value. Hawk.get("hash") and
                                // Hawk.get("user_id") exist at this point because the session
                                // check above required the hash.
                                Map<String, String> hash1 = new HashMap<>();
                                hash1.put("hash", Hawk.get("hash").toString());
                                hash1.put("user_id", Hawk.get("user_id").toString());
                                hash1.put("push_token", newToken);
                                hash1.put("push_type", "a");
                                callUpdatePush = apiService.updatePush(hash1);
                                // The response body is ignored. Only failures are logged, and the
                                // call is kept in callUpdatePush so onDestroy can cancel it.
                                callUpdatePush.enqueue(new CustomCallback<ApiResult>(getApplicationContext()) {
                                    @Override
                                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                                    }

                                    @Override
                                    public void onFailure(Call<ApiResult> call, Throwable t) {
                                        Log.e("test firebase", t.toString());
                                    }
                                });
                            }
                        });


                // on lance la BottomNavigationView
                bottomNavigationView = (AHBottomNavigation) findViewById(R.id.navigation);

                // Create items
                AHBottomNavigationItem item1 = new AHBottomNavigationItem("DÉCOUVRIR", R.drawable.pictoaccueil);
                AHBottomNavigationItem item2 = new AHBottomNavigationItem("ACCUEIL", R.drawable.pictoaccueilgris);
                AHBottomNavigationItem item3 = new AHBottomNavigationItem("MESSAGES", R.drawable.pictomessagesgrisnew);
                AHBottomNavigationItem item4 = new AHBottomNavigationItem("CONTACTS", R.drawable.pictocoeurgris);
                AHBottomNavigationItem item5 = new AHBottomNavigationItem("NOTIFS", R.drawable.pictonotificationgris);

                // Force the titles to be displayed (against Material Design guidelines!)
                bottomNavigationView.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

                // Badge backgrounds use the same orange as the accent colour set below.
                bottomNavigationView.setNotificationBackgroundColor(Color.parseColor("#f46523"));

                // item5 (NOTIFS) is added third, ahead of MESSAGES and CONTACTS. This is why
                // notifications sit at position 2, messages at 3 and contacts at 4 everywhere
                // positions are used.
                bottomNavigationView.addItem(item1);
                bottomNavigationView.addItem(item2);
                bottomNavigationView.addItem(item5);
                bottomNavigationView.addItem(item3);
                bottomNavigationView.addItem(item4);

                // Change colors
                bottomNavigationView.setAccentColor(Color.parseColor("#f46523"));

                // Selecting a tab that is already selected (wasSelected true) runs the same
                // replace again and adds another back-stack entry. Returning true lets the bar
                // mark the tab as selected.
                bottomNavigationView.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
                    @Override
                    public boolean onTabSelected(int position, boolean wasSelected) {

                        // Position 3 is MESSAGES and shows the "Chats" fragment.
                        if (position == 3) {
                            // on réutilise le fragment s'il existe déjà
                            ft = getSupportFragmentManager().beginTransaction();
                            ChatsFragment chatsFragment = (ChatsFragment) getSupportFragmentManager().findFragmentByTag("Chats");
                            if (null == chatsFragment) {
                                chatsFragment = new ChatsFragment();

                            }
                            ft.replace(R.id.fragment_content, chatsFragment, "Chats");
                            ft.addToBackStack(null);
                            ft.commit();
                        }

                        // Position 4 is CONTACTS. This branch also reassigns the ccf field to the
                        // fragment it finds or creates.
                        if (position == 4) {
                            ft = getSupportFragmentManager().beginTransaction();
                            ccf = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("Contacts");
                            if (null == ccf) {
                                ccf = new ContactsFragment();
                            }
                            ft.replace(R.id.fragment_content, ccf, "Contacts");
                            ft.addToBackStack(null);
                            ft.commit();
                        }

                        // Position 1 is ACCUEIL and shows the "Actus" fragment.
                        if (position == 1) {
                            // on réutilise le fragment s'il existe déjà
                            ft = getSupportFragmentManager().beginTransaction();
                            UGCMainFragment nf = (UGCMainFragment) getSupportFragmentManager().findFragmentByTag("Actus");
                            if (null == nf) {
                                nf = new UGCMainFragment();
                            }

                            // The event is posted before the transaction is committed, and commit
                            // itself runs later. Only subscribers that are registered at this
                            // moment receive it.
                            EventBus.getDefault().post(new UGCMainFragment.clicOnBottomMenu());

                            ft.replace(R.id.fragment_content, nf, "Actus");
                            ft.addToBackStack(null);
                            ft.commit();
                        }


                        // Position 0 is DÉCOUVRIR and shows the "Home" fragment.
                        if (position == 0) {
                            // on réutilise le fragment s'il existe déjà
                            ft = getSupportFragmentManager().beginTransaction();
                            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("Home");
                            if (null == homeFragment) {
                                homeFragment = new HomeFragment();
                            }


                            ft.replace(R.id.fragment_content, homeFragment, "Home");
                            ft.addToBackStack(null);
                            ft.commit();
                        }

                        // Position 2 is NOTIFS and shows the "Notifications" fragment.
                        if (position == 2) {
                            // on réutilise le fragment s'il existe déjà
                            ft = getSupportFragmentManager().beginTransaction();
                            UGCNotificationsFragment notifFragment = (UGCNotificationsFragment) getSupportFragmentManager().findFragmentByTag("Notifications");
                            if (null == notifFragment) {
                                notifFragment = new UGCNotificationsFragment();
                            }

                            ft.replace(R.id.fragment_content, notifFragment, "Notifications");
                            ft.addToBackStack(null);
                            ft.commit();
                        }

                        return true;
                    }
                });

                // on actualise le nombre de messages non lus et le nombre de nouveaux matchs toutes les 5 secondes

                // 0 - on init le timer
                timer.schedule(new TimerTask() {
                    // First run is immediate, then every 5000 ms. The request is built on the main
                    // thread, like every other call, so no other call's API.resType is in between.
                    // A cancelled Timer cannot be rescheduled; a new activity instance gets a fresh
                    // one through the field initialiser.
                    @Override
                    public void run() {
                        // TimerTask.run executes on the Timer's own background thread. Moving
                        // reloadStats to the main thread keeps view updates and API.resType
                        // changes on the same thread as every other request.
                        runOnUiThread(DrawerActivity.this::reloadStats);
                    }
                }, 0, 5000);


                // 1 - on affecte les TextView des badges du menu gauche
                this.tvleftMenuBadgeContacts = (TextView) findViewById(R.id.leftMenuBadgeContacts);
                this.tvleftMenuBadgeMessages = (TextView) findViewById(R.id.leftMenuBadgeMessages);


                // 2 - on récupère les views du menu à gauche, pour attribuer les Listener
                // 1er item
                menu_image_home_1 = (AppCompatImageView) findViewById(R.id.menu_image_home_1);
                menu_label_home_1 = (TextView) findViewById(R.id.menu_label_home_1);
                menu_item_1 = (ConstraintLayout) findViewById(R.id.menu_item_1);


                // 2eme item
                menu_image_home_2 = (AppCompatImageView) findViewById(R.id.menu_image_chats_2);
                menu_label_home_2 = (TextView) findViewById(R.id.menu_label_chats_2);
                menu_item_2 = (ConstraintLayout) findViewById(R.id.menu_item_2);


                // 3eme item
                menu_image_home_3 = (AppCompatImageView) findViewById(R.id.menu_image_contacts_3);
                menu_label_home_3 = (TextView) findViewById(R.id.menu_label_contacts_3);
                menu_item_3 = (ConstraintLayout) findViewById(R.id.menu_item_3);


                // 4eme item
                menu_image_home_4 = (AppCompatImageView) findViewById(R.id.menu_image_pref_4);
                menu_label_home_4 = (TextView) findViewById(R.id.menu_label_pref_4);
                menu_item_4 = (ConstraintLayout) findViewById(R.id.menu_item_4);

                menu_image_home_5 = (AppCompatImageView) findViewById(R.id.menu_image_actus_5);
                menu_label_home_5 = (TextView) findViewById(R.id.menu_label_actus_5);
                menu_item_5 = (ConstraintLayout) findViewById(R.id.menu_item_5);

                menu_image_home_6 = (AppCompatImageView) findViewById(R.id.menu_image_mode_6);
                menu_label_home_6 = (TextView) findViewById(R.id.menu_label_mode_6);
                menu_item_6 = (ConstraintLayout) findViewById(R.id.menu_item_6);

                menu_image_home_7 = (AppCompatImageView) findViewById(R.id.menu_image_invit_7);
                menu_label_home_7 = (TextView) findViewById(R.id.menu_label_invit_7);
                menu_item_7 = (ConstraintLayout) findViewById(R.id.menu_item_7);

                menu_image_home_8 = (AppCompatImageView) findViewById(R.id.menu_image_avis_8);
                menu_label_home_8 = (TextView) findViewById(R.id.menu_label_avis_8);
                menu_item_8 = (ConstraintLayout) findViewById(R.id.menu_item_8);

                menu_image_home_9 = (AppCompatImageView) findViewById(R.id.menu_image_cgu_9);
                menu_label_home_9 = (TextView) findViewById(R.id.menu_label_cgu_9);
                menu_item_9 = (ConstraintLayout) findViewById(R.id.menu_item_9);

                menu_image_home_10 = (AppCompatImageView) findViewById(R.id.menu_image_deco_10);
                menu_label_home_10 = (TextView) findViewById(R.id.menu_label_deco_10);
                menu_item_10 = (ConstraintLayout) findViewById(R.id.menu_item_10);


                // 3 - on affecte les filtres de couleurs aux VIEW (menu à gauche)
                // et on met le premier item à Orange par défaut
                menu_image_home_1.setColorFilter(filterOrange);

                menu_image_home_2.setColorFilter(filterBlue);
                menu_image_home_3.setColorFilter(filterBlue);
                menu_image_home_4.setColorFilter(filterBlue);
                menu_image_home_5.setColorFilter(filterBlue);
                menu_image_home_6.setColorFilter(filterBlue);
                menu_image_home_7.setColorFilter(filterBlue);
                menu_image_home_8.setColorFilter(filterBlue);
                menu_image_home_9.setColorFilter(filterBlue);
                menu_image_home_10.setColorFilter(filterBlue);

                // 3 bis - idem pour les labels
                menu_label_home_1.setTextColor(getResources().getColor(R.color.orange));
                menu_label_home_2.setTextColor(getResources().getColor(R.color.blue));
                menu_label_home_3.setTextColor(getResources().getColor(R.color.blue));
                menu_label_home_4.setTextColor(getResources().getColor(R.color.blue));
                menu_label_home_5.setTextColor(getResources().getColor(R.color.blue));
                menu_label_home_6.setTextColor(getResources().getColor(R.color.blue));
                menu_label_home_7.setTextColor(getResources().getColor(R.color.blue));
                menu_label_home_8.setTextColor(getResources().getColor(R.color.blue));
                menu_label_home_9.setTextColor(getResources().getColor(R.color.blue));
                menu_label_home_10.setTextColor(getResources().getColor(R.color.blue));


                // 4 - on modifie les polices d'écriture de chaque items
                menu_label_home_1.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
                menu_label_home_2.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
                menu_label_home_3.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
                menu_label_home_4.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
                menu_label_home_5.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
                menu_label_home_6.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
                menu_label_home_7.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
                menu_label_home_8.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
                menu_label_home_9.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
                menu_label_home_10.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));


                // 5 - on ajoute les listener pour chaque item du menu
                menu_item_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(1);
                    }
                });


                menu_item_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(2);
                    }
                });


                menu_item_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(3);
                    }
                });


                menu_item_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(4);
                    }
                });

                menu_item_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(5);
                    }
                });

                menu_item_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(6);
                    }
                });

                menu_item_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(7);
                    }
                });

                menu_item_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(8);
                    }
                });

                menu_item_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(9);
                    }
                });

                menu_item_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(10);
                    }
                });


                // on s'enregistre auprès d'EventBus
                EventBus.getDefault().register(this);


                // The account call needs LoginResults as its response type, so API.resType is
                // switched before apiService is rebuilt.
                API.resType = LoginResults.class;
                apiService = API.getClient().create(ApiInterface.class);
                Map<String, String> hash = new HashMap<>();
                hash.put("user_id", Hawk.get("user_id").toString());
                hash.put("hash", Hawk.get("hash").toString());
                // Tags analytics with the stored user id before the account response arrives.
                // Logout clears it by setting null.
                PopApplication.mFirebaseAnalytics.setUserId(Hawk.get("user_id").toString());
                callUserAccount = apiService.getUserAccount(hash);
                callUserAccount.enqueue(new CustomCallback<LoginResults>(this) {
                    @Override
                    public void onResponse(Call<LoginResults> call, Response<LoginResults> response) {

                        LoginResults result = response.body();

                        // Only a body whose result is "ok" updates the stored profile; an error
                        // status has no body and leaves it as it was.
                        if (result != null && "ok".equals(result.result)) {
                            // The coordinates arrive as strings and are parsed to double only for
                            // the Adresse object. The raw strings are also stored under
                            // "address_lat" and "address_lng" further down.
                            Adresse myAdress = new Adresse(result.data.address, result.data.street, result.data.zipcode, result.data.city, result.data.country, result.data.place_ID, Double.parseDouble(result.data.address_lat), Double.parseDouble(result.data.address_lng));
                            Hawk.put("address", myAdress);
                            Hawk.put("country", result.data.country);
                            // Turns escaped newlines into real ones and then drops the remaining
                            // backslashes. For example, the received text `a\nb l\'x` becomes "a",
                            // a line separator, then "b l'x".
                            Hawk.put("comments", result.data.comments.replace("\\n", System.getProperty("line.separator")).replace("\\", ""));
                            Hawk.put("place_ID", result.data.place_ID);
                            // The stored user_id and hash are replaced with the server's values.
                            // Later requests, including the 5-second stats poll, read them from
                            // Hawk.
                            Hawk.put("user_id", result.data.id);
                            Hawk.put("phone", result.data.phone);
                            Hawk.put("preferences", result.data.preferences);


                            Hawk.put("email", result.data.email);
                            Hawk.put("hash", result.data.hash);
                            Hawk.put("zipcode", result.data.zipcode);
                            Hawk.put("city", result.data.city);
                            Hawk.put("street", result.data.street);
                            Hawk.put("avatar_url", result.data.avatar_url);
                            Hawk.put("available", result.data.available);
                            Hawk.put("firstname", result.data.firstname);
                            Hawk.put("lastname", result.data.lastname);
                            Hawk.put("address_lng", result.data.address_lng);
                            Hawk.put("address_lat", result.data.address_lat);
                            Hawk.put("signup_done", result.data.signup_done);
                            Hawk.put("perimeter", result.data.perimeter);
                            Hawk.put("cgu_accepted", result.data.cgu_accepted);


                            // The stored children are deleted and rebuilt from the server list, so
                            // a child removed on the server does not stay in local storage. An
                            // empty list leaves no "childs" key at all.
                            Hawk.delete("childs");



                            // The stored array grows by one per child: each pass reads the current
                            // array, copies it into an array one slot longer and appends. With
                            // three children, the stored array has lengths 1, 2 and 3 after
                            // successive passes.
                            for (Child mychild : result.data.childrens) {
                                // The child's school fields are copied into an Adresse that is
                                // attached to the child before it is stored, so readers of
                                // "childs" get the school as an object.
                                Adresse kindergarden = new Adresse();
                                kindergarden.id = mychild.OKM_place_ID;
                                kindergarden.name = mychild.name;
                                kindergarden.street = mychild.street;
                                kindergarden.schoolType = String.valueOf(mychild.school_type);
                                kindergarden.zipcode = mychild.zipcode;
                                kindergarden.country = mychild.country;
                                kindergarden.placeID = mychild.place_ID;
                                kindergarden.city = mychild.city;
                                kindergarden.lat = mychild.school_lat;
                                kindergarden.lng = mychild.school_lng;
                                mychild.schoolAdresse = kindergarden;

                                if (Hawk.contains("childs")) {
                                    Child[] originalChilds = Hawk.get("childs");
                                    Child[] mychilds = new Child[originalChilds.length+1];
                                    for (int i = 0; i < originalChilds.length; i++) {
                                        mychilds[i] = originalChilds[i];
                                    }
                                    mychilds[originalChilds.length] = mychild;
                                    Hawk.put("childs", mychilds);
                                } else {
                                    Child[] mychilds = {mychild};
                                    Hawk.put("childs", mychilds);
                                }
                            }

                            // Redraws the name and avatar from the values just stored, replacing
                            // what the earlier call in onCreate showed.
                            updateUserData();

                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResults> call, Throwable t) {
                        Log.e("1234", t.toString());
                    }
                });


                // Starts the session with no filters and puts the filter menu in the right drawer
                // without an animation. listOfFilters is static, so this also discards filters
                // left by an earlier instance.
                listOfFilters = new ArrayList<SearchFilters>();
                fragmentFilterContent = new menuFiltersFragment();
                replaceFragment(fragmentFilterContent, false);


                // Shows the name and avatar already in Hawk straight away. The account callback
                // calls it again once fresh data arrives.
                updateUserData();

                // nav_view's width is read in the touch listener below to decide whether a touch
                // closes the right drawer.
                LinearLayout nav_view = (LinearLayout) findViewById(R.id.nav_view);

                // LOCKED_CLOSED stops either drawer from being opened by a swipe. Drawers still
                // open through openDrawer calls, as in checkTile's SEARCHFILTERS case.
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }

                    @Override
                    public void onDrawerOpened(final View drawerView) {
                        // The drawer's view tag tells the two drawers apart. Only the view tagged
                        // "drawer_right" gets the outside-touch handling, and any other tag is
                        // treated as the left drawer.
                        if (drawerView.getTag().toString().compareTo("drawer_right") == 0) {
                            // un appui sur la zone hors du drawer droit le ferme
                            drawer.setOnTouchListener(new View.OnTouchListener() {
                                public boolean onTouch(View v, MotionEvent event) {
                                    // A touch whose x, measured in the DrawerLayout, is below
                                    // nav_view's width closes the right drawer and consumes the
                                    // event. For example, with a width of 300 px, a touch at x 120
                                    // closes it and a touch at x 500 is passed on.
                                    int x = (int) event.getX();
                                    if (x < nav_view.getWidth()) {
                                        closeDrawer(Gravity.END);
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        }
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // Closing the right drawer removes the touch listener set on open and
                        // calls closePage, which asks Home to reload its cards. Closing the left
                        // drawer only resets its scroll position.
                        if (drawerView.getTag().toString().compareTo("drawer_right") == 0) {
                            drawer.setOnTouchListener(null);
                            closePage();
                        } else {
                            leftMenuScrollView.scrollTo(0, 0);
                        }
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {
                    }
                });


                // on supprime tous les filtres enregistrés
                filtersValues[] filters = filtersValues.values();
                for (filtersValues filter : filters) {
                    if (Hawk.contains(filter.getInnerKey())) {
                        Hawk.delete(filter.getInnerKey());
                    }
                }


                // on vérifie si l'user vient d'une notification Push (UGC)
                checkIfComingFromPush();

            }
        }
    }

    //region CUSTOM METHODS

    public void checkTile(Tile.menuType selectedType) {
        // Maps a tile type to a fragment swap and moves the bottom bar to the matching tab.
        // DISCOVER, USERCONTENT, REDACTION, MESSAGES, CONTACTS and SEARCHFILTERS also close the
        // drawers. NOTIFICATIONS and CONTACTSTEL leave the drawers as they are, and CONTACTSTEL
        // does not change the tab.
        switch (selectedType) {
            case DISCOVER:
                ft = getSupportFragmentManager().beginTransaction();
                HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("Home");
                if (null == homeFragment) {
                    homeFragment = new HomeFragment();
                }
                ft.replace(R.id.fragment_content, homeFragment, "Home");
                ft.addToBackStack(null);
                ft.commit();
                bottomNavigationView.setCurrentItem(0);
                drawer.closeDrawers();
                break;
            case USERCONTENT:
                // on réutilise le fragment s'il existe déjà
                ft = getSupportFragmentManager().beginTransaction();
                UGCMainFragment actusFragment = (UGCMainFragment) getSupportFragmentManager().findFragmentByTag("Actus");
                if (null == actusFragment) {
                    actusFragment = new UGCMainFragment();
                }

                ft.replace(R.id.fragment_content, actusFragment, "Actus");
                ft.addToBackStack(null);
                ft.commit();
                bottomNavigationView.setCurrentItem(1);
                drawer.closeDrawers();
                break;
            case REDACTION:
                // on réutilise le fragment s'il existe déjà et qu'il affiche déjà la rédaction
                ft = getSupportFragmentManager().beginTransaction();
                UGCMainFragment redactionFragment = (UGCMainFragment) getSupportFragmentManager().findFragmentByTag("Actus");
                // A new fragment is created unless the existing one is already on the editorial
                // feed. For example, with currentUGCTypeEnum at POST, a fresh UGCMainFragment
                // replaces the old one after the static type is set to REDACTION.
                if (null == redactionFragment || UGCMainFragment.currentUGCTypeEnum != UGCTypeEnum.REDACTION) {
                    redactionFragment = new UGCMainFragment();
                }

                // 0 - on positionne le type de flux pour aller directement sur le bon onglet
                UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.REDACTION;


                ft.replace(R.id.fragment_content, redactionFragment, "Actus");
                ft.addToBackStack(null);
                ft.commit();
                bottomNavigationView.setCurrentItem(1);
                drawer.closeDrawers();
                break;
            // Selects tab 2 but, unlike the other cases, does not close the drawers.
            case NOTIFICATIONS:
                // on réutilise le fragment s'il existe déjà
                ft = getSupportFragmentManager().beginTransaction();
                UGCNotificationsFragment notifFragment = (UGCNotificationsFragment) getSupportFragmentManager().findFragmentByTag("Notifications");
                if (null == notifFragment) {
                    notifFragment = new UGCNotificationsFragment();
                }

                ft.replace(R.id.fragment_content, notifFragment, "Notifications");
                ft.addToBackStack(null);
                ft.commit();
                bottomNavigationView.setCurrentItem(2);
                break;

            case MESSAGES:
                ft = getSupportFragmentManager().beginTransaction();
                ChatsFragment chatsFragment = (ChatsFragment) getSupportFragmentManager().findFragmentByTag("Chats");
                if (null == chatsFragment) {
                    chatsFragment = new ChatsFragment();
                }
                ft.replace(R.id.fragment_content, chatsFragment, "Chats");
                ft.addToBackStack(null);
                ft.commit();
                bottomNavigationView.setCurrentItem(3);
                drawer.closeDrawers();
                break;
            case CONTACTS:

                ft = getSupportFragmentManager().beginTransaction();
                ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("Contacts");
                if (null == contactsFragment) {
                    contactsFragment = new ContactsFragment();
                }
                ft.replace(R.id.fragment_content, contactsFragment, "Contacts");
                ft.addToBackStack(null);
                ft.commit();
                bottomNavigationView.setCurrentItem(4);
                drawer.closeDrawers();

                break;
            // Shows the phone-contacts fragment under the "ContactsTel" tag without selecting any
            // bottom tab.
            case CONTACTSTEL:
                ft = getSupportFragmentManager().beginTransaction();
                ContactsFromTelFragment contactsTelFragment = (ContactsFromTelFragment) getSupportFragmentManager().findFragmentByTag("ContactsTel");
                if (null == contactsTelFragment) {
                    contactsTelFragment = new ContactsFromTelFragment();
                }
                ft.replace(R.id.fragment_content, contactsTelFragment, "ContactsTel");
                ft.addToBackStack(null);
                ft.commit();
                break;
            // Shows Home on tab 0, closes both drawers, then opens the right drawer with the
            // filter screens. The drawer lock only blocks gestures, so this call still opens it.
            case SEARCHFILTERS:
                // on ouvre la recherche (filtres)
                ft = getSupportFragmentManager().beginTransaction();
                HomeFragment homeFragment2 = (HomeFragment) getSupportFragmentManager().findFragmentByTag("Home");
                if (null == homeFragment2) {
                    homeFragment2 = new HomeFragment();
                }
                ft.replace(R.id.fragment_content, homeFragment2, "Home");
                ft.addToBackStack(null);
                ft.commit();
                bottomNavigationView.setCurrentItem(0);
                drawer.closeDrawers();
                drawer.openDrawer(Gravity.END);
                break;
        }
    }

    /**
     * The id is compared through toString, so an Integer 2 and the String "2" pick the same
     * branch. A value outside "1" to "6" does nothing. Branches 1 to 5 perform the same actions as
     * itemClick positions 6 to 10.
     */
    public void checkLink(Object selectedLinkID) {
        switch (selectedLinkID.toString()) {
            case "1":
                Intent i = new Intent(getApplicationContext(), ModeEmploiActivity.class);
                startActivity(i);
                break;
            case "2":
                // on gère les analytics
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_INVIT);

                // on ouvre la page de partage du téléphone
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_fenvofen));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject_global));
                sendIntent.setType("text/plain");
                // createChooser always shows the system picker, even when one app is the default
                // for sharing text. The null title leaves the picker's default heading.
                startActivity(Intent.createChooser(sendIntent, null));
                break;
            case "3":
                Intent intentSupport = new Intent(Intent.ACTION_VIEW);
                Uri dataSupport = Uri.parse("mailto:contact@app.example?subject=FenvoFen&body=");
                intentSupport.setData(dataSupport);
                startActivity(intentSupport);
                break;
            case "4":
                Uri webpage = Uri.parse("https://www.app.example/cgu.pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // The check skips the launch when no installed app can view the document, instead
                // of letting startActivity throw ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }

                break;
            case "5":

                // Confirmation dialog for logout. Only the confirm listener performs the logout
                // steps, and the cancel listener just dismisses the dialog.
                SweetAlertDialog mySweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(getResources().getString(R.string.title_deconnection))
                        .setContentText(getResources().getString(R.string.content_deconnection))
                        .setConfirmText(getResources().getString(R.string.deconnect))
                        .setCancelText(getResources().getString(R.string.cancel))
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                Fragment blankFragment = new Fragment();
                                Fragment mainFragment = new Fragment();

                                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_DISCONNECTION.logName, FirebasePop.firebaseLogValues.LOG_DISCONNECTION.logValue);

                                // 1 on arrête le timer
                                timer.cancel();

                                // 1- on ferme l'alert
                                sweetAlertDialog.cancel();

                                // 2 - on supprime tous les filtres de recherches
                                deleteAllFilters();

                                // Each child list of the "Actus" fragment is looked up by tag and
                                // checked by type before its background loading is stopped. A
                                // missing parent or child is skipped.
                                Fragment fragmentAll = (UGCMainFragment) getSupportFragmentManager().findFragmentByTag("Actus");

                                if (fragmentAll != null) {

                                    Fragment route = (Fragment) fragmentAll.getChildFragmentManager().findFragmentByTag("post");

                                    if (route instanceof UGCPostArticleList) {
                                        ((UGCPostArticleList) route).stopLoadingInBackground();
                                    }

                                    route = (Fragment) fragmentAll.getChildFragmentManager().findFragmentByTag("mots");

                                    if (route instanceof UGCFunArticleList) {
                                        ((UGCFunArticleList) route).stopLoadingInBackground();
                                    }

                                    route = (Fragment) fragmentAll.getChildFragmentManager().findFragmentByTag("share");

                                    if (route instanceof UGCShareArticleList) {
                                        ((UGCShareArticleList) route).stopLoadingInBackground();
                                    }

                                }


                                // 3 - on supprime toutes les datas d'Hawk
                                Hawk.deleteAll();
                                // After destroy, Hawk has to be built again before any further
                                // use. onCreate's isBuilt check does that for the next activity
                                // instance.
                                Hawk.destroy();

                                // on remet l'enum du type de flux à BRAND
                                UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.BRAND;

                                // Resets a flag held on PopApplication so it does not carry over
                                // into the next session.
                                PopApplication.resetedPass = false;



                                // on reset toutes les listes contenant les données des contacts de l'user
                                PopApplication.contactList.clear();
                                PopApplication.invitationSentList.clear();
                                PopApplication.invitationReceivedList.clear();

                                PopApplication.mFirebaseAnalytics.setUserId( null );

                                // 4 - on redirige l'user sur l'onboarding
                                Intent myIntent = new Intent(mContext, OnboardingActivity.class);

                                EventBus.getDefault().post(new HomeFragment.DisconnectEventDrawer());

                                // The activity unregisters from EventBus before finishing, so no
                                // later post reaches this instance.
                                EventBus.getDefault().unregister(DrawerActivity.this);
                                mContext.startActivity(myIntent);
                                // finish only schedules the activity's teardown, so the
                                // setFirstDisplayOfDirectory call after it still runs.
                                finish();

                                PopApplication.setFirstDisplayOfDirectory(true);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        });

                // The content text view is looked up once the dialog is shown, when the dialog's
                // layout exists.
                mySweetAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public void onShow(DialogInterface dialog) {
                        TextView mText = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                        mText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        mText.setSingleLine(false);
                        mText.setMaxLines(10);
                        // setLines sets both the minimum and the maximum line count to 4, so the
                        // text area is four lines tall whatever the message length.
                        mText.setLines(4);
                    }
                });

                mySweetAlertDialog.show();
                break;
            case "6":
                // Opens the same own-profile screen as the name, link and avatar in the left
                // drawer.
                openProfile();
                break;
        }
    }

    /**
     * Opens ProfileActivity in own-profile mode. This is the intent the three drawer-header
     * listeners build inline.
     */
    public void openProfile() {
        Intent i = new Intent(mContext, ProfileActivity.class);
        i.putExtra("type", User.InvitType.OWN_PROFILE);
        startActivity(i);
    }

    // la fonction est appelée dans le onCreate pour vérifier si l'user a cliqué sur une notification Push
    // et si cette notification concerne un UGC
    public void checkIfComingFromPush() {
        // Reads the intent the activity was started with. A push arriving while the activity is
        // already running is not examined here.
        Intent intent = getIntent();

        // s'il y a une value "type" dans l'extra de l'intent, c'est que l'user vient d'une notification
        String valueIntent = intent.getStringExtra("type");
        // A null "type" extra means the launch did not come from a notification, and the method
        // does nothing.
        if (valueIntent != null) {
            // 1 - on récupère les values de l'intent
            final String UGC_id = intent.getStringExtra("ugc_id");
            final String comment_id = intent.getStringExtra("comment_id");
            final String notification_id = intent.getStringExtra("notif_id");

            // on regarde si notif concerne POST ou REDACTION
            String notificationUGCTypes = intent.getStringExtra("ugc_type");

            // "post" and "redaction" set the static feed type. Any other value leaves the current
            // type unchanged, and the request below is still made.
            if (notificationUGCTypes.compareTo("post") == 0) {
                // on positionne le flag de types de flux
                UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.POST;
            } else if (notificationUGCTypes.compareTo("redaction") == 0) {
                UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.REDACTION;
            }

            // 2 - on appelle l'API ; si le retour est ok, on lance UGCArticleActivity
            final Map<String, String> hash1 = new HashMap<String, String>();

            // The request sends the stored session values, the article id, the raw ugc_type and
            // the notification id. Missing extras are sent as null values.
            hash1.put("hash", Hawk.get("hash").toString());
            hash1.put("user_id", Hawk.get("user_id").toString());
            hash1.put("ugc_id", UGC_id);
            hash1.put("type", intent.getStringExtra("ugc_type"));
            hash1.put("notif_id", notification_id);

            // The single-article request needs UGCSingleWallResult as its response type, so
            // API.resType is switched before apiService is rebuilt.
            API.resType = UGCSingleWallResult.class;
            apiService = API.getClient().create(ApiInterface.class);
            callSingleWallArticle = apiService.getSingleWallArticle(hash1);
            callSingleWallArticle.enqueue(new CustomCallback<UGCSingleWallResult>(mContext) {
                @Override
                public void onResponse(Call<UGCSingleWallResult> call, Response<UGCSingleWallResult> response) {
                    // An error status gives a null body, and the resulting exception is caught and
                    // logged. A body whose result is not "ok" also opens nothing.
                    try {
                        if (response.body().result.equals("ok")) {
                            // on ouvre l'activité de l'article
                            Intent myIntent = new Intent(mContext, UGCArticleActivity.class);
                            myIntent.putExtra("ugc_id", UGC_id);
                            myIntent.putExtra("comment_id", comment_id);
                            myIntent.putExtra("notif_id", notification_id);
                            // The author id comes from the server response, not from the
                            // notification extras.
                            myIntent.putExtra("author_id", response.body().data.getAuthor_id());
                            mContext.startActivity(myIntent);

                            // The activity's own UGCOpenNotification subscriber receives this
                            // event and reloads the stats at once.
                            EventBus.getDefault().post(new UGCMainFragment.UGCOpenNotification());
                        }
                    } catch (Exception e) {
                        Log.e("loading post datas", "error");
                    }
                }

                @Override
                public void onFailure(Call<UGCSingleWallResult> call, Throwable t) {
                    Log.e("test", t.toString());
                }
            });
        }
    }

    /**
     * The most recent call of each kind is kept so onDestroy can cancel it. callStat is replaced
     * on every poll, so only the latest stats request can be cancelled.
     */
    protected Call<UGCSingleWallResult> callSingleWallArticle;
    protected Call<ApiResult> callUpdatePush;
    protected Call<LoginResults> callUserAccount;
    protected Call<ApiResult> callStat;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        fragmentFilterContent = new menuFiltersFragment();
        replaceFragment(fragmentFilterContent, false);

        return true;
    }

    public void updateUserData() {
        // The defaults apply when a key is absent. The first name keeps an uppercase first letter
        // with the rest in lowercase, and the last name is fully uppercased. For example, "aBC"
        // and "def" become "Abc DEF".
        String firstname = Hawk.get("firstname", "Prénom");
        String lastname = Hawk.get("lastname", "Nom");
        firstname = firstname.substring(0, 1).toUpperCase() + firstname.substring(1).toLowerCase();
        lastname = lastname.toUpperCase();

        String name = firstname + " " + lastname;
        try {
            // Decoding runs after the case change. It turns %-escapes into characters and '+' into
            // a space, so a stored last name "de+la" displays as "DE LA". A malformed escape
            // throws, and the catch then shows the exception message in place of the name.
            name = URLDecoder.decode(name, "UTF-8");
            tvName.setText(name);

        } catch (Exception e) {
            tvName.setText(e.getMessage());
        }
        // Same empty-path guard as the avatar event handler, so an empty URL leaves the current
        // image unchanged.
        if (!Hawk.get("avatar_url", "").toString().equals("")) {
            Picasso.get().load(Hawk.get("avatar_url", "").toString()).transform(new CropCircleTransformation()).into(ivAvatar);
        }

        tvName.setTypeface(FontManager.get().getFont(this, "Gotham", "Bold"));
    }

    public void reloadStats() {
        // Called every 5 s through the timer and again on each UGCOpenNotification. Each call
        // replaces callStat, so onDestroy can cancel only the most recent request.
        Map<String, String> hash = new HashMap<>();
        // The stats request carries only the stored session values. Logout clears them, and it
        // also cancels the timer first so no further poll runs.
        hash.put("hash", Hawk.get("hash").toString());
        hash.put("user_id", Hawk.get("user_id").toString());

        API.resType = ApiResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        callStat = apiService.getStats(hash);
        callStat.enqueue(new CustomCallback<ApiResult>(getApplicationContext()) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // A null body from an error status throws inside the try and is only logged, so
                // the badges keep their previous values.
                try {
                    ApiResult result = response.body();
                    // Only an "ok" result updates storage and badges. Any other value leaves
                    // everything unchanged until the next poll.
                    if (result.result.equals("ok")) {
                        Hawk.put("stat_news", result.data.stat_news);
                        Hawk.put("stat_messages", result.data.stat_messages);
                        Hawk.put("stat_notifs", result.data.stat_notifs);

                        updateStatsLabel();

                        // An empty lastStatMessages marks the first response, which only records
                        // the value. For example, "" then "2" causes no reload, while "2" then
                        // "3", or "3" then "1", reloads the visible chats and the menu tiles.
                        if (!result.data.stat_messages.equals(lastStatMessages) && !lastStatMessages.equals("")) {
                            reloadCurrentConvFragment();
                            reloadMenuTiles();
                        }
                        lastStatMessages = result.data.stat_messages;

                        // la même logique est appliquée à la stat_notifs (on parle des notifications uniquement, pas des messages)

                        if (!result.data.stat_notifs.equals(lastStatNotifs) && !lastStatNotifs.equals("")) {
                            reloadCurrentNotifFragment();
                            reloadMenuTiles();
                        }
                        lastStatNotifs = result.data.stat_notifs;
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                Log.e("test", t.toString());
            }
        });
    }

    public void reloadCurrentConvFragment() {
        // Reloads only when the chats fragment exists and is visible. A hidden chats list is left
        // alone.
        ChatsFragment cf = (ChatsFragment) getSupportFragmentManager().findFragmentByTag("Chats");
        if (cf != null) {
            if (cf.isVisible()) {
                cf.loadData();
            }
        }
    }

    String lastStatMatchs = "";
    String lastStatActus = "";
    /**
     * Both hold "" until the first successful stats response. reloadStats compares each new count
     * with these values and overwrites them after each response.
     */
    String lastStatMessages = "";
    String lastStatNotifs = "";


    public void reloadCurrentNotifFragment() {
        Log.e("reloadNotifFragment", "reloadCurrentNotifFragment");
        // Unlike the chats case, the notification list reloads from offset 0 whenever the fragment
        // exists, visible or not.
        UGCNotificationsFragment nf = (UGCNotificationsFragment) getSupportFragmentManager().findFragmentByTag("Notifications");
        if (nf != null) {
            nf.reloadDatasWithOffset(0);
        }
    }

    public void reloadMenuTiles() {
        // on récupère le fragment MenuTilesFragment,
        MenuTilesFragment mt = (MenuTilesFragment) getSupportFragmentManager().findFragmentByTag("menu_tiles_layer");
        // s'il est encore chargé, on le reload
        if (mt != null) {
            // Refreshes the tiles' counts when the "menu_tiles_layer" fragment is still attached
            // to the manager.
            mt.refreshNotifDatas();
        }
    }

    @Override
    public void headerMenuClicked() {
        // Opens PerimeterActivity. This is the only action bound to the filter menu header here.
        Intent i = new Intent(this, PerimeterActivity.class);
        startActivity(i);
    }

    @Override
    public void itemMenuClicked(String tag) {
        // Maps the filter category tag to its filter screen and slides it in with the
        // right-to-left animation. A tag outside the five handled cases re-shows whatever
        // fragmentFilterContent already holds.
        switch (tag) {
            case "SCHOOL":
                fragmentFilterContent = new filterSchoolFragment();
                break;

            case "CHILD_AGE":
                fragmentFilterContent = new filterAgeFragment();
                break;

            case "KEYWORD":
                fragmentFilterContent = new filterKeywordFragment();
                break;

            case "CP":
                fragmentFilterContent = new filterCPFragment();
                break;

            case "SEARCHED_HELP":
                fragmentFilterContent = new filterHelpFragment();
                break;
        }

        replaceFragment(fragmentFilterContent, true);
    }


    /**
     * Swaps the right drawer's filter_content to newFragment and always adds a back-stack entry. A
     * fragment whose arguments hold id 1 also has its commit id saved, so closeDrawer can pop back
     * to and including that entry.
     */
    public void replaceFragment(Fragment newFragment, Boolean hasAnimation) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (hasAnimation) {
            // Enter and exit animations are set for both the forward replace and the later pop, so
            // going back slides the previous screen in from the left.
            transaction.setCustomAnimations(
                    R.anim.enter_from_right_faster, R.anim.exit_to_left_faster,
                    R.anim.enter_from_left_faster, R.anim.exit_to_right_faster);
        }

        // on remplace le content par newFragment
        transaction.replace(R.id.filter_content, newFragment);
        ((FrameLayout) findViewById(R.id.filter_content)).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        int idFragment = 0;

        // Without arguments, idFragment stays 0. Bundle.getInt also gives 0 when the "id" key is
        // absent, so only an explicit 1 saves the commit id.
        if (newFragment.getArguments() != null) {
            idFragment = newFragment.getArguments().getInt("id");
        }

        transaction.addToBackStack(null);

        if (idFragment == 1) {
            // commit returns the back-stack entry's identifier because addToBackStack was called.
            // For example, if it returns 7, closeDrawer later pops entry 7 and every entry above
            // it.
            fragmentIdInStack = transaction.commit(); // on va commit, et sauver l'id de stack pour un pop
        } else {
            transaction.commit();
        }

    }


    /**
     * --------------------------------------------------------------------------------------------
     * Validation d'un choix de filtre : on revient sur le menu des filtres
     *
     * @param content vue du filtre validé
     */

    @Override
    public void onValidateFilterChoice(View content) {
        // Returns to the filter menu with an animation and resets HomeFragment's offset to 0,
        // which the next Home load reads.
        fragmentFilterContent = new menuFiltersFragment();
        replaceFragment(fragmentFilterContent, true);
        hf.offset = 0;
    }

    @Override
    public void onValidateFilterChoice(View content, int idContent) {
        // 1 - recréé un fragment dans maindrawer
        fragmentFilterContent = new menuFiltersFragment();
        replaceFragment(fragmentFilterContent, true);

        // 2 - on récupère le layout en train de s'afficher (celui qui contient le editText en LinearLayout)
        LinearLayout myContent = findViewById(idContent);
        LinearLayout myLayout = myContent.findViewById(R.id.filter_inner_content);

        hf.offset = 0;

        // 3 - selon le linearlayout (et donc l'ID du input editTextBlue), on choisit le type de filtre
        switch (idContent) {
            case R.id.filter_keyword_content:
                menuTag = menuTags.KEYWORD;
                break;

            case R.id.filter_cp_content:
                menuTag = menuTags.CP;
                break;

            case R.id.filter_school_content:
                menuTag = menuTags.SCHOOL;
                break;
        }


        // 4 - Pour chaque "CHILD" de type EditTextBlue (et donc le type de filtre de recherche est soit CP / Mot clef / Ecole)
        for (int j = 0; j < myLayout.getChildCount(); j++) {
            final View v = (View) myLayout.getChildAt(j);

            // si l'élément est un EditTextBlue, on ajoute le filtre si celui ci existe pas, ou on le remplace si existe déjà
            if (v instanceof EditTextBlue) {
                EditTextBlue filterEditText = (EditTextBlue) v;

                // si la chaine n'est pas vide et qu'il n'y a pas de filtre pour cet item (TAG), on crée le filtre
                if (!filterEditText.getText().toString().equals("") && !SearchFilters.filterIsSaved(v.getTag().toString())) {
                    // The filter stores the tag as key, the view id, the typed text and the
                    // category chosen above.
                    filterItem = new SearchFilters(v.getTag().toString(), v.getId(), filterEditText.getText().toString(), menuTag);

                }
                // si un filtre existe pour cet item (TAG), et que la chaine n'est pas vide, on remplace l'ancien filtre par le nouveau
                else if (!filterEditText.getText().toString().equals("") && SearchFilters.filterIsSaved(v.getTag().toString())) {
                    SearchFilters.deleteSearchFilter(v.getTag().toString());
                    filterItem = new SearchFilters(v.getTag().toString(), v.getId(), filterEditText.getText().toString(), menuTag);

                }
                // si chaine vide et que le filtre existe (TAG), on supprime le filtre
                else if (filterEditText.getText().toString().equals("") && SearchFilters.filterIsSaved(v.getTag().toString())) {
                    SearchFilters.deleteSearchFilter(v.getTag().toString());
                }
                // rien à faire si aucune chaine n'est saisi et que le filtre n'existe pas
            }
        }
    }

    @Override
    public void deleteAllFilters() {
        // on supprime tous les filtres existants
        if (listOfFilters.size() == 0) {
            drawer.closeDrawer(Gravity.END);
        }

        hf.offset = 0;

        // on supprime tous les SearchFilters stockés dans "listOfFilters"
        SearchFilters.deleteSearchFilter("DELETE_ALL");

        // on met à jour le menu des filtres
        fragmentFilterContent = new menuFiltersFragment();
        replaceFragment(fragmentFilterContent, false);
        // Goes through this class's closeDrawer, which pops the back stack to fragmentIdInStack
        // before it closes the drawer.
        closeDrawer(Gravity.END);
    }


    @Override
    public void backDrawer() {
        // onBackPressed is overridden with an empty body in this class, so the back stack is
        // popped directly to return to the previous filter screen.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void closeDrawer(int rightOrLeft) {

        if (fragmentIdInStack != 0) {
            getSupportFragmentManager().popBackStack(fragmentIdInStack, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        drawer.closeDrawer(rightOrLeft);
    }

    public void closePage() {
        // Called when the right drawer closes. It flags the cards for reload on PopApplication and
        // posts HomeEventDrawer.
        Log.d("close page", "on close le drawer dans la fonction closePage");
        PopApplication.needToReloadCards = true;
        EventBus.getDefault().post(new HomeFragment.HomeEventDrawer());
    }

    @Override
    public void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    @Override
    public void deleteFilter(View v) {
        // The clicked view's tag is the key of the filter to remove. The menu is then rebuilt
        // without animation, so the removed entry disappears.
        SearchFilters.deleteSearchFilter((String) v.getTag());
        fragmentFilterContent = new menuFiltersFragment();
        replaceFragment(fragmentFilterContent, false);
    }

    // on décoche la checkbox et on supprime le filtre correspondant
    public void allIsSelected(int idSearchCheckbox, String selectedFilter, View content) {
        ((CheckBox) findViewById(idSearchCheckbox)).setChecked(false);
        SearchFilters.deleteSearchFilter(selectedFilter);
    }

    // on supprime tous les filtres d'une catégorie
    public void allIsSelected(String searchType) {
        // Walks listOfFilters from the last index down to 0, so entries removed from the list
        // during the walk do not shift the positions still to be visited. For a size of 3, i takes
        // 2, 1, then 0.
        int myMax = listOfFilters.size() - 1;
        for (int i = myMax; i >= 0; i--) {
            SearchFilters currentFilter = listOfFilters.get(i);

            // The category is compared by name, for example "SEARCHED_HELP" or "CHILD_AGE".
            if (currentFilter.getmCatFilter().toString().compareTo(searchType) == 0) {
                SearchFilters.deleteSearchFilter(currentFilter.getmKey());
            }
        }

        // -- SEARCHED HELP
        if (searchType.compareTo("SEARCHED_HELP") == 0) {
            // The twelve help checkbox ids. Each box that is checked is unchecked, so only one
            // help type stays selected after onCheckboxClicked re-checks the clicked one.
            int helpLeSmallChinoisListOfID[] = {
                    R.id.checkbox_help_hangout,
                    R.id.checkbox_help_baby_sitting,
                    R.id.checkbox_help_co_watching,
                    R.id.checkbox_help_co_driving,
                    R.id.checkbox_help_co_walking,
                    R.id.checkbox_help_co_travelling,
                    R.id.checkbox_help_co_lessoning,
                    R.id.checkbox_help_co_lunch,
                    R.id.checkbox_help_share,
                    R.id.checkbox_help_culture,
                    R.id.checkbox_help_coffee,
                    R.id.checkbox_help_playdate
            };

            for (int k = 0; k < helpLeSmallChinoisListOfID.length; k++) {
                CheckBox currentCB = (CheckBox) findViewById(helpLeSmallChinoisListOfID[k]);
                if (currentCB.isChecked()) {
                    currentCB.setChecked(false);
                }
            }

            // -- ENFANT
        } else if (searchType.compareTo("CHILD_AGE") == 0) {
            // A ListView only has child views for the rows currently laid out. Rows scrolled out
            // of view are not visited, and their filters are not deleted by this loop.
            ListView myContentbis = (ListView) findViewById(R.id.filter_age_content);

            // le dernier rang de la liste est ignoré
            for (int k = 0; k < myContentbis.getChildCount() - 1; k++)
            {
                View childEnfant = myContentbis.getChildAt(k);

                if (childEnfant instanceof LinearLayout) {
                    // Each age row is a LinearLayout, and the CheckBox tags inside filter_age_row
                    // are the filter keys to delete.
                    LinearLayout myLayout = childEnfant.findViewById(R.id.filter_age_row);

                    for (int j = 0; j < myLayout.getChildCount(); j++) {
                        final View v = (View) myLayout.getChildAt(j);

                        if (v instanceof CheckBox) {
                            SearchFilters.deleteSearchFilter(v.getTag().toString());
                        }
                    }


                }

            }

        }
    }

    // parcourt les checkbox de la liste, sans les modifier
    public void allIsUnselected(int idContent) {
        ListView myContentbis = (ListView) findViewById(idContent);

        for (int k = 0; k < myContentbis.getChildCount(); k++) {

            View childEnfant = myContentbis.getChildAt(k);

            if (childEnfant instanceof LinearLayout) {
                LinearLayout myLayout = childEnfant.findViewById(R.id.filter_age_row);

                for (int j = 0; j < myLayout.getChildCount(); j++) {
                    final View v = (View) myLayout.getChildAt(j);
                    if (v instanceof CheckBox) {
                    }
                }


            }

        }
    }

    //region CREATION DE FILTRES
    // on gère la création et la suppression de filtres

    @Override
    public void onCheckboxClicked(View content) {

        // Is the view now checked?
        boolean checked = ((CheckBox) content).isChecked();
        String searchType = "";


        // Check which checkbox was clicked
        switch (content.getId()) {
            // region SCHOOLS
            case R.id.checkbox_school_nursery:
                // School levels are single-choice. Checking one creates its filter, deletes and
                // unchecks any other saved level, and unchecks "all". For example, with PRIMARY
                // saved, checking NURSERY leaves only NURSERY.
                searchType = "FILTER_SCHOOL_NURSERY";
                if (checked) {
                    filterItem = new SearchFilters(searchType, content.getId(), "Crèche", menuTags.SCHOOL);

                    // si "Tout" à cocher, on passe à false

                    CheckBox allChkBox = (CheckBox) findViewById(R.id.checkbox_school_all);

                    // on supprime les autres filtres de la même catégorie
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_LITTLE")) {
                        allIsSelected(R.id.checkbox_school_little, "FILTER_SCHOOL_LITTLE", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_PRIMARY")) {
                        allIsSelected(R.id.checkbox_school_primary, "FILTER_SCHOOL_PRIMARY", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_MIDDLE")) {
                        allIsSelected(R.id.checkbox_school_middle, "FILTER_SCHOOL_MIDDLE", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_HIGH")) {
                        allIsSelected(R.id.checkbox_school_high, "FILTER_SCHOOL_HIGH", content);
                    }
                    if (allChkBox.isChecked()) {
                        allChkBox.setChecked(false);
                    }

                    // on supprime le filtre de la liste, si la checkbox est décochée
                } else {
                    // Unchecking a level deletes its filter and does not touch the other levels or
                    // "all".
                    SearchFilters.deleteSearchFilter(searchType);
                }
                break;

            case R.id.checkbox_school_little:
                searchType = "FILTER_SCHOOL_LITTLE";
                if (checked) {
                    filterItem = new SearchFilters(searchType, content.getId(), "Maternelle", menuTags.SCHOOL);

                    // si "Tout" à cocher, on passe à false
                    CheckBox allChkBox = (CheckBox) findViewById(R.id.checkbox_school_all);

                    // on supprime les autres filtres de la même catégorie
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_NURSERY")) {
                        allIsSelected(R.id.checkbox_school_nursery, "FILTER_SCHOOL_NURSERY", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_PRIMARY")) {
                        allIsSelected(R.id.checkbox_school_primary, "FILTER_SCHOOL_PRIMARY", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_MIDDLE")) {
                        allIsSelected(R.id.checkbox_school_middle, "FILTER_SCHOOL_MIDDLE", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_HIGH")) {
                        allIsSelected(R.id.checkbox_school_high, "FILTER_SCHOOL_HIGH", content);
                    }
                    if (allChkBox.isChecked()) {
                        allChkBox.setChecked(false);
                    }

                    // on supprime le filtre de la liste, si la checkbox est décochée
                } else {
                    SearchFilters.deleteSearchFilter(searchType);

                }
                break;

            case R.id.checkbox_school_primary:
                searchType = "FILTER_SCHOOL_PRIMARY";
                if (checked) {
                    filterItem = new SearchFilters(searchType, content.getId(), "Primaire", menuTags.SCHOOL);

                    // si "Tout" à cocher, on passe à false
                    CheckBox allChkBox = (CheckBox) findViewById(R.id.checkbox_school_all);

                    // on supprime les autres filtres de la même catégorie
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_NURSERY")) {
                        allIsSelected(R.id.checkbox_school_nursery, "FILTER_SCHOOL_NURSERY", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_LITTLE")) {
                        allIsSelected(R.id.checkbox_school_little, "FILTER_SCHOOL_LITTLE", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_MIDDLE")) {
                        allIsSelected(R.id.checkbox_school_middle, "FILTER_SCHOOL_MIDDLE", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_HIGH")) {
                        allIsSelected(R.id.checkbox_school_high, "FILTER_SCHOOL_HIGH", content);
                    }
                    if (allChkBox.isChecked()) {
                        allChkBox.setChecked(false);
                    }

                    // on supprime le filtre de la liste, si la checkbox est décochée
                } else {
                    SearchFilters.deleteSearchFilter(searchType);

                }
                break;

            case R.id.checkbox_school_middle:
                searchType = "FILTER_SCHOOL_MIDDLE";
                if (checked) {
                    filterItem = new SearchFilters(searchType, content.getId(), "Collège", menuTags.SCHOOL);

                    // si "Tout" à cocher, on passe à false
                    CheckBox allChkBox = (CheckBox) findViewById(R.id.checkbox_school_all);

                    // on supprime les autres filtres de la même catégorie
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_NURSERY")) {
                        allIsSelected(R.id.checkbox_school_nursery, "FILTER_SCHOOL_NURSERY", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_LITTLE")) {
                        allIsSelected(R.id.checkbox_school_little, "FILTER_SCHOOL_LITTLE", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_PRIMARY")) {
                        allIsSelected(R.id.checkbox_school_primary, "FILTER_SCHOOL_PRIMARY", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_HIGH")) {
                        allIsSelected(R.id.checkbox_school_high, "FILTER_SCHOOL_HIGH", content);
                    }
                    if (allChkBox.isChecked()) {
                        allChkBox.setChecked(false);
                    }

                    // on supprime le filtre de la liste, si la checkbox est décochée
                } else {

                    SearchFilters.deleteSearchFilter(searchType);

                }
                break;


            case R.id.checkbox_school_high:
                searchType = "FILTER_SCHOOL_HIGH";
                if (checked) {
                    filterItem = new SearchFilters(searchType, content.getId(), "Lycée", menuTags.SCHOOL);

                    // si "Tout" à cocher, on passe à false
                    CheckBox allChkBox = (CheckBox) findViewById(R.id.checkbox_school_all);

                    // on supprime les autres filtres de la même catégorie
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_NURSERY")) {
                        allIsSelected(R.id.checkbox_school_nursery, "FILTER_SCHOOL_NURSERY", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_LITTLE")) {
                        allIsSelected(R.id.checkbox_school_little, "FILTER_SCHOOL_LITTLE", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_PRIMARY")) {
                        allIsSelected(R.id.checkbox_school_primary, "FILTER_SCHOOL_PRIMARY", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_MIDDLE")) {
                        allIsSelected(R.id.checkbox_school_middle, "FILTER_SCHOOL_MIDDLE", content);
                    }
                    if (allChkBox.isChecked()) {
                        allChkBox.setChecked(false);
                    }

                    // on supprime le filtre de la liste, si la checkbox est décochée
                } else {
                    SearchFilters.deleteSearchFilter(searchType);
                }
                break;

            // si l'user selectionne ALL, on supprime les filtres d'école et on décoche les checkbox
            case R.id.checkbox_school_all:
                searchType = "FILTER_SCHOOL_ALL";
                // Unchecking "all" deletes nothing. It does not create a filter either, so "all"
                // means no school filter at all.
                if (checked) {
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_NURSERY")) {
                        allIsSelected(R.id.checkbox_school_nursery, "FILTER_SCHOOL_NURSERY", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_LITTLE")) {
                        allIsSelected(R.id.checkbox_school_little, "FILTER_SCHOOL_LITTLE", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_PRIMARY")) {
                        allIsSelected(R.id.checkbox_school_primary, "FILTER_SCHOOL_PRIMARY", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_MIDDLE")) {
                        allIsSelected(R.id.checkbox_school_middle, "FILTER_SCHOOL_MIDDLE", content);
                    }
                    if (SearchFilters.filterIsSaved("FILTER_SCHOOL_HIGH")) {
                        allIsSelected(R.id.checkbox_school_high, "FILTER_SCHOOL_HIGH", content);
                    }
                }
                break;
            // endregion

            // region childs/enfant
            case R.id.checkbox_age_filter:
                // The checkbox tag must be an exact constant name of filterAgeTags. Enum.valueOf
                // throws IllegalArgumentException for any other string.
                currentFilterAgeTag = filterAgeTags.valueOf((String) content.getTag());
                switch (currentFilterAgeTag) {
                    case FILTER_AGE_UTERO:
                        // Ages are multi-choice. Checking one adds its filter without removing
                        // others, and it also clears the adapter's static "all" flag and redraws
                        // the list so "all" appears unchecked.
                        if (checked) {
                            // The label is only the displayed text. The filter's key stays the
                            // checkbox tag, which is what deleteSearchFilter uses in the else
                            // branch.
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "Bébé in utero", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {

                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_0:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "0 - 1 an", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {

                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_1:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "1 - 2 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {
                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_2:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "2 - 3 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {

                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_3:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "3 - 4 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {
                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_4:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "4 - 5 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {
                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_5:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "5 - 6 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {
                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_6:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "6 - 7 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {
                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_7:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "7 - 8 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {
                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_8:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "8 - 9 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {
                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_9:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "9 - 10 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {
                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_10:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "10 - 11 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {
                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;
                    case FILTER_AGE_11:
                        if (checked) {
                            filterItem = new SearchFilters((String) content.getTag(), content.getId(), "> 11 ans", menuTags.CHILD_AGE);

                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                            ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();
                        } else {
                            SearchFilters.deleteSearchFilter((String) content.getTag());
                        }
                        break;


                    case FILTER_AGE_ALL:
                        // Checking "all" deletes every age filter in the visible rows and sets the
                        // adapter's flag. Unchecking only clears the flag, and both paths redraw
                        // the list from that flag.
                        if (checked) {
                            allIsSelected("CHILD_AGE");
                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = true;
                        } else {
                            filterAgeList = (ListView) findViewById(R.id.filter_age_content);
                            filterAgeAdapter.allIsCheck = false;
                        }
                        ((filterAgeAdapter) filterAgeList.getAdapter()).notifyDataSetChanged();

                        break;
                }
                break;
            // endregion

            // region searched help
            case R.id.checkbox_help_hangout:
                // allIsSelected unchecks all twelve help boxes, the clicked one included, before
                // this filter is created. The setChecked(true) that follows restores the clicked
                // box, so only this help type stays selected.
                if (checked) {
                    // on supprime tous les autres checkbox précédemment cochés
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    // on créé le filtre
                    filterItem = new SearchFilters("FILTER_HELP_HANGOUT", content.getId(), "Sortie d’école", menuTags.SEARCHED_HELP);
                    // on recoche la checkbox
                    CheckBox newCBHANGO = (CheckBox) content;
                    newCBHANGO.setChecked(true);
                } else {
                    // on supprime un filtre précédemment coché
                    SearchFilters.deleteSearchFilter("FILTER_HELP_HANGOUT");
                }
                break;

            case R.id.checkbox_help_baby_sitting:
                // Same pattern as the first help case: clear every help filter and box, create
                // this one, then re-check the clicked box.
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    filterItem = new SearchFilters("FILTER_HELP_BABY_SITTING", content.getId(), "Babysitting", menuTags.SEARCHED_HELP);
                    CheckBox newCB = (CheckBox) content;
                    newCB.setChecked(true);
                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_BABY_SITTING");
                }


                break;


            case R.id.checkbox_help_co_watching:
                // Same single-choice pattern as the other help cases, with the shared-childcare
                // key.
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    filterItem = new SearchFilters("FILTER_HELP_CO_WATCHING", content.getId(), "Garde Partagée", menuTags.SEARCHED_HELP);
                    ((CheckBox) content).setChecked(true);
                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_CO_WATCHING");
                }
                break;


            case R.id.checkbox_help_co_driving:
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    filterItem = new SearchFilters("FILTER_HELP_CO_DRIVING", content.getId(), "Covoiturage", menuTags.SEARCHED_HELP);
                    ((CheckBox) content).setChecked(true);

                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_CO_DRIVING");
                }
                break;


            case R.id.checkbox_help_co_walking:
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    filterItem = new SearchFilters("FILTER_HELP_CO_WALKING", content.getId(), "Copiétonnage", menuTags.SEARCHED_HELP);
                    ((CheckBox) content).setChecked(true);

                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_CO_WALKING");
                }
                break;


            case R.id.checkbox_help_co_travelling:
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    filterItem = new SearchFilters("FILTER_HELP_CO_TRAVELLING", content.getId(), "Co-voyager", menuTags.SEARCHED_HELP);
                    ((CheckBox) content).setChecked(true);

                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_CO_TRAVELLING");
                }
                break;


            case R.id.checkbox_help_co_lessoning:
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    filterItem = new SearchFilters("FILTER_HELP_CO_LESSONING", content.getId(), "Co-devoirs", menuTags.SEARCHED_HELP);
                    ((CheckBox) content).setChecked(true);

                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_CO_LESSONING");
                }
                break;


            case R.id.checkbox_help_co_lunch:
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    filterItem = new SearchFilters("FILTER_HELP_CO_LUNCH", content.getId(), "Co-déjeuner", menuTags.SEARCHED_HELP);
                    ((CheckBox) content).setChecked(true);

                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_CO_LUNCH");
                }
                break;


            case R.id.checkbox_help_culture:
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    filterItem = new SearchFilters("FILTER_HELP_CULTURE", content.getId(), "Sortie de WE", menuTags.SEARCHED_HELP);
                    ((CheckBox) content).setChecked(true);

                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_CULTURE");
                }
                break;


            case R.id.checkbox_help_playdate:
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    filterItem = new SearchFilters("FILTER_HELP_PLAYDATE", content.getId(), "Playdate", menuTags.SEARCHED_HELP);
                    ((CheckBox) content).setChecked(true);

                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_PLAYDATE");
                }
                break;


            case R.id.checkbox_help_share:
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    filterItem = new SearchFilters("FILTER_HELP_SHARE", content.getId(), "Troc", menuTags.SEARCHED_HELP);
                    ((CheckBox) content).setChecked(true);

                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_SHARE");
                }
                break;


            case R.id.checkbox_help_coffee:
                if (checked) {
                    allIsSelected(menuTags.SEARCHED_HELP.toString());
                    // The key is used exactly as spelled. The allIsSelected lookup and this delete
                    // both rely on this spelling.
                    filterItem = new SearchFilters("FILTER_HELP_COFFE", content.getId(), "Discuter", menuTags.SEARCHED_HELP);
                    ((CheckBox) content).setChecked(true);

                } else {
                    SearchFilters.deleteSearchFilter("FILTER_HELP_COFFE");
                }
                break;
            // endregion
        }

    }

    //endregion

    //endregion

    public void startTuto() {
        // The tutorial is built one second later on the looper of the calling thread. Every step
        // is anchored to a view: two bottom-bar tabs and five of hf's buttons, so hf must exist by
        // then.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Tutorial myTutorial = new Tutorial();

                myTutorial.addStep(bottomNavigationView.getViewAtPosition(0), 0, "Découvrez les profils d'autres parents habitant à proximité");
                myTutorial.addStep(hf.btnLike, 2, "Pour entrer en contact avec d'autres parents, likez-les ! (ou swipez leur fiche vers la droite)");
                myTutorial.addStep(hf.btnPass, 3, "Cliquez sur PASS si le profil proposé ne vous semble pas affinitaire ! (ou swipez la fiche vers la gauche)");
                myTutorial.addStep(bottomNavigationView.getViewAtPosition(4), 4, "Découvrez les parents que vous avez \"likés\" (et réciproquement) dans le répertoire CONTACTS");
                myTutorial.addStep(hf.btnSettings, 5, "Cliquez sur la loupe pour effectuer une recherche ciblée (ex. par école)");
                myTutorial.addStep(hf.btnLocation, 6, "Modifiez votre périmètre de recherche en cliquant sur l'icône ci-dessus");
                myTutorial.addStep(hf.btnMenu, 7, "Accédez à toutes les fonctionnalités de l'appli en cliquant sur le MENU");
                myTutorial.startTutorial(mContext);
            }
        };

        new Handler().postDelayed(run, 1000);
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View v = super.onCreateView(name, context, attrs);


        return v;
    }

    /**
     * Only rows 1 to 5 are reset and then highlighted. Index 0 to 4 selects row 1 to 5, and any
     * other index leaves all five blue. For example, 2 turns row 3 orange. The parameter shadows
     * the field of the same name.
     */
    public void setSelectedItem(int selectedIndexItem) {

        // on remet les couleurs par défaut
        menu_label_home_1.setTextColor(getResources().getColor(R.color.blue));
        menu_label_home_2.setTextColor(getResources().getColor(R.color.blue));
        menu_label_home_3.setTextColor(getResources().getColor(R.color.blue));
        menu_label_home_4.setTextColor(getResources().getColor(R.color.blue));
        menu_label_home_5.setTextColor(getResources().getColor(R.color.blue));

        menu_image_home_1.setColorFilter(filterBlue);
        menu_image_home_2.setColorFilter(filterBlue);
        menu_image_home_3.setColorFilter(filterBlue);
        menu_image_home_4.setColorFilter(filterBlue);
        menu_image_home_5.setColorFilter(filterBlue);

        // puis on actualise les couleurs, selon l'item sélectionné
        switch (selectedIndexItem) {
            case 0:
                menu_label_home_1.setTextColor(getResources().getColor(R.color.orange));
                menu_image_home_1.setColorFilter(filterOrange);
                break;
            case 1:
                menu_label_home_2.setTextColor(getResources().getColor(R.color.orange));
                menu_image_home_2.setColorFilter(filterOrange);
                break;
            case 2:
                menu_label_home_3.setTextColor(getResources().getColor(R.color.orange));
                menu_image_home_3.setColorFilter(filterOrange);
                break;
            case 3:
                menu_label_home_4.setTextColor(getResources().getColor(R.color.orange));
                menu_image_home_4.setColorFilter(filterOrange);
                break;
            case 4:
                menu_label_home_5.setTextColor(getResources().getColor(R.color.orange));
                menu_image_home_5.setColorFilter(filterOrange);
                break;
        }

    }

    /**
     * Update Stats Label
     */
    public void updateStatsLabel() {

        // Looks the same bar up again. This local shadows the field but refers to the same view.
        AHBottomNavigation bottomNavigationView = (AHBottomNavigation) findViewById(R.id.navigation);

        // Each count is read from Hawk with "0" as the default, so keys that were never written
        // show no badge.
        String stat_message = Hawk.get("stat_news", "0");
        String stat_messages = Hawk.get("stat_messages", "0");
        String stat_invit_sent = Hawk.get("stat_invit_sent", "0");
        String stat_matchs = Hawk.get("stat_matchs", "0");
        String stat_notifs = Hawk.get("stat_notifs", "0");
        // 1 on affiche pour les messages les nouveaux messages
        int total = Integer.valueOf(stat_matchs) + Integer.valueOf(stat_invit_sent);
        // Messages are tested against the string "0", so any other stored text is shown as it is
        // on tab 3 and in the left menu. An empty notification string removes the tab's badge.
        if (!stat_messages.equals("0")) {
            bottomNavigationView.setNotification(stat_messages, 3);

            // on affiche aussi ce nombre dans le menu HAMBURGER
            tvleftMenuBadgeMessages.setText(stat_messages);
            tvleftMenuBadgeMessages.setVisibility(View.VISIBLE);

        } else {
            bottomNavigationView.setNotification("", 3);
            tvleftMenuBadgeMessages.setText("");
            tvleftMenuBadgeMessages.setVisibility(View.GONE);
        }

        // pour les notifications (tout court, et non les nouveaux contacts)
        if (!stat_notifs.equals("0")) {
            // Notifications use tab 2 and have no counterpart in the left menu.
            bottomNavigationView.setNotification(stat_notifs, 2);

        } else {
            bottomNavigationView.setNotification("", 2);

        }


        // on cumule les nouveaux matchs et les invitations envoyées
        if (total > 0) {
            bottomNavigationView.setNotification(String.valueOf(total), 4);

            tvleftMenuBadgeContacts.setText(String.valueOf(total));
            tvleftMenuBadgeContacts.setVisibility(View.VISIBLE);

        } else {
            bottomNavigationView.setNotification("", 4);
            tvleftMenuBadgeContacts.setText("");
            tvleftMenuBadgeContacts.setVisibility(View.GONE);
        }


        // The menu tiles are refreshed after every badge update, including updates that come from
        // the sticky event.
        reloadMenuTiles();
    }

    public void itemClick(int position) {
        // Maps left menu row positions 1 to 10. Rows 1, 2, 3 and 5 swap fragments and move the
        // bottom bar to tabs 0, 4, 3 and 1. Row 4 opens SignupStep2Activity. Rows 6 to 10 perform
        // the same actions as checkLink "1" to "5".
        AHBottomNavigation bottomNavigationView = (AHBottomNavigation) findViewById(R.id.navigation);
        if (position == 1) {
            // on réutilise le fragment s'il existe déjà
            ft = getSupportFragmentManager().beginTransaction();
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("Home");
            if (null == homeFragment) {
                homeFragment = new HomeFragment();
                Log.e("FragmentManage", "Home is created");
            }
            ft.replace(R.id.fragment_content, homeFragment, "Home");
            ft.addToBackStack(null);
            ft.commit();
            bottomNavigationView.setCurrentItem(0);
            drawer.closeDrawers();
        }

        if (position == 2) {
            // on réutilise le fragment s'il existe déjà
            ft = getSupportFragmentManager().beginTransaction();
            ContactsFragment cf = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("Contacts");
            if (null == cf) {
                cf = new ContactsFragment();
            }

            ft.replace(R.id.fragment_content, cf, "Contacts");
            ft.addToBackStack(null);
            ft.commit();
            bottomNavigationView.setCurrentItem(4);
            drawer.closeDrawers();
        }

        // menu 3 messages
        if (position == 3) {
            // on réutilise le fragment s'il existe déjà
            ft = getSupportFragmentManager().beginTransaction();
            ChatsFragment cf = (ChatsFragment) getSupportFragmentManager().findFragmentByTag("Chats");
            if (null == cf) {
                cf = new ChatsFragment();
            }

            ft.replace(R.id.fragment_content, cf, "Chats");
            ft.addToBackStack(null);
            ft.commit();
            bottomNavigationView.setCurrentItem(3);
            drawer.closeDrawers();
        }

        if (position == 4) {
            // The "fromHome" extra of 1 is put in a Bundle and attached, so the signup step can
            // tell it was opened from this menu.
            Intent askingRedactInfos = new Intent(getApplicationContext(), SignupStep2Activity.class);
            Bundle extras = new Bundle();
            extras.putInt("fromHome", 1);
            askingRedactInfos.putExtras(extras);
            startActivity(askingRedactInfos);
        }

        // menu 5 actus
        if (position == 5) {
            // on réutilise le fragment s'il existe déjà
            ft = getSupportFragmentManager().beginTransaction();
            UGCMainFragment nf2 = (UGCMainFragment) getSupportFragmentManager().findFragmentByTag("Actus");
            if (null == nf2) {
                nf2 = new UGCMainFragment();
            }

            ft.replace(R.id.fragment_content, nf2, "Actus");
            ft.addToBackStack(null);
            ft.commit();
            bottomNavigationView.setCurrentItem(1);
            drawer.closeDrawers();
        }

        // mode d'emploi
        if (position == 6) {
            Intent i = new Intent(getApplicationContext(), ModeEmploiActivity.class);
            startActivity(i);
        }
        // menu 7 inviter des amis
        if (position == 7) {
            // on gère les analytics
            FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_INVIT);

            // on ouvre la page de partage du téléphone
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_fenvofen));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject_global));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, null));


        }

        if (position == 8) {
            Intent intentSupport = new Intent(Intent.ACTION_VIEW);
            Uri dataSupport = Uri.parse("mailto:contact@app.example?subject=FenvoFen&body=");
            intentSupport.setData(dataSupport);
            startActivity(intentSupport);
        }

        if (position == 9) {
            Uri webpage = Uri.parse("https://www.app.example/cgu.pdf");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }

        }



        if (position == 10) {

            // The logout sequence here matches checkLink's case "5" step for step. A change to one
            // usually has to be made to the other.
            SweetAlertDialog mySweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getResources().getString(R.string.title_deconnection))
                    .setContentText(getResources().getString(R.string.content_deconnection))
                    .setConfirmText(getResources().getString(R.string.deconnect))
                    .setCancelText(getResources().getString(R.string.cancel))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Fragment blankFragment = new Fragment();
                            Fragment mainFragment = new Fragment();
                            FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_DISCONNECTION.logName, FirebasePop.firebaseLogValues.LOG_DISCONNECTION.logValue);
                            // 1 on arrête le timer
                            timer.cancel();

                            // 1- on ferme l'alert
                            sweetAlertDialog.cancel();

                            // 2 - on supprime tous les filtres de recherches
                            deleteAllFilters();

                            Fragment fragmentAll = (UGCMainFragment) getSupportFragmentManager().findFragmentByTag("Actus");

                            if (fragmentAll != null) {

                                Fragment route = (Fragment) fragmentAll.getChildFragmentManager().findFragmentByTag("post");

                                if (route instanceof UGCPostArticleList) {
                                    ((UGCPostArticleList) route).stopLoadingInBackground();
                                }

                                route = (Fragment) fragmentAll.getChildFragmentManager().findFragmentByTag("mots");

                                if (route instanceof UGCFunArticleList) {
                                    ((UGCFunArticleList) route).stopLoadingInBackground();
                                }

                                route = (Fragment) fragmentAll.getChildFragmentManager().findFragmentByTag("share");

                                if (route instanceof UGCShareArticleList) {
                                    ((UGCShareArticleList) route).stopLoadingInBackground();
                                }

                            }


                            // 3 - on supprime toutes les datas d'Hawk
                            Hawk.deleteAll();
                            Hawk.destroy();

                            // on remet l'enum du type de flux à BRAND
                            UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.BRAND;

                            PopApplication.resetedPass = false;



                            // on reset toutes les listes contenant les données des contacts de l'user
                            PopApplication.contactList.clear();
                            PopApplication.invitationSentList.clear();
                            PopApplication.invitationReceivedList.clear();

                            PopApplication.mFirebaseAnalytics.setUserId( null );

                            // 4 - on redirige l'user sur l'onboarding
                            Intent myIntent = new Intent(DrawerActivity.this.mContext, OnboardingActivity.class);

                            EventBus.getDefault().post(new HomeFragment.DisconnectEventDrawer());

                            EventBus.getDefault().unregister(DrawerActivity.this);
                            DrawerActivity.this.mContext.startActivity(myIntent);
                            DrawerActivity.this.finish();

                            PopApplication.setFirstDisplayOfDirectory(true);
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    });

            mySweetAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialog) {
                    TextView mText = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                    mText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    mText.setSingleLine(false);
                    mText.setMaxLines(10);
                    mText.setLines(4);
                }
            });

            mySweetAlertDialog.show();

        }
    }


    public void modifyBadgeNumber() {
    }

    // on arrête le timer et les appels en cours
    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no new stats request starts, then each held call is
        // cancelled. A cancelled Retrofit call reports through its callback's onFailure, which
        // here only logs.
        super.onDestroy();
        timer.cancel();

        if (callSingleWallArticle != null) {
            callSingleWallArticle.cancel();
        }

        if (callUpdatePush != null) {
            callUpdatePush.cancel();
        }

        if (callUserAccount != null) {
            callUserAccount.cancel();
        }

        if (callStat != null) {
            callStat.cancel();
        }

        // The last step: unregister this instance from EventBus.
        EventBus.getDefault().unregister(this);
    }

    // le bouton BACK du téléphone est sans effet
    @Override
    public void onBackPressed() {
    }


    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            // The file goes to the app-specific external pictures directory, with the current time
            // in milliseconds in its name so files do not overwrite each other.
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

}
