/*
 * Shows one fun-content tab as a scrolling list, in one of two modes picked by the static
 * currentSubType: a wall of user posts (MOTS) with a compose bar, or a plain article list for the
 * other sub-types. onCreate reads the chosen sub-type from Hawk, onCreateView binds compose
 * widgets owned by the host activity, and onActivityCreated builds the adapter and starts the
 * first loadData. loadData pages through the server by offset, merging results into myArticleList
 * or myWallArticleList without duplicate ids. A Timer started in onStart and stopped in onPause
 * polls for unseen items and refreshed like/comment counts, and EventBus handlers keep the counts
 * in step with other screens.
 */
package app.fenvofen.ugc.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import app.fenvofen.ugc.adapters.ImagesAdapter;
import app.fenvofen.ugc.adapters.UGCArticlesListAdapter;
import app.fenvofen.ugc.adapters.UGCWallArticlesList;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.interfaces.UGCArticleListInterface;
import app.fenvofen.ugc.interfaces.UGCSubListAvatarClickInterface;
import app.fenvofen.ugc.interfaces.UGCSubListFunInterface;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.model.ApiResPostStatResult;
import app.fenvofen.ugc.model.UGCArticles;
import app.fenvofen.ugc.model.UGCFunResults;
import app.fenvofen.ugc.model.UGCStat;
import app.fenvofen.ugc.model.UGCWallArticles;
import app.fenvofen.ugc.model.UGCWallResults;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.Helper;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Response;

public class UGCFunArticleList extends Fragment implements View.OnClickListener, UGCSubTypeListInterface, UGCArticleListInterface, UGCSubListFunInterface, UGCSubListAvatarClickInterface {

    /**
     * Static, so every instance shares it; both addLike callbacks set it to true after the server
     * answers "liked" or "unliked".
     */
    public static Boolean likeItem;
    /**
     * Static and shared across instances, so it keeps its value when the fragment is recreated;
     * onCreate overwrites it only when Hawk holds selectedSubMenuItemFunID, and reloadData
     * overwrites it on a menu change. Almost every branch in this class tests it against MOTS to
     * choose the wall or the list path.
     */
    public static Enum currentSubType;
    protected int mPosition;
    /**
     * Sub-menu id read from Hawk in onCreate; it is folded back to 1 there once it exceeds 2.
     */
    protected int idSubCat = 2;
    /**
     * Receives sub-type clicks and scroll notifications; itemSubTypeClicked and listItemScrolled
     * dereference it, so it must be set before the list is scrolled.
     */
    public UGCSubTypeListInterface delegate;
    protected int idPrevArticle;
    protected String idUserString;
    protected int idUser;
    /**
     * The background calls are kept in fields only so that stopLoadingInBackground can cancel them
     * when the fragment pauses.
     */
    protected Call<UGCWallResults> callBackground;
    protected Call<UGCFunResults> callBackgroundFun;
    protected Call<ApiResPostStatResult> callBackgroundStat;

    /**
     * Holds the most recent like request; each addLike call replaces it.
     */
    protected Call<ApiNoResult> callLike;
    protected LinearLayout ugcWritePostField;
    protected LinearLayout ugcAddPictureToPostContainer;
    protected ProgressBar selectedImagesProgress;
    protected LinearLayout textNoPub;
    protected UGCTypeEnum currentUGCType;
    /**
     * Backing list for the non-wall mode; loadData replaces it with a new instance when it reloads
     * from offset 0, and appends to it when paging.
     */
    protected ArrayList<UGCArticles> myArticleList = new ArrayList<>();
    protected ArrayList<UGCWallArticles> myWallArticleList = new ArrayList<UGCWallArticles>();
    protected UGCArticles myArticleItem;
    public ImageView addParentPostButton;
    public AppCompatEditText ugcWritePost;
    public ImageView writeButton;
    public ImageView addPicturesButton;
    /**
     * Lets the anonymous Retrofit callbacks register this fragment as the adapters' delegate,
     * since "this" inside them is the callback.
     */
    public UGCFunArticleList currentFragment = this;
    ApiInterface apiService = API.getClient().create(ApiInterface.class);
    public ImageView ugcAvatarAdd;
    public ImageView imgSelectPerimeter;
    private UGCArticlesListAdapter mAdapter;
    private UGCWallArticlesList mWallAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private int duration = 0;
    private boolean needToReload = true;
    /**
     * Zero-based page index sent to the server; the scroll listeners increment it and
     * pageLoadFailed rolls it back when that page fails.
     */
    private int offset = 0;
    private TextView emptyListText;
    private Intent profileIntent;
    /**
     * Guards against starting a second page load while one is pending; set by the scroll listeners
     * and cleared at the end of each load or failure.
     */
    private Boolean alreadyLoading = false;
    /**
     * When true, the next wall load asks for offset 0 and inserts unseen items at the top instead
     * of appending them, then scrolls to the top.
     */
    private Boolean loadNewPost = false;
    public Boolean scrolled = false;
    public Boolean timerRunning = false;
    private static final String DATAS = "serialize_data";
    private TextView contentNoPub;
    private Button showNewPostBtn;
    private TextView ugcUserSelfContentText;
    public static Boolean addArticle = false;
    /**
     * Image files picked for the next wall post; the pick handler, the post button and the upload
     * progress text all read it, and the post handler clears it after a successful upload.
     */
    private ArrayList<File> selectedImages = new ArrayList<>();
    private RecyclerView selectedImagesRecyclerView;
    private TextView uploadProgressInfo;
    private Context context = this.getContext();
    private ImagesAdapter imagesAdapter;
    public File finalPicture = null;
    private String finalPictureUrl = "";
    /**
     * Semicolon-terminated list of uploaded image URLs built by S3Example, for example two images
     * give "urlA;urlB;"; UGCAddPost sends it and resets it on success.
     */
    private String urlImagesList = "";
    /**
     * Path of the cropped image; setPostImage writes it and S3Example reads it, so the two must
     * run in that order for each image.
     */
    private String resizedPicturePathUrl = "";
    /**
     * Server category sent as "type" for non-wall requests; it starts at "2" and only onCreate
     * (for id 1) and reloadData change it.
     */
    private String currentSubCategory = "2";
    /**
     * Either "all" or "own"; the wall request sends it as "type", and the self-content label
     * toggles it.
     */
    private String postType = "all";
    /**
     * Recreated in onStart because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Set by the stats refresh when any like or comment count changed, and checked there to decide
     * whether to refresh the adapter.
     */
    private boolean newStatForPost = false;

