/*
 * Shows a paged feed of user posts fetched from the web API, with a composer that sends a new post
 * with up to ten pictures. Pictures are cropped and uploaded to S3 one after another before the
 * post goes out. onCreateView finds the composer views in the host activity and wires their
 * listeners; onActivityCreated builds the list and makes the first load, and loadData needs the
 * views it finds. loadData fetches one page chosen by offset, postType, keyword and perimeter,
 * then replaces or merges myArticleList. While resumed, a timer polls every 10 s for unseen posts
 * and fresh like and comment counts, and EventBus events from other screens update counts, edits
 * and deletions in place.
 */
package app.fenvofen.ugc.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Serves as the list adapter's delegate for article taps, like taps and avatar taps. Sub-type
 * picks and scroll reports are passed on to delegate, which the host must set before the list is
 * scrolled.
 */
public class UGCPostArticleList extends Fragment implements View.OnClickListener, UGCSubTypeListInterface,UGCArticleListInterface,UGCSubListFunInterface,UGCSubListAvatarClickInterface {

    //view components
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    public TextView listTitle;
    public TextView contentNoPub;

    private RecyclerView.LayoutManager layoutManager;
    public UGCWallArticlesList mAdapter;


    /**
     * Page index rather than an item count: each scroll to the end adds 1, and the value is sent
     * as the "offset" query parameter, so the second page is asked for with 1.
     */
    int offset = 0;
    /**
     * Receives forwarded sub-type picks and scroll reports; it is dereferenced without a null
     * check.
     */
    public UGCSubTypeListInterface delegate;
    public static final String DATAS = "serialize_data";
    /**
     * True until the first response has built an adapter; while it is true, every response
     * replaces the list instead of merging into it.
     */
    boolean needToReload = true;

    /**
     * Posts in display order. Click callbacks index it by adapter position, and the stat poll
     * reads its ids.
     */
    protected ArrayList<UGCWallArticles> myArticleList = new ArrayList<>();

    protected UGCTypeEnum currentUGCType;
    protected UGCWallArticles myArticleItem;


    /**
     * Reassigned before each list or stat fetch; UGCAddPost and addLike use whichever client was
     * created last.
     */
    ApiInterface apiService = API.getClient().create(ApiInterface.class);

    //Global value
    public Boolean scrolled = false;
    private int duration = Toast.LENGTH_SHORT;
    /**
     * Set to true once the server confirms a like or an unlike.
     */
    public static Boolean likeItem;

    private Button showNewPostBtn;
    TextView emptyListText;

    /**
     * Lets the anonymous network callbacks pass this fragment as a delegate, where a plain this
     * would mean the callback itself.
     */
    public UGCPostArticleList currentFragment = this;
    /**
     * One more than the sub-menu index stored in Hawk, so the first menu item gives 1.
     */
    protected int idSubCat = 1;

    protected int idPrevArticle;
    protected int idUser;

    protected String idUserString;


    /**
     * Set to true after the server accepts a new post, and reset in onCreate.
     */
    static public Boolean addArticle = false;
    /**
     * Sent as the "type" filter: empty until the user picks one, then "all", "perimeter" or "own".
     */
    String postType = "";
    public Intent profileIntent;
    private int mPosition;
    /**
     * Blocks a second page request while one is in flight; cleared when the answer or the failure
     * arrives.
     */
    Boolean alreadyLoading = false;
    /**
     * Set when a page comes back empty, which stops paging until a filter change or a new post
     * clears it again.
     */
    private boolean noMoreContent = false;
    protected ProgressBar selectedImagesProgress;
    protected String searchTerm = "";
    protected String textEmptyList;
    public ImageView addPicturesButton;
    public ImageView addParentPostButton;
    public AppCompatEditText ugcWritePost;
    public ImageView writeButton;
    protected LinearLayout ugcAddPictureToPostContainer;
    protected TextView uploadProgressInfo;
    /**
     * Read from the upload thread, the S3 task and the post callbacks for resources, toasts and
     * posting to the UI thread.
     */
    private Context context = getContext();

    /**
     * Search radius sent with every list query. Its string copy in Hawk under "ugcPerimeterPost"
     * is read back after the perimeter screen returns.
     */
    private Integer ugcPostPerimeter = 40;
    protected RecyclerView selectedImagesRecyclerView;
    protected TextView ugcUserSelfContentText;
    private ImageView imgSelectPerimeter;
    /**
     * Files picked for the next post. The upload thread works on a copy; the list itself is
     * cleared on the UI thread after the post is sent.
     */
    private ArrayList<File> selectedImages = new ArrayList<>();
    public File finalPicture = null;
    public String finalPictureUrl = "";
    /**
     * Kept so that loadData and stopLoadingInBackground can cancel the pending poll requests.
     */
    protected Call<UGCWallResults> callBackground;
    protected Call<ApiResPostStatResult> callBackgroundStat;
    protected Call<ApiNoResult> callLike;
    /**
     * URLs of the uploaded pictures, each followed by ";". For two pictures this is
     * "…/a.jpg;…/b.jpg;". It is sent as "images" and emptied after a post succeeds or fails.
     */
    private String urlImagesList = "";
    private ImagesAdapter imagesAdapter;
    /**
     * Path of the cropped copy of the picture being uploaded; the S3 task reads it to find the
     * file.
     */
    public String resizedPicturePathUrl = "";
    /**
     * Replaced by a new Timer on each start, because a cancelled java.util.Timer cannot schedule
     * tasks again.
     */
    Timer timer = new Timer();
    /**
     * Stops a second timer from being started by repeated resumes or deletions.
     */
    private boolean timerRunning = false;
    /**
     * True from a "new posts" tap until the answer arrives; it makes loadData ask for page 0
     * without touching offset and put unseen posts on top.
     */
    private boolean loadNewPost = false;
    /**
     * Set once any polled like or comment count differs from the kept one, which triggers a full
     * list refresh.
     */
    private boolean newStatForPost = false;

