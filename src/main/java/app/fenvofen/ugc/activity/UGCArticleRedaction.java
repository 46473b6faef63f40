package app.fenvofen.ugc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.fenvofen.R;
import app.fenvofen.ugc.adapters.ImagesAdapter;
import app.fenvofen.ugc.adapters.PostImagesAdapter;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ugc.interfaces.UGCAdsRedactionInterface;
import app.fenvofen.ugc.model.UGCWallArticles;
import app.fenvofen.ui.ButtonGreen;
import app.fenvofen.ui.CTheme;
import app.fenvofen.ui.DotsIndicatorDecoration;
import app.fenvofen.ui.EditTextBlue;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Response;

/**
 * UGCArticleRedaction.java
 *
 * Main activity class use to create/edit post
 * for all categories.
 * This activity help the user to manage each part
 * of the post creation (include images, text etc...)
 */
public class UGCArticleRedaction extends AppCompatActivity implements UGCAdsRedactionInterface {

    protected RecyclerView selectedImagesRecyclerView; //The recycler view that contain the selected images

    private ImagesAdapter imagesAdapter; //The adapter used for the recycler view of the selected images

    protected EditTextBlue articleContent; //The edit text in which the text of the post is
    protected ButtonGreen validateButton; //The button which validate all the information of the post
    protected Button uploadButton; //The button use to choose the different picture provide with the post
    protected Button editPostButtonValidateTop; //Top button to edit/validate the post
    protected TextView redacActivityTitle; //Title of the activity

    protected int idPrevArticle; //The ID of the post, corresponding to the database ID
    protected String listImagesUrl; //All URL of the selected images choose by the user
    protected String[] splitUrls; //The previous string split into the different image URLs
    protected List<String> listSplitUrls; //Split the previous string for the different image(s)
    protected LinearLayout formContainer; //Layout that contain the form data
    protected Button leftArrow;

    private DotsIndicatorDecoration dotsRecyclerView; //Attribute use to add point to the recycler view
    protected UGCTypeEnum ugcCat; //This enum will retrieve the current category of the post
    protected UGCWallArticles editedPost; //If editing the post, it will contains all the previous data

    protected String idUserString; //Current user ID in string format
    protected int idUser; //Current user ID in whole format
    public ProgressDialog loader = null; //Loader use for processing
    public PostImagesAdapter contentImagesAdapter; //The specific adapter use for images
    public ScrollView scrollview_form_container; //The scroll view that contain the form

    ApiInterface apiService = API.getClient().create(ApiInterface.class); //ApiInterface use to query the API
    private int duration = Toast.LENGTH_LONG; //Toast duration use to display notice to the user
    public AppCompatActivity activity = this; //Current activity which is this one

    private ArrayList<File> selectedImages = new ArrayList<>(); //Arrays which contain all images picture selected
    protected Boolean editing = false; //Indicate if it's an modification or not
    protected List<String> newImgSplitUrls = new ArrayList<>(); //All of the newly added image(s) url saved in a list
    public String finalPictureUrl = ""; //Final url of the picture once it have been renamed
    public String resizedPicturePathUrl = ""; //Path of the resized picture to upload
    private String urlImagesList = ""; //The current image list of the current post
    public File finalPicture = null; //The final picture to upload
    private String urlNewAddedImagesList = ""; //The newly added image list of the current post
    private List<String> newListTemp = new ArrayList<>(); //All newly added image(s) contain into an new list

    /**
     * Class that will asynchronously upload the resized image file to S3 as a new Post Image
     */
    private static class S3Example extends AsyncTask<Void, Void, Void>
    {
        /**
         * A weak reference lets the activity be collected while an upload holds this task;
         * doInBackground checks it before each use.
         */
        private WeakReference<UGCArticleRedaction> activityReference; //Weak reference to avoid leaking object

        S3Example(UGCArticleRedaction context){
            activityReference = new WeakReference<>(context);
        }

        protected Void doInBackground(Void... voids)
        {
            UGCArticleRedaction activity = activityReference.get();
            // Nothing is uploaded and no URL is recorded once the activity is gone or finishing.
            if (activity == null || activity.isFinishing())
            {
                return null;
            }

            // Initialize the Amazon Cognito credentials provider
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    activity.getApplicationContext(),
                    "YOUR_IDENTITY_POOL_ID", // Identity pool ID
                    Regions.EU_WEST_2 // Region
            );