    /**
     * Scrolls back to the top when the bottom menu item for this screen is tapped again.
     */
    @Subscribe
    public void onClicOnBottomMenu(UGCMainFragment.clicOnBottomMenu clickEvent) {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Bumps the comment count of the given item in whichever adapter the current mode uses, then
     * redraws the whole list.
     */
    @Subscribe
    public void onMessageEvent(UGCMainFragment.UGCEvent event) {


        if(currentSubType == UGCFunArticleList.funType.MOTS){
            mWallAdapter.incrementCommentNumber(event.UGCId);
            mWallAdapter.notifyDataSetChanged();
        }
        else{
            mAdapter.incrementCommentNumber(event.UGCId);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same update as onMessageEvent, raised when a comment is added elsewhere.
     */
    @Subscribe
    public void onCommAdded(UGCMainFragment.UGCAddComm event) {


        if(currentSubType == UGCFunArticleList.funType.MOTS){
            mWallAdapter.incrementCommentNumber(event.UGCId);
            mWallAdapter.notifyDataSetChanged();
        }
        else{
            mAdapter.incrementCommentNumber(event.UGCId);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Mirror of onCommAdded: lowers the stored comment count of the item by one in the active
     * adapter.
     */
    @Subscribe
    public void onCommDeleted(UGCMainFragment.UGCDeleteComm event) {


        if(currentSubType == UGCFunArticleList.funType.MOTS){
            mWallAdapter.decrementCommentNumber(event.UGCId);
            mWallAdapter.notifyDataSetChanged();
        }
        else{
            mAdapter.decrementCommentNumber(event.UGCId);
            mAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Sends the like toggle to the server and raises the shown count at once, without waiting for
     * the reply; the reply later sets the liked state.
     */
    @Subscribe
    public void onMessageEventLike(UGCMainFragment.UGCEventLike event) {


        if(currentSubType == UGCFunArticleList.funType.MOTS){
            addLike(event.UGCId);
            mWallAdapter.incrementLikeNumber(event.UGCId);
            mWallAdapter.notifyDataSetChanged();
        }
        else{
            addLike(event.UGCId);
            mAdapter.incrementLikeNumber(event.UGCId);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Disables the tapped like view before sending, so a second tap cannot send another request;
     * addLike(int, View) turns it back on when the request ends.
     */
    @Subscribe
    public void onMessageEventLikeBlock(UGCMainFragment.UGCEventLikeBlockFun event) {

        if(currentSubType == UGCFunArticleList.funType.MOTS){
            event.likeView.setEnabled(false);
            addLike(event.UGCId,event.likeView);
            mWallAdapter.incrementLikeNumber(event.UGCId);
        }
        else{
            event.likeView.setEnabled(false);
            addLike(event.UGCId,event.likeView);
            mAdapter.incrementLikeNumber(event.UGCId);
        }

    }

    /**
     * Only the wall adapter supports edits here; in list mode the event is ignored.
     */
    @Subscribe
    public void onPostEdited(UGCMainFragment.UGCEditPost event) {

        if(currentSubType == UGCFunArticleList.funType.MOTS) {
            mWallAdapter.updatePost(event.UGCPost);
            mWallAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search of the wall adapter's data for the deleted post's id; a post that is not
     * present leaves the list untouched.
     */
    @Subscribe
    public void onPostDeleted(UGCMainFragment.UGCDeletePost event) {
        if (mWallAdapter == null) return;
        int index = 0;
        boolean found = false;
        while(index < mWallAdapter.mDataset.size() && !found)
        {
            // Ids are compared with ==, which compares values only if getmID returns a primitive
            // int.
            if (mWallAdapter.mDataset.get(index).getmID() == event.UGCPost.getmID()){
                found = true;
            }
            else
                index++;
        }
        if(found) {
            mWallAdapter.mDataset.remove(index);
            mWallAdapter.notifyItemRemoved(index);
            // Rebinds every remaining row after the removal so that positions held by view holders
            // match the shifted indices.
            mWallAdapter.notifyItemRangeChanged(0, mWallAdapter.mDataset.size());
        }
    }

    /**
     * Stores the page position in the arguments bundle; onCreate reads it back as mPosition,
     * defaulting to 0.
     */
    public static Fragment newInstance(int position) {
        UGCFunArticleList s = new UGCFunArticleList();

        Bundle args = new Bundle();
        args.putInt("Position", position);
        s.setArguments(args);

        return s;
    }


    public enum funType {

        MOTS,
        PENSEES,
        COLLECTOR,
        NONE

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The compose bar, picker and progress widgets belong to the host activity's layout, not
        // to this fragment's view, so they are looked up through getActivity() and outlive this
        // fragment's view.
        writeButton = (ImageView) getActivity().findViewById(R.id.UGC_wall_write_button);
        addPicturesButton = (ImageView) getActivity().findViewById(R.id.UGC_add_picture);
        ugcWritePost = (AppCompatEditText) getActivity().findViewById(R.id.UGC_addParentPost);
        ugcAddPictureToPostContainer = (LinearLayout) getActivity().findViewById(R.id.UGC_add_picture_container);
        selectedImagesRecyclerView = (RecyclerView) getActivity().findViewById(R.id.selected_images_PP);
        selectedImagesProgress = (ProgressBar) getActivity().findViewById(R.id.selected_imgs_progress);
        uploadProgressInfo = (TextView) getActivity().findViewById(R.id.upload_progress_info);
        ugcWritePostField = (LinearLayout) getActivity().findViewById(R.id.UGC_writePostField);
        textNoPub = (LinearLayout) getActivity().findViewById(R.id.post_no_pub);
        ugcAvatarAdd = (ImageView) getActivity().findViewById(R.id.UGC_avatar_addParent_Post);
        contentNoPub = (TextView) getActivity().findViewById(R.id.content_no_pub);
        addParentPostButton = (ImageView) getActivity().findViewById(R.id.UGC_addPostButton);
        ugcUserSelfContentText = (TextView) getActivity().findViewById(R.id.ugc_user_post_text);
        imgSelectPerimeter =  (ImageView) getActivity().findViewById(R.id.ugc_post_location);
        showNewPostBtn = (Button) getActivity().findViewById(R.id.btn_load_new_post);
        // Clears any text left in the shared compose field by a previous instance of this
        // fragment.
        ugcWritePost.setText("");

        View v;

        // Only the wall mode gets the compose bar wiring; the other mode just inflates the list
        // layout.
        if (currentSubType == funType.MOTS) {

            v = inflater.inflate(R.layout.ugc_content_parents_post_list_articles, container, false);
            scrolled = false;

            emptyListText = (TextView) v.findViewById(R.id.emptyListPost);

            imagesAdapter = new ImagesAdapter(getContext(), selectedImages);
            selectedImagesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            selectedImagesRecyclerView.setHasFixedSize(true);

            // Restores the label style from postType, green and bold for "own", so a recreated
            // view shows the filter already in force.
            if(postType.compareTo("own") == 0) {
                ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.green_text));
                ugcUserSelfContentText.setTypeface(null, Typeface.BOLD);
            }
            else{
                ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.text_color));
                ugcUserSelfContentText.setTypeface(null, Typeface.NORMAL);
            }

            // When the last picked image is removed from the preview strip, the picker container
            // is hidden and the list padding is reduced to leave room for the compose bar only.
            RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if(imagesAdapter.getItemCount() == 0) {
                        ugcAddPictureToPostContainer.setVisibility(View.GONE);
                        // Converts 266 dp to pixels, rounding to nearest; at density 2.0 this is
                        // 266 × 2 + 0.5 = 532.5, truncated to 532.
                        int paddingInPx = (int) (266 * getContext().getResources().getDisplayMetrics().density + 0.5f);
                        recyclerView.setPadding(0, paddingInPx, 0, 0);
                    }
                }

            };

            imagesAdapter.registerAdapterDataObserver(adapterDataObserver);

            selectedImagesRecyclerView.setAdapter(imagesAdapter);

            addParentPostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View postButton) {

                    // An empty post is refused with an error on the field; the button stays
                    // enabled so the user can retry.
                    if (TextUtils.isEmpty(ugcWritePost.getText())) {
                        ugcWritePost.requestFocus();
                        ugcWritePost.setError(getResources().getString(R.string.missing_article_content));
                        postButton.setEnabled(true);
                    } else {

                        // The button is disabled for the whole request and is re-enabled only by
                        // UGCAddPost's callbacks or by the too-many-images branch.
                        postButton.setEnabled(false);

                        Helper.hideSoftKeyboard(getActivity().getApplicationContext(), postButton);
                        ugcWritePost.clearFocus();

                        // Posts with images must upload every file first, so the server gets their
                        // URLs in the same request as the text.
                        if (selectedImages.size() > 0) {
                            // Limit of 10 images per post is enforced here, because the pick
                            // handler checks only the size of each returned batch.
                            if (selectedImages.size() <= 10) {
                                selectedImagesRecyclerView.setVisibility(View.GONE);
                                // The progress bar counts uploaded images; S3Example raises it by
                                // one after each file.
                                selectedImagesProgress.setMax(selectedImages.size());
                                selectedImagesProgress.setVisibility(View.VISIBLE);
                                selectedImagesProgress.bringToFront();
                                uploadProgressInfo.setTextColor(getResources().getColor(R.color.green_text));
                                uploadProgressInfo.setText(getResources().getString(R.string.upload_progress));
                                uploadProgressInfo.setVisibility(View.VISIBLE);
                                // Uploads from a copy, so changes to selectedImages on the UI
                                // thread cannot affect the running loop.
                                final List<File> imagesToUpload = new ArrayList<>(selectedImages);
                                // Uploads run one after another on this worker thread;
                                // setPostImage blocks until each file is stored.
                                new Thread() {
                                    public void run() {
                                        for (int numImage = 0; numImage < imagesToUpload.size(); numImage++) {
                                            setPostImage(imagesToUpload.get(numImage));
                                            // After the last image the post itself is sent from
                                            // this worker thread, so urlImagesList already holds
                                            // every URL.
                                            if (numImage == imagesToUpload.size() - 1) {
                                                UGCAddPost(ugcWritePost.getText().toString(), postButton);
                                                // The UI reset must run on the main thread; it hides
                                                // the progress views, shrinks the padding back,
                                                // empties the picked images and clears the text
                                                // field.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        int paddingInPx = (int) (266 * getContext().getResources().getDisplayMetrics().density + 0.5f);
                                                        selectedImagesProgress.setVisibility(View.GONE);
                                                        uploadProgressInfo.setVisibility(View.GONE);
                                                        recyclerView.setPadding(0, paddingInPx, 0, 0);
                                                        recyclerView.scrollToPosition(0);
                                                        selectedImages.clear();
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
                                postButton.setEnabled(true);
                            }
                        } else {
                            // With no images, the URL list is cleared so a leftover from an
                            // earlier attempt is not attached to this post.
                            urlImagesList = "";
                            UGCAddPost(ugcWritePost.getText().toString(), postButton);
                            ugcWritePost.setText("");
                        }
                    }
                }

            });

            addPicturesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opening the picker is refused once 10 images are already selected.
                    if (selectedImages.size() < 10) {

                        // The picker needs storage write permission; without it the permission is
                        // requested and the user must tap again after granting it.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            openChoiceImage();
                        } else {

                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    3); // any number

                        }
                    }
                    else{
                        Toast.makeText(getContext(), getResources().getString(R.string.error_limit_nb_img), duration).show();
                    }

                }
            });

            ugcWritePost.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Once the text wraps past four lines, the field stops growing and scrolls
                    // inside those four lines.
                    if (ugcWritePost.getLineCount() > 4) {
                        ugcWritePost.setMaxLines(4);
                    }
                }
            });

            ugcUserSelfContentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between the user's own posts and all posts, updating the label style
                    // to match the new postType.
                    if(postType.compareTo("own") == 0) {
                        ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.text_color));
                        ugcUserSelfContentText.setTypeface(null, Typeface.NORMAL);
                        postType = "all";
                    }
                    else {
                        ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.green_text));
                        ugcUserSelfContentText.setTypeface(null, Typeface.BOLD);
                        postType = "own";
                    }
                    // A filter change restarts paging from the first page.
                    offset = 0;
                    Helper.hideSoftKeyboard(getActivity().getApplicationContext(), v);
                    loadData(postType);
                }
            });

            showNewPostBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the new-posts button and reloads with loadNewPost set, so unseen posts
                    // appear at the top.
                    showNewPostBtn.setVisibility(View.GONE);
                    loadNewPost = true;
                    loadData("");
                }
            });

            showNewPostBtn.setVisibility(View.GONE);

        } else {
            // Non-wall sub-types use a list layout with no compose bar.
            v = inflater.inflate(R.layout.ugc_content_fun_list_articles, container, false);
            scrolled = false;

        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-reads the context here because getContext() returns null while the fields are being
        // initialised.
        context = getContext();

        if (!Hawk.isBuilt()) {
            Hawk.init(getContext()).build();
        }
        // Missing or absent "Position" arguments give 0.
        mPosition = getArguments().getInt("Position", 0);
        //on récupère l'ID du SousType selectionné dans le menu
        if (Hawk.contains("selectedSubMenuItemFunID")) {
            // Maps the stored sub-menu id to a mode: 1 gives COLLECTOR with server category "1", 2
            // gives PENSEES and 3 gives MOTS; any other value leaves currentSubType unchanged.
            idSubCat = (int) Hawk.get("selectedSubMenuItemFunID");

            switch (idSubCat) {
                case 1:
                    currentSubType = funType.COLLECTOR;
                    currentSubCategory = "1";
                    break;
                case 2:
                    currentSubType = funType.PENSEES;
                    break;
                case 3:
                    currentSubType = funType.MOTS;
                    break;
            }
            // Folds id 3 back to 1 once the mode is set; for example a stored 3 selects MOTS and
            // leaves idSubCat at 1.
            if (idSubCat > 2) idSubCat = 1;
        }
        myArticleList = new ArrayList<>();
        myWallArticleList = new ArrayList<>();
        needToReload = true;
        newStatForPost = false;

    }

    /**
     * Opens the gallery or camera chooser with request type 0; the result comes back through
     * onActivityResult.
     */
    public void openChoiceImage() {
        EasyImage.openChooserWithGallery(this, "Photos du post", 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {

        super.onStart();

        // Registration is checked first because onStart runs again after every stop, while
        // unregistering happens only in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The polling task runs every 10 seconds after a 10-second delay, on the timer's own
        // thread. timerRunning keeps a second timer from starting.
        if(!timerRunning) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // In wall mode it checks for unseen posts, otherwise only when currentUGCType
                    // is FUN; the stats refresh is posted to the main thread because it changes
                    // the lists and adapters.
                    if(currentSubType == UGCFunArticleList.funType.MOTS)
                        loadDataInBackground();
                    else if(currentUGCType == UGCTypeEnum.FUN)
                        loadDataFunInBackground();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadNewStatInBackground();
                        }
                    });
                }
            }, 10000, 10000);
            timerRunning = true;
        }

        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_ACTU);

    }

    @Override
    public void onPause() {

        super.onPause();

        // Stopping the polling here keeps background requests from updating a list that is no
        // longer shown.
        stopLoadingInBackground();

    }

    /**
     * Cancels any pending background request and the polling timer; onStart restarts the timer.
     * The cancel calls are made only on calls that exist.
     */
    public void stopLoadingInBackground()
    {
        if(callBackground!= null)
            callBackground.cancel();
        if(callBackgroundFun != null)
            callBackgroundFun.cancel();
        if(callBackgroundStat != null)
            callBackgroundStat.cancel();
        if(timerRunning) {
            // purge drops the cancelled tasks from the timer's queue after cancel.
            timer.cancel();
            timer.purge();
            timerRunning = false;
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Drops the picked images with the view; the ImagesAdapter built in onCreateView holds the
        // old list.
        selectedImages = new ArrayList<>();

        // Unregisters the EventBus subscription made in onStart.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Selects the adapter type: FUNMOTS for the wall, FUN for every other sub-type; the
        // polling task tests this value.
        if(currentSubType == UGCFunArticleList.funType.MOTS) {
            currentUGCType = UGCTypeEnum.FUNMOTS;
        }
        else{
            currentUGCType = UGCTypeEnum.FUN;
        }

        // The location selector in the shared bar is not used by this screen, so it is hidden in
        // both modes.
        imgSelectPerimeter.setVisibility(View.GONE);

        if (currentSubType == funType.MOTS) {

            // Each mode has its own RecyclerView id, matching the layout chosen in onCreateView.
            recyclerView = (RecyclerView) getView().findViewById(R.id.ugc_post_fragment_recycler_view);
            ugcWritePostField.setVisibility(View.VISIBLE);
            textNoPub.setVisibility(View.VISIBLE);
            contentNoPub.setText(getResources().getString(R.string.no_pub_pls_mot));
            contentNoPub.setTextColor(getResources().getColor(R.color.green_text));
            ugcWritePost.setVisibility(View.VISIBLE);
            ugcUserSelfContentText.setText(getResources().getString(R.string.my_words));

            // Shows the user's stored avatar, circle-cropped at 100 × 100, next to the compose
            // field; an empty or absent avatar_url leaves the image as it is.
            if(!((String)Hawk.get("avatar_url","")).toString().equals("")) {
                Picasso.get().load(((String)Hawk.get("avatar_url","")).toString()).resize(100,100).centerCrop().noFade().transform(new CropCircleTransformation()).into(ugcAvatarAdd);
            }
        } else {
            recyclerView = (RecyclerView) getView().findViewById(R.id.ugc_fragment_recycler_view);
        }

        // Fixed size lets RecyclerView skip relayout of itself when only the content changes.
        recyclerView.setHasFixedSize(true);

        // Picked and captured photos are copied to a public app folder, and the gallery allows
        // multiple selection, which is why onPhotosReturned may receive more than ten files.
        EasyImage.configuration(getContext())
                .setImagesFolderName("FenvoFen")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(true)
                .setAllowMultiplePickInGallery(true);

        if (currentSubType == funType.MOTS) {
            emptyListText = (TextView) getView().findViewById(R.id.emptyListPost);
            emptyListText.setText(getResources().getString(R.string.empty_list_mots));
            // Empty text is shown until the first load fills the list; loadData updates it
            // afterwards.
            if (myWallArticleList.size() > 0) {
                emptyListText.setVisibility(View.GONE);
            } else {
                emptyListText.setVisibility(View.VISIBLE);
            }

            // An adapter is attached at once so the list exists before the first page arrives;
            // loadData replaces it when it reloads from offset 0.
            mWallAdapter = new UGCWallArticlesList(myWallArticleList, UGCTypeEnum.POST);
            recyclerView.setAdapter(mWallAdapter);
            mWallAdapter.delegateArticleClick = this;
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            mWallAdapter.delegateAvatar = this;

            // needToReload is true after onCreate, so the first view creation always loads;
            // loadData clears it once the first page is shown.
            if (needToReload) {
                loadData(postType);
            }

            // Hawk must hold user_id at this point; toString and parseInt both assume a numeric
            // value.
            idUserString = Hawk.get("user_id").toString();
            idUser = Integer.parseInt(idUserString);

            // Reads the idArticle extra of the host activity's intent, 0 when it is absent.
            idPrevArticle = (int) getActivity().getIntent().getIntExtra("idArticle", 0);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    Helper.hideSoftKeyboard(getActivity().getApplicationContext(), ugcWritePost);
                    // When scrolling changes state and the last row is on screen, the next page is
                    // requested; alreadyLoading stops repeats until the load finishes.
                    if (isLastVisible() && !alreadyLoading) {
                        offset++;
                        alreadyLoading = true;
                        loadData(postType);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Ignores small moves of 15 px or less so slight jitter does not toggle the
                    // header.
                    if (dy > 15 || dy < -15) {

                        int scrollY = recyclerView.computeVerticalScrollOffset();
                        // Scrolling down past 150 px passes -975 to the delegate, and scrolling up
                        // passes 0; listItemScrolled flips the scrolled flag so each direction is
                        // reported once per change.
                        if (scrollY > 150 && scrolled == false && dy > 0) {
                            scrolled = listItemScrolled(-975, scrolled);
                        }
                        if (dy < 0 && scrolled == true) {
                            scrolled = listItemScrolled(0, scrolled);
                        }
                    }
                }


            });

        } else {
            // List-mode adapter; only the click delegate is set here, and loadData also sets the
            // like delegate when it rebuilds it.
            mAdapter = new UGCArticlesListAdapter(myArticleList, currentUGCType);
            recyclerView.setAdapter(mAdapter);
            mAdapter.delegateArticleClick = this;

            // The first load starts before the layout manager is set; the reply arrives later,
            // after this method has finished.
            if (needToReload) {
                loadData(postType);
            }

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            // List mode uses a different empty-text view id from the wall.
            emptyListText = (TextView) getView().findViewById(R.id.emptyList);
            if (myArticleList.size() > 0) {
                emptyListText.setVisibility(View.GONE);
            } else {
                emptyListText.setVisibility(View.VISIBLE);
                emptyListText.setText(getResources().getString(R.string.empty_list_mots));
            }

            idUserString = Hawk.get("user_id").toString();
            idUser = Integer.parseInt(idUserString);

            idPrevArticle = (int) getActivity().getIntent().getIntExtra("idArticle", 0);

            // Same paging rule as the wall listener, without hiding the keyboard.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (isLastVisible() && !alreadyLoading) {
                        offset++;
                        alreadyLoading = true;
                        loadData(postType);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (dy > 15 || dy < -15) {

                        int scrollY = recyclerView.computeVerticalScrollOffset();
                        if (scrollY > 150 && scrolled == false && dy > 0) {
                            scrolled = listItemScrolled(-975, scrolled);
                        }
                        if (dy < 0 && scrolled == true) {
                            scrolled = listItemScrolled(0, scrolled);
                        }
                    }
                }


            });
        }

    }

    /**
     * Builds the wall query: offset comes from the argument, "type" from postType, perimeter is
     * sent as "0" and ugc_type as "2". Hawk must hold hash and user_id or toString fails.
     */
    private Map<String, String> setQueryParams(String keyword, Integer perimeter, int offset ) {
        Map<String, String> param = new HashMap<>();

        param.put("hash", Hawk.get("hash").toString()); //a revoir
        param.put("user_id", Hawk.get("user_id").toString());
        param.put("offset", Integer.toString(offset));
        param.put("type", postType);
        param.put("keyword", keyword);
        param.put("perimeter", "0");
        param.put("ugc_type", "2");

        return param;
    }

    /**
     * Undoes the offset step taken by a scroll-triggered load so that the same page is asked for
     * again on the next scroll; the offset never goes below 0.
     */
    private void pageLoadFailed() {
        if (alreadyLoading && offset > 0)
            offset--;
        alreadyLoading = false;
    }

    /**
     * Loads one page for the current mode. With needToReload or offset 0 it starts fresh lists and
     * a fresh adapter; otherwise it merges the page into the existing list.
     */
    private void loadData(String type) {

        Map<String, String> myParams = new HashMap<>();

        // Starting new lists here drops items from a previous category before the request
        // completes.
        if(needToReload) {
            myArticleList = new ArrayList<>();
            myWallArticleList = new ArrayList<>();
        }

        // Non-wall request: page offset plus currentSubCategory as "type".
        if (currentSubType != funType.MOTS) {
            myParams.put("hash", Hawk.get("hash").toString());
            myParams.put("user_id", Hawk.get("user_id").toString());
            myParams.put("offset", Integer.toString(offset));
            myParams.put("type", currentSubCategory);

            API.resType = UGCFunResults.class;
            apiService = API.getClient().create(ApiInterface.class);
            // CustomCallback receives the activity; the response handling below touches views, so
            // it expects the fragment to still have its view.
            apiService.getUGCFun(myParams).enqueue(new CustomCallback<UGCFunResults>(getActivity()) {
                @Override
                public void onResponse(Call<UGCFunResults> call, Response<UGCFunResults> response) {

                    UGCFunResults results = response.body();
                    // A missing body counts as a failed page so that paging can retry it.
                    if (results == null) {
                        pageLoadFailed();
                        return;
                    }

                    // A first page or a forced reload always starts from empty lists, so rows from
                    // an earlier category or filter cannot remain.
                    if(offset == 0 || needToReload) {
                        myArticleList = new ArrayList<>();
                        myWallArticleList = new ArrayList<>();
                    }

                    if (results.result.equals("ok")) {

                        // An empty first page shows the empty text and hides the list; an empty
                        // later page changes nothing, which ends paging at the last page.
                        if (results.data.length == 0) {
                            if(offset == 0) {
                                emptyListText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (emptyListText != null) {
                                emptyListText.setVisibility(View.GONE);
                            }

                            // Into an empty list the whole page is added as is; otherwise each new
                            // item is added only if no existing id matches.
                            if (myArticleList.size() == 0) {
                                myArticleList.addAll(Arrays.asList(results.data));
                            } else {
                                // For each incoming item the inner loop stops at the first id
                                // match; if it reaches the last index without one, the item is
                                // added. For example with ids [4, 7] and incoming 7 then 9, 7
                                // breaks at index 1 and 9 is appended, or put first when
                                // loadNewPost is set.
                                for (UGCArticles newArticle : results.data) {
                                    for (int i = 0; i < myArticleList.size(); i++) {
                                        if (myArticleList.get(i).getmID() == newArticle.getmID()) {
                                            break;
                                        } else {
                                            if (i == myArticleList.size() - 1) {
                                                if(loadNewPost)
                                                    myArticleList.add(0, newArticle);
                                                else
                                                    myArticleList.add(newArticle);
                                                break;
                                            }
                                        }
                                    }
                                }

                            }

                        }

                    }

                    // When the lists were recreated above, a new adapter is built around the new
                    // list and needToReload is cleared; otherwise the list kept its identity and a
                    // change notification is enough.
                    if(offset == 0 || needToReload) {
                        // Runs any pending fragment transactions before the adapter is replaced.
                        getFragmentManager().executePendingTransactions();
                        mAdapter = new UGCArticlesListAdapter(myArticleList, currentUGCType);
                        mAdapter.delegateArticleClick = currentFragment;
                        mAdapter.delegateLike = currentFragment;
                        emptyListText.setVisibility(myArticleList.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.setAdapter(mAdapter);
                        recyclerView.setVisibility(myArticleList.isEmpty() ? View.GONE : View.VISIBLE);
                        needToReload = false;
                    } else {
                        mAdapter.notifyDataSetChanged();
                        mAdapter.delegateArticleClick = currentFragment;
                    }

                    // After fetching new posts the list scrolls up to show them.
                    if(loadNewPost)
                        recyclerView.smoothScrollToPosition(0);

                    loadNewPost = false;
                    alreadyLoading = false;

                }


                // A network failure rolls back the paging offset through pageLoadFailed.
                @Override
                public void onFailure(Call<UGCFunResults> call, Throwable t) {
                    Log.e("test", t.toString());
                    pageLoadFailed();
                }
            });
        }
        else{

            // Cancels a pending background check so that it cannot show the new-posts button over
            // this reload.
            if(callBackground != null)
                callBackground.cancel();

            Map<String, String> param = new HashMap<>();
            // New-post loads always ask for the first page, whatever offset paging has reached.
            if(loadNewPost)
                param = setQueryParams("", 0, 0);
            else
                param = setQueryParams("", 0, offset);

            API.resType = UGCWallResults.class;
            apiService = API.getClient().create(ApiInterface.class);
            apiService.getUGCPost(param).enqueue(new CustomCallback<UGCWallResults>(getActivity()) {
                @Override
                public void onResponse(Call<UGCWallResults> call, Response<UGCWallResults> response) {

                    UGCWallResults results = response.body();
                    if (results == null) {
                        pageLoadFailed();
                        return;
                    }

                    // Same merge rules as the list branch, applied to the wall list and its items.
                    if(offset == 0 || needToReload) {
                        myArticleList = new ArrayList<>();
                        myWallArticleList = new ArrayList<>();
                    }

                    if (results.result.equals("ok")) {

                        if (results.data.length == 0) {
                            if(offset == 0) {
                                emptyListText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (emptyListText != null) {
                                emptyListText.setVisibility(View.GONE);
                            }

                            // Wall items are added all at once into an empty list, otherwise
                            // deduplicated by id one by one.
                            if (myWallArticleList.size() == 0) {
                                myWallArticleList.addAll(Arrays.asList(results.data));
                            } else {
                                for (UGCWallArticles newArticle : results.data) {
                                    for (int i = 0; i < myWallArticleList.size(); i++) {
                                        if (myWallArticleList.get(i).getmID() == newArticle.getmID()) {
                                            break;
                                        } else {
                                            if (i == myWallArticleList.size() - 1) {
                                                if(loadNewPost)
                                                    myWallArticleList.add(0, newArticle);
                                                else
                                                    myWallArticleList.add(newArticle);
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        }

                    }

                    // The wall adapter is rebuilt with both click and avatar delegates whenever
                    // the list was recreated; in wall mode the list is shown even when empty.
                    if(offset == 0 || needToReload) {
                        mWallAdapter = new UGCWallArticlesList(myWallArticleList, UGCTypeEnum.POST);
                        mWallAdapter.delegateArticleClick = currentFragment;
                        mWallAdapter.delegateAvatar = currentFragment;
                        recyclerView.setAdapter(mWallAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        needToReload = false;
                    } else {
                        mWallAdapter.notifyDataSetChanged();
                        mWallAdapter.delegateArticleClick = currentFragment;
                    }

                    if(loadNewPost)
                        recyclerView.smoothScrollToPosition(0);
                    loadNewPost = false;
                    alreadyLoading = false;


                }


                @Override
                public void onFailure(Call<UGCWallResults> call, Throwable t) {
                    Log.e("test", t.toString());
                    pageLoadFailed();
                }
            });
        }
    }

    /**
     * Polls the first wall page and shows the new-posts button when it holds a post that is not
     * yet in the list; it does not change the list itself.
     */
    public void loadDataInBackground()
    {

        Map<String, String> param;
                param = setQueryParams("", 0, 0);

        API.resType = UGCWallResults.class;
        apiService = API.getClient().create(ApiInterface.class);
                // The call is kept in callBackground so loadData and stopLoadingInBackground can
                // cancel it.
                callBackground = apiService.getUGCPost(param);
                callBackground.enqueue(new CustomCallback<UGCWallResults>(getActivity()) {
            @Override
            public void onResponse(Call<UGCWallResults> call, Response<UGCWallResults> response) {

                UGCWallResults results = response.body();
                if (results == null) return;

                if(results.result.equals("ok")){

                    // An empty first page hides the button; a non-empty one shows it only if an
                    // unseen id is found.
                    if (results.data.length != 0) {
                        boolean found = false;
                        // found becomes true when the inner loop reaches the last stored item
                        // without matching the incoming id. With an empty stored list the inner
                        // loop never runs, so found stays false and the button is not shown.
                        for (UGCWallArticles newArticle : results.data) {
                            for (int i = 0; i < myWallArticleList.size(); i++) {
                                if (myWallArticleList.get(i).getmID() == newArticle.getmID()) {
                                    break;
                                } else {
                                    if (i == myWallArticleList.size() - 1) {
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (found)
                                break;
                        }
                        // The button is only shown here, never hidden when all ids are known; it
                        // is hidden by its own click or by an empty result.
                        if(found)
                            showNewPostBtn.setVisibility(View.VISIBLE);
                    }
                    else{
                        showNewPostBtn.setVisibility(View.GONE);
                    }
                }
            }


            @Override
            public void onFailure(Call<UGCWallResults> call, Throwable t) {
                Log.e("test", t.toString());
            }
        });
    }

    /**
     * Same unseen-item check as loadDataInBackground, for the list mode, always on the first page
     * of currentSubCategory.
     */
    public void loadDataFunInBackground()
    {

        Map<String, String> param = new HashMap<>();

            param.put("hash", Hawk.get("hash").toString());
            param.put("user_id", Hawk.get("user_id").toString());
            param.put("offset", "0");
            param.put("type", currentSubCategory);


        API.resType = UGCFunResults.class;
        apiService = API.getClient().create(ApiInterface.class);
        callBackgroundFun  = apiService.getUGCFun(param);
        callBackgroundFun.enqueue(new CustomCallback<UGCFunResults>(getActivity()) {
            @Override
            public void onResponse(Call<UGCFunResults> call, Response<UGCFunResults> response) {

                UGCFunResults results = response.body();
                if (results == null) return;

                if(results.result.equals("ok")){

                    if (results.data.length != 0) {
                        boolean found = false;
                        // An incoming id counts as unseen if the scan over myArticleList ends at
                        // its last item without a match; the first such id stops the search.
                        for (UGCArticles newArticle : results.data) {
                            for (int i = 0; i < myArticleList.size(); i++) {
                                if (myArticleList.get(i).getmID() == newArticle.getmID()) {
                                    break;
                                } else {
                                    if (i == myArticleList.size() - 1) {
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (found)
                                break;
                        }
                        if(found)
                            showNewPostBtn.setVisibility(View.VISIBLE);
                    }
                    else{
                        showNewPostBtn.setVisibility(View.GONE);
                    }
                }
            }


            @Override
            public void onFailure(Call<UGCFunResults> call, Throwable t) {
                Log.e("testFun", t.toString());
            }
        });
    }


    /**
     * Sends the ids of every loaded item to the server and applies the returned like and comment
     * counts in place, removing wall posts the server reports as not visible.
     */
    public void loadNewStatInBackground()
    {

        Map<String, String> param = new HashMap<>();
        String idUGC = "";

        if(currentSubType == funType.MOTS){
            // Builds a comma-separated id list; for items 12 and 15 it becomes "12,15," before the
            // trailing comma is cut.
            for(int i=0; i< myWallArticleList.size(); i++)
                idUGC+= Integer.toString(myWallArticleList.get(i).getmID())+",";

            // Removes only the final comma, giving "12,15" in the example above.
            if (idUGC != null && idUGC.length() > 0 && idUGC.charAt(idUGC.length() - 1) == ',') {
                idUGC = idUGC.substring(0, idUGC.length() - 1);
            }
            param.put("ugc_type", "post");
        }
        else
        {
            for(int i=0; i< myArticleList.size(); i++)
                idUGC+= Integer.toString(myArticleList.get(i).getmID())+",";

            if (idUGC != null && idUGC.length() > 0 && idUGC.charAt(idUGC.length() - 1) == ',') {
                idUGC = idUGC.substring(0, idUGC.length() - 1);
            }

            param.put("ugc_type", "fun");

        }

        // No request is sent while the list is empty.
        if(idUGC.compareTo("") != 0) {

            param.put("hash", Hawk.get("hash").toString());
            param.put("user_id", Hawk.get("user_id").toString());
            param.put("ids", idUGC);

            API.resType = ApiResPostStatResult.class;
            apiService = API.getClient().create(ApiInterface.class);
            // The call is kept so that onPause can cancel it.
            callBackgroundStat = apiService.getUGCStats(param);
            callBackgroundStat.enqueue(new CustomCallback<ApiResPostStatResult>(getActivity()) {
                @Override
                public void onResponse(Call<ApiResPostStatResult> call, Response<ApiResPostStatResult> response) {

                    ApiResPostStatResult results = response.body();
                    if (results == null) return;

                    if(results.result.equals("ok")){

                        // Each stat holds an id and a colon-separated string of like count,
                        // comment count and visibility flag.
                        for(UGCStat stat : results.data)
                        {
                            int id = Integer.parseInt(stat.getmId());
                            // The -1 limit keeps empty fields, which are then read as 0; for
                            // example "5::1" gives like 5, comment 0 and visible 1.
                            String[] tampon = stat.getmStat().split(":", -1);
                            for(int u = 0; u< tampon.length; u++){
                                if(tampon[u].compareTo("") == 0){
                                    tampon[u] = "0";
                                }
                            }
                            int like = Integer.parseInt(tampon[0]);
                            int comment = Integer.parseInt(tampon[1]);
                            int isVisible = Integer.parseInt(tampon[2]);

                            if(currentSubType == funType.MOTS){
                                for(int y = 0; y< myWallArticleList.size(); y++)
                                {
                                    // A post marked not visible is removed from the wall list and
                                    // from the adapter; the break ends the scan for this id, so
                                    // the decrement of y has no later effect.
                                    if(isVisible == 0 && myWallArticleList.get(y).getmID() == id){
                                        myWallArticleList.remove(y);
                                        mWallAdapter.notifyItemRemoved(y--);
                                        break;
                                    }
                                    // Counts are written only when they differ, and any change
                                    // sets newStatForPost so that the adapter is redrawn once
                                    // after all stats are applied.
                                    if(myWallArticleList.get(y).getmID() == id){
                                        if(myWallArticleList.get(y).getmNbLike() != like) {
                                            newStatForPost = true;
                                            myWallArticleList.get(y).setmNbLike(like);
                                        }
                                        if(myWallArticleList.get(y).getmNbComment() != comment) {
                                            newStatForPost = true;
                                            myWallArticleList.get(y).setmNbComment(comment);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // The list mode updates counts only; the visibility flag is not
                                // applied to it.
                                for(int y = 0; y< myArticleList.size(); y++)
                                {
                                    if(myArticleList.get(y).getmID() == id){
                                        if(myArticleList.get(y).getmNbLike() != like) {
                                            newStatForPost = true;
                                            myArticleList.get(y).setmNbLike(like);
                                        }
                                        if(myArticleList.get(y).getmNbComment() != comment) {
                                            newStatForPost = true;
                                            myArticleList.get(y).setmNbComment(comment);
                                        }
                                    }
                                }
                            }
                        }

                        // One full redraw after the whole batch, rather than one per changed item.
                        if(currentSubType == funType.MOTS){
                            if(newStatForPost)
                                mWallAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            if(newStatForPost)
                                mAdapter.notifyDataSetChanged();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ApiResPostStatResult> call, Throwable t) {
                    Log.e("test", t.toString()+" "+call.request().toString());
                }
            });

        }
    }

    /**
     * Switches sub-type from a menu id: "1", "2" and "3" map to COLLECTOR, PENSEES and MOTS. A
     * non-numeric idCat throws in parseInt.
     */
    public void reloadData(String idCat) {

        switch (Integer.parseInt(idCat)) {
            case 1:
                currentSubType = funType.COLLECTOR;
                break;
            case 2:
                currentSubType = funType.PENSEES;
                break;
            case 3:
                currentSubType = funType.MOTS;
                break;
        }
        // A reload from offset 0 happens only when the category differs from the current one;
        // picking the same category again changes only currentSubType.
        if (idCat.compareTo(currentSubCategory)!=0){
            currentSubCategory = idCat;
            needToReload = true;
            offset = 0;
            loadData(postType);
        }

    }

    /**
     * Forwards menu clicks to the delegate without handling them here.
     */
    @Override
    public void itemSubTypeClicked(int position, String idCat, String categoryName) {
        delegate.itemSubTypeClicked(position, idCat, categoryName);
    }
    @Override
    public void itemSubTypeClicked(int position, String articleType) { }


    /**
     * Notifies the delegate and returns the flipped flag, which the scroll listeners store back
     * into scrolled.
     */
    @Override
    public Boolean listItemScrolled(int position, Boolean scrolled) {
        delegate.listItemScrolled(position, scrolled);
        return !scrolled;
    }

    /**
     * Opens the detail screen for the tapped row, passing the item as a serializable extra under
     * DATAS; the wall mode also sets the shared type to FUNMOTS and passes the author id.
     */
    @Override
    public void itemArticleClicked(int position) {
        if(currentSubType == funType.MOTS) {
            UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.FUNMOTS;
            UGCWallArticles currentWallArticleItem = myWallArticleList.get(position);
            Intent i = new Intent(getActivity(), UGCArticleActivity.class);
            i.putExtra(DATAS, currentWallArticleItem);
            i.putExtra("author_id",currentWallArticleItem.getAuthor_id());
            startActivity(i);
        }
        else {
            myArticleItem = myArticleList.get(position);
            Intent i = new Intent(getActivity(), UGCArticleActivity.class);
            i.putExtra(DATAS, myArticleItem);
            startActivity(i);
        }
    }

    /**
     * Same as itemArticleClicked, but also passes the scrollToComment and setFocus extras to the
     * detail screen.
     */
    @Override
    public void itemArticleClickedWithScroll(int position, Boolean scrollToComment, Boolean setFocus) {
        if(currentSubType == funType.MOTS) {
            UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.FUNMOTS;
            UGCWallArticles currentWallArticleItem = myWallArticleList.get(position);
            Intent i = new Intent(getActivity(), UGCArticleActivity.class);
            i.putExtra(DATAS, currentWallArticleItem);
            i.putExtra("scrollToComment",scrollToComment);
            i.putExtra("setFocus",setFocus);
            i.putExtra("author_id",currentWallArticleItem.getAuthor_id());
            startActivity(i);
        }
        else {
            myArticleItem = myArticleList.get(position);
            Intent i = new Intent(getActivity(), UGCArticleActivity.class);
            i.putExtra(DATAS, myArticleItem);
            i.putExtra("scrollToComment",true);
            i.putExtra("setFocus",setFocus);
            startActivity(i);
        }
    }

    @Override
    public void itemLikeUGCClicked(int idUGC, View likeView) {
    }


    //checks whether the last item of the list is visible
    boolean isLastVisible() {

        // The end counts as reached when the last visible position plus one equals the item count;
        // for example with 20 items and position 19 visible it is true. With no adapter yet it
        // stays false.
        boolean endHasBeenReached = false;

        if (currentSubType == funType.MOTS){
            if (mWallAdapter != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int size = lastVisiblePosition + 1;
                if (size == mWallAdapter.getItemCount()) {
                    endHasBeenReached = true;
                }
            }
        } else {
            if (mAdapter != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int size = lastVisiblePosition + 1;
                if (size == mAdapter.getItemCount()) {
                    endHasBeenReached = true;
                }
            }
        }

        return endHasBeenReached;

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Toggles the like on the server; the reply message "liked" or "unliked" sets the stored like
     * status to 1 or 0, and "ko" shows an error toast.
     */
    public void addLike(int idArticle) {

        Map<String, String> param = new HashMap<>();
        param.put("hash", Hawk.get("hash").toString());
        param.put("user_id", Hawk.get("user_id").toString());
        param.put("ugc_id", Integer.toString(idArticle));

        // Wall posts and fun articles use separate like endpoints with the same parameters.
        if(currentSubType == funType.MOTS){
            callLike = apiService.addUGCPostLike(param);
        }
        else
        {
            callLike = apiService.addUGCFunLike(param);
        }

        // A missing body or a message other than "liked" or "unliked" leaves the shown state as it
        // is.
        callLike.enqueue(new CustomCallback<ApiNoResult>(getContext()) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {

                ApiNoResult infos = response.body();
                if (infos == null) return;
                if (infos.result.equals("ok")) {

                    if (infos.message.equals("liked")) {

                        if(currentSubType == funType.MOTS) {
                            mWallAdapter.setLikeStatus(1, idArticle, null);
                            mWallAdapter.notifyDataSetChanged();
                        }
                        else {
                            mAdapter.setLikeStatus(1, idArticle, null);
                            mAdapter.notifyDataSetChanged();
                        }
                        likeItem = true;

                    } else if (infos.message.equals("unliked")) {

                        if(currentSubType == funType.MOTS) {
                            mWallAdapter.setLikeStatus(0, idArticle, null);
                            mWallAdapter.notifyDataSetChanged();
                        }
                        else {
                            mAdapter.setLikeStatus(0, idArticle, null);
                            mAdapter.notifyDataSetChanged();
                        }
                        likeItem = true;

                    }
                } else if (infos.result.equals("ko")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.technical_error_content), duration).show();
                }


            }


            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                Log.e("test like", t.toString());
            }
        });

    }

    /**
     * Same toggle as addLike(int), but for a like button that the event handler disabled before
     * the call. The view is re-enabled once the server answers or the call fails.
     */
    public void addLike(int idArticle, final View likeView) {

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        Map<String, String> param = new HashMap<>();
        param.put("hash", Hawk.get("hash").toString());
        param.put("user_id", Hawk.get("user_id").toString());
        param.put("ugc_id", Integer.toString(idArticle));

        if(currentSubType == funType.MOTS){
            callLike = apiService.addUGCPostLike(param);
        }
        else
        {
            callLike = apiService.addUGCFunLike(param);
        }

        callLike.enqueue(new CustomCallback<ApiNoResult>(getContext()) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {

                // Every outcome that ends the request turns the like view back on, so the user can
                // tap again; the disabling is done by onMessageEventLikeBlock.
                ApiNoResult infos = response.body();
                if (infos == null) {
                    likeView.setEnabled(true);
                    return;
                }
                if (infos.result.equals("ok")) {

                    if (infos.message.equals("liked")) {

                        if(currentSubType == funType.MOTS) {
                            // The view is passed on so that the adapter can update it directly.
                            mWallAdapter.setLikeStatus(1, idArticle, likeView);
                            mWallAdapter.notifyDataSetChanged();
                        }
                        else {
                            mAdapter.setLikeStatus(1, idArticle, likeView);
                            mAdapter.notifyDataSetChanged();
                        }
                        likeItem = true;

                    } else if (infos.message.equals("unliked")) {

                        if(currentSubType == funType.MOTS) {
                            mWallAdapter.setLikeStatus(0, idArticle, likeView);
                            mWallAdapter.notifyDataSetChanged();
                        }
                        else {
                            mAdapter.setLikeStatus(0, idArticle, likeView);
                            mAdapter.notifyDataSetChanged();
                        }
                        likeItem = true;

                    }
                    likeView.setEnabled(true);
                } else if (infos.result.equals("ko")) {
                    likeView.setEnabled(true);
                    Toast.makeText(getContext(), getResources().getString(R.string.technical_error_content), duration).show();
                }


            }


            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                likeView.setEnabled(true);
                Log.e("test like", t.toString());
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Delegates the picker result to EasyImage, which calls one of the three handlers below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                onPhotosReturned(imageFiles);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera capture may already have created an empty file; it is deleted
                // here.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(context);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    private void onPhotosReturned(List<File> returnedPhotos) {

        // A single pick of more than 10 files is rejected as a whole, with nothing added.
        if(returnedPhotos.size()>10){
            Toast.makeText(getContext(), getResources().getString(R.string.error_limit_nb_img3), duration).show();
        }
        else {
            // Makes room for the image strip above the list: 340 dp, so at density 3.0 it is 340 ×
            // 3 + 0.5 = 1020.5, or 1020 px.
            int paddingInPx = (int) (340 * getResources().getDisplayMetrics().density + 0.5f);
            recyclerView.setPadding(0, paddingInPx, 0, 0);
            recyclerView.scrollToPosition(0);
            // Resets the upload progress from any earlier post before new images are shown.
            selectedImagesProgress.setProgress(0);
            ugcAddPictureToPostContainer.setVisibility(View.VISIBLE);
            selectedImagesRecyclerView.setVisibility(View.VISIBLE);
            // New picks are added to the ones already selected; the 10-image limit on the total is
            // checked only when posting.
            selectedImages.addAll(returnedPhotos);
            imagesAdapter.notifyDataSetChanged();
            selectedImagesRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Sends the post text with the URLs gathered in urlImagesList, then reloads the wall from the
     * first page on success.
     */
    public void UGCAddPost(String content, View view) {

        final View finalView = view;

        Helper.hideSoftKeyboard(getActivity().getApplicationContext(), view);

        Map<String, String> param = new HashMap<>();
        param.put("user_id", Hawk.get("user_id").toString());
        param.put("hash", Hawk.get("hash").toString());
        param.put("content", content);
        // An empty string means the post has no images.
        param.put("images", urlImagesList);
        param.put("ugc_type", "2");

        apiService.addUGCPost(param).enqueue(new CustomCallback<ApiNoResult>(context) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {

                ApiNoResult results = response.body();
                // On success the picker container is hidden, the URL list is reset and paging
                // restarts from offset 0.
                if (results != null && results.result.equals("ok")) {
                    ugcAddPictureToPostContainer.setVisibility(View.GONE);
                    emptyListText.setVisibility(View.GONE);
                    addArticle = true;
                    urlImagesList = "";
                    offset = 0;
                    loadData(postType);
                }

                // The post button is turned back on whether or not the server accepted the post.
                finalView.setEnabled(true);

            }

            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                Log.e("test", " " + t.toString());
                Toast.makeText(context, getResources().getString(R.string.technical_error_content), duration).show();

                finalView.setEnabled(true);
            }
        });
    }

    /**
     * Opens the tapped author's profile, tagging the intent with the relationship found first in
     * the contact, sent and received lists; with no match the profile opens with no type.
     */
    @Override
    public void itemAvatarUGCClicked(int idUserUGC) {
        profileIntent = new Intent(getActivity(), ProfileActivity.class);
        profileIntent.putExtra("user_id", idUserUGC);

        if (PopApplication.isInContactList(Integer.toString(idUserUGC))) {
            profileIntent.putExtra("type", User.InvitType.CONTACT);
            startActivity(profileIntent);
        } else if (PopApplication.isInSentList(Integer.toString(idUserUGC))) {
            profileIntent.putExtra("type", User.InvitType.SENT_PENDING);
            startActivity(profileIntent);
        } else if (PopApplication.isInReceivedList(Integer.toString(idUserUGC))) {
            profileIntent.putExtra("type", User.InvitType.RECEIVED_NEW);
            startActivity(profileIntent);
        } else {
            startActivity(profileIntent);
        }

    }

    /**
     * Crops the image to 512 × 512 and uploads it synchronously on the calling thread; the posting
     * worker thread calls it once per picked image.
     */
    public void setPostImage(File image)
    {

        // The cropped file path is stored in a field because S3Example reads it from there.
        resizedPicturePathUrl = Helper.cropPicture(512,512,image,getContext());
        File compressedImage = new File(resizedPicturePathUrl);

        try {
            finalPicture = compressedImage;

            if (android.os.Build.VERSION.SDK_INT > 8) {
                // A permit-all thread policy lets this thread make network calls without
                // StrictMode objecting.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // doInBackground is called directly, so the upload runs on the current thread and
                // finishes before this method returns.
                S3Example loadS3 = new S3Example(this);
                loadS3.doInBackground();
            }

        } catch (Exception e) {
            Log.e("Erreur picture child", String.valueOf(e.getMessage()), e);
        }

    }

    /**
     * Uploads the cropped image named by resizedPicturePathUrl and appends its public URL to
     * urlImagesList. It holds the fragment only weakly.
     */
    private static class S3Example extends AsyncTask<Void, Void, Void> {

        private WeakReference<UGCFunArticleList> activityReference;

        // only retain a weak reference to the fragment
        S3Example(UGCFunArticleList context) {
            activityReference = new WeakReference<>(context);
        }

        /**
         * Returns without uploading when the fragment has already been collected.
         */
        protected Void doInBackground(Void... params) {


            UGCFunArticleList activity = activityReference.get();
            if (activity == null)
                return null;

                // Cognito credentials for the given identity pool and region, built from the
                // application context.
                CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                        activity.getActivity().getApplicationContext(),    /* get the context for the application */
                        "YOUR_IDENTITY_POOL_ID",    /* Identity Pool ID */
                        Regions.EU_WEST_2           /* Region for your identity pool */
                );

                // A random name gives each image its own object key under posts/.
                String filename = Helper.generateRandomFilename() + ".jpg";

                activity.finalPictureUrl = "https://s3.eu-west-2.amazonaws.com/fenvofen/posts/" + filename;

                AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);

                File file = new File(activity.resizedPicturePathUrl);

                // Blocks until the object is stored; an exception here propagates to setPostImage,
                // which logs it, so that image's URL is never added.
                s3.putObject(new PutObjectRequest("fenvofen", "posts/" + filename, file));

                // Each URL is followed by ";", so the list always ends with a separator.
                activity.urlImagesList += activity.finalPictureUrl+";";
                // Progress is updated on the main thread; the text shows uploaded over selected,
                // for example "(2/3)".
                activity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.selectedImagesProgress.incrementProgressBy(1);
                        activity.uploadProgressInfo.setText(activity.getResources().getString(R.string.upload_progress)+" ("+activity.selectedImagesProgress.getProgress()+"/"+activity.selectedImages.size()+")");
                    }
                });
                return null;
            }
        }

}
