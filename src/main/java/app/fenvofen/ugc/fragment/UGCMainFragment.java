/*
 * Runs the user-content screen: a horizontal type menu, a title bar and a child container whose
 * fragment changes with the selected type. onCreate resets the selection keys in Hawk and builds
 * the reusable child fragments once, then onActivityCreated binds the views and shows the fragment
 * for the static currentUGCTypeEnum. The menu and sub-menu callbacks store the chosen type in that
 * enum, pick or recreate a child, make this fragment its delegate and call replaceFragment, which
 * rebuilds the write-post controls from the enum before committing a replace transaction.
 * listItemScrolled slides the orange header and the menu out of view or back in as lists scroll.
 * The nested static classes only carry ids, views or models from one place to another.
 */
package app.fenvofen.ugc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.main.MenuTilesFragment;
import app.fenvofen.ugc.activity.UGCArticleRedaction;
import app.fenvofen.ugc.adapters.UGCMenuListActuAdapter;
import app.fenvofen.ugc.content.UGCAnimationTransitionTypeEnum;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.content.UGCTypeMenu;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.interfaces.UGCTypeListInterface;
import app.fenvofen.ugc.model.UGCComment;
import app.fenvofen.ugc.model.UGCType;
import app.fenvofen.ugc.model.UGCWallArticles;
import app.fenvofen.utils.FirebasePop;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Implements both menu callback interfaces so that the menu adapter and the child fragments can
 * report clicks back through their delegate fields.
 */
public class UGCMainFragment extends Fragment implements UGCTypeListInterface, UGCSubTypeListInterface {

    /**
     * Menu entries built in onActivityCreated; every selectedItemIndex passed around here indexes
     * into this list to fetch a title color, so each index must be below its size or get() throws.
     */
    private List<UGCType> mDataset;
    /**
     * Static, so one value is shared by all instances and outlives a single fragment; it starts as
     * BRAND, and every visibility, title and tag branch in this class reads it.
     */
    public static UGCTypeEnum currentUGCTypeEnum = UGCTypeEnum.BRAND;

    public Context context = getContext();
    public FragmentActivity activity = getActivity();
    /**
     * Set to FADE by itemListMenuClicked and to SLIDE by itemSubTypeClicked; replaceFragment takes
     * its animation from its own argument instead.
     */
    protected UGCAnimationTransitionTypeEnum currentUGCAnimationEnum = UGCAnimationTransitionTypeEnum.FADE;

    private RecyclerView mRecyclerView;
    private UGCMenuListActuAdapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private RecyclerView mRecyclerViewSubMenu;
    private RecyclerView.LayoutManager layoutManagerSubMenu;

    private FragmentManager fragmentManager;
    /**
     * Transaction built by the latest replaceFragment call; a new one is started on each call.
     */
    private FragmentTransaction ft;

    /**
     * Child fragments created once in onCreate and reused; several of these are swapped for fresh
     * instances in itemListMenuClicked when the cached one is currently visible.
     */
    private Fragment fragmentSubTypeRedaction;
    private Fragment fragmentSubTypeFun;

    private Fragment fragmentSubTypeArticleListRedac;
    private Fragment fragmentSubTypeArticleListPost;
    private Fragment fragmentSubTypeArticleListTroc;

    private Fragment fragmentSubTypeArticleListFun;
    private Fragment fragmentSubTypeArticleListFunMots;
    private Fragment fragmentSubTypeArticleListFunPensees;
    private Fragment fragmentSubTypeArticleListFunCollector;

    private Fragment fragmentSubTypeArticleListEvent;
    private Fragment fragmentBrandMain;

    /**
     * The child chosen in onActivityCreated, or a newly created one for AD and EVENT in
     * itemListMenuClicked.
     */
    private Fragment fragmentSubType;

    public TextView mTitle1, mTitle2;

    /**
     * Gives the fragment an empty argument Bundle, so none of its code depends on arguments.
     */
    public static UGCMainFragment newInstance() {
        UGCMainFragment ugcMainFragment = new UGCMainFragment();
        Bundle args = new Bundle();
        ugcMainFragment.setArguments(args);
        return ugcMainFragment;
    }
    private ProgressBar progressBar;
    private FrameLayout articleList;
    private LinearLayout articleListTitle;

    /**
     * Bound to the main looper so that work posted from the worker thread in setProgressBar
     * touches the views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

     ImageButton btnMenu = null;
    public ConstraintLayout orangeTop;
    private RelativeLayout ugcMainContainer;

    /**
     * True from the start to the end of the header animation; listItemScrolled checks it so that a
     * second scroll event does not start an animation while one is running.
     */
    private boolean runningAnim =false;


    private MenuTilesFragment menuTilesLayer = MenuTilesFragment.newInstance();
    public AppCompatEditText ugcWritePost;
    public ImageView ugcWriteButton;
    public ImageView ugcAvatarAdd;
    public LinearLayout ugcWritePostField;

    public LinearLayout ugcAddPictureToPostContainer;
    public LinearLayout textNoPub;