            // A random name gives each upload its own key under posts/. The same name builds both
            // the public URL and the S3 key, so the two must change together.
            String childPicName = Helper.generateRandomFilename()+".jpg";
            activity.finalPictureUrl = "https://s3.eu-west-2.amazonaws.com/fenvofen/" + "posts" + "/" + childPicName ;

            // Create an S3 client
            AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);

            File file = new File(activity.resizedPicturePathUrl);
            // Upload the resized image to S3
            s3.putObject(new PutObjectRequest("fenvofen", "posts" + "/" + childPicName, file));

            // Each uploaded URL is appended with a trailing ";" separator, so two uploads give
            // "urlA;urlB;". editPost appends this string after urlImagesList, which also ends with
            // ";".
            activity.urlNewAddedImagesList = activity.urlNewAddedImagesList+activity.finalPictureUrl+";";
            return null;
        }
    }

    /**
     * Method called at the launch of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.ugc_article_redaction_activity);

        scrollview_form_container = (ScrollView) findViewById(R.id.scrollview_form_container);
        formContainer = findViewById(R.id.articleContainer);

        validateButton = findViewById(R.id.button_validate);
        uploadButton = findViewById(R.id.button_upload);
        articleContent = findViewById(R.id.ugcArticleContent);
        leftArrow = findViewById(R.id.btbnClose);

        loader = CTheme.getLoader(this); //"Customize" loader
        selectedImagesRecyclerView = findViewById(R.id.selected_images_RV);
        redacActivityTitle = findViewById(R.id.ugc_redac_activity_title);
        editPostButtonValidateTop = findViewById(R.id.edit_post_button_validate_top);

        // Hawk must hold a numeric "user_id" here; parseInt throws NumberFormatException
        // otherwise.
        idUserString = Hawk.get("user_id").toString();
        idUser = Integer.parseInt(idUserString);

        //Get all the data contained in the calling activity.
        Intent intent = getIntent();
        // This defaults to 0 when the caller passes no "idArticle".
        idPrevArticle = intent.getIntExtra("idArticle", 0);
        ugcCat = (UGCTypeEnum) intent.getSerializableExtra("ugcCat"); //Get the current selected cat type

        // Edit mode depends only on whether a "serialize_data" parcelable was passed.
        editedPost = intent.getParcelableExtra("serialize_data"); //If edit, retrieve the post data
        if (editedPost != null) { editing = true; } //Edit mode enabled.

        //Save taken and picked images to the public gallery app folder
        EasyImage.configuration(this)
                .setImagesFolderName("FenvoFen")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(true)
                .setAllowMultiplePickInGallery(true);

        //Use to draw dot below the recycler view that contains the images
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.radius);
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.dots_height);
        int dotColor = ContextCompat.getColor(this, R.color.orange);
        dotsRecyclerView = new DotsIndicatorDecoration(horizontalSpace, horizontalSpace * 4, bottomMargin, dotColor, dotColor);

        if(editing){ //Edit mode

            articleContent.setText(editedPost.getmContent()); //Set the current text of the post
            // The title follows UGCMainFragment.currentUGCTypeEnum, not the ugcCat extra. Any
            // other type keeps the layout's default title.
            if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.POST){ //Modifying post
                redacActivityTitle.setText(getResources().getString(R.string.title_modify_post));
            }//Modifying mots
            else if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
                redacActivityTitle.setText(getResources().getString(R.string.title_modify_words));
            }//Modifying shared ad testimony
            else if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.SHARE){
                redacActivityTitle.setText(getResources().getString(R.string.title_modify_ad));
            }

            // images is a ";"-separated list, and an empty string means no images. It must not be
            // null here. split drops trailing empty strings, so "a;b;" gives [a, b].
            if (!(editedPost.images.compareTo("") == 0)){ //Current post has images
                selectedImagesRecyclerView.setVisibility(View.VISIBLE);
                listImagesUrl = editedPost.images;
                urlImagesList = editedPost.images;
                splitUrls = listImagesUrl.split(";");
                // This is copied into an ArrayList because Arrays.asList has a fixed size, and
                // editDeleteImageCrossClicked removes from listSplitUrls.
                listSplitUrls = new ArrayList<>(Arrays.asList(splitUrls));

                //Allow the user to gallery images one by one by "swiping" the images
                SnapHelper galleryImagesHelper = new PagerSnapHelper();

                contentImagesAdapter = new PostImagesAdapter(this, listSplitUrls,true);
                selectedImagesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                selectedImagesRecyclerView.setHasFixedSize(true);
                selectedImagesRecyclerView.setAdapter(contentImagesAdapter);

                // This guard keeps repeated setup from stacking a second dots decoration.
                // onPhotosReturned uses the same check.
                if (selectedImagesRecyclerView.getItemDecorationCount() == 0){ //If no item decoration was added already
                    selectedImagesRecyclerView.addItemDecoration(dotsRecyclerView);
                }

                // SnapHelper.attachToRecyclerView throws IllegalStateException when an
                // OnFlingListener is already set, so it is attached only once.
                if (selectedImagesRecyclerView.getOnFlingListener() == null) { //If not attach before, add gallery helper
                    galleryImagesHelper.attachToRecyclerView(selectedImagesRecyclerView);
                }
                // Taps on an image's delete cross come back through this delegate to
                // editDeleteImageCrossClicked.
                contentImagesAdapter.deleteCrossDelegate = this;
            }
            else { //Current post hasn't images
                selectedImagesRecyclerView.setVisibility(View.GONE);
                // An empty list lets the image count sums in the upload and validate handlers work
                // for a post without images.
                listSplitUrls = new ArrayList<>();
            }
        }
        else{
            // In new-post mode the adapter shows the picked File list directly, and
            // deleteImageCrossClicked edits that same list.
            imagesAdapter = new ImagesAdapter(this, selectedImages); //Add the image to a new adapter
            // No existing images: the image count sums in the upload and validate handlers start at 0.
            listSplitUrls = new ArrayList<>();
            selectedImagesRecyclerView.setLayoutManager(new LinearLayoutManager(UGCArticleRedaction.this, LinearLayoutManager.HORIZONTAL, false));
            selectedImagesRecyclerView.setHasFixedSize(true);
            selectedImagesRecyclerView.setAdapter(imagesAdapter);
        }

        //Allow the user to hide the keyboard everywhere in the scroll view
        scrollview_form_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Any failure while hiding the keyboard is ignored. Returning false leaves the
                    // touch unconsumed, so the scroll view still scrolls.
                    hideKeyboard();
                } catch (Exception e) { }

                return false;
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only while the existing and new images total fewer than 10. One
                // gallery pick can return several files, so validate checks the total against 10
                // again.
                if ((listSplitUrls.size() + newImgSplitUrls.size()) < 10){
                    EasyImage.openChooserWithGallery(UGCArticleRedaction.this, "Photo du post", 0);
                }
                else{
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_limit_nb_img2), duration).show();
                }
            }
        });

        //The user validates the post when the button is clicked
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        editPostButtonValidateTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });

        //Close the sheet when the user click on the '<' at the top
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    /**
     * Validate method which help the user with the right advise if an error occur
     * on the post creation
     */
    private void validate() {
        // The button is disabled first so a double tap cannot submit twice. In this method it is
        // re-enabled only on the two error paths.
        validateButton.setEnabled(false);

        //10 images maximum at the same time
        if ((listSplitUrls.size() + newImgSplitUrls.size()) <= 10){

            //Post empty content
            if (TextUtils.isEmpty(articleContent.getText())) {
                articleContent.requestFocus();
                articleContent.setError(getResources().getString(R.string.missing_article_content));
                showKeyboard(articleContent);
                validateButton.setEnabled(true);
            }else{
                loader.show();
                hideKeyboard();

                // Each new local image is cropped and uploaded in order, off the UI thread.
                // setPostImage runs the upload synchronously, so every URL is appended to
                // urlNewAddedImagesList before editPost reads it.
                final String postContent = articleContent.getText().toString();
                new Thread() {
                    @Override
                    public void run() {
                        if (newImgSplitUrls.size() > 0) { //If at least one new image selected
                            for(int i=0; i < newImgSplitUrls.size(); i++) {
                                setPostImage(newImgSplitUrls.get(i));
                            }
                        }

                        if (editing) { //Modifying post
                            editPost(postContent);
                        }
                    }
                }.start();
            }
        }
        else{ //In case of which the user try to set more than 10 images at the same time.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_limit_nb_img2), duration).show();
            validateButton.setEnabled(true);
        }
    }

    /**
     * Method that handle the choose picker for image via the EasyImage library
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        EasyImage.handleActivityResult(requestCode, resultCode, intent, this, new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> images, EasyImage.ImageSource source, int type) {
                //Callback
                onPhotosReturned(images);
            }

            // A cancelled camera capture can still leave a photo file behind, so that file is
            // deleted.
            @Override public void onCanceled(EasyImage.ImageSource source, int type) {
                //Delete photo in case of cancel
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(UGCArticleRedaction.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Method call once a photo is returned.
     * It resize the image according to the ratio of the image and save it to the File folder
     *
     * @param images : All images file to resize
     */
    private void onPhotosReturned(List<File> images) {

        // A batch of more than 10 files is rejected as a whole and nothing is added. Only the
        // batch size is checked here, not the running total.
        if (images.size() > 10) {
            Toast.makeText(UGCArticleRedaction.this.getApplicationContext(), getResources().getString(R.string.error_limit_nb_img3), duration).show();
        }else{
            if (editing){ //In case of which the user re choose a new image for post

                if (images.size() > 0) {
                    selectedImagesRecyclerView.setVisibility(View.VISIBLE);

                    for(int i=0; i < images.size(); i++) {
                        Bitmap bmp = BitmapFactory.decodeFile(images.get(i).getPath());
                        bmp = Helper.getResizedBitmap(images.get(i), bmp, bmp.getWidth(), bmp.getHeight());

                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        // Each picture is re-encoded as JPEG at quality 80 and written over the
                        // picked file, so the later 512x512 crop reads this version.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 80, os);

                        try{
                            FileOutputStream pictureOS = new FileOutputStream(images.get(i));
                            pictureOS.write(os.toByteArray());
                            pictureOS.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        newImgSplitUrls.add("file:///" + images.get(i).getPath());
                    }

                    //Allow the user to swipe each images
                    SnapHelper pagerSnapHelper = new PagerSnapHelper();

                    // The adapter list holds the existing URLs first and the new ones after them.
                    // editDeleteImageCrossClicked maps positions back using this order.
                    newListTemp = new ArrayList<>(listSplitUrls);
                    newListTemp.addAll(newImgSplitUrls);

                    contentImagesAdapter = new PostImagesAdapter(UGCArticleRedaction.this, newListTemp,true);
                    selectedImagesRecyclerView.setLayoutManager(new LinearLayoutManager(UGCArticleRedaction.this, LinearLayoutManager.HORIZONTAL, false));
                    selectedImagesRecyclerView.setHasFixedSize(true);

                    contentImagesAdapter.notifyDataSetChanged();
                    selectedImagesRecyclerView.setAdapter(contentImagesAdapter);

                    if (selectedImagesRecyclerView.getItemDecorationCount() == 0){ //If no item decoration was added already
                        selectedImagesRecyclerView.addItemDecoration(dotsRecyclerView);
                    }

                    if (selectedImagesRecyclerView.getOnFlingListener() == null) { //If not attach before, add gallery helper
                        pagerSnapHelper.attachToRecyclerView(selectedImagesRecyclerView);
                    }
                    contentImagesAdapter.deleteCrossDelegate = this;
                }
            }
            else{ //In case of which user choose a new image for a new post
                // In new-post mode, picked files are only appended to the list and shown. The view
                // scrolls back to the first image.
                selectedImages.addAll(images);
                imagesAdapter.notifyDataSetChanged();
                selectedImagesRecyclerView.scrollToPosition(0);
            }
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View v = getCurrentFocus();

            if (v == null) {
                v = new View(this);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    private void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    @Override
    public void deleteImageCrossClicked(int position, View view) {
        selectedImages.remove(position);
        imagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void editDeleteImageCrossClicked(int position, View view) {
        urlImagesList = "";
        urlNewAddedImagesList = "";

        // Positions at or past listSplitUrls.size() belong to new images. With 3 existing images,
        // position 4 removes newImgSplitUrls index 1.
        if (position >= listSplitUrls.size()) {
            //Delete current image for new post
            newImgSplitUrls.remove(position - listSplitUrls.size());

            for(int i= 0; i < listSplitUrls.size(); i++) {
                urlNewAddedImagesList += listSplitUrls.get(i)+";";
            }
        }
        else{
            //Delete current image for current post
            listSplitUrls.remove(position);

            for(int i= 0; i < listSplitUrls.size(); i++) {
                urlImagesList += listSplitUrls.get(i)+";";
            }
        }

        newListTemp = new ArrayList<>(listSplitUrls);
        newListTemp.addAll(newImgSplitUrls);

        // A fresh adapter is built from the rebuilt list, so its positions stay aligned with both
        // lists after the removal.
        contentImagesAdapter = new PostImagesAdapter(this, newListTemp,true);
        contentImagesAdapter.notifyDataSetChanged();
        selectedImagesRecyclerView.setAdapter(contentImagesAdapter);
        contentImagesAdapter.deleteCrossDelegate = this;
    }

    /**
     * Method that come before validate the image in order to resize it on the go according to the context
     *
     * @param pathUrl : New added Image path url
     */
    public void setPostImage(String pathUrl) {
        File pictureFile;

        // Local paths lose their prefix. URLs containing "amazonaws" are already uploaded and are
        // skipped, so only new pictures are uploaded.
        String newPathUrl = pathUrl.replace("file:///","");
        if(!newPathUrl.contains("amazonaws")) { // Skip images already uploaded

            //Multi tailles : square, 512*512
            resizedPicturePathUrl = Helper.cropPicture(512, 512, new File(newPathUrl), getApplicationContext());
            pictureFile = new File(resizedPicturePathUrl);
            try {
                finalPicture = pictureFile;

                //Upload the new image to AWS
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    new UGCArticleRedaction.S3Example(UGCArticleRedaction.this).doInBackground();
                }

            } catch (Exception e) {
                Log.e("Erreur picture child",String.valueOf(e.getMessage()));
                // The edit still goes out, so the user is told that a picture could not be added.
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.technical_error_content), duration).show());
            }
        }
    }

    /**
     * Method called to edit the post
     *
     * @param postContent : The current post content to edit
     */
    public void editPost(String postContent) {
        Map<String, String> articleParams = new HashMap<String, String> ();
        // The sent image list is the kept existing URLs followed by the newly uploaded ones, each
        // ending with ";".
        urlImagesList = urlImagesList + urlNewAddedImagesList;

        articleParams.put("user_id", Hawk.get("user_id").toString());
        articleParams.put("hash", Hawk.get("hash").toString());
        articleParams.put("content", postContent);
        articleParams.put("images", urlImagesList);
        articleParams.put("ugc_id", Integer.toString(idPrevArticle));

        Call<ApiNoResult> call = apiService.editPost(articleParams);

        call.enqueue(new CustomCallback<ApiNoResult>(activity) {
            @Override
            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {

                ApiNoResult result = response.body();
                loader.dismiss();

                // Only an "ok" result updates the local post, posts the event and closes the
                // screen.
                if (result != null && result.result.equals("ok")) {
                    editedPost.setAuthor_id(Integer.parseInt(Hawk.get("user_id").toString()));
                    editedPost.setmContent(postContent);
                    editedPost.setmUrlImage(urlImagesList);
                    editedPost.setPictures(urlImagesList);

                    // The event carries the updated post to UGCMainFragment's subscribers, and the
                    // static flag is set for UGCArticleActivity to read.
                    EventBus.getDefault().post(new UGCMainFragment.UGCEditPost(editedPost));
                    UGCArticleActivity.editPost = true;

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.edit_post_success), duration).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                Log.e("test"," "+t.toString());
                loader.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.technical_error_content), duration).show();
            }
        });
    }
}
