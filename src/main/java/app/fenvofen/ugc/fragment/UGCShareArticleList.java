/*
 * Shows a paged list of user posts fetched through Retrofit, filtered as all, within a perimeter
 * or the user's own. It also lets the user write a new post with up to ten pictures, which are
 * uploaded to S3 before the post is sent. loadData builds its query from setQueryParams using
 * offset and postType, then either replaces myArticleList and builds a new adapter or merges a
 * page into the current one. While the fragment is resumed, a Timer polls every 10 s for posts not
 * yet listed and for fresh like and comment counts. EventBus events from the parent fragment
 * update counts, edits, deletions and likes in place. Most widgets are looked up in the host
 * activity in onCreateView, and the list widgets are looked up in onActivityCreated, before the
 * first loadData.
 */
package app.fenvofen.ugc.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.main.ProfileActivity;
import app.fenvofen.model.User;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.activity.UGCPerimeterActivity;
import app.fenvofen.ugc.adapters.ImagesAdapter;
import app.fenvofen.ugc.adapters.UGCWallArticlesList;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.interfaces.UGCArticleListInterface;
import app.fenvofen.ugc.interfaces.UGCSubListAvatarClickInterface;
import app.fenvofen.ugc.interfaces.UGCSubListFunInterface;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.model.ApiResPostStatResult;
import app.fenvofen.ugc.model.UGCStat;
import app.fenvofen.ugc.model.UGCWallArticles;
import app.fenvofen.ugc.model.UGCWallResults;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.Helper;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The adapter calls back into this fragment for row, like and avatar clicks through its three
 * delegate fields. Sub-type clicks and header scroll changes are passed on to the delegate field.
 */