    public LinearLayout ugcSelectPost;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hawk must be built before the put calls below; the guard builds it only when no earlier
        // code has done so.
        if(!Hawk.isBuilt()){
            Hawk.init(getContext()).build();
        }
        // Each time the fragment is created, the stored menu and sub-menu selections go back to
        // their start values, with the fun sub-item starting at 1.
        Hawk.put("selectedMenuItem",0);
        Hawk.put("selectedSubMenuItemActus",0);
        Hawk.put("selectedSubMenuItemActusID","");
        Hawk.put("selectedSubMenuItemWall",0);
        Hawk.put("selectedSubMenuItemFun",1); //default value = 1


        // The child manager ties the nested list fragments to this fragment's lifecycle; the
        // instances below are made once and then passed to replaceFragment again and again.
        fragmentManager = getChildFragmentManager();
        fragmentSubTypeRedaction = UGCSubCatRedaction.newInstance();
        fragmentSubTypeFun = UGCSubCatFun.newInstance();
        fragmentSubTypeArticleListRedac = UGCRedactionArticleList.newInstance(0); // 0 = actus
        fragmentSubTypeArticleListPost = UGCPostArticleList.newInstance(0); //wall post
        fragmentSubTypeArticleListTroc = UGCShareArticleList.newInstance(6);

        fragmentSubTypeArticleListFun = UGCFunArticleList.newInstance(0); // 0 = all
        fragmentSubTypeArticleListFunMots = UGCFunArticleList.newInstance(0); // 0 = all
        fragmentSubTypeArticleListFunPensees = UGCFunArticleList.newInstance(1);
        fragmentSubTypeArticleListFunCollector = UGCFunArticleList.newInstance(2);

