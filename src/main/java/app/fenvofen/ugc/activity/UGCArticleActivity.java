/*
 * Shows one user-generated item (an editorial article, a fun item or a wall post) with its comment
 * list, picking layout, endpoints and model object from the static currentUGCTypeEnum. onCreate
 * either fetches the item by the "ugc_id" extra, fetches an editorial article and keeps the list's
 * counts, or uses a parcelled item; every path ends in setArticleLayout, which binds the views and
 * starts loadCommentData. Each successful comment load rebuilds the adapter through
 * setDatasToAdapter and restarts a Timer that polls the comment count so a refresh button can
 * offer new comments. EventBus events and the static flags addComment, editComment, deleteComment,
 * likeItem and editPost tell reloadCommentData and onResume what changed elsewhere. Scrolling to
 * the comments goes through a posted runnable that waits for RecyclerView animations, then checks
 * the loaded flags before scrolling.
 */
package app.fenvofen.ugc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.main.ProfileActivity;
import app.fenvofen.model.User;
import app.fenvofen.ugc.adapters.UGCArticleCommentAdapter;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCMainFragment.UGCAddComm;
import app.fenvofen.ugc.fragment.UGCMainFragment.UGCDeleteComm;
import app.fenvofen.ugc.fragment.UGCMainFragment.UGCDeployKeyboard;
import app.fenvofen.ugc.fragment.UGCMainFragment.UGCEditComm;
import app.fenvofen.ugc.fragment.UGCMainFragment.UGCEventLikeBlockFun;
import app.fenvofen.ugc.fragment.UGCMainFragment.UGCEventLikeBlockPost;
import app.fenvofen.ugc.fragment.UGCMainFragment.UGCEventLikeBlockRedaction;
import app.fenvofen.ugc.fragment.UGCMainFragment.UGCOpenNotification;
import app.fenvofen.ugc.model.UGCActuResult;
import app.fenvofen.ugc.model.UGCArticles;
import app.fenvofen.ugc.model.UGCComment;
import app.fenvofen.ugc.model.UGCCommentResults;
import app.fenvofen.ugc.model.UGCSingleWallResult;
import app.fenvofen.ugc.model.UGCWallArticles;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.Helper;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import static app.fenvofen.ugc.content.UGCTypeEnum.FUNCOLLECTOR;
import static app.fenvofen.ugc.content.UGCTypeEnum.FUNPENSEES;
import static app.fenvofen.ugc.content.UGCTypeEnum.REDACTION;
import static app.fenvofen.ugc.content.UGCTypeEnum.SHARE;
import static app.fenvofen.ugc.fragment.UGCMainFragment.currentUGCTypeEnum;

/**
 * One screen instance serves every UGC type; each branch below tests currentUGCTypeEnum, so that
 * static value must not change while the screen is open or the layout, item field and endpoints
 * stop matching each other.
 */