public class UGCShareArticleList extends Fragment implements
        View.OnClickListener,
        UGCSubTypeListInterface,
        UGCArticleListInterface,
        UGCSubListFunInterface,
        UGCSubListAvatarClickInterface{

    /**
     * Built again on each avatar click, with the relation type chosen in itemAvatarUGCClicked.
     */
    public Intent profileIntent;
    /**
     * Key under which a serialized article is put into the intent for UGCArticleActivity.
     */
    public static final String DATAS =   "serialize_data";

    /**
     * Read back in onCreateView from the "Position" argument that newInstance stores.
     */
    private int mPosition;

    private RecyclerView.LayoutManager layoutManager;
    public UGCWallArticlesList mAdapter;
    protected TextView ugcUserSelfContentText;
    /**
     * Set to POST in onActivityCreated and handed to every adapter this class creates.
     */
    protected UGCTypeEnum currentUGCType;
    /**
     * Backing list of the visible posts. loadData may swap in a new list object, which is why it
     * then builds a new adapter rather than notifying the old one.
     */
    protected ArrayList<UGCWallArticles> myArticleList = new ArrayList<>();

    protected UGCWallArticles myArticleItem;
    /**
     * Static, so it is shared by every instance. It is set to true after a like or an unlike is
     * confirmed.
     */
    public static Boolean likeItem;
    /**
     * Tracks whether the header is currently hidden. listItemScrolled flips it on each call from
     * onScrolled.
     */
    public Boolean scrolled = false;

    /**
     * Page index rather than item count: it goes up by one per page loaded on scroll, goes back to
     * 0 when the filter changes, and goes down by one when a page request fails.
     */
    int offset = 0;
    /**
     * True until the first full load completes. While it is true, each response replaces the list
     * and rebuilds the adapter, even for offset 0 pages.
     */
    boolean needToReload = true;

    /**
     * Created again before the list and stats requests, right after API.resType is set for the
     * expected reply type.
     */
    ApiInterface apiService = API.getClient().create(ApiInterface.class);

    /**
     * Kept so that stopLoadingInBackground can cancel the pending poll and the pending stats
     * request when the fragment pauses.
     */
    protected Call<UGCWallResults> callBackground;
    protected Call<ApiResPostStatResult> callBackgroundStat;
    protected Call<ApiNoResult> callLike;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    TextView emptyListText;
    protected String idUserString;
    /**
     * idPrevArticle comes from the host intent's "idArticle" extra and defaults to 0.
     */
    protected int idUser, idPrevArticle;
    /**
     * Defaults to 1. onCreateView sets it to the stored submenu index plus one to pick the
     * empty-list text.
     */
    protected int idSubCat = 1;
    /**
     * Shown when the first page comes back empty. The filter handlers and onCreateView replace it.
     */
    protected String textEmptyList;
    /**
     * Nothing in this class assigns it after the declaration, so pages requested on scroll carry
     * an empty keyword.
     */
    protected String searchTerm = "";
    private int duration = Toast.LENGTH_SHORT;
    /**
     * Lets anonymous callbacks pass this fragment as the adapter's delegate, where a bare this
     * would refer to the callback.
     */
    public UGCShareArticleList currentFragment = this;
    protected TextView uploadProgressInfo;
    public TextView listTitle;
    public AppCompatEditText ugcWritePost;
    public ImageView addParentPostButton;
    public ImageView writeButton;
    public ImageView addPicturesButton;
    protected LinearLayout ugcAddPictureToPostContainer;
    protected ProgressBar selectedImagesProgress;
    private ImageView imgSelectPerimeter;
    /**
     * Sent as the "type" query parameter. It starts empty, and the header taps set it to "all",
     * "perimeter" or "own".
     */
    String postType = "";
    protected RecyclerView selectedImagesRecyclerView;
    private ImagesAdapter imagesAdapter;
    public TextView contentNoPub;
    /**
     * Stops the scroll listener from asking for another page while one is in flight. Both loadData
     * callbacks clear it.
     */
    Boolean alreadyLoading = false;
    /**
     * Reassigned in onCreate once the fragment is attached. The upload thread and S3Example cast
     * it to Activity to reach the UI thread.
     */
    private Context context = getContext();
    /**
     * Perimeter sent with every list request. onCreate copies it to Hawk under
     * "ugcPerimeterShare", and onActivityResult reads it back from there.
     */
    private Integer ugcPostPerimeter = 100;
    /**
     * Static flag set to true when a post is created successfully and reset in onCreate.
     */
    public static Boolean addArticle = false;
    /**
     * Receives sub-type clicks and header scroll changes. It is not assigned in this class, so the
     * owner must set it before those callbacks fire.
     */
    public  UGCSubTypeListInterface delegate;
    /**
     * Picked files waiting to be uploaded. The add button refuses new picks at 10, and the post
     * button refuses more than 10.
     */
    private ArrayList<File> selectedImages = new ArrayList<File>();
    /**
     * Cropped file of the image currently being uploaded. setPostImage reassigns it for each
     * picture.
     */
    public File finalPicture = null;
    /**
     * S3 URL of the most recent upload. S3Example sets it and appends it to urlImagesList.
     */
    public String finalPictureUrl = "";
    /**
     * Uploaded image URLs, each followed by ";". Two uploads give "u1;u2;". It is sent as the
     * "images" parameter and cleared after a post succeeds or fails.
     */
    private String urlImagesList = "";
    /**
     * Path of the cropped copy written by setPostImage. S3Example reads it back to build the
     * upload.
     */
    public String resizedPicturePathUrl = "";
    /**
     * Set when a page returns no items, which stops scroll paging. Filter changes and new posts
     * clear it.
     */
    private  boolean noMoreContent = false;
    /**
     * "New posts" button in the host activity. It is shown only by loadDataInBackground.
     */
    private Button showNewPostBtn;

    /**
     * Stores the position under "Position" in the arguments bundle, so it survives recreation and
     * is read back in onCreateView.
     */
    public static Fragment newInstance(int position){
        UGCShareArticleList f = new UGCShareArticleList();
        Bundle b = new Bundle();
        b.putInt("Position", position);
        f.setArguments(b);

        return f;
    }

    /**
     * Empty on purpose here: every view gets its own anonymous listener in onCreateView.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Replaced in onResume after each cancel, because a cancelled Timer cannot schedule again.
     */
    Timer timer = new Timer();
    private boolean timerRunning = false;

    /**
     * Scrolls the list back to the top when the bottom menu entry is chosen.
     */
    @Subscribe
    public void onClicOnBottomMenu(UGCMainFragment.clicOnBottomMenu choice){
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Adds one to the comment count of post UGCId, then redraws every row.
     */
    @Subscribe
    public void onMessageEvent(UGCMainFragment.UGCEvent event) {
        Log.d("Event bus UGC", "on a écrit un commentaire dans l'article " + event.UGCId);
        mAdapter.incrementCommentNumber(event.UGCId);
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onCommAdded(UGCMainFragment.UGCAddComm event){
        Log.d("Event bus UGC", "on a écrit un commentaire dans l'article troc " + event.UGCId);
        mAdapter.incrementCommentNumber(event.UGCId);
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onCommDeleted(UGCMainFragment.UGCDeleteComm event){
        Log.d("Event Bus Delete", "on supprime un comm ");
        mAdapter.decrementCommentNumber(event.UGCId);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only logs. Liking is done by the block-post event below.
     */
    @Subscribe
    public void onMessageEventLike(UGCMainFragment.UGCEventLike event) {
        Log.d("Event bus UGC", "on like un article share " + event.UGCId);
    }

    /**
     * True only for a load started by the "new posts" button. Page 0 is then fetched without
     * touching offset, new items are put at the top, and the list scrolls up.
     */
    private boolean loadNewPost = false;
    /**
     * Set whenever a polled like or comment count differs from the stored one, which triggers one
     * full refresh.
     */
    private boolean newStatForPost = false;

    /**
     * Disables the like view against repeated taps and raises the count before the server answers.
     * addLike enables the view again when the reply is missing, "ko" or a failure.
     */
    @Subscribe
    public void onMessageEventLikeBlock(UGCMainFragment.UGCEventLikeBlockPost event) {
        Log.d("Event bus UGC", "on like un article share " + event.UGCId);
        event.likeView.setEnabled(false);
        addLike(event.UGCId, event.likeView);
        mAdapter.incrementLikeNumber(event.UGCId);
    }

    /**
     * Puts the edited post in place of the stored one, then redraws every row.
     */
    @Subscribe
    public void onPostEdited(UGCMainFragment.UGCEditPost event) {
        Log.d("Event Bus Edition", "on édite lle post " + event.UGCPost.getmID());
        mAdapter.updatePost(event.UGCPost);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the deleted post by id in the adapter's dataset. It removes the row and then rebinds
     * every remaining row, because rows below the removed one have moved up by one position.
     */
    @Subscribe
    public void onPostDeleted(UGCMainFragment.UGCDeletePost event) {
        int removeId = event.UGCPost.getmID();
        int postRemovePosition = -1;
        Log.d("Event Bus Edition", "on supprime le post " + removeId + " -1 datasetLength " + mAdapter.mDataset.size());
        for (int i = 0; i < mAdapter.mDataset.size(); i++) {
            if (mAdapter.mDataset.get(i).getmID() == event.UGCPost.getmID()) {
                postRemovePosition = i;
                break;
            }
        }
        // The search leaves postRemovePosition at -1 when the deleted post is not in mDataset.
        if (postRemovePosition == -1) {
            return;
        }
        mAdapter.mDataset.remove(postRemovePosition);
        mAdapter.notifyItemRemoved(postRemovePosition);
        mAdapter.notifyItemRangeChanged(0, mAdapter.mDataset.size());
    }

    /**
     * Reads the stored submenu choice, binds the shared widgets from the host activity and wires
     * the filter, post, picture and "new posts" listeners. It does not load data itself;
     * onActivityCreated starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ugc_content_parents_post_list_articles, container, false);

        scrolled = false;
        mPosition = getArguments().getInt("Position", 0);

        // The stored index 0 to 2 becomes idSubCat 1 to 3. For example, a stored 1 becomes 2 and
        // picks the "near you" text. Any other value leaves textEmptyList as it was.
        if (Hawk.contains("selectedSubMenuItemWall")) {
            idSubCat = (int) Hawk.get("selectedSubMenuItemWall");
            idSubCat += 1;
            switch (idSubCat){
                case 1:
                    textEmptyList = "Il n'y a aucune annonce d'utilisateurs pour le moment.\nRédigez le premier article !";
                    break;
                case  2:
                    textEmptyList = "Il n'y a aucune annonce d'utilisateurs proches de chez vous.\nRédigez le premier article !";
                    break;
                case 3:
                    textEmptyList = "Vous n'avez rédigé aucune annonce pour le moment.\nLancez-vous !";
                    break;
            }
        }

        // These widgets belong to the host activity's layout, not to this fragment's view, so the
        // activity must contain every one of these ids.
        writeButton = (ImageView) getActivity().findViewById(R.id.UGC_wall_write_button);
        addPicturesButton = (ImageView) getActivity().findViewById(R.id.UGC_add_picture);
        ugcWritePost = (AppCompatEditText) getActivity().findViewById(R.id.UGC_addParentPost);
        listTitle = (TextView) getActivity().findViewById(R.id.ugc_sub_type_title_1);
        addParentPostButton = (ImageView) getActivity().findViewById(R.id.UGC_addPostButton);
        ugcAddPictureToPostContainer = (LinearLayout) getActivity().findViewById(R.id.UGC_add_picture_container);
        selectedImagesRecyclerView = (RecyclerView) getActivity().findViewById(R.id.selected_images_PP);
        selectedImagesProgress = (ProgressBar) getActivity().findViewById(R.id.selected_imgs_progress);
        uploadProgressInfo = (TextView) getActivity().findViewById(R.id.upload_progress_info);
        contentNoPub = (TextView) getActivity().findViewById(R.id.content_no_pub);
        ugcUserSelfContentText = (TextView) getActivity().findViewById(R.id.ugc_user_post_text);
        imgSelectPerimeter = (ImageView) getActivity().findViewById(R.id.ugc_post_location);
        showNewPostBtn = (Button) getActivity().findViewById(R.id.btn_load_new_post);

        ugcWritePost.setText("");

        // postType outlives the view, so a new view shows the "my ads" label highlighted again
        // when the own filter was active.
        if(postType.compareTo("own") == 0){
            ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.red_share));
            ugcUserSelfContentText.setTypeface(null, Typeface.BOLD);
        } else  {
            ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.text_color));
            ugcUserSelfContentText.setTypeface(null, Typeface.NORMAL);
        }

        imagesAdapter = new ImagesAdapter(getContext(),selectedImages);
        selectedImagesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        selectedImagesRecyclerView.setHasFixedSize(true);

        // When the last selected image is removed, this hides the picture area and sets the list's
        // top padding back to 266 dp. The value is rounded as 266 × density + 0.5 and truncated,
        // so density 2.0 gives 532 px.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {

                if(imagesAdapter.getItemCount() == 0) {
                    ugcAddPictureToPostContainer.setVisibility(View.GONE);

                    int spacePx = 266;
                    float scale = getContext().getResources().getDisplayMetrics().density;
                    int dpAsPixel = (int) (spacePx * scale + 0.5f);
                    recyclerView.setPadding(0, dpAsPixel, 0, 0);
                }
            }
        };
        imagesAdapter.registerAdapterDataObserver(observer);
        selectedImagesRecyclerView.setAdapter(imagesAdapter);

        // A tap on the title switches to all posts from page 0 and re-enables paging.
        listTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.text_color));
                ugcUserSelfContentText.setTypeface(null, Typeface.NORMAL);
                postType = "all";
                offset = 0;
                textEmptyList = "Il n'y a aucune annonce d'utilisateurs pour le moment.\nRédigez la première !";
                Helper.hideSoftKeyboard(getActivity().getApplicationContext(), v);
                noMoreContent = false;
                loadData("", ugcPostPerimeter);
            }
        });

        // Sets the perimeter filter and opens the perimeter screen with request code 1. The reload
        // happens in onActivityResult once that screen returns.
        imgSelectPerimeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.text_color));
                ugcUserSelfContentText.setTypeface(null, Typeface.NORMAL);
                postType = "perimeter";
                offset = 0;
                textEmptyList = "Il n'y a aucune annonce d'utilisateurs proches de chez vous.\nRédigez le premier article !";
                Helper.hideSoftKeyboard(getActivity().getApplicationContext(), v);
                noMoreContent = false;
                Intent intent = new Intent(getActivity(), UGCPerimeterActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // Each tap toggles between the user's own posts and all posts, resetting to page 0 both
        // ways.
        ugcUserSelfContentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (postType.compareTo("own") == 0) {
                    ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.text_color));
                    ugcUserSelfContentText.setTypeface(null, Typeface.NORMAL);
                    postType = "all";
                    offset = 0;
                    textEmptyList = "Il n'y a aucune annonce d'utilisateurs pour le moment.\nRédigez la première !";
                } else {
                    ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.red_share));
                    ugcUserSelfContentText.setTypeface(null, Typeface.BOLD);
                    postType = "own";
                    offset = 0;
                    textEmptyList = "Vous n'avez rédigé aucune annonce pour le moment.\nLancez vous !";
                }
                Helper.hideSoftKeyboard(getActivity().getApplicationContext(), v);
                noMoreContent = false;
                loadData("", ugcPostPerimeter);
            }
        });

        // Empty text only shows an error. Otherwise the button stays disabled until UGCAddPost's
        // callback, or the over-limit branch, enables it again, so a post cannot be sent twice.
        addParentPostButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                if (TextUtils.isEmpty(ugcWritePost.getText())) {
                    ugcWritePost.requestFocus();
                    ugcWritePost.setError(getResources().getString(R.string.missing_ads_content));
                    v.setEnabled(true);
                } else {
                    v.setEnabled(false);
                    Helper.hideSoftKeyboard(getActivity().getApplicationContext(), v);
                    ugcWritePost.clearFocus();
                    // The upload path takes 1 to 10 pictures. The progress bar's maximum is the
                    // picture count, and S3Example advances it by one per upload.
                    if (selectedImages.size() > 0) {
                        if (selectedImages.size() <= 10) {
                            selectedImagesRecyclerView.setVisibility(View.GONE);
                            selectedImagesProgress.setMax(selectedImages.size());
                            selectedImagesProgress.setVisibility(View.VISIBLE);
                            selectedImagesProgress.bringToFront();
                            uploadProgressInfo.setTextColor(getResources().getColor(R.color.red_share));
                            uploadProgressInfo.setText(getResources().getString(R.string.upload_progress));
                            uploadProgressInfo.setVisibility(View.VISIBLE);

                            // Runs on its own thread because each setPostImage call uploads
                            // synchronously. UGCAddPost is called only after the last picture, so
                            // urlImagesList already holds every URL.
                            new Thread() {
                                public void run() {

                                    for (int i = 0; i < selectedImages.size(); i++) {
                                        setPostImage(selectedImages.get(i));
                                        if(i == selectedImages.size() - 1) {

                                            UGCAddPost(ugcWritePost.getText().toString(), v);
                                            noMoreContent = false;
                                            // Cleared before the UI runnable calls
                                            // notifyDataSetChanged, so the thumbnail strip ends up
                                            // empty.
                                            selectedImages.clear();
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Same padding rule as the observer: 266 dp, rounded
                                                    // to pixels with the display density.
                                                    int spacePx = 266;
                                                    float scale = context.getResources().getDisplayMetrics().density;
                                                    int dpAsPixel = (int) (spacePx * scale + 0.5f);

                                                    selectedImagesProgress.setVisibility(View.GONE);
                                                    uploadProgressInfo.setVisibility(View.GONE);
                                                    recyclerView.setPadding(0, dpAsPixel, 0, 0);
                                                    recyclerView.scrollToPosition(0);
                                                    imagesAdapter.notifyDataSetChanged();
                                                    ugcWritePost.setText("");

                                                }
                                            });
                                        }
                                    }
                                }
                            }.start();
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.error_limit_nb_img), duration).show();
                            v.setEnabled(true);
                        }

                    } else {
                        // With no pictures the post is sent at once, with an empty "images" value.
                        urlImagesList = "";
                        UGCAddPost(ugcWritePost.getText().toString(), v);
                        noMoreContent = false;
                        ugcWritePost.setText("");
                    }
                }
            }
        });

        // Opens the picker only while fewer than 10 pictures are selected and storage write
        // permission is granted. Otherwise it asks for the permission with request code 1.
        addPicturesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.size() < 10) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Log.d("upload image", "Permission is granted");
                        openChoiceImage();
                    } else {
                        Log.d("upload image", "Permission is not granted");
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.error_limit_nb_img), duration).show();
                }

            }
        });

        // Once the text wraps past four lines, the field stops growing at four lines.
        ugcWritePost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("nb lines", "" + ugcWritePost.getLineCount());
                int afterTextLength = ugcWritePost.getLineCount();
                if (afterTextLength > 4) {
                    ugcWritePost.setMaxLines(4);
                }
            }
        });

        // Hides the button and fetches page 0 with loadNewPost set, so loadData puts unseen posts
        // at the top.
        showNewPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewPostBtn.setVisibility(View.GONE);
                loadNewPost = true;
                loadData("", ugcPostPerimeter);

            }
        });

        // Hidden until a background poll finds a post that is not in the list.
        showNewPostBtn.setVisibility(View.GONE);
        return view;
    }

    /**
     * Builds Hawk if needed before any read, then resets the flags and the article list for a
     * fresh start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        if(!Hawk.isBuilt()){
            Log.d("hawkInitLauching", "Hawk is not built");
            Hawk.init(getContext()).build();
        }
        // Stored as a string to match the toString and parseInt in onActivityResult. It also
        // overwrites any earlier value with this instance's perimeter, which is 100 on a new
        // instance.
        Hawk.put("ugcPerimeterShare", Integer.toString(ugcPostPerimeter));
        addArticle = false;
        myArticleList = new ArrayList<UGCWallArticles>();
        newStatForPost = false;
    }

    /**
     * The chosen files come back through onActivityResult and EasyImage's callback, not as a
     * return value.
     */
    public void openChoiceImage() {
        EasyImage.openChooserWithGallery(this, "Photos de l'annonce", 0);
    }

    /**
     * Binds the list widgets: the progress bar comes from the parent fragment's view, so this
     * fragment must be hosted inside one that has UGC_progress_bar. It then creates the adapter,
     * starts the first load and reads the user id.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        contentNoPub.setText(getResources().getString(R.string.pub_allowed));
        contentNoPub.setTextColor(getResources().getColor(R.color.red_share));

        recyclerView = (RecyclerView) getView().findViewById(R.id.ugc_post_fragment_recycler_view);
        progressBar = (ProgressBar) getParentFragment().getView().findViewById(R.id.UGC_progress_bar);
        emptyListText = (TextView) getView().findViewById(R.id.emptyListPost);

        imgSelectPerimeter.setVisibility(View.VISIBLE);
        ugcUserSelfContentText.setText(getResources().getString(R.string.my_ads));
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // On a fresh creation onCreate has just emptied the list, so the empty text shows until
        // the first response.
        if (myArticleList.size() > 0){
            emptyListText.setVisibility(View.GONE);
        }
        else{
            emptyListText.setText(textEmptyList);
            emptyListText.setVisibility(View.VISIBLE);
        }
        currentUGCType = UGCTypeEnum.POST;
        mAdapter = new UGCWallArticlesList(myArticleList, currentUGCType);
        recyclerView.setAdapter(mAdapter);

        // After the first full load needToReload is false, so a recreated view keeps the list it
        // already has.
        if(needToReload) {
            loadData("", ugcPostPerimeter);
        }

        // "user_id" must already be stored in Hawk as a numeric string, or this call throws.
        idUserString = Hawk.get("user_id").toString();
        idUser = Integer.parseInt(idUserString);

        idPrevArticle = getActivity().getIntent().getIntExtra("idArticle", 0);
        mAdapter.delegate = this;
        mAdapter.delegateArticleClick = this;
        mAdapter.delegateAvatar = this;

        // Allows several pictures per pick and copies both taken and picked photos into the public
        // gallery folder.
        EasyImage.configuration(getContext())
                .setImagesFolderName("FenvoFen")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(true)
                .setAllowMultiplePickInGallery(true);

        //Pagination events
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //first : masque le clavier
                Helper.hideSoftKeyboard(getActivity().getApplicationContext(),
                        ugcWritePost);

                // When the last row is visible, no page is in flight and the end has not been
                // reached, the next page is requested. For example, offset 0 becomes 1 and fetches
                // the second page.
                if (isLastVisible() && isLastVisible() && !alreadyLoading && !noMoreContent) {
                    offset++;
                    alreadyLoading = true;
                    Log.d("offset", "" + offset);
                    loadData(searchTerm, ugcPostPerimeter);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Movements of 15 px or less are ignored. Scrolling down past 300 px hides the
                // header by passing -1275 to the delegate, and any upward move passes 0 to restore
                // it.
                if (dy > 15 || dy < -15) {
                    if (recyclerView.computeVerticalScrollOffset() > 300 && scrolled == false && dy > 0) {
                        scrolled = listItemScrolled(-1275, scrolled);
                        Log.d("scroll value", "" + recyclerView.computeVerticalScrollOffset());
                    }

                    if (dy < 0 && scrolled == true) {
                        scrolled = listItemScrolled(0, scrolled);
                    }
                }
            }
        });
    }

    /**
     * An empty list restarts paging at page 0. The isRegistered check matters because onStart runs
     * again after each stop, while the bus is only unregistered in onDestroyView.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (myArticleList.size() == 0) {
            offset = 0;
        }

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
            Log.d("eventBus", "registering event bus for " + this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // timerRunning keeps a second resume from scheduling a second set of polls.
        if(timerRunning == false){
            // A cancelled java.util.Timer cannot schedule again, so each onResume after onPause
            // creates a new one.
            timer = new Timer();

            // The first run comes 10 s after start, then every 10 s. The requests are built on the
            // main thread, like every other call, so no other call's API.resType comes in between.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so both polls are posted to the
                    // main thread, where they touch views and the list.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        loadDataInBackground();
                        loadNewStatInBackground();
                    });
                }
            },10000, 10000);
            timerRunning = true;
        }
    }

    /**
     * Stops polling whenever the fragment is no longer in the foreground. onResume starts it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopLoadingInBackground();
    }

    /**
     * Cancels any pending poll and stats request. Retrofit then reports them through onFailure,
     * and both of those handlers only log.
     */
    public void stopLoadingInBackground(){
        if (callBackground != null) {
            callBackground.cancel();
        }

        if (callBackgroundStat != null) {
            callBackgroundStat.cancel();
        }

        // timerRunning goes false here so the next onResume reschedules the tasks.
        timer.cancel();
        timer.purge();
        timerRunning = false;
    }

    /**
     * Drops the picked files and unregisters from the bus, pairing with the registration in
     * onStart.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        selectedImages = new ArrayList<File>();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code 1 is the perimeter screen, which leaves the new value in Hawk as a string. For
     * example, "25" becomes a perimeter of 25 and the list reloads. Every result is also passed to
     * EasyImage, which handles its own picker codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1) {
            if(Hawk.contains("ugcPerimeterShare") && Hawk.get("ugcPerimeterShare") != null) {
                ugcPostPerimeter = Integer.parseInt(Hawk.get("ugcPerimeterShare").toString());
                Log.d("ugc perimeter", "" + ugcPostPerimeter);
                loadData("", ugcPostPerimeter);
            }
        }

        EasyImage.handleActivityResult(requestCode, resultCode, intent, getActivity(), new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                onPhotosReturned(imageFiles);
                Log.d("retour image", "on choisi bien les images");
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(context);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Rejects a single pick of more than 10 pictures. Otherwise it widens the list's top padding
     * to 340 dp for the thumbnail strip (density 3.0 gives 1020 px) and adds the files to the
     * selection. Only the size of this one pick is checked here; the post button refuses a total
     * above 10.
     */
    private void onPhotosReturned(List<File> returnedPhotos) {
        if(returnedPhotos.size() > 10) {
            Toast.makeText(getContext(), getResources().getString(R.string.error_limit_nb_img3), duration).show();
        } else {
            int spacePx = 340;
            float scale = getResources().getDisplayMetrics().density;
            int dpAsPixel = (int) (spacePx * scale + 0.5f);
            recyclerView.setPadding(0, dpAsPixel, 0, 0);
            recyclerView.scrollToPosition(0);
            selectedImagesProgress.setProgress(0);
            ugcAddPictureToPostContainer.setVisibility(View.VISIBLE);
            selectedImagesRecyclerView.setVisibility(View.VISIBLE);
            selectedImages.addAll(returnedPhotos);
            imagesAdapter.notifyDataSetChanged();
            selectedImagesRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Shared by loadData and loadDataInBackground. "hash" and "user_id" must be in Hawk. The
     * offset is the page index, and "ugc_type" 3 selects this list's posts.
     */
    private Map<String, String> setQueryParams(String keyword, Integer perimeter, int currentOffset){
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("hash", Hawk.get("hash").toString());
        queryParams.put("user_id", Hawk.get("user_id").toString());
        queryParams.put("offset", Integer.toString(currentOffset));
        queryParams.put("type", postType);
        queryParams.put("keyword", keyword);
        queryParams.put("perimeter", Integer.toString(perimeter));
        queryParams.put("ugc_type", "3");

        return queryParams;
    }

    /**
     * A non-empty keyword always starts from page 0. A pending background poll is cancelled first,
     * because its result is compared against myArticleList, which this request may replace.
     */
    private void loadData(String keyword, Integer perimeter) {

        if (keyword.length() > 0 ) {
            offset = 0;
        }

        if(callBackground != null){
            callBackground.cancel();
        }

        emptyListText.setVisibility(View.GONE);
        showNewPostBtn.setVisibility(View.GONE);
        Map<String, String> queryParams;

        // A "new posts" load always asks for page 0 but leaves offset alone, so scroll paging
        // carries on from where it was.
        if(loadNewPost == true){
            queryParams = setQueryParams(keyword, perimeter, 0);
        } else {
            queryParams = setQueryParams(keyword, perimeter, offset);
        }


        Log.d("postman", "user_id "+Hawk.get("user_id").toString()+" offset "+offset+" type "+postType+" keyword "+keyword+" perimeter "+Integer.toString(perimeter)+" ugc_type 3");

        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();

        // Set just before the service is created, as for every list and stats request here.
        API.resType = UGCWallResults.class;
        apiService = API.getClient().create(ApiInterface.class);
        apiService.getUGCPost(queryParams).enqueue(new CustomCallback<UGCWallResults>(getActivity()) {

            @Override

            public void onResponse(Call<UGCWallResults> call, Response<UGCWallResults> response) {
                // Nothing is left to show once the screen was closed before the answer came.
                if (getActivity() == null) return;
                UGCWallResults result = response.body();

                // A first page, or any page before the first full load, starts a new list. Later
                // pages are merged into the current one.
                if (offset == 0 || needToReload) {
                    myArticleList = new ArrayList<>();
                }

                if (result != null && result.result.equals("ok")) {
                    Log.d("onResponse", "length : " + result.data.length);
                    // An empty first page shows the empty text, and an empty keyword search shows
                    // the no-match text. Either way noMoreContent stops further paging.
                    if (result.data.length == 0) {

                        if (offset == 0) {
                            emptyListText.setText(textEmptyList);
                            recyclerView.setVisibility(View.GONE);
                            emptyListText.setVisibility(View.VISIBLE);
                            emptyListText.bringToFront();
                        }

                        if (keyword.length() > 0) {
                            textEmptyList = "Aucun post ne correspond à votre recherche.";
                            emptyListText.setText(textEmptyList);
                            recyclerView.setVisibility(View.GONE);
                            emptyListText.setVisibility(View.VISIBLE);
                        }
                        noMoreContent = true;
                    } else {
                        emptyListText.setVisibility(View.GONE);

                        // The merge skips any item whose id is already listed. A new item is added
                        // at the end, or at the top during a "new posts" load. For example, list
                        // [5,4] with page [6,5] and loadNewPost gives [6,5,4].
                        if (myArticleList.size() == 0) {

                            myArticleList.addAll(Arrays.asList(result.data));

                        } else {
                            for (UGCWallArticles item : result.data) {
                                for (int i = 0; i < myArticleList.size(); i++) {

                                    if (myArticleList.get(i).getmID() == item.getmID()) {

                                        Log.d("trouvé", "loadData myArticleList item id " + myArticleList.get(i).getmID() + " item id " + item.getmID());
                                        break;
                                    }
                                    Log.d("introuvé", "loadData myArticleList item id " + myArticleList.get(i).getmID() + " item id " + item.getmID());
                                    if (i == myArticleList.size() - 1) {

                                        if(loadNewPost == true){
                                            myArticleList.add(0, item);
                                        } else {
                                            myArticleList.add(item);
                                        }

                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // A later page only extends the list the adapter already holds, so notifying is
                // enough. Otherwise myArticleList may be a new object, so a new adapter with all
                // three delegates is attached.
                if (offset != 0 && needToReload == false) {

                    progressBar.setVisibility(View.GONE);

                    mAdapter.notifyDataSetChanged();
                } else {

                    getFragmentManager().executePendingTransactions();
                    mAdapter = new UGCWallArticlesList(myArticleList, currentUGCType);
                    mAdapter.delegateArticleClick = currentFragment;
                    mAdapter.delegate = currentFragment;
                    mAdapter.delegateAvatar = currentFragment;
                    recyclerView.setAdapter(mAdapter);

                    recyclerView.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.GONE);

                    // From here on, pages merge into the list instead of replacing it.
                    needToReload = false;

                    Log.d("adapter", Integer.toString(mAdapter.getItemCount()));
                }

                if(loadNewPost == true) {
                    recyclerView.smoothScrollToPosition(0);
                }
                // Both flags are cleared after every response, so the next scroll can page and the
                // next load is ordinary.
                loadNewPost = false;
                alreadyLoading = false;
            }

            @Override
            public void onFailure(Call<UGCWallResults> call, Throwable t) {
                // Log error here since request failed
                Log.d("test", t.toString());
                // Rolls back the page index, so the next scroll asks for the same page again. A
                // "new posts" load never advanced offset, so nothing is rolled back for it.
                if (!loadNewPost && offset > 0) {
                    offset--;
                }
                progressBar.setVisibility(View.GONE);
                alreadyLoading = false;
            }
        });
    }

    /**
     * Asks for page 0 with the current filter and only decides whether to show the "new posts"
     * button; the list is not changed. For example, list [9,8] with reply [10,9] finds 10 missing
     * and shows the button. With an empty list the inner loop never runs, so the button stays
     * hidden.
     */
    public void loadDataInBackground() {

        Map<String, String> queryParams = setQueryParams("", ugcPostPerimeter, 0);

        API.resType = UGCWallResults.class;
        apiService = API.getClient().create(ApiInterface.class);
        callBackground = apiService.getUGCPost(queryParams);
        callBackground.enqueue(new CustomCallback<UGCWallResults>(getActivity()) {

            @Override

            public void onResponse(Call<UGCWallResults> call, Response<UGCWallResults> response) {
                UGCWallResults result = response.body();

                if (result != null && result.result.equals("ok")) {

                    if (result.data.length == 0) {

                        showNewPostBtn.setVisibility(View.GONE);

                    } else {

                        boolean loadNewPostAvailable = false;

                        for (UGCWallArticles item : result.data) {

                            for (int i = 0; i < myArticleList.size(); i++) {

                                if (myArticleList.get(i).getmID() == item.getmID()) {

                                    break;
                                }
                                if (i == myArticleList.size() - 1) {

                                    loadNewPostAvailable = true;
                                    break;
                                }
                            }

                            if(loadNewPostAvailable==true){
                                showNewPostBtn.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
            }
                @Override
                public void onFailure (Call<UGCWallResults> call, Throwable t){
                    // Log error here since request failed
                    Log.e("test", t.toString());
                }
            });
        }

        /**
         * Asks for the current counts of every listed post. Ids are joined with commas, so
         * [12,7,3] gives "12,7,3" once the trailing comma is cut. Nothing is sent while the list
         * is empty.
         */
        public void loadNewStatInBackground(){
        if(myArticleList.size() > 0) {
            Map<String, String> queryParams = new HashMap<String, String>();
            String postIds = "";

            for(int i = 0; i < myArticleList.size(); i++){
                postIds += Integer.toString(myArticleList.get(i).getmID()) + ",";
            }

            if (postIds != null && postIds.length() > 0 && postIds.charAt(postIds.length() - 1) == ',') {
                postIds = postIds.substring(0, postIds.length() - 1);
            }
            queryParams.put("hash", Hawk.get("hash").toString());
            queryParams.put("user_id", Hawk.get("user_id").toString());
            queryParams.put("ids", postIds);
            queryParams.put("ugc_type", "post");

            Log.d("queryParams", "user_id : " + Hawk.get("user_id").toString() + " ids : " + postIds);

            // The stats reply has its own type, so resType is switched before this service is
            // created.
            API.resType = ApiResPostStatResult.class;
            apiService = API.getClient().create(ApiInterface.class);
            callBackgroundStat = apiService.getUGCStats(queryParams);
            Log.d("callBackgroundStat", "resType " + API.resType + " callBackgroundStat " + callBackgroundStat);
            callBackgroundStat.enqueue(new CustomCallback<ApiResPostStatResult>(getActivity()) {
                @Override
                public void onResponse(Call<ApiResPostStatResult> call, Response<ApiResPostStatResult> response) {
                    ApiResPostStatResult apiResult = response.body();

                    // Each stat entry is matched to a listed post by id. Flag 0 removes that row;
                    // otherwise changed counts are copied in. For example, "4:2:1" keeps the post
                    // with 4 likes and 2 comments.
                    if (apiResult != null && apiResult.result.equals("ok")) {
                            for(UGCStat item : apiResult.data){
                                int postId = Integer.parseInt(item.getmId());
                                String itemStats = item.getmStat();

                                // stat format "likes:comments:flag", a flag of 0 removes the post
                                String[] stats = itemStats.split(":");
                                int nbLike = Integer.parseInt(stats[0]);
                                int nbComments = Integer.parseInt(stats[1]);

                                int statFlag = Integer.parseInt(stats[2]);

                                for(int i = 0; i < myArticleList.size(); i++){
                                    if(myArticleList.get(i).getmID() == postId){
                                        if (statFlag == 0){
                                            myArticleList.remove(i);
                                            mAdapter.notifyItemRemoved(i);
                                            break;
                                        }
                                        if (myArticleList.get(i).getmNbLike() != nbLike) {
                                            newStatForPost = true;
                                            myArticleList.get(i).setmNbLike(nbLike);
                                        }
                                        if (myArticleList.get(i).getmNbComment() != nbComments) {
                                            newStatForPost = true;
                                            myArticleList.get(i).setmNbComment(nbComments);
                                        }
                                    }
                                }
                            }
                        // A single full refresh after all entries, and only when some count
                        // changed.
                        if(newStatForPost == true){
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResPostStatResult> call, Throwable t) {
                    // Log error here since request failed
                    Log.e("test", t.toString() + " " + call.request().toString());
                }
            });
        }
    }

    /**
     * Sends the text together with the collected image URLs. On "ok" it hides the picture area,
     * clears the URLs and reloads from page 0. The post button is enabled again in every outcome.
     */
    public void UGCAddPost(String content, View finalView) {

        Helper.hideSoftKeyboard(context.getApplicationContext(), finalView);
        Map<String, String> queryParams = new HashMap<String, String>();
        Log.d("ugcArticle", "ID auteur : " + Hawk.get("user_id") + " content : " + content);

        queryParams.put("user_id", Hawk.get("user_id").toString());
        queryParams.put("hash", Hawk.get("hash").toString());
        queryParams.put("content", content);
        queryParams.put("images", urlImagesList);
        queryParams.put("ugc_type", "3");

        apiService.addUGCPost(queryParams).enqueue(new CustomCallback<ApiNoResult>(context) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                Log.d("onResponse", "ActusLoading");
                Log.d("Reponse", response.raw().toString());

                ApiNoResult result = response.body();

                if (result != null && result.result.equals("ok")) {
                    ugcAddPictureToPostContainer.setVisibility(View.GONE);
                    addArticle = true;
                    urlImagesList = "";
                    offset = 0;
                    loadData("", ugcPostPerimeter);
                }
                finalView.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                // Log error here since request failed
                Log.d("test", " " + t.toString());
                urlImagesList = "";
                Toast.makeText(context, context.getResources().getString(R.string.technical_error_content), duration).show();
                finalView.setEnabled(true);
            }
        });
    }

    /**
     * Returns true if the last visible item in the recycler view
     * is the last item of the adapter (i.e. the next page should be loaded).
     */
    boolean isLastVisible() {
        // Relies on the LinearLayoutManager set in onActivityCreated. With 20 items and last
        // visible position 19, 19 + 1 equals 20. An empty list reports position -1, and -1 + 1
        // equals 0, so it also counts as the end.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pos = layoutManager.findLastVisibleItemPosition();
        int numItems = mAdapter.getItemCount();

        return (pos + 1 == numItems);
    }

    /**
     * Forwards to delegate, which must be set by then.
     */
    @Override
    public void itemSubTypeClicked(int position, String subTypeTitle) {
        delegate.itemSubTypeClicked(position, subTypeTitle);
    }

    /**
     * This three-argument form is ignored by this list.
     */
    @Override
    public void itemSubTypeClicked(int position, String subTypeTitle, String type) {

    }

    /**
     * Tells the delegate where to move the header and returns the flipped flag, which onScrolled
     * stores in scrolled.
     */
    @Override
    public Boolean listItemScrolled(int position, Boolean isScrolled) {
        delegate.listItemScrolled(position,isScrolled);
        return !isScrolled;
    }

    /**
     * Only records the tapped item and rebinds the rows. The like request itself comes through the
     * block-post bus event.
     */
    @Override
    public void itemLikeUGCClicked(int position, View idLikeView) {
        myArticleItem = (UGCWallArticles) myArticleList.get(position);
        mAdapter.notifyItemRangeChanged(0, myArticleList.size());
        Log.d("click like", "dans la liste post " + myArticleItem.getmID());
    }

    /**
     * Turns off change animations so the full rebind after each answer does not flash. The
     * server's message decides the state: "liked" sets status 1 and "unliked" sets 0 for that
     * article.
     */
    public void addLike(int articleId, View likeView) {

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        Map<String, String> queryParams = new HashMap<String, String>();

        queryParams.put("hash", Hawk.get("hash").toString());
        queryParams.put("user_id", Hawk.get("user_id").toString());
        queryParams.put("ugc_id", Integer.toString(articleId));

        Log.d("passe", "dans le addlike user id : " + Hawk.get("user_id").toString() + " ugc id : " + Integer.toString(articleId));

        callLike = apiService.addUGCPostLike(queryParams);
        callLike.enqueue(new CustomCallback<ApiNoResult>(getContext()) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                Log.d("onResponse", "ActusLoading");
                Log.d("Reponse", response.raw().toString());

                ApiNoResult result = response.body();
                // A missing body, a "ko" result and a failure each enable the like view again so
                // the user can retry.
                if (result == null) {
                    likeView.setEnabled(true);
                    return;
                }

                if (result.result.equals("ok")) {

                    if (result.message.equals("liked")) {
                        Log.e("add like 2", "ok");

                        mAdapter.setLikeStatus(1, articleId, likeView);
                        mAdapter.notifyItemRangeChanged(0, myArticleList.size());

                        likeItem = true;
                    } else if (result.message.equals("unliked")) {
                        Log.e("remove like 2", "ok");

                        mAdapter.setLikeStatus(0, articleId, likeView);
                        mAdapter.notifyItemRangeChanged(0, myArticleList.size());

                        likeItem = true;
                    }
                } else if (result.result.equals("ko")) {
                    likeView.setEnabled(true);
                    Toast.makeText(getContext(), getResources().getString(R.string.technical_error_content), duration).show();
                }
            }

            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                likeView.setEnabled(true);
                // Log error here since request failed
                Log.d("test like", t.toString());
            }
        });
    }

    /**
     * Opens the article screen with the serialized article under DATAS and its author id.
     */
    @Override
    public void itemArticleClicked(int position) {

        UGCWallArticles carte = (UGCWallArticles) myArticleList.get(position);

        Intent intent = new Intent(getActivity(), UGCArticleActivity.class);
        intent.putExtra(DATAS, carte);
        intent.putExtra("author_id", carte.getAuthor_id());
        startActivity(intent);
    }

    /**
     * Also passes whether the article screen should scroll to the comments and focus the input.
     */
    @Override
    public void itemArticleClickedWithScroll(int position, final Boolean scrollToComment, final Boolean setFocus) {
        UGCWallArticles carte = (UGCWallArticles) myArticleList.get(position);
        Intent intent = new Intent(getActivity(), UGCArticleActivity.class);
        intent.putExtra(DATAS, carte);
        intent.putExtra("scrollToComment", scrollToComment);
        intent.putExtra("setFocus", setFocus);
        intent.putExtra("author_id", carte.getAuthor_id());
        startActivity(intent);
    }

    /**
     * Contacts are checked first, then sent requests, then received requests, and the first match
     * sets the type. A user in none of the lists opens the profile with no type extra.
     */
    @Override
    public void itemAvatarUGCClicked(int userId) {
        profileIntent = new Intent(getActivity(), ProfileActivity.class);
        profileIntent.putExtra("user_id",userId);

        if(PopApplication.isInContactList(Integer.toString(userId))){
            profileIntent.putExtra("type", User.InvitType.CONTACT);
            Log.d("profile type", User.InvitType.CONTACT.toString());
            startActivity(profileIntent);

        } else if (PopApplication.isInSentList(Integer.toString(userId))){
            profileIntent.putExtra("type", User.InvitType.SENT_PENDING);
            startActivity(profileIntent);

        } else if (PopApplication.isInReceivedList(Integer.toString(userId))){
            profileIntent.putExtra("type", User.InvitType.RECEIVED_NEW);
            startActivity(profileIntent);

        } else {
            Log.d("profile type", "le profil n'est pas en contact avec cet utilisateur");
            startActivity(profileIntent);
        }
    }

    /**
     * Runs on the upload thread. It crops the picture to 512 × 512 and stores the path that
     * S3Example reads back. Calling doInBackground directly runs the upload on this same thread,
     * so the loop in the post button waits for each picture before going on.
     */
    public void setPostImage(File picture) {

        resizedPicturePathUrl = Helper.cropPicture(512, 512, picture, context);
        File test = new File(resizedPicturePathUrl);

        try {
            finalPicture = test;

            // The thread policy is replaced with one that permits every operation before the
            // network upload runs on this thread.
            if (Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                new S3Example(this).doInBackground();
            }
        } catch (Exception ex) {
            // On an error the loop still goes on and the post is still sent, only without this
            // picture's URL.
            Log.d("Erreur picture child", String.valueOf(ex.getMessage()));
            // The post still goes out, so the user is told that a picture could not be added.
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, context.getResources().getString(R.string.technical_error_content), duration).show());
        }
    }

    /**
     * Uploads the fragment's current cropped file under posts/ with a random .jpg name. It then
     * appends the URL to urlImagesList and advances the upload progress on the UI thread.
     */
    private static class S3Example extends AsyncTask<Void, Void, Void> {

        private WeakReference<UGCShareArticleList> activityReference;

        // only retain a weak reference to the fragment
        S3Example(UGCShareArticleList context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // If the fragment has already been collected, nothing is uploaded and no URL is added.
            UGCShareArticleList activity = activityReference.get();
            if (activity == null) {
                return null;
            }

            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    activity.context.getApplicationContext(),
                    "eu-west-2:00000000-0000-0000-0000-000000000000", // Identity Pool ID
                    Regions.EU_WEST_2 // Region
            );

            // The random name keeps uploads from overwriting each other under the shared posts/
            // prefix.
            String fileName = Helper.generateRandomFilename() + ".jpg";
            Log.d("Image post upload", "https://s3.eu-west-2.amazonaws.com/fenvofen/posts/" + fileName);
            activity.finalPictureUrl = "https://s3.eu-west-2.amazonaws.com/fenvofen/posts/" + fileName;

            AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
            File test = new File(activity.resizedPicturePathUrl);

            s3Client.putObject(new PutObjectRequest("fenvofen",
                    "posts/" + fileName, test));

            // The ";" terminator lets the server split the list, for example "u1;u2;".
            activity.urlImagesList += activity.finalPictureUrl + ";";
            Log.d("url list images", activity.urlImagesList);

            ((Activity) activity.context).runOnUiThread(new Runnable() {
                public void run() {
                    activity.selectedImagesProgress.incrementProgressBy(1);
                    activity.uploadProgressInfo.setText(activity.context.getResources().getString(R.string.upload_progress) + " (" + activity.selectedImagesProgress.getProgress() + "/" + activity.selectedImages.size() + ")");
                }
            });
            return null;
        }
    }
}