        fragmentSubTypeArticleListEvent = UGCPostArticleList.newInstance(1);
        fragmentBrandMain = UGCBrandMain.newInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ugc_fragment_main, container, false);
        ugcMainContainer = (RelativeLayout) view.findViewById(R.id.UGC_main_activity);
          orangeTop = (ConstraintLayout) view.findViewById(R.id.ugcTopOrangeContainer);
        btnMenu = (ImageButton) view.findViewById(R.id.menu);
        ugcWriteButton = (ImageView) view.findViewById(R.id.UGC_wall_write_button);

        // Opens the activity's navigation drawer from the start edge; the drawer_layout id has to
        // exist in the host activity's layout.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                drawerLayout.openDrawer(Gravity.START);

           }
        });

        // Marks item 4 in the host's drawer; the cast sits in the try, so a host that is not a
        // DrawerActivity is only logged.
        try {
            ((DrawerActivity) getActivity()).setSelectedItem(4);
        } catch (Exception error) {
            Log.e("error", error.toString() );
        }
        return view;


    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The menu list has to exist before the adapter is made and before any index is used to
        // look up a color below.
        mDataset = UGCTypeMenu.createUGCMenuList(getContext());

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.UGC_menu_container);
        mRecyclerViewSubMenu = (RecyclerView) getView().findViewById(R.id.UGC_sub_menu_container);


        ugcWritePost = (AppCompatEditText) getView().findViewById(R.id.UGC_addParentPost);
        ugcSelectPost = getView().findViewById(R.id.ugc_select_post_submenu);
        ugcWritePostField = getView().findViewById(R.id.UGC_writePostField);
        ugcAddPictureToPostContainer = getView().findViewById(R.id.UGC_add_picture_container);
        textNoPub = getView().findViewById(R.id.post_no_pub);

        // Both menus scroll horizontally and each needs its own layout manager, since a manager
        // cannot be shared between two RecyclerViews.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        layoutManagerSubMenu = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewSubMenu.setLayoutManager(layoutManagerSubMenu);

        ugcWriteButton = (ImageView) getView().findViewById(R.id.UGC_wall_write_button);

        articleListTitle = (LinearLayout) getView().findViewById(R.id.UGC_article_list_title);
        mTitle1 = (TextView)getView().findViewById(R.id.ugc_sub_type_title_1);
        mTitle2 = (TextView)getView().findViewById(R.id.ugc_sub_type_title_2);

        mAdapter = new UGCMenuListActuAdapter(mDataset);
        mRecyclerView.setAdapter(mAdapter);

        // Start from a neutral state with the sub-menu, write field, add button and empty-post
        // text hidden; the type branches below show what the current type needs.
        mRecyclerViewSubMenu.setVisibility(View.GONE);
        ugcWritePost.setVisibility(View.GONE);
        // With the adapter's delegate set, a tap on a menu entry calls itemListMenuClicked on this
        // fragment.
        mAdapter.delegate = this;

        ugcWriteButton.setVisibility(View.GONE);
        ugcSelectPost.setVisibility(View.GONE);
        articleListTitle.setVisibility(View.VISIBLE);
        mTitle1.setVisibility(View.VISIBLE);
        mTitle2.setVisibility(View.VISIBLE);
        textNoPub.setVisibility(View.GONE);

        FrameLayout articleList = (FrameLayout) getView().findViewById(R.id.UGC_article_list_content);

        // Stays 0 for BRAND and for any type without its own branch, so those use the color of the
        // first menu entry.
        int selectedItemIndex=0;
        // Each branch picks the child fragment, the menu index used for coloring and the title;
        // for example POST gives index 2, the cached post list and the posts title.
        if (currentUGCTypeEnum == UGCTypeEnum.REDACTION){
            selectedItemIndex = 1;
            fragmentSubType = fragmentSubTypeRedaction;
            ((UGCSubCatRedaction) fragmentSubType).delegate = this;
            this.setTitle(getString(R.string.title_redaction));
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.POST){
            selectedItemIndex = 2;
            fragmentSubType = fragmentSubTypeArticleListPost;

            this.setTitle(getString(R.string.title_posts));
            ((UGCPostArticleList) fragmentSubTypeArticleListPost).delegate = this;
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.FUN){
            selectedItemIndex = 5;
            fragmentSubType = fragmentSubTypeFun;
            ((UGCSubCatFun) fragmentSubType).delegate = this;
            this.setTitle(getString(R.string.title_fun));
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
            selectedItemIndex = 4;
            fragmentSubType = fragmentSubTypeArticleListFunMots;
            this.setTitle(getString(R.string.title_mots));
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.FUNPENSEES){
            selectedItemIndex = 5;
            fragmentSubType = fragmentSubTypeArticleListFunPensees;
            this.setTitle(getString(R.string.title_fun));
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.FUNCOLLECTOR){
            selectedItemIndex = 6;
            fragmentSubType = fragmentSubTypeArticleListFunCollector;
            this.setTitle("Popette");
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.AD){
            // AD gets a new UGCSubCatAd each time instead of a cached instance, and its delegate
            // is set before it is displayed.
            fragmentSubType = new UGCSubCatAd();
            ((UGCSubCatAd) fragmentSubType).delegate = this;
            selectedItemIndex = 4;
            this.setTitle("Annonces");
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.SHARE){
            selectedItemIndex = 3;
            fragmentSubType = fragmentSubTypeArticleListTroc;
            this.setTitle(getString(R.string.title_share));
            ((UGCShareArticleList) fragmentSubTypeArticleListTroc).delegate = this;
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.BRAND){
            fragmentSubType = fragmentBrandMain;
            this.setTitle(getString(R.string.title_pros));
        }
        // Both titles take the color of the selected menu entry; for POST that is
        // mDataset.get(2).getmColor(), resolved through ContextCompat against the activity.
        mTitle1.setTextColor(ContextCompat.getColor(getActivity(), mDataset.get(selectedItemIndex).getmColor()));
        mTitle2.setTextColor(ContextCompat.getColor(getActivity(), mDataset.get(selectedItemIndex).getmColor()));

        // replaceFragment already sets the write-post controls from the enum; the block after it
        // runs next and sets them again, so for these types its settings are the ones that remain.
        this.replaceFragment(fragmentSubType,UGCAnimationTransitionTypeEnum.NONE,selectedItemIndex);

        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_ACTU);

        /** Gestion affichage en fonction du current enum */
        if (currentUGCTypeEnum == UGCTypeEnum.POST || currentUGCTypeEnum == UGCTypeEnum.SHARE){
            ugcWritePost.setVisibility(View.VISIBLE);
            ugcSelectPost.setVisibility(View.VISIBLE);
            ugcAvatarAdd = (ImageView) getView().findViewById(R.id.UGC_avatar_addParent_Post);
            ugcWritePostField = getView().findViewById(R.id.UGC_writePostField);
            ugcWritePostField.setVisibility(View.VISIBLE);
            ugcAddPictureToPostContainer = (LinearLayout) getView().findViewById(R.id.UGC_add_picture_container);
            ugcAddPictureToPostContainer.setVisibility(View.GONE);
            textNoPub = getView().findViewById(R.id.post_no_pub);
            textNoPub.setVisibility(View.VISIBLE);
            // The avatar loads only when Hawk holds a non-empty avatar_url; Picasso resizes it to
            // 100x100, center-crops it and crops it to a circle.
            if (!((String)Hawk.get("avatar_url", "")).toString().equals("")) {
                Picasso.get().load(((String) Hawk.get("avatar_url", "")).toString()).resize(100, 100).centerCrop().noFade().transform(new CropCircleTransformation()).into(ugcAvatarAdd);
            }

        }else
        if  (currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
            ugcWritePost.setVisibility(View.VISIBLE);
            ugcSelectPost.setVisibility(View.VISIBLE);
            ugcAvatarAdd = (ImageView) getView().findViewById(R.id.UGC_avatar_addParent_Post);
            ugcWritePostField = getView().findViewById(R.id.UGC_writePostField);
            ugcWritePostField.setVisibility(View.VISIBLE);
            ugcAddPictureToPostContainer = (LinearLayout) getView().findViewById(R.id.UGC_add_picture_container);
            ugcAddPictureToPostContainer.setVisibility(View.GONE);
            textNoPub = getView().findViewById(R.id.post_no_pub);
            textNoPub.setVisibility(View.VISIBLE);
            if (!((String)Hawk.get("avatar_url", "")).toString().equals("")) {
                Picasso.get().load(((String) Hawk.get("avatar_url", "")).toString()).resize(100, 100).centerCrop().noFade().transform(new CropCircleTransformation()).into(ugcAvatarAdd);
            }

        }else if(currentUGCTypeEnum == UGCTypeEnum.AD){

            ugcWriteButton.setVisibility(View.VISIBLE);
            Picasso.get().load(R.drawable.icon_add_child).noFade().centerCrop().resize(300,300).into(ugcWriteButton);
            ugcWriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent redactionIntent = new Intent(getActivity(), UGCArticleRedaction.class);
                    startActivity(redactionIntent);

                }
            });
        }
        else{
            ugcWritePost.setVisibility(View.GONE);
            ugcSelectPost.setVisibility(View.GONE);
            ugcAvatarAdd = (ImageView) getView().findViewById(R.id.UGC_avatar_addParent_Post);
            ugcWritePostField = getView().findViewById(R.id.UGC_writePostField);
            ugcWritePostField.setVisibility(View.GONE);
            ugcAddPictureToPostContainer = (LinearLayout) getView().findViewById(R.id.UGC_add_picture_container);
            ugcAddPictureToPostContainer.setVisibility(View.GONE);
            textNoPub = getView().findViewById(R.id.post_no_pub);
            textNoPub.setVisibility(View.GONE);
        }


    }

    /** Display the given fragment in the article list container */
    public void replaceFragment(Fragment fragment, UGCAnimationTransitionTypeEnum animationTransition, int selectedItemIndex) {

        // Looked up again here because this method is also called from the menu callbacks, after
        // onActivityCreated has run.
        articleListTitle = (LinearLayout) getView().findViewById(R.id.UGC_article_list_title);

        // Hide all write controls first, then show the title and color it; the enum branches below
        // turn the needed controls back on.
        ugcWritePost.setVisibility(View.GONE);
        ugcWriteButton.setVisibility(View.GONE);
        ugcSelectPost.setVisibility(View.GONE);
        articleListTitle.setVisibility(View.VISIBLE);
        mTitle1.setVisibility(View.VISIBLE);
        // selectedItemIndex must be a valid index into mDataset; callers pass 0 to 6.
        mTitle1.setTextColor(ContextCompat.getColor(getActivity(),mDataset.get(selectedItemIndex).getmColor()));
        mTitle2.setTextColor(ContextCompat.getColor(getActivity(),mDataset.get(selectedItemIndex).getmColor()));

        // Tag used for the replace transaction. The chain starts at "fun": FUNPENSEES matches no
        // earlier test and the last test excludes it, so it keeps "fun", while AD and EVENT fall
        // through to "ads".
        String fragmentName="fun";
        if (currentUGCTypeEnum == UGCTypeEnum.REDACTION){
            fragmentName="redaction";
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.FUN){
            fragmentName="fun";
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.POST){
            fragmentName="post";
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.SHARE){
            fragmentName="share";
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.BRAND){
            fragmentName="brand";
        }else
        if (currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
            fragmentName="mots";
        }else
        if(currentUGCTypeEnum == UGCTypeEnum.FUNCOLLECTOR){
            fragmentName="popette";
        }else
        if(currentUGCTypeEnum != UGCTypeEnum.FUNPENSEES){
        fragmentName="ads";
        }



        // POST, SHARE and FUNMOTS show the post writer with the avatar; AD shows the add button;
        // any other type hides all of them.
        if (currentUGCTypeEnum == UGCTypeEnum.POST){
            ugcWritePost.setVisibility(View.VISIBLE);
            ugcSelectPost.setVisibility(View.VISIBLE);
            ugcAvatarAdd = (ImageView) getView().findViewById(R.id.UGC_avatar_addParent_Post);
            ugcWritePostField = getView().findViewById(R.id.UGC_writePostField);
            ugcWritePostField.setVisibility(View.VISIBLE);
            ugcAddPictureToPostContainer = (LinearLayout) getView().findViewById(R.id.UGC_add_picture_container);
            ugcAddPictureToPostContainer.setVisibility(View.GONE);
            textNoPub = getView().findViewById(R.id.post_no_pub);
            textNoPub.setVisibility(View.VISIBLE);
            if (!((String)Hawk.get("avatar_url", "")).toString().equals("")) {
                Picasso.get().load(((String) Hawk.get("avatar_url", "")).toString()).resize(100, 100).centerCrop().noFade().transform(new CropCircleTransformation()).into(ugcAvatarAdd);
            }

        }else
        if  (currentUGCTypeEnum == UGCTypeEnum.SHARE){
            ugcWritePost.setVisibility(View.VISIBLE);
            ugcSelectPost.setVisibility(View.VISIBLE);
            ugcAvatarAdd = (ImageView) getView().findViewById(R.id.UGC_avatar_addParent_Post);
            ugcWritePostField = getView().findViewById(R.id.UGC_writePostField);
            ugcWritePostField.setVisibility(View.VISIBLE);
            ugcAddPictureToPostContainer = (LinearLayout) getView().findViewById(R.id.UGC_add_picture_container);
            ugcAddPictureToPostContainer.setVisibility(View.GONE);
            textNoPub = getView().findViewById(R.id.post_no_pub);
            textNoPub.setVisibility(View.VISIBLE);
            if (!((String)Hawk.get("avatar_url", "")).toString().equals("")) {
                Picasso.get().load(((String) Hawk.get("avatar_url", "")).toString()).resize(100, 100).centerCrop().noFade().transform(new CropCircleTransformation()).into(ugcAvatarAdd);
            }

        }else
        if(currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
            ugcWritePost.setVisibility(View.VISIBLE);
            ugcSelectPost.setVisibility(View.VISIBLE);
            ugcAvatarAdd = (ImageView) getView().findViewById(R.id.UGC_avatar_addParent_Post);
            ugcWritePostField = getView().findViewById(R.id.UGC_writePostField);
            ugcWritePostField.setVisibility(View.VISIBLE);
            ugcAddPictureToPostContainer = (LinearLayout) getView().findViewById(R.id.UGC_add_picture_container);
            ugcAddPictureToPostContainer.setVisibility(View.GONE);
            textNoPub = getView().findViewById(R.id.post_no_pub);
            textNoPub.setVisibility(View.VISIBLE);
            if (!((String)Hawk.get("avatar_url", "")).toString().equals("")) {
                Picasso.get().load(((String) Hawk.get("avatar_url", "")).toString()).resize(100, 100).centerCrop().noFade().transform(new CropCircleTransformation()).into(ugcAvatarAdd);
            }

        }else if(currentUGCTypeEnum == UGCTypeEnum.AD){

            ugcWriteButton.setVisibility(View.VISIBLE);
            Picasso.get().load(R.drawable.icon_add_child).noFade().centerCrop().resize(300,300).into(ugcWriteButton);
            ugcWriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent redactionIntent = new Intent(getActivity(), UGCArticleRedaction.class);
                    startActivity(redactionIntent);
                }
            });
        }
            else{
            ugcWritePost.setVisibility(View.GONE);
            ugcSelectPost.setVisibility(View.GONE);
            ugcAvatarAdd = (ImageView) getView().findViewById(R.id.UGC_avatar_addParent_Post);
            ugcWritePostField = getView().findViewById(R.id.UGC_writePostField);
            ugcWritePostField.setVisibility(View.GONE);
            ugcAddPictureToPostContainer = (LinearLayout) getView().findViewById(R.id.UGC_add_picture_container);
            ugcAddPictureToPostContainer.setVisibility(View.GONE);
            textNoPub = getView().findViewById(R.id.post_no_pub);
            textNoPub.setVisibility(View.GONE);
        }

        // For types with a text field, a tap on the background hides the keyboard; nothing in this
        // class removes the listener once it is set, so it stays in place after the type changes.
        if (currentUGCTypeEnum == UGCTypeEnum.POST || currentUGCTypeEnum == UGCTypeEnum.SHARE || currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
            ugcMainContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                    }
            });

        }

        // The child manager is fetched again only while its state is not saved; otherwise the
        // existing reference is used to begin the transaction.
        if (!fragmentManager.isStateSaved()) {
            fragmentManager = getChildFragmentManager();
        }
        ft = fragmentManager.beginTransaction();

        // Only SLIDE and FADE set animations, and every other value leaves the transaction without
        // any; each call in this class passes NONE.
        switch (animationTransition) {
            case SLIDE:
                ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case FADE:
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }

        // replace removes whatever child is in the container, and addToBackStack(null) records
        // each switch so Back restores the previous child.
        ft.replace(R.id.UGC_article_list_content,fragment,fragmentName);
        ft.addToBackStack(null);
        ft.commit();

    }

    /** Show the progress bar briefly, then the article list again */
    public void setProgressBar(){
        // The views are looked up on each call and kept in fields, because the posted runnable
        // below reads them later.
        progressBar = (ProgressBar) getView().findViewById(R.id.UGC_progress_bar);
        articleList = (FrameLayout) getView().findViewById(R.id.UGC_article_list_content);
        articleListTitle = (LinearLayout) getView().findViewById(R.id.UGC_article_list_title);
        // The list and title are hidden while the bar shows; the runnable restores only the list,
        // and the title comes back when replaceFragment sets it visible.
        articleList.setVisibility(View.GONE);
        articleListTitle.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // A worker thread waits 500 ms and then posts back to mHandler, since views may only be
        // changed on the main thread; an interrupt is logged and the post still happens.
        new Thread() {
            public void run() {
                try{
                    Thread.sleep(500);
                }catch (InterruptedException error){
                    Log.e("error", error.toString() );

                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        articleList.setVisibility(View.VISIBLE);
                    }
                });

            }
        }.start();

    }

    /** Set title for main screen title section */
    public void setTitle(String mTitle){
        // A one-part title hides the second part; a click listener already put on mTitle1 by the
        // two-part form stays attached.
        mTitle1.setText(mTitle);
        mTitle2.setVisibility(View.GONE);
    }

    /** Set title for main screen title section */
    public void setTitle(String mTitle1,String mTitle2){
        // The second part gets a separator, so setTitle("A", "B") shows "A" and " > B" side by
        // side.
        mTitle2 =" > "+mTitle2;
        this.mTitle1.setText(mTitle1);
        this.mTitle2.setText(mTitle2);
        this.mTitle2.setVisibility(View.VISIBLE);
        // A tap on the first part calls itemListMenuClicked again with the current type, which
        // takes the user back to that type's top-level list.
        this.mTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListMenuClicked(UGCMainFragment.currentUGCTypeEnum);
            }
        });
    }

    /**
     * Marker classes with no fields; the type alone carries the meaning.
     */
    public static class UGCDeployKeyboard {
    }

    public static class clicOnBottomMenu{
    }

    /** Event fired when click on bottom notification menu */
    public static class UGCOpenNotification{

    }

    /** Event fired when delete button annotation clicked */
    public static class UGCDeleteComm{

        /**
         * Carries the comment id and its position in the list.
         */
        public int UGCId,position;

        public UGCDeleteComm(int id,int position){
            this.UGCId = id;
            this.position = position;
        }

    }

    /** Event fired when publish button annotation clicked */
    public static class UGCAddComm{

        /**
         * Carries only the id of the item being commented.
         */
        int UGCId;

        public UGCAddComm(int id){
            this.UGCId = id;
        }

    }

    public static class UGCEditComm{

        /**
         * Carries the whole comment model instead of an id.
         */
        public UGCComment UGCComm;

        public UGCEditComm(UGCComment comm){
            this.UGCComm = comm;
        }

    }

    public static class UGCDeletePost{

        /**
         * Carries the wall article model of the post.
         */
        public UGCWallArticles UGCPost;

        public UGCDeletePost(UGCWallArticles post){
            this.UGCPost = post;
        }

    }

    public static class UGCEditPost {

        public UGCWallArticles UGCPost;

        public UGCEditPost(UGCWallArticles post){
            this.UGCPost = post;
        }

    }


    public static class UGCEventLikeBlockPost{

        /**
         * Carries the id together with the like view that was tapped, so the receiver can update
         * that view.
         */
        public int UGCId;
        public View likeView;

        public UGCEventLikeBlockPost(int id, View likeView){
            this.UGCId = id;
            this.likeView = likeView;
        }

    }

    /** Event fired when like button from fun article list was clicked  */
    public static class UGCEventLikeBlockFun{

        public int UGCId;
        public View likeView;

        public UGCEventLikeBlockFun(int id, View likeView){
            this.UGCId = id;
            this.likeView = likeView;
        }

    }

    /** Event fired when like button from redaction article list was clicked  */
    public static class UGCEventLikeBlockRedaction{

        /**
         * These fields are package-private, unlike those of the block-post and block-fun variants,
         * so only code in this package can read them.
         */
        int UGCId;
        View likeView;

        public UGCEventLikeBlockRedaction(int id, View likeView){
            this.UGCId = id;
            this.likeView = likeView;
        }

    }

    public static class UGCEventLike{

        /**
         * Carries only an id; the same shape as UGCEvent below.
         */
        int UGCId;

        public UGCEventLike(int id){
            this.UGCId = id;
        }

    }

    /** Event fired when clicked on article object */
    public static class UGCEvent{

        int UGCId;

        public UGCEvent(int id){
            this.UGCId = id;
        }

    }

    @Override
    public void itemListMenuClicked(UGCTypeEnum UGCTypeEnum) {

        //recherche changment de type affichage
        currentUGCTypeEnum = UGCTypeEnum;
        // The new type has already been stored in the static field, so replaceFragment and
        // setTitle below see it; FADE is recorded, but each branch passes NONE to replaceFragment.
        currentUGCAnimationEnum = UGCAnimationTransitionTypeEnum.FADE;

        // Each branch clears the container's padding itself, since replaceFragment does not touch
        // it.
        FrameLayout articleList = (FrameLayout) getView().findViewById(R.id.UGC_article_list_content);

        // Types without a case, if any, only update the stored enum and animation value.
        switch (currentUGCTypeEnum){

            // setProgressBar runs first so the list is hidden while the new ad fragment is swapped
            // in; the title is then shown by replaceFragment.
            case AD:
                this.setProgressBar();
                this.hideKeyboard();
                fragmentSubType = new UGCSubCatAd();
                this.setTitle(getString(R.string.title_share));
                ((UGCSubCatAd) fragmentSubType).delegate = this;

                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_AD);
                this.replaceFragment(fragmentSubType,UGCAnimationTransitionTypeEnum.NONE,0);
                articleList.setPadding(0,0,0,0);
                break;
            // The fun subtype is reset to NONE; if the cached post list is on screen, a new one is
            // made with argument 2 instead of the 0 used in onCreate, and index 2 sets the color.
            case POST:
                UGCFunArticleList.currentSubType = UGCFunArticleList.funType.NONE;
                this.hideKeyboard();
                this.setTitle(getString(R.string.title_posts));
                if(fragmentSubTypeArticleListPost.isVisible()) {
                    fragmentSubTypeArticleListPost = UGCPostArticleList.newInstance(2);
                }
                this.replaceFragment(fragmentSubTypeArticleListPost,UGCAnimationTransitionTypeEnum.NONE,2);
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_SUB_WALL);
                articleList.setPadding(0,0,0,0);
                ((UGCPostArticleList)fragmentSubTypeArticleListPost).delegate = this;
                break;
            // A visible redaction fragment is replaced with a new instance, and the delegate is
            // set before the replace so its clicks reach itemSubTypeClicked.
            case REDACTION:
                this.hideKeyboard();
                this.setTitle(getString(R.string.title_redaction));
                if(fragmentSubTypeRedaction.isVisible()){
                    fragmentSubTypeRedaction = UGCSubCatRedaction.newInstance();
                }
                ((UGCSubCatRedaction) fragmentSubTypeRedaction).delegate = this;
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_ACTU);
                this.replaceFragment(fragmentSubTypeRedaction,UGCAnimationTransitionTypeEnum.NONE,1);

                break;
            // The brand page uses menu index 0 and gets no delegate.
            case BRAND:
                this.hideKeyboard();
                this.setTitle(getString(R.string.title_pros));
                this.replaceFragment(fragmentBrandMain,UGCAnimationTransitionTypeEnum.NONE,0);
                break;
            // The fun sub-category uses index 4 here, while onActivityCreated uses 5 for the same
            // type.
            case FUN:
                this.hideKeyboard();
                this.setTitle(getString(R.string.title_fun));
                UGCFunArticleList.currentSubType = UGCFunArticleList.funType.PENSEES;
                ((UGCSubCatFun) fragmentSubTypeFun).delegate = this;
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_SUB_FUN);
                this.replaceFragment(fragmentSubTypeFun,UGCAnimationTransitionTypeEnum.NONE,4);
                articleList.setPadding(0,0,0,0);
                break;
            // The number stored under selectedSubMenuItemFunID is the same one passed as a string
            // to reloadData: 3 here, 2 for FUNPENSEES and 1 for FUNCOLLECTOR.
            case FUNMOTS:
                UGCFunArticleList.currentSubType = UGCFunArticleList.funType.MOTS;
                if(fragmentSubTypeArticleListFunMots.isVisible()) {
                    fragmentSubTypeArticleListFunMots = UGCFunArticleList.newInstance(0);
                }
                ((UGCFunArticleList) fragmentSubTypeArticleListFunMots).reloadData("3");
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_SUB_FUN);
                this.setTitle(getString(R.string.title_mots));
                Hawk.put("selectedSubMenuItemFunID",3);
                this.replaceFragment(fragmentSubTypeArticleListFunMots,UGCAnimationTransitionTypeEnum.NONE,4);
                articleList.setPadding(0,0,0,0);
                ((UGCFunArticleList)fragmentSubTypeArticleListFunMots).delegate = this;
                break;
            // Same steps as FUNMOTS, with argument 1, reload key 2 and menu index 5.
            case FUNPENSEES:
                UGCFunArticleList.currentSubType = UGCFunArticleList.funType.PENSEES;
                if(fragmentSubTypeArticleListFunPensees.isVisible()) {
                    fragmentSubTypeArticleListFunPensees = UGCFunArticleList.newInstance(1);
                }
                ((UGCFunArticleList) fragmentSubTypeArticleListFunPensees).reloadData("2");
                this.setTitle(getString(R.string.title_fun));
                Hawk.put("selectedSubMenuItemFunID",2);
                this.replaceFragment(fragmentSubTypeArticleListFunPensees,UGCAnimationTransitionTypeEnum.NONE,5);
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_SUB_FUN);
                articleList.setPadding(0,0,0,0);
                ((UGCFunArticleList)fragmentSubTypeArticleListFunPensees).delegate = this;
                break;
            // Same steps as FUNMOTS, with argument 2, reload key 1, menu index 6 and a fixed
            // title.
            case FUNCOLLECTOR:
                UGCFunArticleList.currentSubType = UGCFunArticleList.funType.COLLECTOR;
                if(fragmentSubTypeArticleListFunCollector.isVisible()) {
                    fragmentSubTypeArticleListFunCollector = UGCFunArticleList.newInstance(2);
                }
                ((UGCFunArticleList) fragmentSubTypeArticleListFunCollector).reloadData("1");
                this.setTitle("Popette");
                Hawk.put("selectedSubMenuItemFunID",1);
                this.replaceFragment(fragmentSubTypeArticleListFunCollector,UGCAnimationTransitionTypeEnum.NONE,6);
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_SUB_FUN);
                articleList.setPadding(0,0,0,0);
                ((UGCFunArticleList)fragmentSubTypeArticleListFunCollector).delegate = this;
                break;
            // EVENT gets a new sub-category fragment each time, with its delegate set before it is
            // shown.
            case EVENT:
                this.hideKeyboard();
                fragmentSubType = new UGCSubCatEvents();
                this.setTitle("Ev\u00e9nements");
                ((UGCSubCatEvents) fragmentSubType).delegate = this;
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW__UGC_EVENT);
                this.replaceFragment(fragmentSubType,UGCAnimationTransitionTypeEnum.NONE,0);
                break;
            // SHARE recreates its list only when the cached one is visible, and uses menu index 3.
            case SHARE:
                this.hideKeyboard();
                this.setTitle(getString(R.string.title_share));
                if(fragmentSubTypeArticleListTroc.isVisible()) {
                    fragmentSubTypeArticleListTroc = UGCShareArticleList.newInstance(6);
                }
                this.replaceFragment(fragmentSubTypeArticleListTroc,UGCAnimationTransitionTypeEnum.NONE,3);
                ((UGCShareArticleList)fragmentSubTypeArticleListTroc).delegate = this;
                break;
        }

    }

    /** Load sub menu */
    @Override
    public void itemSubTypeClicked(int UGCSubTypeId,String subTypeTitle,String subTypeTitleFR) {

        // SLIDE is recorded here, but the replace calls below pass NONE.
        currentUGCAnimationEnum = UGCAnimationTransitionTypeEnum.SLIDE;

        FrameLayout articleList = (FrameLayout) getView().findViewById(R.id.UGC_article_list_content);

        // Only REDACTION and FUN are handled here; for any other current type the click is
        // ignored.
        switch (currentUGCTypeEnum){
            // The cached redaction list is reloaded with the French sub-type title before it is
            // shown, and the breadcrumb shows the localized title after the section name.
            case REDACTION:
                ((UGCRedactionArticleList)fragmentSubTypeArticleListRedac).reloadData(subTypeTitleFR);
                this.replaceFragment(fragmentSubTypeArticleListRedac,UGCAnimationTransitionTypeEnum.NONE,1);
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_SUB_ACTU);
                this.setTitle(getString(R.string.title_redaction),subTypeTitle);
                ((UGCRedactionArticleList)fragmentSubTypeArticleListRedac).delegate = this;
                break;
            // FUN shows the shared fun list with menu index 3, then calls listItemScrolled with
            // direction 0 so the header slides back into view; the return value is ignored.
            case FUN:
                ((UGCFunArticleList)fragmentSubTypeArticleListFun).reloadData(subTypeTitleFR);
                this.replaceFragment(fragmentSubTypeArticleListFun,UGCAnimationTransitionTypeEnum.NONE,3);
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_SUB_FUN);
                this.setTitle(getString(R.string.title_fun),subTypeTitle);
                articleList.setPadding(0,0,0,0);
                ((UGCFunArticleList)fragmentSubTypeArticleListFun).delegate = this;
                listItemScrolled(0,true);
                break;

        }

    }

    /** Load sub menu */
    @Override
    public void itemSubTypeClicked(int UGCSubTypeId,String subTypeTitle) {

        currentUGCAnimationEnum = UGCAnimationTransitionTypeEnum.SLIDE;

        FrameLayout articleList = (FrameLayout) getView().findViewById(R.id.UGC_article_list_content);

        // Only POST, EVENT and SHARE are handled; SHARE shows the same event list fragment as
        // EVENT, but with menu index 2.
        switch (currentUGCTypeEnum){
            case POST:
                this.replaceFragment(fragmentSubTypeArticleListPost,UGCAnimationTransitionTypeEnum.NONE,2);
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_SUB_WALL);
                this.setTitle(getString(R.string.title_posts));
                articleList.setPadding(0,0,0,0);
                break;
            case EVENT:
                this.replaceFragment(fragmentSubTypeArticleListEvent,UGCAnimationTransitionTypeEnum.NONE,0);
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_SUB_EVENT);
                this.setTitle("Ev\u00e9nements",subTypeTitle);
                articleList.setPadding(0,0,0,0);
                break;
            case SHARE:
                this.replaceFragment(fragmentSubTypeArticleListEvent,UGCAnimationTransitionTypeEnum.NONE,2);
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_UGC_SUB_EVENT);
                this.setTitle(getString(R.string.title_share),subTypeTitle);
                articleList.setPadding(0,0,0,0);
                break;

        }

    }

    /** User scrolling RecyclerView => animation */
    @Override
    public Boolean listItemScrolled(int direction,Boolean backDisplay) {

        // The same layout-param objects are changed on every animation frame and then set again,
        // so the views re-layout with the new margins.
        ViewGroup.MarginLayoutParams lpOt = (ViewGroup.MarginLayoutParams)orangeTop.getLayoutParams();
        ViewGroup.MarginLayoutParams lpRv = (ViewGroup.MarginLayoutParams)mRecyclerView.getLayoutParams();

        final int marginOt;
        final int marginRv;
        final int marginWp;
        final int marginNp;

        // A nonzero direction slides everything up by its own height; for example header 150, menu
        // 120, write field 80 and no-pub text 40 give header -150 and menu -150-120-80-40 = -390.
        if (direction != 0){
            marginOt = -orangeTop.getHeight();
            marginRv = -mRecyclerView.getHeight();
            marginWp = - ugcWritePost.getHeight();
            marginNp = - textNoPub.getHeight();
        }else{
            marginRv = orangeTop.getHeight();
            marginOt = 0;
            marginWp = 0;
            marginNp = 0;
        }

        // Each frame sets margin = target × interpolatedTime, so the motion starts from zero
        // margin, not from the current one; at time 0.5 the example gives -75 and -195.
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                lpOt.setMargins(0,(int) (marginOt * interpolatedTime ),0,0);
                lpRv.setMargins(0,(int) ((marginRv + marginOt + marginWp + marginNp)*interpolatedTime),0,0); // margin top recycler view

                orangeTop.setLayoutParams(lpOt);
                mRecyclerView.setLayoutParams(lpRv);

            }
        };

        // The flag blocks new starts from onAnimationStart until onAnimationEnd.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                runningAnim = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runningAnim = false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The animation runs for 400 ms.
        animation.setDuration(400);

        // Use Signum to get in which direction was done the mouvment
        if (Integer.signum(direction) == -1 && !runningAnim){ // if the signum is negative then we should see orange placard
            // Upward scroll (negative direction) always animates when idle; other cases animate
            // only when the menu's top margin is not already equal to the header height, e.g. 150.
            orangeTop.startAnimation(animation);
        }else if (lpRv.topMargin != orangeTop.getHeight() && !runningAnim){
            orangeTop.startAnimation(animation);
        }

        // The return value is the inverse of backDisplay and does not depend on whether an
        // animation started.
        return !backDisplay;
    }

    /** Hide the soft keyboard */
    private void hideKeyboard(){
        try {
            // Hiding needs a window token; if nothing has focus, a new unattached View is used in
            // place of the focused one.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            if (view == null) {
                view = new View(getActivity());
            }
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }catch (Exception error) {
            Log.e("error", "error while hiding keyboard" + error );

        }
    }

    /**
     * Shows the soft keyboard for the given input view with no flags, using the context field
     * instead of getActivity().
     */
    private void showKeyboard(View userInput){
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(userInput, 0);



    }

}