    /**
     * A tap on the bottom menu scrolls the feed back to the top.
     */
    @Subscribe
    public void onClicOnBottomMenu(UGCMainFragment.clicOnBottomMenu event){
        recyclerView.smoothScrollToPosition(0);
    }

    @Subscribe
    public void onMessageEvent(UGCMainFragment.UGCEvent event) {
        // Another screen reported a new comment, so the post's count goes up by one in the adapter
        // and every row is rebound.
        Log.d("Event bus UGC", "on a écrit un commentaire dans l'article " + event.UGCId);
        mAdapter.incrementCommentNumber(event.UGCId);
        mAdapter.notifyDataSetChanged();

    }

    @Subscribe
    public void onCommAdded(UGCMainFragment.UGCAddComm event) {
        // Same count update as above, for a comment added live.
        Log.d("Event bus UGC", "on a écrit un commentaire en live dans l'article " + event.UGCId);
        mAdapter.incrementCommentNumber(event.UGCId);
        mAdapter.notifyDataSetChanged();

    }

    @Subscribe
    public void onCommDeleted(UGCMainFragment.UGCDeleteComm event) {
        // A comment was removed elsewhere, so the post's comment count goes down by one.
        Log.d("Event Bus Delete", "on supprime un comm ");
        mAdapter.decrementCommentNumber(event.UGCId);
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMessageEventLike(UGCMainFragment.UGCEventLike event) {
        // Only logs; the non-blocking like changes nothing in this list.
        Log.d("Event bus UGC", "on like un article post sans block " + event.UGCId);
    }

    @Subscribe
    public void onMessageEventLikeBlock(UGCMainFragment.UGCEventLikeBlockPost event) {
        Log.d("Event bus UGC", "on like un article post " + event.UGCId);
        // The like control stays disabled until the server answers; addLike enables it again on
        // the failure paths.
        event.likeView.setEnabled(false);
        addLike(event.UGCId,event.likeView);
        // The count goes up at once, before the server answer arrives.
        mAdapter.incrementLikeNumber(event.UGCId);
    }

    @Subscribe
    public void onPostEdited(UGCMainFragment.UGCEditPost event) {
        Log.d("Event Bus Edition", "on édite lle post " + event.UGCPost.getmID());
        // The edited post replaces the kept copy in the adapter.
        mAdapter.updatePost(event.UGCPost);
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onPostDeleted(UGCMainFragment.UGCDeletePost event) {
        // Cancels the pending poll and stat requests while the row is removed. The restart at the
        // end gives a new timer whose first run is again 10 s away.
        stopLoadingInBackground();
        int position = -1;
        // The deleted post is searched for by id in the adapter's own dataset.
        for(int i = 0; i < mAdapter.mDataset.size(); i++){
            if(mAdapter.mDataset.get(i).getmID() == event.UGCPost.getmID()){
                position = i;
                break;
            }
        }
        // position stays -1 when the deleted post is not in this list.
        if(position != -1){
            mAdapter.mDataset.remove(position);
            mAdapter.notifyItemRemoved(position);
            // Rebinds every remaining row after the removal.
            mAdapter.notifyItemRangeChanged(0,mAdapter.mDataset.size());
        }
        startLoadingDataInBackground();
    }

    /**
     * Stores the position under "Position"; onCreateView reads it back, defaulting to 0.
     */
    public static Fragment newInstance(int position) {
        UGCPostArticleList w = new UGCPostArticleList();
        Bundle b = new Bundle();
        b.putInt("Position", position);
        w.setArguments(b);

        return w;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // Only the list and its empty text live in this fragment's layout; the composer views are
        // looked up in the activity below.
        View view = layoutInflater.inflate(R.layout.ugc_content_parents_post_list_articles, viewGroup, false);

        scrolled = false;
        Bundle b = getArguments();
        mPosition = b.getInt("Position", 0);

        // Hawk keeps a zero-based sub-menu index. A stored 1 becomes 2 and picks the "nearby"
        // empty text. Values outside 0..2 leave textEmptyList as it was.
        if(Hawk.contains("selectedSubMenuItemWall")){
            idSubCat = (int)Hawk.get("selectedSubMenuItemWall");
            idSubCat++;
            switch(idSubCat){
                case 1:
                    textEmptyList = "Il n'y a aucun post d'utilisateurs pour le moment.\nRédigez le premier article !";
                    break;
                case 2:
                    textEmptyList = "Il n'y a aucun post d'utilisateurs proches de chez vous.\nRédigez le premier article !";
                    break;
                case 3:
                    textEmptyList = "Vous n'avez rédigé aucun post pour le moment.\nLancez-vous !";
                    break;
            }

        }
        // These views belong to the host activity's layout, so that layout must already be set
        // when this view is created.
        writeButton = (ImageView) getActivity().findViewById(R.id.UGC_wall_write_button);
        addPicturesButton = (ImageView) getActivity().findViewById(R.id.UGC_add_picture);
        ugcWritePost = (AppCompatEditText) getActivity().findViewById(R.id.UGC_addParentPost);
        listTitle = (TextView) getActivity().findViewById(R.id.ugc_sub_type_title_1);

        addParentPostButton = (ImageView) getActivity().findViewById(R.id.UGC_addPostButton);

        ugcAddPictureToPostContainer = (LinearLayout) getActivity().findViewById(R.id.UGC_add_picture_container);
        selectedImagesRecyclerView = (RecyclerView) getActivity().findViewById(R.id.selected_images_PP);
        selectedImagesProgress = (ProgressBar) getActivity().findViewById(R.id.selected_imgs_progress);
        contentNoPub = (TextView) getActivity().findViewById(R.id.content_no_pub);
        ugcUserSelfContentText = (TextView) getActivity().findViewById(R.id.ugc_user_post_text);
        imgSelectPerimeter = (ImageView) getActivity().findViewById(R.id.ugc_post_location);
        uploadProgressInfo = (TextView) getActivity().findViewById(R.id.upload_progress_info);
        showNewPostBtn = (Button) getActivity().findViewById(R.id.btn_load_new_post);
        // The composer is emptied each time the view is created.
        ugcWritePost.setText("");

        // postType outlives the view, so the "own" filter keeps its bold blue label when the view
        // is rebuilt.
        if(postType.compareTo("own") == 0){
            ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.darker_blue));
            ugcUserSelfContentText.setTypeface(null, Typeface.BOLD);
        }else{
            ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.text_color));
            ugcUserSelfContentText.setTypeface(null, Typeface.NORMAL);
        }

        // The picker strip's adapter is built on selectedImages, so additions and clears show up
        // after a notify.
        imagesAdapter = new ImagesAdapter(getContext(),selectedImages);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        selectedImagesRecyclerView.setLayoutManager(mLayoutManager);
        selectedImagesRecyclerView.setHasFixedSize(true);
        // When the last picked image is removed, the picture container is hidden and the feed's
        // top padding goes back to 266 dp. At density 2 that is (int)(532 + 0.5) = 532 px.
        final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {

            @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (imagesAdapter.getItemCount() == 0)
                {
                    ugcAddPictureToPostContainer.setVisibility(View.GONE);
                    int pixels =  (int) (266 * getContext().getResources().getDisplayMetrics().density + 0.5f);
                    recyclerView.setPadding(0, pixels, 0, 0);
                }
            }
        };
        imagesAdapter.registerAdapterDataObserver(observer);
        selectedImagesRecyclerView.setAdapter(imagesAdapter);

        // Tapping the title switches to all posts and reloads from the first page.
        listTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.text_color));
                ugcUserSelfContentText.setTypeface(null, Typeface.NORMAL);
                postType = "all";
                offset = 0;
                textEmptyList = "Il n'y a aucun post d'utilisateurs pour le moment.\nRédigez le premier article !";
                Helper.hideSoftKeyboard(getActivity().getApplicationContext(),view);
                noMoreContent = false;
                loadData("",ugcPostPerimeter);
            }
        });

        // Switches to the perimeter filter and opens the radius picker with request code 1. The
        // reload happens in onActivityResult once the picker returns.
        imgSelectPerimeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.text_color));
                ugcUserSelfContentText.setTypeface(null, Typeface.NORMAL);
                postType = "perimeter";
                offset = 0;
                textEmptyList = "Il n'y a aucun post d'utilisateurs proches de chez vous.\nRédigez le premier article !";
                Helper.hideSoftKeyboard(getActivity().getApplicationContext(),view);
                noMoreContent = false;
                Intent i = new Intent(getActivity(), UGCPerimeterActivity.class);
                startActivityForResult(i, 1);
            }
        });

        // Toggles between the user's own posts and all posts. Each switch restarts from page 0
        // with the matching empty-list text.
        ugcUserSelfContentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(postType.compareTo("own") == 0){
                    ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.text_color));
                    ugcUserSelfContentText.setTypeface(null, Typeface.NORMAL);
                    postType = "all";
                    offset = 0;
                    textEmptyList = "Il n'y a aucun post d'utilisateurs pour le moment.\nRédigez le premier article !";
                }else{
                    ugcUserSelfContentText.setTextColor(getResources().getColor(R.color.darker_blue));
                    ugcUserSelfContentText.setTypeface(null, Typeface.BOLD);
                    postType = "own";
                    offset = 0;
                    textEmptyList = "Vous n'avez rédigé aucun post pour le moment.\nLancez vous !";
                }

                Helper.hideSoftKeyboard(getActivity().getApplicationContext(),view);
                noMoreContent = false;
                loadData("",ugcPostPerimeter);
            }
        });

        addParentPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows an error on the field, and no request is sent.
                if (TextUtils.isEmpty(ugcWritePost.getText())) {
                    ugcWritePost.requestFocus();
                    ugcWritePost.setError(getResources().getString(R.string.missing_article_content));
                    v.setEnabled(true);
                }else{
                    // The button stays disabled until UGCAddPost gets an answer, which blocks
                    // double posting.
                    v.setEnabled(false);
                    Helper.hideSoftKeyboard(getActivity().getApplicationContext(),v);
                    ugcWritePost.clearFocus();
                    //if image, first upload the image
                    if(selectedImages.size() > 0){
                        //check if no more 10 images
                        if(selectedImages.size() <= 10){
                            selectedImagesRecyclerView.setVisibility(View.GONE);
                            // The bar's maximum is the number of pictures, and each finished
                            // upload adds one, so it is full after the last upload.
                            selectedImagesProgress.setMax(selectedImages.size());
                            selectedImagesProgress.setVisibility(View.VISIBLE);
                            selectedImagesProgress.bringToFront();
                            uploadProgressInfo.setTextColor(getResources().getColor(R.color.darker_blue));
                            uploadProgressInfo.setText(getResources().getString(R.string.upload_progress));
                            uploadProgressInfo.setVisibility(View.VISIBLE);
                            // The thread loops over its own copy, so changes to selectedImages on
                            // the UI thread do not move its bounds.
                            final List<File> imagesToUpload = new ArrayList<>(selectedImages);
                            new Thread() {
                                @Override
                                public void run() {
                                    // setPostImage uploads synchronously on this thread. Pictures
                                    // therefore go one at a time, and urlImagesList holds every
                                    // URL before the post is sent.
                                    for (int i = 0; i < imagesToUpload.size(); i++) {
                                        setPostImage(imagesToUpload.get(i));
                                        // The post is sent only on the last iteration, after every
                                        // image has been uploaded. selectedImages is cleared in
                                        // the UI refresh below, on the main thread.
                                        if(i == imagesToUpload.size() - 1){
                                            // UGCAddPost sends the URLs gathered in urlImagesList
                                            // by the uploads above.
                                            UGCAddPost(ugcWritePost.getText().toString(),v);
                                            noMoreContent = false;
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Puts back the 266 dp top padding used when no
                                                    // picture strip is shown.
                                                    int pixels =  (int) (266 * context.getResources().getDisplayMetrics().density + 0.5f);
                                                    selectedImagesProgress.setVisibility(View.GONE);
                                                    uploadProgressInfo.setVisibility(View.GONE);
                                                    recyclerView.setPadding(0, pixels, 0, 0);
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
                        }else{
                            // More than ten pictures are refused and nothing is uploaded. Totals
                            // above ten can come from several picks: with 8 kept, picking 5 more
                            // gives 13, which is refused here.
                            Toast.makeText(getContext(), getResources().getString(R.string.error_limit_nb_img), duration).show();
                            v.setEnabled(true);
                        }
                    }else{
                        // No pictures, so the "images" parameter goes out empty and the post is
                        // sent directly.
                        urlImagesList = "";
                        UGCAddPost(ugcWritePost.getText().toString(),v);
                        noMoreContent = false;
                        ugcWritePost.setText("");
                    }
                }
            }
        });

        addPicturesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picking is allowed only while fewer than ten pictures are chosen. A check result
                // of 0 is PERMISSION_GRANTED.
                if(selectedImages.size() < 10){
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(permissionCheck==0){
                        openChoiceImage();
                    }else{
                        // Without storage permission this tap only asks for it with request code
                        // 1; the picker is not opened in this tap.
                        ActivityCompat
                                .requestPermissions(
                                        getActivity(),
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1);
                    }
                }else{
                    Toast.makeText(getContext(), getResources().getString(R.string.error_limit_nb_img), duration).show();
                }
            }

        });

        ugcWritePost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once the text runs past four lines, the field's height is capped at four lines.
                if(ugcWritePost.getLineCount() > 4){
                    ugcWritePost.setMaxLines(4);
                }
            }
        });

        showNewPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button appears when the poll finds an unseen post. Pressing it loads page 0
                // as new posts, which are put on top.
                showNewPostBtn.setVisibility(View.GONE);
                loadNewPost = true;
                loadData("",ugcPostPerimeter);
            }
        });
        // Hidden until a poll finds something new.
        showNewPostBtn.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void itemSubTypeClicked(int index, String pageTitle) {
        // Passed on unchanged to the host's delegate.
        delegate.itemSubTypeClicked(index,pageTitle);
    }

    @Override
    public void itemSubTypeClicked(int id,String pageTitle,String keyWord) {

    }

    /**
     * Forwards the report and returns the negated flag, which the scroll listener stores as the
     * new scrolled value, so each call toggles it.
     */
    @Override
    public Boolean listItemScrolled(int offset, Boolean scrolled) {
        delegate.listItemScrolled(offset, scrolled);
        return !scrolled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field's own value was taken before the fragment was attached, so it was null.
        context = getContext();
        addArticle = false;
        newStatForPost = false;
        myArticleList = new ArrayList<>();
        // Hawk must be built before any get or put; it is built once here if no one has done so
        // yet.
        if(!Hawk.isBuilt()) Hawk.init(getContext()).build();
        // Writes the current radius as a string, so the key exists before the perimeter screen
        // reads or changes it. The default gives "40".
        Hawk.put("ugcPerimeterPost", Integer.toString(ugcPostPerimeter));
    }

    public void openChoiceImage(){
        // Opens EasyImage's chooser with request type 0; picked files arrive through
        // onActivityResult.
        EasyImage.openChooserWithGallery(this, "Photos du post", 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Set noPub empty list
        contentNoPub.setText(getResources().getString(R.string.no_pub_pls));
        contentNoPub.setTextColor(this.getResources().getColor(R.color.darker_blue));

        // The list comes from this fragment's view, but the progress bar comes from the parent
        // fragment's view, so this fragment must be nested inside one whose layout holds
        // UGC_progress_bar.
        recyclerView = (RecyclerView) getView().findViewById(R.id.ugc_post_fragment_recycler_view);

        progressBar = getParentFragment().getView().findViewById(R.id.UGC_progress_bar);
        emptyListText = (TextView) getView().findViewById(R.id.emptyListPost);

        ugcUserSelfContentText.setText(getResources().getString(R.string.my_posts));
        imgSelectPerimeter.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // On recreation a kept list hides the empty text. Otherwise the text chosen in
        // onCreateView is shown.
        if(myArticleList.size() > 0){
            emptyListText.setVisibility(View.GONE);
        }else{
            emptyListText.setText(textEmptyList);
            emptyListText.setVisibility(View.VISIBLE);
        }

        currentUGCType = UGCTypeEnum.POST;
        mAdapter = new UGCWallArticlesList(myArticleList,currentUGCType);

        recyclerView.setAdapter(mAdapter);

        // Loads on first creation only; after the first response needToReload is false, and
        // recreations keep the current list.
        if(needToReload) {
            loadData("",ugcPostPerimeter);
         }

        // Hawk must hold user_id. toString on a missing value throws, and a non-numeric id makes
        // parseInt throw.
        idUserString = Hawk.get("user_id").toString();
        idUser = Integer.parseInt(idUserString);
        // Article id passed to the host activity, 0 when the extra is absent.
        idPrevArticle = getActivity().getIntent().getIntExtra("idArticle",0);

        mAdapter.delegate = this;
        mAdapter.delegateArticleClick = this;
        mAdapter.delegateAvatar = this;

        // Picked and taken photos are copied to a public gallery folder, and multiple picks are
        // allowed.
        EasyImage.configuration(getContext())
                .setImagesFolderName("FenvoFen")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(true)
                .setAllowMultiplePickInGallery(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any change of scroll state hides the keyboard.
                Helper.hideSoftKeyboard(getActivity().getApplicationContext(),ugcWritePost);

                // The next page is asked for only when the last row is visible, no page request is
                // pending and the last page was not empty. With 20 rows and row 19 visible, offset
                // goes up by one.
                if (isLastVisible() && isLastVisible() && !alreadyLoading && !noMoreContent) {
                    offset += 1;
                    alreadyLoading = true;
                    loadData(searchTerm,ugcPostPerimeter);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Moves of 15 px or less in one step are ignored.
                if(dy > 15 || dy < -15){
                    // Once more than 300 px from the top, a downward move reports -1275 a single
                    // time. A later upward move reports 0 and resets scrolled.
                    if(recyclerView.computeVerticalScrollOffset() > 300){
                        if (!scrolled && dy > 0)
                        {
                            scrolled = listItemScrolled(-1275,scrolled);
                          }
                    }
                    if(dy < 0){
                        if (scrolled ) scrolled = listItemScrolled(0,scrolled);
                     }
                }
            }

        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // A start goes back to the first page only when no page is kept.
        if(myArticleList.size() == 0) offset = 0;
        // Registers only once, since onStart runs again after every stop while unregistering
        // happens in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoadingDataInBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoadingInBackground();
    }

    public void startLoadingDataInBackground(){
        if(!timerRunning){
            timer = new Timer();
            // First run after 10 s, then every 10 s. The requests are built on the main thread, like
            // every other call, so no other call's API.resType comes in between.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the work is posted to the main
                    // looper, where views and myArticleList are touched.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        loadNewPostInBackground();
                        loadNewStatInBackground();
                    });
                }
            }, 10000, 10000);
            timerRunning = true;
        }
    }

    public void stopLoadingInBackground(){
        // Cancels the in-flight poll requests first, then the timer; purge drops its cancelled
        // tasks.
        if(callBackground != null) callBackground.cancel();
        if(callBackgroundStat != null) callBackgroundStat.cancel();
        timer.cancel();
        timer.purge();
        timerRunning = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view starts with no picked images.
        selectedImages = new ArrayList<>();
        // Matches the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the radius picker. A stored "25" becomes 25, and the feed
        // reloads with that radius.
        if (requestCode == 1){
            if (Hawk.contains("ugcPerimeterPost") && Hawk.get("ugcPerimeterPost") != null) {
                ugcPostPerimeter = Integer.parseInt(Hawk.get("ugcPerimeterPost").toString());
                loadData("",ugcPostPerimeter);
            }
        }

        // Every result also goes to EasyImage: picked files go to onPhotosReturned, and the photo
        // left behind by a cancelled camera shot is deleted.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                onPhotosReturned(imageFiles);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                if(source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(context);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    private void onPhotosReturned(List<File>  imageFiles) {
        // A single pick of more than ten files is refused as a whole.
        if(imageFiles.size() > 10){
            Toast.makeText(getContext(), getResources().getString(R.string.error_limit_nb_img3), duration).show();
        }else{
            // Makes room for the picture strip with 340 dp of top padding. At density 3 that is
            // (int)(1020 + 0.5) = 1020 px.
            int pixels =  (int) (340 * getResources().getDisplayMetrics().density + 0.5f);
            recyclerView.setPadding(0, pixels, 0, 0);
            recyclerView.scrollToPosition(0);
            selectedImagesProgress.setProgress(0);
            ugcAddPictureToPostContainer.setVisibility(View.VISIBLE);
            selectedImagesRecyclerView.setVisibility(View.VISIBLE);
            // New files are added after the ones already picked.
            selectedImages.addAll(imageFiles);
            imagesAdapter.notifyDataSetChanged();
            selectedImagesRecyclerView.scrollToPosition(0);
        }
    }


    /**
     * Builds the list query from Hawk's hash and user_id, the page i, postType, keyword and
     * radius. ugc_type "1" asks for posts, and both Hawk keys must be present.
     */
    private Map<String, String> setQueryParams(String searchTerm2, Integer perimeter, int i){
        Map <String, String> queryParams = new HashMap<>();
        queryParams.put("hash", Hawk.get("hash").toString());
        queryParams.put("user_id", Hawk.get("user_id").toString());
        queryParams.put("offset", Integer.toString(i));
        queryParams.put("type", postType);
        queryParams.put("keyword", searchTerm2);
        queryParams.put("perimeter", Integer.toString(perimeter));
        queryParams.put("ugc_type", "1");

        return queryParams;
    }

    public void loadData(final String search2,Integer perimeter) {
        // A search always starts from the first page.
        if(search2.length() > 0) offset = 0 ;
        // Cancels a pending new-post poll before a new list request goes out.
        if(callBackground != null) callBackground.cancel();
        // The empty text and the "new posts" button stay hidden while the request runs.
        emptyListText.setText(textEmptyList);
        emptyListText.setVisibility(View.GONE);
        showNewPostBtn.setVisibility(View.GONE);
        Map<String, String> queryParams;
        // A new-post load asks for page 0 without changing offset, so the pages already loaded are
        // kept and merged.
        if(loadNewPost){
            queryParams = setQueryParams(search2,perimeter,0);
        }else{
            queryParams = setQueryParams(search2,perimeter,offset);
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();

        // Sets the response type right before the client is created, as every list and stat fetch
        // here does.
        API.resType = UGCWallResults.class;
        apiService =  API.getClient().create(ApiInterface.class);
        Call<UGCWallResults> call = apiService.getUGCPost(queryParams);
        call.enqueue(new CustomCallback<UGCWallResults>(getActivity()) {
            @Override
            public void onResponse(Call<UGCWallResults> call, Response<UGCWallResults> response) {
                // Nothing is left to show once the screen was closed before the answer came.
                if (getActivity() == null) return;

                UGCWallResults resp = response.body();

                // The first page, or the very first load, starts from a new list; deeper pages are
                // merged into the kept one.
                if(offset == 0 || needToReload){
                    myArticleList = new ArrayList<>();
                }
                if (resp != null && resp.result.equals("ok")) {
                    // An empty page shows the empty text only when on the first page. An empty
                    // search result swaps in the search message. Either way paging stops.
                    if(resp.data.length == 0){
                        if(offset == 0){
                            emptyListText.setText(textEmptyList);
                            recyclerView.setVisibility(View.GONE);
                            emptyListText.setVisibility(View.VISIBLE);
                            emptyListText.bringToFront();
                        }
                        if(search2.length() > 0){
                            textEmptyList = "Aucun post ne correspond à votre recherche.";
                            emptyListText.setText(textEmptyList);
                            recyclerView.setVisibility(View.GONE);
                            emptyListText.setVisibility(View.VISIBLE);
                        }
                            noMoreContent = true;
                    }else{
                        emptyListText.setVisibility(View.GONE);
                        // An empty list takes the page whole. Otherwise an item is added only when
                        // its id matches none kept. With kept [9,8] and answer [8,7], 8 is skipped
                        // and 7 is appended, giving [9,8,7]. In a new-post load each unseen item
                        // is put at index 0 instead, so [7,6] on [9,8] gives [6,7,9,8].
                        if(myArticleList.size() == 0){
                            myArticleList.addAll(Arrays.asList(resp.data));
                        }else{
                            for(UGCWallArticles item : resp.data){
                                for(int i = 0; i < myArticleList.size(); i++){
                                    if(myArticleList.get(i).getmID() == item.getmID()){
                                        break;
                                    }else{
                                        if(i == myArticleList.size() - 1){
                                            if(loadNewPost){
                                                myArticleList.add(0,item);
                                            }else {
                                                myArticleList.add(item);
                                            }
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
                // A replaced list gets a new adapter built on it, with the three delegates set
                // again, and the list is made visible.
                if(offset == 0 || needToReload) {
                    getFragmentManager().executePendingTransactions();
                    mAdapter = new UGCWallArticlesList(myArticleList,currentUGCType);
                    mAdapter.delegateArticleClick = currentFragment;
                    mAdapter.delegate = currentFragment;
                    mAdapter.delegateAvatar = currentFragment;
                    recyclerView.setAdapter(mAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    needToReload = false;
                }else{
                    progressBar.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
                // A new-post load ends at the top of the list. Clearing alreadyLoading lets paging
                // start again.
                if(loadNewPost)recyclerView.smoothScrollToPosition(0);
                loadNewPost = false;
                alreadyLoading = false;
            }
            @Override
            public void onFailure(Call<UGCWallResults> call, Throwable t) {
                Log.e("test", t.toString());
                // Undoes the page step made by the scroll listener, so the same page is asked for
                // next time: offset 3 goes back to 2.
                if(!loadNewPost && offset > 0) offset--;
                progressBar.setVisibility(View.GONE);
                alreadyLoading = false;
            }
        });
    }

    public void loadNewPostInBackground(){
        // Always polls the first page with the current filter and radius and no keyword.
        int i = 0;

        Map<String, String> queryParams = setQueryParams("",ugcPostPerimeter,i);

        API.resType = UGCWallResults.class;
        apiService =  API.getClient().create(ApiInterface.class);
        callBackground = apiService.getUGCPost(queryParams);
        callBackground.enqueue(new CustomCallback<UGCWallResults>(getActivity()) {
            @Override
            public void onResponse(Call<UGCWallResults> call, Response<UGCWallResults> response) {

                UGCWallResults resp = response.body();

                // Shows the button when any polled item's id matches none kept. Kept [9,8] and
                // poll [10,9] make 10 show it. With no kept posts the inner loop never runs, so
                // the button stays hidden.
                if(resp != null && resp.result.equals("ok")) {
                    if (resp.data.length == 0) {
                        showNewPostBtn.setVisibility(View.GONE);
                    } else {
                        boolean existing = false;
                        for (UGCWallArticles item : resp.data) {
                            for (int i = 0; i < myArticleList.size(); i++) {
                                if (myArticleList.get(i).getmID() == item.getmID()) {
                                    break;
                                } else {
                                    if (i == myArticleList.size() - 1) {
                                        existing = true;
                                        break;
                                    }

                                }
                            }
                            if(existing){
                                showNewPostBtn.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<UGCWallResults> call, Throwable t) {
                Log.e("test", t.toString());
            }
        });
    }

    public void loadNewStatInBackground(){

        // Only runs when posts are kept, since their ids make up the request.
        if(myArticleList.size() > 0) {
            String params = "";
            Map<String, String> queryParams = new HashMap<>();
            // Joins the kept ids with commas and drops the trailing one, so [12,7] becomes "12,7".
            for (int i = 0; i < myArticleList.size(); i++) {
                params += Integer.toString(myArticleList.get(i).getmID()) + ",";
            }
            if (params != null && params.length() > 0 && params.charAt(params.length() - 1) == ',') {
                params = params.substring(0, params.length() - 1);
            }
            queryParams.put("hash", Hawk.get("hash").toString());
            queryParams.put("user_id", Hawk.get("user_id").toString());
            queryParams.put("ids", params);
            // The stat endpoint takes "post" as ugc_type, unlike the "1" sent by the list query.
            queryParams.put("ugc_type", "post");
            API.resType = ApiResPostStatResult.class;
            apiService = API.getClient().create(ApiInterface.class);
            callBackgroundStat = apiService.getUGCStats(queryParams);
            callBackgroundStat.enqueue(new CustomCallback<ApiResPostStatResult>(getActivity()) {
                @Override
                public void onResponse(Call<ApiResPostStatResult> call, Response<ApiResPostStatResult> response) {

                    ApiResPostStatResult resp = response.body();

                    if (resp != null && resp.result.equals("ok")) {
                        for (UGCStat item : resp.data) {
                            int articleId = Integer.parseInt(item.getmId());
                            // Each stat reads likes:comments:status. "5:2:1" gives 5 likes, 2
                            // comments and keeps the post, while status 0 removes it. Fewer than
                            // three parts, or non-numeric parts, make this throw.
                            String[] split = item.getmStat().split(":");
                            int nbLike = Integer.parseInt(split[0]);
                            int nbComment = Integer.parseInt(split[1]);
                            int status = Integer.parseInt(split[2]);
                            // For a nonzero status, every kept post with that id gets its counts
                            // replaced when they differ.
                            for (int i = 0; i < myArticleList.size(); i++) {
                                if (status != 0) {
                                    if (myArticleList.get(i).getmID() == articleId) {
                                        if (myArticleList.get(i).getmNbLike() != nbLike) {
                                            newStatForPost = true;
                                            myArticleList.get(i).setmNbLike(nbLike);
                                        }
                                        if (myArticleList.get(i).getmNbComment() != nbComment) {
                                            newStatForPost = true;
                                            myArticleList.get(i).setmNbComment(nbComment);
                                        }
                                    }
                                } else if (myArticleList.get(i).getmID() == articleId) {
                                    // With status 0, the first post with that id is removed, the
                                    // adapter is told about that index, and the scan stops.
                                    myArticleList.remove(i);
                                    mAdapter.notifyItemRemoved(i);
                                    break;
                                }
                            }
                        }
                        // The full refresh happens only when a count changed.
                        if (newStatForPost) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResPostStatResult> call, Throwable t) {
                    Log.e("test", t.toString() + " " + call.request().toString());
                }
            });
        }
    }

    /**
     * Sends the text along with urlImagesList. It is called from the main thread or from the
     * upload thread after the last picture.
     */
    public void UGCAddPost(final String content,final View view) {

        Helper.hideSoftKeyboard(context.getApplicationContext(),view);

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("user_id", Hawk.get("user_id").toString());
        queryParams.put("hash", Hawk.get("hash").toString());
        queryParams.put("content", content);
        queryParams.put("images", urlImagesList);
        queryParams.put("ugc_type", "1");

        // Uses the client that was created last; no response type is set here.
        apiService.addUGCPost(queryParams).enqueue(new CustomCallback<ApiNoResult>(context) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                ApiNoResult rep = response.body();
                // On success the picture container is hidden, the URLs are dropped and the first
                // page reloads so the new post shows.
                if (rep != null && rep.result.equals("ok")) {
                    ugcAddPictureToPostContainer.setVisibility(View.GONE);
                    addArticle = true;
                    urlImagesList = "";
                    offset = 0;
                    loadData("",ugcPostPerimeter);
                }
                // The post button is enabled again on any answer, whether accepted or not.
                view.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                view.setEnabled(true);
                Log.e("test", " "+t.toString());
                // The URLs are dropped on failure as well, and a generic error toast is shown.
                urlImagesList = "";
                Toast.makeText(context, context.getResources().getString(R.string.technical_error_content), duration).show();
            }
        });
    }

    /**
     * Compares the last visible index with the item count. With 20 items and row 19 visible this
     * gives true. An empty list reports -1, and -1 + 1 == 0 also gives true.
     */
    boolean isLastVisible() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int pos = layoutManager.findLastVisibleItemPosition();
        int numItems = mAdapter.getItemCount();
        return (pos + 1 == numItems);
    }

    @Override
    public void itemLikeUGCClicked(int articleID, View view) {
        // The argument is used as an index into myArticleList, not as an id.
        myArticleItem = myArticleList.get(articleID);
        mAdapter.notifyItemRangeChanged(0,myArticleList.size());
    }

    /**
     * Turns off change animations first, so the range refreshes below redraw rows without
     * animation. Then sends a like toggle for the post id.
     */
    public void addLike(int articleId,View view) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        Map<String, String> params = new HashMap<>();
        params.put("hash", Hawk.get("hash").toString());
        params.put("user_id", Hawk.get("user_id").toString());
        params.put("ugc_id", Integer.toString(articleId));

        callLike = apiService.addUGCPostLike(params);
        callLike.enqueue(new CustomCallback<ApiNoResult>(getContext()) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                ApiNoResult result = response.body();
                // A missing body enables the control again and stops.
                if (result == null) {
                    view.setEnabled(true);
                    return;
                }

                if (result.result.equals("ok")) {

                    // "liked" sets status 1 and "unliked" sets status 0 through the adapter,
                    // together with the view. Any other message changes nothing.
                    if (result.message.equals("liked")) {
                        mAdapter.setLikeStatus(1,articleId,view);
                        mAdapter.notifyItemRangeChanged(0,myArticleList.size());
                        likeItem = true;

                    } else if (result.message.equals("unliked")) {
                        mAdapter.setLikeStatus(0,articleId,view);
                        mAdapter.notifyItemRangeChanged(0,myArticleList.size());
                        likeItem = true;
                     }
                } else if (result.result.equals("ko")) {
                    // A "ko" answer enables the control again and shows a toast.
                    view.setEnabled(true);
                    Toast.makeText(getContext(), getResources().getString(R.string.technical_error_content), duration).show();
                       }
            }
            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                view.setEnabled(true);
                Log.e("test like", t.toString());

            }
        });
    }

    @Override
    public void itemArticleClicked(int article) {
        // Opens the article screen with the post under DATAS and its author id.
        UGCWallArticles articleItem = myArticleList.get(article);
        Intent intent = new Intent(getActivity(), UGCArticleActivity.class);
        intent.putExtra(DATAS,articleItem);
        intent.putExtra("author_id",articleItem.getAuthor_id());
        startActivity(intent);
    }

    @Override
    public void itemArticleClickedWithScroll(int position, Boolean scrollToComm, Boolean setFocus) {
        // Same as above, also passing whether to scroll to the comments and focus the comment
        // field.
        UGCWallArticles articleItem = myArticleList.get(position);
        Intent intent = new Intent(getActivity(), UGCArticleActivity.class);
        intent.putExtra(DATAS,articleItem);
        intent.putExtra("scrollToComment",scrollToComm);
        intent.putExtra("setFocus",setFocus);
        intent.putExtra("author_id",articleItem.getAuthor_id());
        startActivity(intent);
    }

    @Override
    public void itemAvatarUGCClicked(int userId) {
        profileIntent = new Intent(getActivity(),ProfileActivity.class);
        profileIntent.putExtra("user_id", userId);
        if(PopApplication.isInContactList(Integer.toString(userId))){
            profileIntent.putExtra("type", User.InvitType.CONTACT);
            startActivity(profileIntent);
        }else{
            if(PopApplication.isInSentList(Integer.toString(userId))){
                profileIntent.putExtra("type", User.InvitType.SENT_PENDING);
                startActivity(profileIntent);
            }else{
                if(PopApplication.isInReceivedList(Integer.toString(userId))){
                    profileIntent.putExtra("type", User.InvitType.RECEIVED_NEW);
                    startActivity(profileIntent);
                }else{
                    startActivity(profileIntent);
                }
            }
        }
    }

    public void setPostImage(File file){
        // Crops the picture to 512×512 through Helper and keeps the path for the S3 task, which
        // reads it right after.
        resizedPicturePathUrl = Helper.cropPicture(512,512,file,context);
        File resized = new File(resizedPicturePathUrl);
        try {
            finalPicture = resized;
            if (android.os.Build.VERSION.SDK_INT > 8)
            {
                // Allows network work on the calling thread, which here is the upload thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                UGCPostArticleList.S3Example s3Example = new UGCPostArticleList.S3Example(this);
                // doInBackground is called directly rather than through execute, so the upload
                // runs synchronously on this thread. A failure in it lands in the catch below.
                s3Example.doInBackground();
            }
        } catch (Exception e) {
            Log.e("Erreur picture child",String.valueOf(e.getMessage()));
            // The post still goes out, so the user is told that a picture could not be added.
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, context.getResources().getString(R.string.technical_error_content), duration).show());
        }
    }

    /**
     * Uploads the file at resizedPicturePathUrl to S3, appends its public URL to urlImagesList and
     * advances the progress display.
     */
    private static class S3Example extends AsyncTask<Void, Void, Void>{
        /**
         * Holds the fragment weakly, and the task returns early once the fragment is collected.
         */
        private WeakReference<UGCPostArticleList> activityReference;
        S3Example(UGCPostArticleList context){
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            final UGCPostArticleList activity = activityReference.get();
            if (activity == null) {
                return null;
            }

            // Builds Cognito credentials for each upload from the pool id and the EU_WEST_2
            // region.
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    activity.context.getApplicationContext(),
                    "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity pool ID
                    Regions.EU_WEST_2 // Region
            );
            // A random .jpg name is stored under the "posts/" key prefix, and the URL points at
            // the same bucket and key on the region's endpoint.
            String randomFileName = Helper.generateRandomFilename()+".jpg";
            String bucket = "example-bucket";
            String key = "posts/" + randomFileName;
            activity.finalPictureUrl = "https://s3.eu-west-2.amazonaws.com/example-bucket/posts/" + randomFileName;
            AmazonS3Client s3Client2 = new AmazonS3Client(credentialsProvider);
            File file = new File(activity.resizedPicturePathUrl);
            // A blocking upload. If it throws, the exception reaches setPostImage's catch and no
            // URL is appended for this picture.
            s3Client2.putObject(new PutObjectRequest(bucket, key, file));
            // Each URL ends with ";", which is how several pictures are sent in one parameter.
            activity.urlImagesList += activity.finalPictureUrl + ";";
            ((Activity) activity.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adds one to the bar and shows done/total, for example "(2/3)". This runnable
                    // is posted before the clearing one, so the total is still the full selection.
                    activity.selectedImagesProgress.incrementProgressBy(1);
                    activity.uploadProgressInfo.setText(activity.context.getResources().getString(R.string.upload_progress) + " (" + activity.selectedImagesProgress.getProgress() + "/" + activity.selectedImages.size() + ")");
                }
            });

            return null;
        }
    }

}