public class UGCArticleActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate; used for keyboard services, dp conversion and the like-list intent.
     */
    private Context mContext;
    protected ImageView bannerTop, likeImageView, commentImageView;
    protected TextView labelTitle, articleNbLike, articleNbComment;
    /**
     * Row 0 of this list is refreshed on like changes and comments start at row 1, so comment
     * index i is shown at adapter position i + 1.
     */
    public RecyclerView commentRecyclerView;

    protected LinearLayout commentContainer;
    /**
     * Replaced by a new list on every load or reload rather than edited in place; onDestroy clears
     * whatever list is current.
     */
    private ArrayList<UGCComment> mDataset;
    private UGCArticleCommentAdapter mAdapter;
    protected FrameLayout bannerContainer;

    protected Button btnShare;
    private Button refreshComm;
    protected Intent intent;
    /**
     * Read from the "author_id" extra with 0 when absent, then copied onto the post item before
     * its adapter is built.
     */
    private int mAuthorId;

    /**
     * Gates for checkIfLoadedAndScroll: scrollToComment and setFocus start from extras,
     * commentsLoaded is set after each list layout, and webviewLoaded matters only for REDACTION,
     * which needs it as well before scrolling.
     */
    public Boolean commentsLoaded,scrollToComment,webviewLoaded,setFocus;
    protected WebView contentWebview;
    /**
     * Sent as "ugc_id" in every comment, poll and like request; taken from the "ugc_id" extra when
     * present, otherwise from the loaded item's id.
     */
    private int UGCArticleId;

    /**
     * call carries full loads and reloads; callBackground carries the periodic poll, and stopTimer
     * cancels it so a late poll reply does not arrive after polling has stopped.
     */
    protected Call<UGCCommentResults> call,callBackground;
    protected Call<ApiNoResult> callLike,callLikeComment;
    protected Call<UGCActuResult> callSingleRedacArticle;
    protected Call<UGCSingleWallResult> callSingleWallArticle;
    public Intent profileIntent;
    TextView emptyCommentText;

    /**
     * Filled by addCommentLike with "fun", "post" or "redaction" to match the current type, then
     * sent as the request's "type".
     */
    protected String ugc_type;
    /**
     * Passed as the Toast length; 0 equals Toast.LENGTH_SHORT.
     */
    private int duration = 0;
    /**
     * Re-created right after API.resType is set in each request method, so the client is built
     * with the response class that request expects.
     */
    ApiInterface apiService  = API.getClient().create(ApiInterface.class);
    /**
     * Static, so one value is shared by every instance of this screen; onCreate resets them, and
     * reloads, setDatasToAdapter and onResume read and clear them to know whether the last change
     * was an add, edit, delete, like or post edit.
     */
    public static Boolean deleteComment, addComment, likeItem, editComment, editPost;
    private ProgressBar commentProgressBar;
    private LinearLayoutManager layoutManager;
    /**
     * Comment count from the latest successful load; the poll compares the server's count against
     * it, and reloads use the difference to raise stored counts.
     */
    private int lastCommentNumber;
    /**
     * Holds the REDACTION item; myPostArticleItem serves POST, SHARE and FUNMOTS, and
     * myFunArticleItem serves FUN, FUNPENSEES and FUNCOLLECTOR.
     */
    protected UGCArticles myArticleItem;
    protected UGCWallArticles myPostArticleItem;
    protected UGCArticles myFunArticleItem;
    /**
     * A nonzero value means the screen was opened for a specific comment from a push.
     */
    protected int commentIdFromPush = 0;

    /**
     * Registers only when not yet registered, since EventBus throws when the same subscriber
     * registers twice and onStart runs on every return to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Unsubscribes and halts polling whenever the screen leaves the foreground; polling restarts
     * after the next successful load or reload, or from onResume after a post edit.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        stopTimer();

    }
    /**
     * Replaced by a fresh Timer on each startTimer, because a cancelled Timer cannot schedule new
     * tasks.
     */
    Timer timer = new Timer();

    /**
     * Stops polling before the screen goes away so no timer task posts a refresh for a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        if(mDataset != null){
            mDataset.clear();
        }
    }

    /**
     * Hands the edited comment straight to the adapter; no request is made and the comment count
     * stays the same.
     */
    @Subscribe
    public void onCommEdited(UGCEditComm event) {
        mAdapter.updateComm(event.UGCComm);
    }

    /**
     * A new comment triggers a full reload; scrollToComment is raised first so the scroll check
     * that follows the list layout brings the comments into view.
     */
    @Subscribe
    public void onCommAdded(UGCAddComm event) {
        scrollToComment=true;
        reloadCommentData(0);
    }

    /**
     * The deleted row's position travels to reloadCommentData, which scrolls to it with no offset
     * when deleteComment is still set as the reply arrives.
     */
    @Subscribe
    public void onCommDeleted(UGCDeleteComm event) {
        scrollToComment=true;
        reloadCommentData(event.position);
    }

    /**
     * Toggles the banner each time a keyboard event arrives, giving the comment field more room
     * while typing.
     */
    @Subscribe
    public void onKeyboardDeployed(UGCDeployKeyboard event){
        hideHeader();
    }

    /**
     * Handles a post like from the list. From a notification, addLike sends the like to the server
     * and the reply sets the state; otherwise the adapter's header state is flipped locally from
     * the post's current liked value.
     */
    @Subscribe
    public void onMessageEventLikeBlock(UGCEventLikeBlockPost event) {
        ((SimpleItemAnimator) commentRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        event.likeView.setEnabled(false);
        if(intent.getStringExtra("notif_id")!=null){
            addLike(event.likeView);
        }else {
            if (myPostArticleItem.getLiked() == 1) {
                mAdapter.setLikeStatus(0, event.likeView);
            } else {
                mAdapter.setLikeStatus(1, event.likeView);
            }
            // Row 0 is the header holding the like control, so only that row is rebound.
            mAdapter.notifyItemChanged(0);
        }

    }
    /**
     * Fun-item likes from the list are applied locally only for FUNMOTS, which keeps its data in
     * myPostArticleItem; other fun types do nothing here unless opened from a notification.
     */
    @Subscribe
    public void onMessageEventLikeBlock(UGCEventLikeBlockFun event) {
        ((SimpleItemAnimator) commentRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        event.likeView.setEnabled(false);
        if(intent.getStringExtra("notif_id")!=null){
            addLike(event.likeView);

        }else {
            if (currentUGCTypeEnum == UGCTypeEnum.FUNMOTS) {
                if (myPostArticleItem.getLiked() == 1) {
                    mAdapter.setLikeStatus(0, event.likeView);
                } else {
                    mAdapter.setLikeStatus(1, event.likeView);
                }
                mAdapter.notifyItemChanged(0);
            }
        }


    }

    /**
     * Sets up window, storage and flags, then picks one of three ways to obtain the item; each way
     * ends by building the layout and loading comments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside REDACTION the window resizes when the keyboard opens so the comment field stays
        // above it; REDACTION keeps the default input mode.
        if(currentUGCTypeEnum != UGCTypeEnum.REDACTION) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        mContext = this;
        // Hawk must be built before the "hash" and "user_id" reads made by every request below.
        if (!Hawk.isBuilt()) {
            Hawk.init(this.getApplicationContext()).build();
        }

        // Lifts every StrictMode thread-policy check for the main thread, so disk or network work
        // there is not reported or stopped.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The static flags survive from earlier instances of this screen, so they are reset before
        // any load reads them.
        addComment = false;
        likeItem = false;
        editComment= false;
        deleteComment= false;
        webviewLoaded=false;
        editPost=false;
        // getSupportActionBar returns null when the theme has no action bar; the resulting
        // exception is logged and the screen continues.
        try {
            getSupportActionBar().hide();

        }catch (NullPointerException npe){
            Log.e("error",npe.toString());
        }
        intent = getIntent();
        // getExtras must be non-null, so the screen has to be started with at least one extra;
        // missing booleans read as false.
        scrollToComment = intent.getExtras().getBoolean("scrollToComment");
        setFocus = intent.getExtras().getBoolean("setFocus");
        mAuthorId = intent.getIntExtra("author_id",0);
        // With "ugc_id" the item is fetched by id; otherwise a parcelled REDACTION article is
        // fetched again to refresh its body, and any other case builds the layout from the parcel
        // at once.
        if(intent.getStringExtra("ugc_id")!=null) {
            initDataArticle();
        }else{
            if(intent.getParcelableExtra("serialize_data") != null&&currentUGCTypeEnum == REDACTION){
                UGCArticles serializedArticle = intent.getParcelableExtra("serialize_data");
                // Passing "0" as notifId keeps notif_id out of the request, and the parcelled
                // article is passed so its counts and liked state survive.
                loadRedacArticleData(Integer.toString(serializedArticle.getmID()),"0",serializedArticle);
            }else{
                setArticleLayout();
            }

        }

    }

    /**
     * Entry path for a screen opened by id, as from a notification; "comment_id" must be present
     * and numeric, because Integer.parseInt throws on null or on any other text.
     */
    protected void initDataArticle(){
        String ugcId = intent.getStringExtra("ugc_id");
        String notifId = intent.getStringExtra("notif_id");
        commentIdFromPush = Integer.parseInt(intent.getStringExtra("comment_id"));
        // For a type outside the listed groups nothing is loaded and no layout is set, so the
        // screen stays empty.
        if (currentUGCTypeEnum == UGCTypeEnum.REDACTION) {
            loadRedacArticleData(ugcId,notifId,null);
        } else {
            if (currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == UGCTypeEnum.FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
                // Fun items are not fetched; loadFunArticleData ignores the id and reads the
                // parcelled item.
                loadFunArticleData(ugcId);
            } else {
                if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
                    loadPostArticleData(ugcId,notifId);
                }
            }
        }
    }

    /**
     * Inflates the layout for the current type and binds its header, then sets up the comment list
     * shared by all types and starts the first comment load. The item field for the type must
     * already be set, or the parcel must hold it.
     */
    protected void setArticleLayout() {
        if (currentUGCTypeEnum == UGCTypeEnum.REDACTION) {
            setContentView(R.layout.ugc_article_item_redaction);
            labelTitle = (TextView) findViewById(R.id.labelTitle);
            bannerContainer = (FrameLayout) findViewById(R.id.bannerContainer);
            bannerTop = (ImageView) findViewById(R.id.bannerTop);
            likeImageView = (ImageView) findViewById(R.id.ugc_redac_bottom_like_img);
            commentImageView = (ImageView) findViewById(R.id.ugc_redac_bottom_comment_img);
            commentContainer = (LinearLayout) findViewById(R.id.ugc_redac_bottom_comment_container);
            articleNbLike = (TextView) findViewById(R.id.article_nbLike_redac);
            articleNbComment = (TextView) findViewById(R.id.ugc_redac_bottom_comment_text);
            btnShare = (Button) findViewById(R.id.buttonShare);
            // Opened by id the article id comes from the extra; opened from a parcel it comes from
            // the fetched article.
            if(intent.getStringExtra("ugc_id")!=null) {
                UGCArticleId = Integer.parseInt(intent.getStringExtra("ugc_id"));
            }else{
                UGCArticleId=myArticleItem.getmID();
            }
            mDataset = new ArrayList<>();
            labelTitle.setText(myArticleItem.getmTitle());
            // The banner shows the article's sub-category image; noFade skips Picasso's fade-in so
            // the header appears without flicker.
            Picasso.get().load(myArticleItem.getmSubCatImgUrl()).noFade().into(bannerTop);
            likeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            likeImageView.setAdjustViewBounds(true);

            // A liked value of 0 shows the plain like icon, any other value shows the liked icon.
            if(myArticleItem.liked==0) {
                Picasso.get().load(R.drawable.icon_like).noFade().into(likeImageView);
            } else{
                Picasso.get().load(R.drawable.icon_like_liked).noFade().into(likeImageView);
            }
            commentImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            commentImageView.setAdjustViewBounds(true);
            Picasso.get().load(R.drawable.icon_comments).noFade().into(commentImageView);

            // One bold span is created and used by whichever branch runs, since a span object
            // belongs to one text.
            StyleSpan boldSpanNbLike = new StyleSpan(Typeface.BOLD);

            // With likes the text is the count, a space and the like label: for 12 likes the
            // digits "12" (0 to 2) are bold and the label from 3 to 3 plus its length is
            // underlined; with 0 likes only the bold "0" is shown.
            if (myArticleItem.getmNbLike() > 0) {
                SpannableString wordtoSpanNbLike = new SpannableString(myArticleItem.getmNbLike() + " " + getResources().getString(R.string.str_like));
                wordtoSpanNbLike.setSpan(boldSpanNbLike, 0, Integer.toString(myArticleItem.getmNbLike()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpanNbLike.setSpan(new UnderlineSpan(), Integer.toString(myArticleItem.getmNbLike()).length() + 1, Integer.toString(myArticleItem.getmNbLike()).length() + 1 + getResources().getString(R.string.str_like).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                articleNbLike.setText(wordtoSpanNbLike);
            } else {
                SpannableString wordtoSpanNbLike = new SpannableString("" + myArticleItem.getmNbLike());
                wordtoSpanNbLike.setSpan(boldSpanNbLike, 0, Integer.toString(myArticleItem.getmNbLike()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                articleNbLike.setText(wordtoSpanNbLike);

            }
            articleNbComment.setText(myArticleItem.getmNbComment() + "");
            // Tapping like disables the icon, announces the like through EventBus with the article
            // id and view, then either calls the server or updates the local counts.
            likeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    EventBus.getDefault().post(new UGCEventLikeBlockRedaction(myArticleItem.getmID(),v));
                    // Opened from a notification, no list is there to send it: the like goes to
                    // the server here, and the reply updates the span.
                    if(intent.getStringExtra("notif_id")!=null){
                        addLike(v);
                    }else {
                        // Local toggle: an unliked article with 4 likes becomes liked with 5; a
                        // liked one with 5 becomes unliked with 4; setLikeWithSpan then redraws
                        // text and icon.
                        if (myArticleItem.getLiked() == 0) {
                            myArticleItem.setmNbLike(myArticleItem.getmNbLike() + 1);
                            myArticleItem.setLiked(1);

                        } else {
                            myArticleItem.setmNbLike(myArticleItem.getmNbLike() - 1);
                            myArticleItem.setLiked(0);
                        }
                        setLikeWithSpan();
                    }
                }

            });

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the article by its numeric id as text.
                    shareArticle(Integer.toString(myArticleItem.getmID()));

                }
            });

            // Tapping the comment counter marks both the comments and the webview as loaded, so
            // the scroll check that follows can scroll at once without waiting for another layout
            // pass.
            commentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webviewLoaded = true;
                    scrollToComment = true;
                    commentsLoaded=true;
                    // If the list shows any row past the header, it jumps to the first comment 150
                    // dp below the top and asks for focus on the comment field; otherwise it
                    // scrolls without focusing.
                    if(layoutManager.findLastVisibleItemPosition()>0){
                        layoutManager.scrollToPositionWithOffset(1, Helper.dip2px(mContext,150));
                        setFocus = true;
                        launchRunnableForAnimationChecking();
                    }else{
                        setFocus = false;
                        launchRunnableForAnimationChecking();
                    }
                }
            });

        } else {
            // Fun types build no adapter here; setDatasToAdapter creates it once comments arrive.
            if (currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
                setContentView(R.layout.ugc_article_item_fun);
                if (myFunArticleItem == null) {
                    myFunArticleItem = intent.getParcelableExtra("serialize_data");
                }
                UGCArticleId = myFunArticleItem.getmID();
                mDataset = new ArrayList<>();
            } else {
                // POST and FUNMOTS build an adapter now with the still empty list so the header
                // can bind; setDatasToAdapter replaces it after comments load, along with the
                // empty comment-like listener.
                if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS) {
                    setContentView(R.layout.ugc_article_item_post);
                    if (myPostArticleItem == null) {
                        myPostArticleItem = intent.getParcelableExtra("serialize_data");
                    }
                    UGCArticleId = myPostArticleItem.getmID();
                    mDataset = new ArrayList<>();
                    // The author id from the extra overrides whatever the item carried, and
                    // becomes 0 when the extra is absent.
                    myPostArticleItem.setAuthor_id(mAuthorId);
                    mAdapter = new UGCArticleCommentAdapter(mDataset, myPostArticleItem,new UGCArticleCommentAdapter.OnLikeClickListener() {
                        @Override
                        public void onLikeClick() {
                           // The shown count is derived from the stored count rather than changed
                           // in it: a liked post with 5 likes shows 4 and the plain icon, an
                           // unliked one with 5 shows 6 and the liked icon.
                           if(myPostArticleItem.getLiked() == 1){
                               articleNbLike.setText(""+(myPostArticleItem.getmNbLike()-1));

                               Picasso.get().load(R.drawable.icon_like).noFade().into(likeImageView);
                           }else{
                               articleNbLike.setText(""+(myPostArticleItem.getmNbLike()+1));
                               Picasso.get().load(R.drawable.icon_like_liked).noFade().into(likeImageView);

                           }
                        }
                    },new UGCArticleCommentAdapter.OnCommentLikeClickListener() {

                        @Override
                        public void onCommentLikeClick(int position, View v) {

                        }
                    },new UGCArticleCommentAdapter.OnCommentAvatarClickListener(){

                        @Override
                        public void itemAvatarUGCClicked(int UgcUserID) {
                            openProfileClicked(UgcUserID);
                        }
                    });
                }else if (currentUGCTypeEnum == SHARE){
                    setContentView(R.layout.ugc_article_item_post);
                    if (myPostArticleItem == null) {
                        myPostArticleItem = intent.getParcelableExtra("serialize_data");
                    }
                    UGCArticleId = myPostArticleItem.getmID();
                    mDataset = new ArrayList<>();
                    myPostArticleItem.setAuthor_id(mAuthorId);
                    mAdapter = new UGCArticleCommentAdapter(mDataset, myPostArticleItem,new UGCArticleCommentAdapter.OnLikeClickListener() {
                        @Override
                        public void onLikeClick() {
                            if(myPostArticleItem.getLiked() == 1){
                                articleNbLike.setText(""+(myPostArticleItem.getmNbLike()-1));

                                Picasso.get().load(R.drawable.icon_like).noFade().into(likeImageView);
                            }else{
                                articleNbLike.setText(""+(myPostArticleItem.getmNbLike()+1));
                                Picasso.get().load(R.drawable.icon_like_liked).noFade().into(likeImageView);

                            }
                        }
                    },new UGCArticleCommentAdapter.OnCommentLikeClickListener() {

                        @Override
                        public void onCommentLikeClick(int position, View v) {

                        }
                    },new UGCArticleCommentAdapter.OnCommentAvatarClickListener(){

                        @Override
                        public void itemAvatarUGCClicked(int UgcUserID) {
                            openProfileClicked(UgcUserID);
                        }
                    });
                }

            }
        }

        // These ids must exist in all three layouts, since they are looked up after the
        // type-specific branches.
        commentProgressBar = findViewById(R.id.UGC_comment_progress_bar);
        commentRecyclerView = findViewById(R.id.commentListView);
        emptyCommentText = findViewById(R.id.emptyComment);
        refreshComm = findViewById(R.id.btn_refresh_comment_list);
        // Rows differ in height, so the list is not treated as fixed in size.
        commentRecyclerView.setHasFixedSize(false);
        // After every layout pass the comments count as loaded (for REDACTION only once
        // webviewLoaded is true), and the animation-wait chain is started so scrolling happens
        // only after the list is laid out.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // For articles, comments only count as loaded once the webview is loaded too
                if(currentUGCTypeEnum==UGCTypeEnum.REDACTION){
                    if(webviewLoaded){
                        commentsLoaded = true;
                    }
                }else{
                    commentsLoaded = true;
                }
                launchRunnableForAnimationChecking();
            }



        };




        commentRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the list does not pass its scroll to a scrolling parent.
        commentRecyclerView.setNestedScrollingEnabled(false);
        // Any drag or scroll over the list closes the keyboard; returning false leaves the event
        // to the list so it still scrolls.
        commentRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_SCROLL: {
                        hideKeyboard(view);

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        hideKeyboard(view);
                        break;
                    }
                }
                return false;

            }
        });

        refreshComm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshComm.setVisibility(View.GONE);
                // The refresh button is handled as an add, so the reload raises the stored comment
                // count by the number of new comments and uses range updates.
                addComment=true;
                scrollToComment = true;
                // The position argument is used only for a delete, so 1 has no effect here.
                reloadCommentData(1);
            }
        });
        // Runs last, once the views, layout manager and UGCArticleId are in place, because the
        // load and its reply use all of them.
        loadCommentData();
    }

    /**
     * Fetches a wall post by id and builds the layout from the reply; the type sent is "post" for
     * POST, SHARE and FUNMOTS alike. "hash" and "user_id" must already be stored in Hawk, since
     * their toString is called directly.
     */
    protected void loadPostArticleData(String ugcWallId,String notifId) {
        Map<String, String> map = new HashMap<>();
        map.put("hash", Hawk.get("hash").toString());
        map.put("user_id", Hawk.get("user_id").toString());
        map.put("ugc_id", ugcWallId);
        map.put("type","post");
        map.put("notif_id", notifId);

        // Use resType to handle class deserialization.
        API.resType = UGCSingleWallResult.class;
        // The client is created after resType is set, in that order, so the reply is parsed as
        // UGCSingleWallResult.
        apiService = API.getClient().create(ApiInterface.class);
        callSingleWallArticle = apiService.getSingleWallArticle(map);
        callSingleWallArticle.enqueue(new CustomCallback<UGCSingleWallResult>(getApplicationContext()) {
            @Override
            public void onResponse(Call<UGCSingleWallResult> call, Response<UGCSingleWallResult> response) {

                // A null body, a non-"ok" result or an exception shows a technical error toast.
                try {
                    UGCSingleWallResult UGCPostResult = (UGCSingleWallResult) response.body();
                    if (UGCPostResult.result.equals("ok")) {
                        // The server copy replaces any parcelled post before the layout is built,
                        // and an open-notification event is posted once the screen is filled.
                        myPostArticleItem = UGCPostResult.data;
                        setArticleLayout();

                        EventBus.getDefault().post(new UGCOpenNotification());

                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.technical_error_content), duration).show();
                    }
                } catch (Exception e) {
                    Log.e("loading post datas", "error");
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.technical_error_content), duration).show();
                }

            }

            @Override
            public void onFailure(Call<UGCSingleWallResult> call, Throwable t) {
                // Network failure is only logged; the screen keeps no layout and no toast is
                // shown.
                Log.e("test", t.toString());
            }
        });
    }

    /**
     * The argument is not used; the fun item always comes from the "serialize_data" parcel.
     */
    protected void loadFunArticleData(String arg1) {
        myFunArticleItem = intent.getParcelableExtra("serialize_data");
        setArticleLayout();

    }

    /**
     * Fetches an editorial article by id and builds its layout. When oldMyArticleInfo is given,
     * its like count, comment count and liked state replace the server's, so the screen matches
     * the list it was opened from.
     */
    protected void loadRedacArticleData(String redacId,String notifId,UGCArticles oldMyArticleInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("hash", Hawk.get("hash").toString());
        map.put("user_id", Hawk.get("user_id").toString());
        map.put("news_id", redacId);
        // notifId must be numeric when given. "0" or none leaves notif_id out of the request.
        if(notifId!=null&&Integer.parseInt(notifId)!=0) {
            map.put("notif_id", notifId);
        }
        // Use resType to handle class deserialization.
        API.resType = UGCActuResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        callSingleRedacArticle = apiService.getSingleNews(map);

        // Unlike the post loader, a null body here takes the error-toast branch instead of
        // throwing.
        callSingleRedacArticle.enqueue(new CustomCallback<UGCActuResult>(mContext) {
            @Override
            public void onResponse(Call<UGCActuResult> call, Response<UGCActuResult> response) {

                UGCActuResult UGCRedacResult = (UGCActuResult) response.body();
                if (UGCRedacResult != null && UGCRedacResult.result.equals("ok")){
                    myArticleItem = UGCRedacResult.data;
                    // Example: the list showed 10 likes, 3 comments and liked 1; whatever the
                    // server returns, the screen shows those three values.
                    if(oldMyArticleInfo!=null){
                        myArticleItem.setmNbLike(oldMyArticleInfo.getmNbLike());
                        myArticleItem.setmNbComment(oldMyArticleInfo.getmNbComment());
                        myArticleItem.setLiked(oldMyArticleInfo.getLiked());
                    }
                    setArticleLayout();

                    EventBus.getDefault().post(new UGCOpenNotification());

                } else {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.technical_error_content), duration).show();
                }
            }

            @Override
            public void onFailure(Call<UGCActuResult> call, Throwable t) {
                // Failure is only logged, with no layout and no toast.
                Log.e("test", t.toString());
            }
        });

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * Sends the share text through the system chooser; the text is the share_redac_content string
     * with the id appended directly, so id 42 is added as "42" with no separator.
     */
    public void shareArticle(String articleID){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_redac_content)+articleID);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));

    }

    /**
     * Redraws the REDACTION like count and icon from myArticleItem, using the same span layout as
     * the header build; for 1 like the "1" is bold and the label after the space is underlined.
     */
    public void setLikeWithSpan(){
        StyleSpan boldSpanNbLike = new StyleSpan(Typeface.BOLD);

        if (myArticleItem.getmNbLike() > 0) {
            SpannableString wordtoSpanNbLike = new SpannableString(myArticleItem.getmNbLike() + " " + getResources().getString(R.string.str_like));
            wordtoSpanNbLike.setSpan(boldSpanNbLike, 0, Integer.toString(myArticleItem.getmNbLike()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpanNbLike.setSpan(new UnderlineSpan(), Integer.toString(myArticleItem.getmNbLike()).length() + 1, Integer.toString(myArticleItem.getmNbLike()).length() + 1 + getResources().getString(R.string.str_like).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            articleNbLike.setText(wordtoSpanNbLike);
        } else {
            SpannableString wordtoSpanNbLike = new SpannableString("" + myArticleItem.getmNbLike());
            wordtoSpanNbLike.setSpan(boldSpanNbLike, 0, Integer.toString(myArticleItem.getmNbLike()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            articleNbLike.setText(wordtoSpanNbLike);

        }
        if(myArticleItem.getLiked() == 0) {
            Picasso.get().load(R.drawable.icon_like).noFade().into(likeImageView);
        }else{
            Picasso.get().load(R.drawable.icon_like_liked).noFade().into(likeImageView);
        }
    }

    /**
     * Sends a like toggle for the current item to the endpoint for its type; the server answers
     * with "liked" or "unliked" and the header row is set to match.
     */
    public void addLike(View v){
        // Callers with no view pass null, and the header like icon is used instead.
        if (v == null){
            v = likeImageView;
        }
        // Copied into a final local so the callback can re-enable the same view.
        final View theView = v;
        v.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("hash", Hawk.get("hash").toString());
        map.put("user_id", Hawk.get("user_id").toString());
        map.put("ugc_id", Integer.toString(UGCArticleId));

        // Endpoint groups match those used for comments: fun types, post types, then REDACTION.
        if(currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
            callLike = apiService.addUGCFunLike(map);
        }else{
            if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
                callLike = apiService.addUGCPostLike(map);
            }else if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
                callLike = apiService.addUGCRedacLike(map);
            }
        }

        callLike.enqueue(new CustomCallback<ApiNoResult>(getApplicationContext()) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                ApiNoResult resultApi = (ApiNoResult) response.body();
                if (resultApi.result.equals("ok")) {
                    // likeItem records that a like was applied so onResume adjusts the stored
                    // counts; REDACTION also redraws its span from myArticleItem.
                    if (resultApi.message.equals("liked")) {
                        mAdapter.setLikeStatus(1, theView);
                        mAdapter.notifyItemChanged(0);
                        likeItem = true;
                        if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
                            setLikeWithSpan();
                        }
                    } else if (resultApi.message.equals("unliked")) {
                        mAdapter.setLikeStatus(0, theView);
                        mAdapter.notifyItemChanged(0);
                        likeItem = false;
                        if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
                            setLikeWithSpan();
                        }
                    }
                } else {
                    // Only an explicit "ko" shows an error toast; any other non-"ok" result just
                    // re-enables the view.
                    if (resultApi.result.equals("ko")) {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.technical_error_content), duration).show();
                    }
                }
                theView.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                Log.e("test like", t.toString());
            }
        });
    }

    /**
     * Toggles a like on one comment; position and view are handed back to the adapter so it
     * updates that row once the server says "liked" or "unliked".
     */
    public void addCommentLike(int idCom,final int position,final View v){
        Map<String, String> map = new HashMap<>();

        ((SimpleItemAnimator) commentRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        map.put("comment_id", Integer.toString(idCom));
        if(currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
            ugc_type = "fun";
        }else if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
            ugc_type = "post";
        }else if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
            ugc_type = "redaction";

        }
        map.put("type", ugc_type);
        map.put("user_id", Hawk.get("user_id").toString());
        map.put("hash", Hawk.get("hash").toString());
        callLikeComment = apiService.addUGCCommentLike(map);

        callLikeComment.enqueue(new CustomCallback<ApiNoResult>(getApplicationContext()) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                ApiNoResult resultApi = (ApiNoResult) response.body();
                if (resultApi.result.equals("ok")) {

                    if (resultApi.message.equals("liked")) {
                        mAdapter.setLikeCommentStatus(1,position,v);
                    } else if (resultApi.message.equals("unliked")) {
                        mAdapter.setLikeCommentStatus(0,position,v);
                    }
                } else if (resultApi.result.equals("ko")) {
                        Log.e("like", "ko");
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.technical_error_content), duration).show();
                    }


            }
            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                Log.e("like error", t.toString());
            }
        });
    }

    /**
     * Restarts polling; each tick calls refreshCommentStat on the main thread.
     */
    public void startTimer(){
        // A cancelled Timer cannot schedule again, so every start builds a new one. Polling begins
        // after 5000 ms and repeats every 10000 ms. The request is built on the main thread, like
        // every other call, so no other call's API.resType comes in between.
        timer.cancel();
        timer = new Timer();
        //Set the schedule function and rate
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> refreshCommentStat());

            }

        }, 5000, 10000);
    }

    /**
     * Cancels any poll request in flight and the timer; calling it again has no further effect,
     * and purge drops the cancelled tasks from the timer's queue.
     */
    public void stopTimer(){
        if(callBackground!=null) {
            callBackground.cancel();
        }
        timer.cancel();
        timer.purge();

    }

    /**
     * First full comment load: shows the spinner, stops polling so no poll reply arrives during
     * the load, fetches all comments for the type and builds the adapter from them.
     */
    private void loadCommentData(){

        commentProgressBar.setVisibility(View.VISIBLE);
        // Cleared so a layout pass from an earlier list cannot trigger a scroll before these
        // comments are shown.
        commentsLoaded=false;
        stopTimer();
        Map<String, String> map = new HashMap<>();

        map.put("hash", Hawk.get("hash").toString());
        map.put("user_id", Hawk.get("user_id").toString());
        map.put("ugc_id", Integer.toString(UGCArticleId));

        // Use resType to handle class deserialization.
        API.resType = UGCCommentResults.class;
        apiService = API.getClient().create(ApiInterface.class);

        if(currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
            call = apiService.getUGCFunComments(map);
        }else if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
            call = apiService.getUGCPostComments(map);
        }else{
            if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
                call = apiService.getUGCRedacComments(map);

            }
        }
        // The callback runs on the main thread, so views and fields are changed directly.
        call.enqueue(new CustomCallback<UGCCommentResults>(this) {
            @Override
            public void onResponse(Call<UGCCommentResults> call, Response<UGCCommentResults> response) {
                UGCCommentResults UGCCommentsResult = (UGCCommentResults) response.body();

                mDataset = new ArrayList<>();
                if(UGCCommentsResult.result.equals("ok")){
                    commentProgressBar.setVisibility(View.GONE);
                    // An empty reply still builds an adapter, so the header row appears even with
                    // no comments.
                    if (UGCCommentsResult.data.length==0) {
                        commentRecyclerView.setVisibility(View.VISIBLE);
                        lastCommentNumber=0;
                        setDatasToAdapter(mDataset);
                    }else{
                        for (UGCComment UGCComment : UGCCommentsResult.data) {
                            // Each comment is stamped with the parent item id, which later actions
                            // on a comment can use.
                            UGCComment.setmIDUGCPost(UGCArticleId);
                            mDataset.add(UGCComment);
                        }
                        lastCommentNumber=mDataset.size();
                        if(mDataset.size() == 0 ){
                            setDatasToAdapter(mDataset);
                        }else{
                            emptyCommentText.setVisibility(View.GONE);
                            commentRecyclerView.setVisibility(View.VISIBLE);
                            setDatasToAdapter(mDataset);
                            // Reach the comment opened from a push notification
                            if(commentIdFromPush!=0){
                                for(int i=0;i<mDataset.size();i++){
                                    if(mDataset.get(i).getmID()==commentIdFromPush){
                                        positionToReach = i+1;
                                        if(currentUGCTypeEnum==UGCTypeEnum.REDACTION){

                                            scrollToComment=true;
                                            launchRunnableForAnimationChecking();
                                        }else {
                                            commentRecyclerView.scrollToPosition(positionToReach);
                                        }
                                        break;
                                    }
                                }
                            }
                            // These flags are cleared only after setDatasToAdapter has read them
                            // to choose its notify call and its REDACTION scroll.
                            if (addComment){

                                addComment = false;
                            }
                            if (deleteComment){
                                deleteComment = false;
                            }


                        }
                    }
                    // Polling restarts only after an "ok" reply; any other reply leaves it
                    // stopped.
                    startTimer();
                }
            }

            @Override
            public void onFailure(Call<UGCCommentResults> call, Throwable t) {
                Log.e("test", t.toString());
                commentProgressBar.setVisibility(View.GONE);
                // On failure an empty adapter is still set so the header row is shown.
                mDataset = new ArrayList<>();

                setDatasToAdapter(mDataset);
            }
        });
    }


    /**
     * Poll step: fetches the comment list and, when the server holds more comments than the last
     * load and the first entry's author is not the current user, shows a refresh button with the
     * number of new comments.
     */
    private void refreshCommentStat(){
        Map<String, String> map = new HashMap<>();
        //set call parameter
        map.put("hash",  Hawk.get("hash").toString());
        map.put("user_id",  Hawk.get("user_id").toString());
        map.put("ugc_id",Integer.toString(UGCArticleId));

        // Use resType to handle class deserialization.
        API.resType = UGCCommentResults.class;
        // Sets resType and rebuilds the client like the full load, since the poll shares the same
        // static response type.
        apiService = API.getClient().create(ApiInterface.class);


        if(currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
            callBackground = apiService.getUGCFunComments(map);
        }else if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
            callBackground = apiService.getUGCPostComments(map);
        }else{
            if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
                callBackground = apiService.getUGCRedacComments(map);

            }
        }
        callBackground.enqueue(new CustomCallback<UGCCommentResults>(getApplicationContext()) {
            @Override
            public void onResponse(Call<UGCCommentResults> call, Response<UGCCommentResults> response) {
                UGCCommentResults UGCCommentsResult = (UGCCommentResults) response.body();
                if(UGCCommentsResult.result.equals("ok")){

                    // Only growth is offered: from 5 known comments and 7 on the server,
                    // newComment is 2 and the plural text is used; a drop in count is ignored.
                    if(UGCCommentsResult.data.length!=lastCommentNumber) {
                        int newComment = UGCCommentsResult.data.length-lastCommentNumber;
                        if(newComment>0) {

                            // Only offer a refresh when the newest comment is not the current user's
                            if(!Integer.toString(UGCCommentsResult.data[0].getmAuthor()).equals(Hawk.get("user_id").toString())) {
                                if (newComment > 1) {
                                    // The label is built by plain concatenation of the load
                                    // string, the number and the suffix string, with no spaces
                                    // added.
                                    refreshComm.setText(getResources().getString(R.string.load) + newComment + getResources().getString(R.string.new_comments));
                                } else {
                                    refreshComm.setText(getResources().getString(R.string.load) + newComment + getResources().getString(R.string.new_comment));
                                }

                                // lastCommentNumber is not changed here, so later polls keep
                                // counting from the last real load until a reload runs.
                                refreshComm.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<UGCCommentResults> call, Throwable t) {
                Log.e(getResources().getString(R.string.test), t.toString());
            }
        });
    }
    /**
     * Builds a new adapter for the current type around the given list, wires like, comment-like
     * and avatar listeners, chooses the notify call from the change flags, attaches it, and for
     * REDACTION asks for a scroll after a change.
     */
    private void setDatasToAdapter(final ArrayList<UGCComment> mDatasetFinal){
        if(currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
            // Fun adapters always use myFunArticleItem, so it must already be set from the parcel.
            mAdapter = new UGCArticleCommentAdapter(mDatasetFinal, myFunArticleItem,new UGCArticleCommentAdapter.OnLikeClickListener() {
                @Override
                public void onLikeClick() {
                    // The shown count is derived from the stored count: a liked item with 3 likes
                    // shows 2, an unliked one shows 4.
                    if(myFunArticleItem.getLiked() == 1){
                        articleNbLike.setText(""+(myFunArticleItem.getmNbLike()-1));
                        Picasso.get().load(R.drawable.icon_like).noFade().into(likeImageView);
                    }else{
                        articleNbLike.setText(""+(myFunArticleItem.getmNbLike()+1));
                        Picasso.get().load(R.drawable.icon_like_liked).noFade().into(likeImageView);

                    }
                }
            },new UGCArticleCommentAdapter.OnCommentLikeClickListener() {
                @Override
                public void onCommentLikeClick(int position, View v) {
                    // The row's like view is disabled until the server answers; the index refers
                    // to the list captured here, which matches the rows because every reload
                    // builds a new adapter.
                    v.setEnabled(false);
                    addCommentLike(mDatasetFinal.get(position).getmID(),position,v);
                }
            },new UGCArticleCommentAdapter.OnCommentAvatarClickListener(){

                @Override
                public void itemAvatarUGCClicked(int UgcUserID) {
                    openProfileClicked(UgcUserID);
                }
            });

        }else{

            if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){

                mAdapter = new UGCArticleCommentAdapter(mDatasetFinal, myPostArticleItem,new UGCArticleCommentAdapter.OnLikeClickListener() {
                    @Override
                    public void onLikeClick() {
                        if(myPostArticleItem.getLiked() == 1){
                            articleNbLike.setText(""+(myPostArticleItem.getmNbLike()-1));
                            Picasso.get().load(R.drawable.icon_like).noFade().into(likeImageView);
                        }else{
                            articleNbLike.setText(""+(myPostArticleItem.getmNbLike()+1));
                            Picasso.get().load(R.drawable.icon_like_liked).noFade().into(likeImageView);

                        }
                    }
                },new UGCArticleCommentAdapter.OnCommentLikeClickListener() {
                    @Override
                    public void onCommentLikeClick(final int position, final View v) {
                        // runOnUiThread disables the view at once when already on the main thread,
                        // and posts the change otherwise.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(false);
                            }
                        });
                        addCommentLike(mDatasetFinal.get(position).getmID(),position,v);
                    }
                },new UGCArticleCommentAdapter.OnCommentAvatarClickListener(){

                    @Override
                    public void itemAvatarUGCClicked(int UgcUserID) {
                        openProfileClicked(UgcUserID);
                    }
                });

            }else{

                if(currentUGCTypeEnum == UGCTypeEnum.REDACTION) {
                    mAdapter = new UGCArticleCommentAdapter(mDatasetFinal, myArticleItem, new UGCArticleCommentAdapter.OnLikeClickListener() {
                        @Override
                        public void onLikeClick() {
                            if (myArticleItem.getLiked() == 1) {
                                articleNbLike.setText("" + (myArticleItem.getmNbLike() - 1));
                                Picasso.get().load(R.drawable.icon_like).noFade().into(likeImageView);
                            } else {
                                articleNbLike.setText("" + (myArticleItem.getmNbLike() + 1));
                                Picasso.get().load(R.drawable.icon_like_liked).noFade().into(likeImageView);
                            }
                        }
                    }, new UGCArticleCommentAdapter.OnCommentLikeClickListener() {
                        @Override
                        public void onCommentLikeClick(int position, View v) {
                            v.setEnabled(false);
                            addCommentLike(mDatasetFinal.get(position).getmID(), position, v);
                        }
                    }, new UGCArticleCommentAdapter.OnCommentAvatarClickListener() {

                        @Override
                        public void itemAvatarUGCClicked(int UgcUserID) {
                            openProfileClicked(UgcUserID);
                        }
                    });

                    // The like-list link is attached only when the article has likes at build
                    // time; an article with 0 likes gets no listener until a later rebuild sees a
                    // positive count.
                    if(myArticleItem.getmNbLike()>0) {
                        articleNbLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the list of users who liked this article; "idComment" 0
                                // asks for the article's likes rather than a comment's.
                                Intent myIntent = new Intent(mContext, UGCLikeListActivitiy.class);
                                myIntent.putExtra("idArticle", UGCArticleId);
                                myIntent.putExtra("ugcCat", UGCTypeEnum.REDACTION);
                                myIntent.putExtra("idComment", 0);
                                startActivity(myIntent);
                            }
                        });
                    }
                }
            }

        }
        // After an add, edit or delete only rows 1 to the list size are marked changed, which
        // leaves the header row alone; with 4 comments, rows 1 to 4 are refreshed.
        if(!addComment&&!editComment&&!deleteComment) {
            mAdapter.notifyDataSetChanged();
        }else{

            mAdapter.notifyItemRangeChanged(1,mDatasetFinal.size());
        }

        // The adapter is attached after the notify call; a new adapter is always bound in full
        // when attached.
        commentRecyclerView.setAdapter(mAdapter);


        // For REDACTION any add, edit or delete asks for a scroll to the comments once the list
        // settles.
        if(addComment&&currentUGCTypeEnum==UGCTypeEnum.REDACTION){
            scrollToComment=true;

            launchRunnableForAnimationChecking();
        }else if(editComment&&currentUGCTypeEnum==UGCTypeEnum.REDACTION){
            scrollToComment=true;

            launchRunnableForAnimationChecking();
        }else if(deleteComment&&currentUGCTypeEnum==UGCTypeEnum.REDACTION){
            scrollToComment=true;

            launchRunnableForAnimationChecking();
        }
    }

    /**
     * -1 means no pushed comment to reach; the first load sets it when the pushed comment is
     * found.
     */
    private int positionToReach = -1;
    /**
     * Posts the check to the looper of the calling thread, here the main thread, so it runs after
     * the current layout or event work finishes.
     */
    public void launchRunnableForAnimationChecking() {
        Handler handler = new Handler();
        handler.post(waitForAnimationsToFinishRunnable);
    }

    /**
     * One shared runnable instance is posted each time, so the chain can be started from several
     * places.
     */
    private Runnable waitForAnimationsToFinishRunnable = new Runnable() {
        @Override
        public void run() {
            waitForAnimationsToFinish();
        }
    };

    /**
     * While items are animating, isRunning registers a listener that fires when they finish; that
     * listener posts the check again, so the loop repeats until nothing animates and the scroll
     * check runs.
     */
    private void waitForAnimationsToFinish() {
        if (commentRecyclerView.isAnimating()) {
            commentRecyclerView.getItemAnimator().isRunning(animationFinishedListener);
        } else {
            onRecyclerViewAnimationsFinished();
        }
    }

    /**
     * Re-posts the whole check rather than scrolling directly, since a new animation may have
     * started.
     */
    private RecyclerView.ItemAnimator.ItemAnimatorFinishedListener animationFinishedListener = new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
        @Override
        public void onAnimationsFinished() {
            launchRunnableForAnimationChecking();
        }
    };

    private void onRecyclerViewAnimationsFinished() {
        checkIfLoadedAndScroll();
    }
    /**
     * Scrolls to the comments once every needed flag is true. For REDACTION the flags stay set
     * until a scroll happens, so the next layout pass or animation end retries; other types clear
     * them on every call.
     */
    public void checkIfLoadedAndScroll(){
        if( currentUGCTypeEnum==UGCTypeEnum.REDACTION){
            // REDACTION needs the comments laid out and the webview marked loaded, as well as a
            // scroll request, before it scrolls.
            if(scrollToComment&&webviewLoaded&&commentsLoaded){
               // Without a pushed comment it scrolls to the first comment; with one it goes to its
               // row, both 180 dp below the top.
               if(positionToReach == -1) {
                    layoutManager.scrollToPositionWithOffset(1, Helper.dip2px(mContext, 180));
                }else{
                    layoutManager.scrollToPositionWithOffset(positionToReach, Helper.dip2px(mContext, 180));

                }
                if (setFocus) {
                    // The add-comment field is looked up inside the list, so the row that holds it
                    // must be laid out at this point.
                    AppCompatEditText addComment = commentRecyclerView.findViewById(R.id.UGC_addParentComment);
                    addComment.requestFocus();
                    showKeyboard(addComment);
                    setFocus = false;
                }

                // Clearing all three flags makes later layout passes skip the scroll until
                // something requests it again.
                scrollToComment=false;
                webviewLoaded = false;
                commentsLoaded=false;
            }
        }else {
            // Other types need only the scroll request and a completed layout, and scroll to the
            // first comment 150 dp below the top.
            if (scrollToComment && commentsLoaded) {
                layoutManager.scrollToPositionWithOffset(1, Helper.dip2px(mContext, 150));
                if (setFocus) {
                    AppCompatEditText addComment = commentRecyclerView.findViewById(R.id.UGC_addParentComment);
                    addComment.requestFocus();
                    showKeyboard(addComment);
                }
            }
            // Outside REDACTION the request is cleared even when no scroll happened, so one check
            // consumes it; setFocus is not cleared on this path.
            scrollToComment = false;
            commentsLoaded = false;
        }
    }

    /**
     * Reloads all comments after a change; position is used only when a delete is being applied.
     * Stored comment counts are adjusted from the flags, the list is scrolled, and polling
     * restarts on success.
     */
    public void reloadCommentData(final int position){
        commentProgressBar.setVisibility(View.VISIBLE);
        // The refresh offer is hidden because the reload brings in any new comments itself.
        refreshComm.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        //set call parameter
        stopTimer();
        map.put("hash",  Hawk.get("hash").toString());
        map.put("user_id",  Hawk.get("user_id").toString());
        map.put("ugc_id",Integer.toString(UGCArticleId));

        // Use resType to handle class deserialization.
        API.resType = UGCCommentResults.class;
        apiService = API.getClient().create(ApiInterface.class);

        if(currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
            call = apiService.getUGCFunComments(map);
        }else if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
            call = apiService.getUGCPostComments(map);
        }else{
            if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
                call = apiService.getUGCRedacComments(map);

            }
        }
        // The list is replaced before the request is sent, so the reply fills a fresh list.
        mDataset = new ArrayList<>();

        call.enqueue(new CustomCallback<UGCCommentResults>(getApplicationContext()) {
            @Override
            public void onResponse(Call<UGCCommentResults> call, Response<UGCCommentResults> response) {

                UGCCommentResults UGCCommentsResult = (UGCCommentResults) response.body();

                if(UGCCommentsResult.result.equals("ok")){
                    commentProgressBar.setVisibility(View.GONE);
                    // An empty reply after a delete sets the stored comment count of the current
                    // item to 0 and, for REDACTION, the shown count too.
                    if (UGCCommentsResult.data.length==0) {
                        commentRecyclerView.setVisibility(View.VISIBLE);
                        lastCommentNumber=0;
                        setDatasToAdapter(mDataset);

                        if(deleteComment){
                            if(currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
                                myFunArticleItem.setmNbComment(0);
                            }else{
                                if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
                                    myPostArticleItem.setmNbComment(0);
                                }else{
                                    if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
                                        myArticleItem.setmNbComment(0);
                                        articleNbComment.setText("0");

                                    }
                                }
                            }
                            deleteComment = false;
                        }
                    }else{
                        for (UGCComment UGCComment : UGCCommentsResult.data) {
                            UGCComment.setmIDUGCPost(UGCArticleId);
                            mDataset.add(UGCComment);
                        }
                        // Computed before lastCommentNumber is overwritten: from 5 known comments
                        // and 7 returned, newCommentCount is 2.
                        final int newCommentCount = UGCCommentsResult.data.length - lastCommentNumber;
                        lastCommentNumber=UGCCommentsResult.data.length;
                        if(mDataset.size() == 0 ){
                            commentRecyclerView.setVisibility(View.VISIBLE);
                            if(deleteComment){
                                if(currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
                                    myFunArticleItem.setmNbComment(0);
                                }else{
                                    if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
                                        myPostArticleItem.setmNbComment(0);
                                    }else{
                                        if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
                                            myArticleItem.setmNbComment(0);
                                            articleNbComment.setText("0");

                                        }
                                    }
                                }
                                deleteComment = false;
                            }
                            mAdapter.setCommentList(mDataset);
                        }else{
                            // Pending fragment transactions are run to completion before the
                            // adapter is rebuilt.
                            getFragmentManager().executePendingTransactions();
                            emptyCommentText.setVisibility(View.GONE);
                            commentRecyclerView.setVisibility(View.VISIBLE);
                            setDatasToAdapter(mDataset);
                            // An add raises stored counts by the comments new since the last load,
                            // at least one. A delete lowers them by one. A REDACTION article
                            // showing 7 comments shows 8 after a single add.
                            if (addComment){
                                if(currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
                                    myFunArticleItem.setmNbComment(myFunArticleItem.getmNbComment()+Math.max(1, newCommentCount));
                                }else{
                                    if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
                                        myPostArticleItem.setmNbComment(myPostArticleItem.getmNbComment()+Math.max(1, newCommentCount));
                                    }else{
                                        if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
                                            myArticleItem.setmNbComment(myArticleItem.getmNbComment()+Math.max(1, newCommentCount));
                                            articleNbComment.setText(""+myArticleItem.getmNbComment());

                                        }
                                    }
                                }

                                addComment = false;
                            }
                            // A delete lowers the stored count by one whatever the server
                            // returned: a REDACTION article showing 7 shows 6.
                            if(deleteComment){
                                if(currentUGCTypeEnum == UGCTypeEnum.FUN||currentUGCTypeEnum == FUNPENSEES||currentUGCTypeEnum == FUNCOLLECTOR) {
                                    myFunArticleItem.setmNbComment(myFunArticleItem.getmNbComment()-1);
                                }else{
                                    if(currentUGCTypeEnum == UGCTypeEnum.POST||currentUGCTypeEnum == UGCTypeEnum.SHARE||currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
                                        myPostArticleItem.setmNbComment(myPostArticleItem.getmNbComment()-1);
                                    }else{
                                        if(currentUGCTypeEnum == UGCTypeEnum.REDACTION){
                                            myArticleItem.setmNbComment(myArticleItem.getmNbComment()-1);
                                            articleNbComment.setText(""+myArticleItem.getmNbComment());

                                        }
                                    }
                                }
                            }
                            if(editComment){
                                editComment = false;
                            }
                            // After an add or edit the list goes to the first comment 150 dp down;
                            // after a delete it goes to the deleted row's position at the top,
                            // with no offset.
                            if(!deleteComment) {
                               layoutManager.scrollToPositionWithOffset(1, Helper.dip2px(mContext,150));
                            }else{
                                layoutManager.scrollToPositionWithOffset(position, Helper.dip2px(mContext, 0));
                                deleteComment = false;
                            }

                        }
                    }
                    // Polling restarts only after an "ok" reply; otherwise it stays stopped after
                    // the stopTimer above.
                    startTimer();
                }else{
                    Log.e("comments","on n'a pas de résultat KO RELOAD");

                }

            }

            @Override
            public void onFailure(Call<UGCCommentResults> call, Throwable t) {
                Log.e("test", t.toString());
            }
        });
    }
    /**
     * Applies changes made while another screen was in front, each driven by a static flag set
     * elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A pending add reloads comments and confirms with a short toast; reloadCommentData clears
        // addComment once its reply is applied.
        if(addComment) {

            reloadCommentData(0);
            duration=0;
            Toast.makeText(this, getResources().getString(R.string.add_comm_success), duration).show();

        }
        // A post edit refetches the post with notif "0", which rebuilds the layout, then restarts
        // polling.
        if(editPost){
            loadPostArticleData(Integer.toString(UGCArticleId),"0");
            editPost=false;
            startTimer();
        }
        if(editComment) {
            reloadCommentData(0);
            duration=0;
            Toast.makeText(this, getResources().getString(R.string.edit_comm_success), duration).show();

        }
        // A pending like flips the stored state of a POST or REDACTION item: liked 0 with 3 likes
        // becomes liked 1 with 4, and liked 1 with 4 becomes liked 0 with 3. Other types only
        // clear the flag.
        if(likeItem) {
            if(currentUGCTypeEnum == UGCTypeEnum.POST) {

                if(myPostArticleItem.getLiked() == 0) {
                    myPostArticleItem.setLiked(1);
                    myPostArticleItem.setmNbLike(myPostArticleItem.getmNbLike() + 1);
                }else{
                    myPostArticleItem.setLiked(0);
                    myPostArticleItem.setmNbLike(myPostArticleItem.getmNbLike() - 1);
                }
            }else{
                if(currentUGCTypeEnum == UGCTypeEnum.REDACTION) {

                if(myArticleItem.getLiked() == 0) {
                    myArticleItem.setLiked(1);
                    myArticleItem.setmNbLike(myArticleItem.getmNbLike() + 1);
                }else{
                    myArticleItem.setLiked(0);
                    myArticleItem.setmNbLike(myArticleItem.getmNbLike() - 1);
                }
                }
            }
            likeItem = false;
        }
    }

    /**
     * Closes the screen; its public (View) signature fits a layout onClick attribute.
     */
    public void closePage(View v) {

            finish();

    }

    /**
     * Opens the user's profile, tagging the invitation state from the first list that contains the
     * id: contacts, then sent, then received; a user in none gets no "type" extra.
     */
    public void openProfileClicked(int UgcUserID) {
        profileIntent = new Intent(this, ProfileActivity.class);

        profileIntent.putExtra("user_id", UgcUserID);

        if (PopApplication.isInContactList(Integer.toString(UgcUserID))){
            profileIntent.putExtra("type", User.InvitType.CONTACT);
            startActivity(profileIntent);
        }else if(PopApplication.isInSentList(Integer.toString(UgcUserID))){
            profileIntent.putExtra("type", User.InvitType.SENT_PENDING);
            startActivity(profileIntent);
        }else if(PopApplication.isInReceivedList(Integer.toString(UgcUserID))){
            profileIntent.putExtra("type", User.InvitType.RECEIVED_NEW);
            startActivity(profileIntent);
        }else{
            startActivity(profileIntent);
        }
    }

        /**
         * Toggles the banner between shown and gone; a banner that is INVISIBLE is left as it is.
         */
        public void hideHeader() {
            if (bannerContainer.getVisibility()==View.VISIBLE) {
                bannerContainer.setVisibility(View.GONE);
            } else if (bannerContainer.getVisibility() == View.GONE) {
                bannerContainer.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Asks the input method to show the keyboard for the given view with no flags; the view
         * must be focusable and focused for this to take effect.
         */
        private void showKeyboard(View view) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view,0);

        }
    /**
     * Closes the keyboard attached to the view's window; any exception, for example from a view
     * with no window, is logged and ignored.
     */
    private void hideKeyboard(View view){
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }catch (Exception e){
            Log.e("error",e.toString());
        }
}
}
