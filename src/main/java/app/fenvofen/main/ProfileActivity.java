/*
 * Shows a user profile in one of two modes, chosen in onCreate from the launching intent: the
 * signed-in user's own profile, read from values kept in Hawk, or another user's profile, fetched
 * from the server by id. For another user, initUserProfileNew loads the contact, then
 * initUserProfile fills the views and wires the delete, chat, share and favorite buttons, and
 * setActionButton sets the invitation button from currentInvitType; setActionButton runs last, so
 * its hides win. For the own profile, initOwnProfile fills the views and opens edit screens with
 * request code 1, and onActivityResult reloads the profile when any of them returns. A picked
 * avatar is cropped, shown, uploaded to S3 by a background task and then registered with the
 * server, which updates the stored avatar URL. Server calls set API.resType and create a fresh
 * service before enqueuing, and several post EventBus events so the home and contacts screens
 * reload.
 */
package app.fenvofen.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.adapters.ChildrenAdapter;
import app.fenvofen.adapters.EntraideAdapter;
import app.fenvofen.login.SignupStep2Activity;
import app.fenvofen.login.SignupStep4Activity;
import app.fenvofen.model.Adresse;
import app.fenvofen.model.Child;
import app.fenvofen.model.Entraides;
import app.fenvofen.model.User;
import app.fenvofen.ui.CTheme;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.ContactResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;
import app.fenvofen.utils.FullHeightGridView;
import app.fenvofen.utils.Helper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Profile activity class
 * - Show all user details (User shared informations)
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Replaced before most requests, because each one first sets API.resType to its expected
     * result class and then creates the service again from API.getClient().
     */
    ApiInterface apiService = API.getClient().create(ApiInterface.class);
    android.app.Activity activity = this;

    boolean isOwnProfile = true;
    //Dummy user
    User u = new User();

    /**
     * The contact shown in the other-user mode. It stays null in own-profile mode and is set only
     * by a successful reply in initUserProfileNew; the handlers that read it are wired in
     * initUserProfile, after that assignment.
     */
    User currentUser;

    boolean hasFavoriteValueChanged = false;

    TextView tvName;
    TextView tvEmail;
    TextView tvPhone;

    TextView tvSectionAddress;
    TextView tvSectionChildren;
    TextView tvSectionPreferences;
    TextView tvSectionCommentaires;

    TextView tvAddress;
    TextView tvCommentaire;
    TextView tvVisibility;

    ImageButton btnAvatar;
    ConstraintLayout globalConstraintLayout;
    Button btnClose;
    Button btnAddress;
    Button btnCommentaire;
    Button btnPreferences;
    Button btnChildren;

    Button btnDelete;
    Button btnGoToChat;

    SwitchCompat switchVisibility;

    /**
     * Built only when needed: the grey filter tints the first-message chat button, the orange one
     * tints the full star of a favorite contact.
     */
    LightingColorFilter colorGrey;
    LightingColorFilter colorOrange;

    ConstraintLayout lAddress;
    ConstraintLayout lCommentaire;
    ConstraintLayout lChildren;
    ConstraintLayout lPreferences;

    FullHeightGridView gridChildren;
    FullHeightGridView gridPreferences;

    View vShadow;

    Button buttonAction;
    Button btnFav;
    Button btnShare;
    Button btnGoChat;

    TextView tvTitle;

    NestedScrollView rootView;

    /**
     * Progress dialog shown while an avatar is uploaded, a contact is deleted or availability
     * changes; each of those requests dismisses it in its callbacks.
     */
    private ProgressDialog loader;

    public View loadingView;

    /**
     * The cropped avatar file shown in the avatar button. resizedAvatarPathUrl below holds its
     * path, which S3Example reads to upload; finalAvatarUrl holds the random file name S3Example
     * generates and sends to the server.
     */
    public File finalAvatar = null;
    public String resizedAvatarPathUrl = "";
    public String finalAvatarUrl = "";

    /**
     * Relation with the shown contact. It defaults to NONE, is replaced by the "type" intent
     * extra, and is set to DELETED when the fetched contact has state1 equal to 3; it decides
     * which buttons initUserProfile and setActionButton show.
     */
    public User.InvitType currentInvitType = User.InvitType.NONE;

    /**
     * Id of the contact from the "user_id" extra. It stays 0 for the own profile and is sent as
     * user_id2 when an invitation is sent from the NONE state.
     */
    int user_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below depends on this layout being set first.
        setContentView(R.layout.activity_profile);

        //Buttons
        buttonAction = (Button) findViewById(R.id.buttonAction);
        btnFav = (Button) findViewById(R.id.btnFavorite);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnGoChat = (Button) findViewById(R.id.btnGoChat);

        //Root view
        rootView = (NestedScrollView) findViewById(R.id.root_view);

        tvTitle = (TextView) findViewById(R.id.title);

        switchVisibility = (SwitchCompat) findViewById(R.id.switchVisibility);

        btnAvatar = (ImageButton) findViewById(R.id.iv_avatar);
        lAddress = (ConstraintLayout) findViewById(R.id.sectionAddress);
        lCommentaire = (ConstraintLayout) findViewById(R.id.sectionCommentaire);
        lChildren = (ConstraintLayout) findViewById(R.id.sectionChildren);
        lPreferences = (ConstraintLayout) findViewById(R.id.sectionPreferences);
        gridChildren = (FullHeightGridView) findViewById(R.id.gridChildren);
        gridPreferences = (FullHeightGridView) findViewById(R.id.gridPreferences);


        tvName = (TextView) findViewById(R.id.labelName);
        tvEmail = (TextView) findViewById(R.id.labelEmail);
        tvPhone = (TextView) findViewById(R.id.labelPhone);

        tvSectionAddress = (TextView) findViewById(R.id.sectionAddressTitle);
        tvSectionChildren = (TextView) findViewById(R.id.sectionChildrenTitle);
        tvSectionPreferences = (TextView) findViewById(R.id.sectionPreferencesTitle);
        tvSectionCommentaires = (TextView) findViewById(R.id.sectionCommentaireTitle);

        tvAddress = (TextView) findViewById(R.id.labelAddress);
        tvCommentaire = (TextView) findViewById(R.id.labelCommentaire);
        tvVisibility = (TextView) findViewById(R.id.labelVisibility);

        btnClose = (Button) findViewById(R.id.btnClose);
        btnAddress = (Button) findViewById(R.id.sectionAddressButton);
        btnCommentaire = (Button) findViewById(R.id.sectionCommentaireButton);
        btnPreferences = (Button) findViewById(R.id.sectionPreferencesButton);
        btnChildren = (Button) findViewById(R.id.sectionChildrenButton);

        btnDelete = (Button) findViewById(R.id.buttonDelete);
        btnGoToChat = (Button) findViewById(R.id.buttonGoToChat);

        globalConstraintLayout = (ConstraintLayout) findViewById(R.id.profile_constraint_layout);

        vShadow = findViewById(R.id.shadow_view);
        // Brought to the front so the shadow draws above the sibling views around it.
        vShadow.bringToFront();

        // Typefaces are fetched through FontManager for each view; titles and labels use the
        // medium weight and the name uses bold.
        tvTitle.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));

        tvVisibility.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        tvName.setTypeface(FontManager.get().getFont(this, "Gotham", "Bold"));
        tvEmail.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        tvPhone.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        tvSectionAddress.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        tvSectionChildren.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        tvSectionPreferences.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        tvSectionCommentaires.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        tvCommentaire.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        btnClose.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        btnAddress.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        btnCommentaire.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        btnPreferences.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));
        btnChildren.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));

        // Hawk must be built before any Hawk.get in this activity, including the reads in both
        // init methods called below.
        Hawk.init(this).build();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing asks the contacts list to reload, finishes, and records in Hawk that the
                // close button was used; a back press does the same reload but sets no flag.
                EventBus.getDefault().post(new ContactsFragment.ReloadDataEvent());
                activity.finish();
                Hawk.put("closeButton", true);
            }
        });


        // Created once and reused by every request that shows a loader.
        loader = CTheme.getLoader(this);

        /** Get parameters get with Intent */
        Bundle extras = getIntent().getExtras();
        // With no extras at all, neither profile mode is loaded and the views stay as inflated
        // from the layout.
        if (extras != null) {
            if (extras.containsKey("type")) {
                // The extra must hold a User.InvitType. It is read before the profile loads, so
                // the button setup that follows the fetch sees it.
                currentInvitType = (User.InvitType) extras.getSerializable("type");
            }

            // A "user_id" extra means another user's profile; its absence, with any other extra
            // present, means the signed-in user's own profile.
            if (extras.containsKey("user_id")) {
                //Ce profil n'est pas le mien

                user_id = extras.getInt("user_id");
                // The view is hidden and the title blanked until the contact has loaded;
                // initUserProfileNew fades it back in, or finishes the activity if the load fails.
                rootView.setAlpha(0);
                tvTitle.setText("");
                initUserProfileNew(user_id);

            } else {
                //Ce profil est le mien

                initOwnProfile();
            }
        }

    }

    /**
     * Let parent (contacts fragment) know that data have changed
     */
    @Override
    public void onBackPressed() {
        // Same reload request as the close button, so the contacts list refreshes whichever way
        // the user leaves.
        EventBus.getDefault().post(new ContactsFragment.ReloadDataEvent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by every own-profile edit screen (phone, comments, address,
        // children, preferences), so any of them returning reloads the view from Hawk, whatever
        // the result code.
        if (requestCode == 1) {
            initOwnProfile();
        }


        // Every result is also passed to EasyImage, which handles the image chooser opened in
        // avatarClick and calls back into one of the methods below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                // A picker error is only logged; the loader has not been shown yet at this point,
                // so nothing needs closing.
                Log.d("Updating avatar picture", "onImagePickerError");
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                onPhotosReturned(imagesFiles);

            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
            }

            private void onPhotosReturned(List<File> returnedPhotos) {

                loader.show();
                // Only the first returned file is used. The loader shown here is dismissed by
                // setAvatarImage on error or by the upload task and its callbacks.
                setAvatarImage(returnedPhotos.get(0));
            }

        });
    }

    /**
     * Crops the picked file to 512 by 512 through Helper.cropPicture, shows it as a circle, then
     * starts S3Example, which reads resizedAvatarPathUrl, so the path is stored before execute().
     * Any exception while cropping or loading is logged, the loader closes, and no upload starts.
     */
    public void setAvatarImage(File file) {
        try {
            resizedAvatarPathUrl = Helper.cropPicture(512, 512, file, getApplicationContext());
            finalAvatar = new File(resizedAvatarPathUrl);

            /** Update image into view */
            Picasso.get().load(finalAvatar).transform(new CropCircleTransformation()).fit().centerCrop().into(btnAvatar);


            /** Upload file to AWS S3 */
            if (Build.VERSION.SDK_INT > 8)
            {
                // The S3 upload runs on a background thread through execute() below.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                new S3Example(this).execute();
            }
        }  catch (Exception e) {
            Log.e("Erreur picture child", e.getMessage());
            loader.dismiss();
        }
    }

    /**
     * Mark the relation with the current contact as seen
     */
    public void relationHasBeenSeen() {
        // Sets the parsed result type before creating the service; the reply is ignored on success
        // and on failure alike.
        API.resType = ApiResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        Map<String, String> queryMap = new HashMap<>();

        queryMap.put("hash", Hawk.get("hash").toString());
        queryMap.put("user_id", Hawk.get("user_id").toString());
        // Needs currentUser, so this only runs from initUserProfile once the contact has loaded.
        queryMap.put("user_id2", this.currentUser.getUserId());

        apiService.unseen(queryMap).enqueue(new CustomCallback<ApiResult>(getApplicationContext()) {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {

            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the views from currentUser, which must already be set with a non-null childrens array,
     * as initUserProfileNew ensures. It hides own-profile controls, sorts children, cleans the
     * comment text and wires the contact actions.
     */
    public void initUserProfile() {

        if (!currentInvitType.equals(User.InvitType.NONE)) {
            // The seen call is sent only for an existing contact whose new-match flag is set; a
            // contact opened with NONE never triggers it.
            if (this.currentUser.showNewMatch() && currentInvitType.equals(User.InvitType.CONTACT)) {
                relationHasBeenSeen();
            }
        }

        try {
            // Avatar loading errors are caught and logged so the rest of the profile still fills.
            Picasso.get().load(this.currentUser.avatar_url).transform(new CropCircleTransformation()).into(btnAvatar);
        } catch (Exception e) {
            Log.e("erreur", e.getMessage());
        }

        // Own-profile editing controls are hidden and the avatar button disabled, so the avatar
        // cannot be changed from a contact's profile.
        lAddress.setVisibility(View.GONE);
        switchVisibility.setVisibility(View.GONE);
        btnChildren.setVisibility(View.GONE);
        btnAvatar.setEnabled(false);
        btnCommentaire.setVisibility(View.GONE);
        btnPreferences.setVisibility(View.GONE);
        tvPhone.setVisibility(View.GONE);
        tvVisibility.setVisibility(View.GONE);

        // The stored preferences string is turned into an array by Entraides.fromStringtoArray;
        // the "profile" page marker is set on the adapter before it is attached.
        EntraideAdapter  gridPreferencesAdapter = new EntraideAdapter(
                this,
                Entraides.fromStringtoArray(this.currentUser.preferences)
        );
        gridPreferencesAdapter.currentPage = "profile";
        gridPreferences.setAdapter(gridPreferencesAdapter);


        Child[] childArray = currentUser.childrens;
        if (childArray.length > 0) {
            // Children whose gender is "p" come first, keeping their given order because
            // Arrays.sort on objects is stable; the rest follow by age in days, oldest first. For
            // example, ages of 400 and 900 days with no "p" sort as 900 then 400.
            Arrays.sort(childArray, new Comparator<Child>() {
                @Override
                public int compare(Child c1, Child c2) {
                    if (c1.getGender().equals(c2.getGender()) && c1.getGender().equals("p")) {
                        return 0;
                    }

                    if (c1.getGender().equals("p")) {
                        return -2;
                    }

                    if (c2.getGender().equals("p")) {
                        return 2;
                    }

                    if (c1.getAgeDays() > c2.getAgeDays()) {
                        return -1;
                    } else if (c1.getAgeDays() == c2.getAgeDays()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }

        /**
         * Childrens Adapter
         */
        ChildrenAdapter gridChildrenAdapter = new ChildrenAdapter(
                this,
                childArray

        );
        gridChildrenAdapter.currentPage = "profile";
        gridChildren.setAdapter(gridChildrenAdapter);

        // An empty comment shows the empty-comment text instead of a blank label.
        if (this.currentUser.comments.equals("")) {
            tvCommentaire.setText(getResources().getString(R.string.empty_comment));
        } else {
            // The literal two characters backslash and n become a line break, then every remaining
            // backslash is dropped. For example a\nb\"c shows as a, a line break, then b"c.
            this.currentUser.comments = this.currentUser.comments.replace("\\n", System.getProperty("line.separator"));
            this.currentUser.comments = this.currentUser.comments.replace("\\", "");

            tvCommentaire.setText(this.currentUser.comments);
        }

        // The first name gets one capital and the rest lower case, and the last name is reduced to
        // its capital initial: "aBC" and "xyz" give "Abc X".
        String name = this.currentUser.firstname.substring(0, 1).toUpperCase() +
                this.currentUser.firstname.substring(1).toLowerCase() +
                " " + this.currentUser.lastname.substring(0, 1).toUpperCase();

        tvName.setText(name);
        // In this mode the email label shows the contact's zip code, in orange.
        tvEmail.setText(this.currentUser.zipcode);
        tvEmail.setTextColor(getResources().getColor(R.color.orange));
        tvTitle.setText(getResources().getString(R.string.contact));

        tvSectionChildren.setText(getResources().getString(R.string.children));


        colorGrey = new LightingColorFilter(getResources().getColor(R.color.grey_text), getResources().getColor(R.color.grey_text));
        // The first-message chat button is tinted grey with the filter built on the line above.
        btnGoChat.getBackground().setColorFilter(colorGrey);



        // For a known relation a favorite contact gets the filled orange star; with no relation
        // (NONE) all contact actions are hidden. For DELETED they stay visible here and are hidden
        // again by setActionButton, which runs after this method.
        if (!currentInvitType.equals(User.InvitType.NONE)) {
            if (this.currentUser.isFavorite()) {
                colorOrange = new LightingColorFilter(getResources().getColor(R.color.orange), getResources().getColor(R.color.orange));
                btnFav.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_star_full));
                btnFav.getBackground().setColorFilter(colorOrange);
            }

        } else {
            hideActionsButton();
        }

        // Supprimer le contact action
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete asks for confirmation first; cancelling just closes the dialog,
                // confirming sends the request.
                SweetAlertDialog pDialog = new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getResources().getString(R.string.suppress))
                        .setContentText(getResources().getString(R.string.confirm_delete_contact_content))
                        .setConfirmText(getResources().getString(R.string.continu))
                        .setCancelText(getResources().getString(R.string.cancel))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                //close
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {


                                API.resType = ApiResult.class;
                                apiService = API.getClient().create(ApiInterface.class);
                                loader.show();
                                Map<String, String> queryMap = new HashMap<>();
                                queryMap.put("hash", Hawk.get("hash").toString());
                                queryMap.put("user_id", Hawk.get("user_id").toString());
                                // The pair ids from the contact record are sent as they are,
                                // whichever side of the pair the signed-in user is.
                                queryMap.put("user_id1", currentUser.user_id1);
                                queryMap.put("user_id2", currentUser.user_id2);

                                apiService.deleteContact(queryMap).enqueue(new CustomCallback<ApiResult>(getApplicationContext()) {
                                    @Override
                                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {

                                        Log.d("CALL", response.raw().toString());
                                        // The removed contact's id is appended to the logged
                                        // value, so each delete event names the contact.
                                        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_DELETE_CONTACT.logName, FirebasePop.firebaseLogValues.LOG_DELETE_CONTACT.logValue + queryMap.get("user_id2") );
                                        loader.dismiss();
                                        // Returns result code 12 to the caller, asks the contacts
                                        // list to reload, then finishes.
                                        setResult(12);
                                        EventBus.getDefault().post(new ContactsFragment.ReloadDataEvent());
                                        finish();

                                    }

                                    @Override
                                    public void onFailure(Call<ApiResult> call, Throwable t) {
                                        loader.dismiss();
                                        Log.e("test", t.toString());
                                    }
                                });

                                // The dialog closes as soon as the request is queued; the loader
                                // covers the wait for the reply.
                                sDialog.cancel();

                            }
                        });

                // Runs once the dialog is shown, when its content text view exists; it lets the
                // confirmation text wrap over four centered lines.
                pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog sweet = ((SweetAlertDialog) dialog);
                        TextView t = (TextView) sweet.findViewById(R.id.content_text);
                        t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        t.setSingleLine(false);
                        t.setMaxLines(10);
                        t.setLines(4);
                    }
                });
                pDialog.show();
            }
        });

        // Aller dans le chat action
        btnGoToChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ChatActivity.class);

                // Pour l'instant on envoie le currentUser
                currentUser.contactId = currentUser.getUserId();
                String contactDataStr = new Gson().toJson(currentUser);
                intent.putExtra("profile", contactDataStr);



                startActivity(intent);
            }
        });


        // Aller dans le chat action si first message
        btnGoChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChatActivity.class);


                // Same hand-off as the chat button above: the serialized contact goes to
                // ChatActivity in the "profile" extra.
                currentUser.contactId = currentUser.getUserId();
                String contactDataStr = new Gson().toJson(currentUser);
                intent.putExtra("profile", contactDataStr);


                startActivity(intent);
            }
        });



        // Partager avec un ami
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share event is logged, then a plain-text send intent with the share text and
                // subject is offered through the system chooser.
                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_INVIT);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_fenvofen));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject_global));
                intent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(intent, null);
                startActivity(shareIntent);
            }
        });

        /////////////////////////////////////////////////////////////////////
        // Favorites
        /////////////////////////////////////////////////////////////////////

        // Favorite
        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hasFavoriteValueChanged = true;

                Map<String, String> queryMap = new HashMap<>();
                queryMap.put("hash", Hawk.get("hash").toString());
                queryMap.put("user_id", Hawk.get("user_id").toString());

                // Valeur user_id pour table pivot
                queryMap.put("user_id1", Hawk.get("user_id").toString());

                // Valeur contact userId pour table pivot
                boolean currentIsFavorite = currentUser.isFavorite;
                // The requested value is the opposite of the current one: 1 to add the favorite, 0
                // to remove it.
                int isFavorite = (!currentIsFavorite) ? 1 : 0;

                String default_user_id2 = currentUser.user_id1;

                // user_id2 must be the other member of the pair: if the signed-in id equals
                // user_id1 the contact is user_id2, otherwise user_id1. With signed-in id 5 and
                // pair (5, 9) it sends 9; with pair (9, 5) it also sends 9.
                String user_id2 = (Hawk.get("user_id").toString().equals(default_user_id2)) ? currentUser.user_id2 : default_user_id2;

                queryMap.put("user_id2", user_id2);

                // Valeur état de isFavorite
                queryMap.put("value", Integer.toString(isFavorite));

                // On déclare notre type d'appel (ApiResult)
                API.resType = ApiResult.class;


                // Appel API
                apiService = API.getClient().create(ApiInterface.class);
                apiService.setFavorite(queryMap).enqueue(new CustomCallback<ApiResult>(ProfileActivity.this.activity) {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {


                        Log.d("onResponse", "setFavorite");
                        Log.d("Reponse", response.raw().toString());
                        // Local state and the star change only after the server answers "ok"; on
                        // any other reply or on failure the star stays as it was.
                        if (response.body() != null && response.body().result.equals("ok")) {


                            // Flipped here, after the request, so the next tap sends the opposite
                            // value again.
                            currentUser.isFavorite = !currentUser.isFavorite;

                            if (currentUser.isFavorite) {
                                colorOrange = new LightingColorFilter(activity.getResources().getColor(R.color.orange), activity.getResources().getColor(R.color.orange));
                                btnFav.setBackground(ContextCompat.getDrawable(activity, R.drawable.icon_star_full));
                                btnFav.getBackground().setColorFilter(colorOrange);


                                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_ADD_FAV.logName, FirebasePop.firebaseLogValues.LOG_ADD_FAV.logValue + queryMap.get("user_id2") );

                            } else {
                                btnFav.setBackground(ContextCompat.getDrawable(activity, R.drawable.icon_star_empty));
                                btnFav.getBackground().clearColorFilter();

                                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_REMOVE_FAV.logName, FirebasePop.firebaseLogValues.LOG_REMOVE_FAV.logValue + queryMap.get("user_id2") );
                            }



                        }


                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {


                        Log.e("test", t.toString());

                    }
                });
            }
        });
    }

    /**
     * Load current user detail and init profile view
     * @param user_id
     */
    public void initUserProfileNew(final int user_id) {
        // The signed-in hash and user_id go with the request; "user" names the profile to fetch.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("hash", Hawk.get("hash").toString());
        queryMap.put("user_id", Hawk.get("user_id").toString());
        queryMap.put("user", String.valueOf(user_id));

        API.resType = ContactResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        Call<ContactResult> apiCall = apiService.getContact(queryMap);
        apiCall.enqueue(new CustomCallback<ContactResult>(getApplicationContext()) {
            @Override
            public void onResponse(Call<ContactResult> call, Response<ContactResult> response) {
                ContactResult results = response.body();
                // Success needs a body whose result is "ok"; any other reply, or a network
                // failure, finishes the activity, so the hidden view is never shown half-filled.
                if (results != null && results.result.equals("ok")) {
                    ProfileActivity.this.currentUser = results.data;

                    Log.d("userState", "state : " + ProfileActivity.this.currentUser.state1);

                    // A state1 of 3 marks the relation DELETED, overriding any type passed in the
                    // intent.
                    if (ProfileActivity.this.currentUser.state1 == 3) {
                        ProfileActivity.this.currentInvitType = User.InvitType.DELETED;
                    }

                    // initUserProfile reads childrens.length, so a null array becomes an empty
                    // one.
                    if (ProfileActivity.this.currentUser.childrens == null) {
                        ProfileActivity.this.currentUser.childrens = new Child[0];
                    }

                    try {
                        // A first child without a first name empties the list; on an empty array
                        // the index throws, which is caught and logged, and the array stays empty.
                        if (ProfileActivity.this.currentUser.childrens[0].firstname == null) {
                            ProfileActivity.this.currentUser.childrens = new Child[0];
                        }
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }

                    // The views are filled before setActionButton, whose hides must run last, and
                    // the faded-out root view is then shown over 1000 ms.
                    ProfileActivity.this.initUserProfile();
                    ProfileActivity.this.setActionButton();
                    ProfileActivity.this.rootView.animate().alpha(1).setDuration(1000);

                } else {
                    Log.e("initUserProfileNew", "ko : " + (results != null ? results.message : response.code()));
                    ProfileActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<ContactResult> call, Throwable t) {
                ProfileActivity.this.finish();
                Log.e("test", t.toString());
            }
        });
    }

    /**
     * Fills the own profile from Hawk values and wires the edit screens. It also runs again after
     * each edit returns, setting the texts, listeners and adapters afresh.
     */
    public void initOwnProfile() {

        //Put user data
        Picasso.get().load(Hawk.get("avatar_url").toString()).transform(new CropCircleTransformation()).into(btnAvatar);

        // Missing email or phone values fall back to an empty string.
        tvEmail.setText(Hawk.get("email", "").toString());
        tvPhone.setText(Hawk.get("phone", "").toString());

        String firstname = Hawk.get("firstname", "").toString();
        String lastname = Hawk.get("lastname", "").toString();

        // Same formatting as a contact's name plus a trailing period: "aBC" and "xyz" give "Abc
        // X.".
        String name = firstname.substring(0, 1).toUpperCase() + firstname.substring(1).toLowerCase() + " " + lastname.substring(0, 1).toUpperCase() + ".";

        tvName.setText(name);

        // The address is stored in Hawk as an Adresse object and its fullAddress is shown.
        Adresse add = Hawk.get("address");
        tvAddress.setText(add.fullAddress);
        tvCommentaire.setText(Hawk.get("comments").toString());

        //Section for own user profile
        btnDelete.setVisibility(View.GONE);
        // Contact-only actions are hidden and the outer padding removed, since no action buttons
        // are shown in this mode.
        btnGoToChat.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        btnGoChat.setVisibility(View.GONE);
        btnFav.setVisibility(View.GONE);
        globalConstraintLayout.setPadding(0, 0, 0, 0);

        // Shared by the phone and email labels: it shows an option dialog whose only built-in
        // button cancels, and adds a button that opens the phone edit screen.
        View.OnClickListener oneListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Button changePhoneBtn = new Button(activity);
                changePhoneBtn.setTextSize(12);
                changePhoneBtn.setTextColor(activity.getResources().getColor(R.color.blue));
                changePhoneBtn.setBackground(null);
                changePhoneBtn.setText(getResources().getString(R.string.modify_phone));

                final SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(getResources().getString(R.string.title_option))
                        .showContentText(false)
                        .setConfirmText(getResources().getString(R.string.cancel))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                //close
                                sDialog.dismissWithAnimation();

                            }
                        });


                pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog sweet = ((SweetAlertDialog) dialog);
                        TextView t = (TextView) sweet.findViewById(R.id.content_text);
                        t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        t.setSingleLine(false);
                        t.setMaxLines(10);
                        t.setLines(4);

                    }
                });
                pDialog.show();
                // Opens the phone edit with request code 1 so onActivityResult reloads this
                // profile, then closes the option dialog.
                changePhoneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), SignupStep4Activity.class);
                        intent.putExtra("action", "phone");
                        startActivityForResult(intent, 1);

                        pDialog.dismissWithAnimation();
                    }
                });

                // Insert the button right after the dialog's content text
                LinearLayout loading = (LinearLayout) pDialog.findViewById(R.id.loading);
                // This lookup comes after show(), because the dialog's own views are built when it
                // is shown.
                loading.addView(changePhoneBtn, loading.indexOfChild(loading.findViewById(R.id.content_text)) + 1);
            }
        };

        tvPhone.setOnClickListener(oneListener);
        tvEmail.setOnClickListener(oneListener);

        btnPreferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preferences are edited in SignupStep2Activity, with the "fromHome" flag set to 1
                // in its extras.
                Intent intent = new Intent(getApplicationContext(), SignupStep2Activity.class);
                Bundle b = new Bundle();
                b.putInt("fromHome", 1);
                intent.putExtras(b);
                startActivityForResult(intent,1);
            }
        });

        btnCommentaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments, address and children edits all reuse SignupStep4Activity, choosing the
                // screen through the "action" extra.
                Intent intent = new Intent(getApplicationContext(), SignupStep4Activity.class);
                intent.putExtra("action", "comments");
                startActivityForResult(intent, 1);
            }
        });

        btnAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SignupStep4Activity.class);
                intent.putExtra("action", "address");
                startActivityForResult(intent, 1);
            }
        });

        btnChildren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SignupStep4Activity.class);
                intent.putExtra("action", "childrens");
                startActivityForResult(intent, 1);
            }
        });

        EntraideAdapter  gridPreferencesAdapter = new EntraideAdapter(
                this,
                Entraides.fromStringtoArray(Hawk.get("preferences", "").toString())

        );
        gridPreferencesAdapter.currentPage = "profile";
        gridPreferences.setAdapter(gridPreferencesAdapter);


        // The children list is read from Hawk; when absent no sort happens and the adapter
        // receives null.
        Child[] childArray = Hawk.get("childs");

        if (childArray != null) {
            // Same ordering as for a contact's children: gender "p" first, then oldest first by
            // age in days.
            Arrays.sort(childArray, new Comparator<Child>() {
                @Override
                public int compare(Child c1, Child c2) {
                    if (c1.getGender().equals(c2.getGender()) && c1.getGender().equals("p")) {
                        return 0;
                    }

                    if (c1.getGender().equals("p")) {
                        return -2;
                    }

                    if (c2.getGender().equals("p")) {
                        return 2;
                    }

                    if (c1.getAgeDays() > c2.getAgeDays()) {
                        return -1;
                    } else if (c1.getAgeDays() == c2.getAgeDays()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }

        /**
         * Childrens Adapter
         */
        ChildrenAdapter gridChildrenAdapter = new ChildrenAdapter(
                this,
                childArray

        );
        gridChildrenAdapter.currentPage = "profile";
        gridChildren.setAdapter(gridChildrenAdapter);


        // With no "available" key the switch keeps its layout default. The state is set before the
        // listener is attached, so restoring it sends no request; on a reload the earlier listener
        // is attached, but setChecked with an unchanged value fires no change.
        if (Hawk.contains("available")) {
            if (Hawk.get("available").toString().equals("1")) {
                switchVisibility.setChecked(true);
                tvVisibility.setText(getResources().getString(R.string.active_profil));

            } else {
                switchVisibility.setChecked(false);
                tvVisibility.setText(getResources().getString(R.string.inactive_profil));
            }
        }

        switchVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                API.resType = ApiResult.class;
                apiService = API.getClient().create(ApiInterface.class);

                loader.show();
                Map<String, String> queryMap = new HashMap<>();
                queryMap.put("hash", Hawk.get("hash").toString());
                queryMap.put("user_id", Hawk.get("user_id").toString());
                // The label and the Hawk value change at once, before the server replies; the
                // reply only closes the loader.
                if (isChecked) {
                    tvVisibility.setText(getResources().getString(R.string.active_profil));
                    queryMap.put("availability", "1");
                    Hawk.put("available", "1");
                } else {
                    tvVisibility.setText(getResources().getString(R.string.inactive_profil));
                    queryMap.put("availability", "0");
                    Hawk.put("available", "0");
                }

                apiService.changeAvailability(queryMap).enqueue(new CustomCallback<ApiResult>(getApplicationContext()) {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        loader.dismiss();

                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        loader.dismiss();
                        Log.e("test", t.toString());
                    }
                });
            }
        });
    }

    /**
     * Action button
     */
    private void setActionButton() {
        // RECEIVED_NEW offers accept, SENT_PENDING shows a green sent label, NONE offers an
        // invite; refused and deleted relations hide the button and remove the bottom padding, as
        // does any other type such as CONTACT.
        switch (currentInvitType) {
            case RECEIVED_NEW:
                buttonAction.setText(getResources().getString(R.string.accept_invit));
                buttonAction.setBackgroundColor(getResources().getColor(R.color.orange));
                buttonAction.setVisibility(View.VISIBLE);

                // Pending invitations in either direction hide the contact actions, so only the
                // invitation button remains.
                hideActionsButton();

                break;

            case RECEIVED_REFUSED:
                buttonAction.setVisibility(View.GONE);
                hideActionsButton();
                globalConstraintLayout.setPadding(0, 0, 0, 0);
                break;

            case SENT_PENDING:
                buttonAction.setText(getResources().getString(R.string.invit_sent2).toUpperCase());
                buttonAction.setBackgroundColor(getResources().getColor(R.color.green));
                buttonAction.setVisibility(View.VISIBLE);
                hideActionsButton();

                break;

            case DELETED:
                buttonAction.setVisibility(View.GONE);
                globalConstraintLayout.setPadding(0, 0, 0, 0);
                hideActionsButton();
                break;

            // NONE hides nothing here, because initUserProfile already hid the contact actions for
            // this type.
            case NONE:
                buttonAction.setText(getResources().getString(R.string.send_invit));
                buttonAction.setBackgroundColor(getResources().getColor(R.color.orange));
                buttonAction.setVisibility(View.VISIBLE);

                break;

            default:
                buttonAction.setVisibility(View.GONE);
                globalConstraintLayout.setPadding(0, 0, 0, 0);
                break;

        }

        // Captured when the listener is made, so a later change to currentInvitType does not
        // change what a tap does.
        final User.InvitType invitType = currentInvitType;

        // Action button
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only accepting a received invitation or sending a new one sends a request; in
                // every other state a tap does nothing.
                if (invitType != User.InvitType.RECEIVED_NEW && invitType != User.InvitType.NONE) {
                    return;
                }

                Log.e("currentUser", String.valueOf(currentUser.getUserId()));

                Map<String, String> queryMap = new HashMap<>();
                queryMap.put("hash", Hawk.get("hash").toString());
                queryMap.put("user_id", Hawk.get("user_id").toString());

                // Accepting names the contact by the fetched record's id; sending uses the id from
                // the launching intent.
                if (invitType == User.InvitType.RECEIVED_NEW) {
                    queryMap.put("user_id2", currentUser.getUserId());
                } else {
                    queryMap.put("user_id2", Integer.toString(user_id));
                }

                // Both accepting and sending use the same "answer" call with current_state 1.
                queryMap.put("current_state", "1");

                API.resType = ApiResult.class;

                // Appel de notre API
                apiService = API.getClient().create(ApiInterface.class);
                Call<ApiResult> apiCall = apiService.answer(queryMap);
                apiCall.enqueue(new CustomCallback<ApiResult>(activity) {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {

                        // On any reply the label switches to sent or accepted and turns green, and
                        // the home and contacts screens are asked to reload.
                        if (invitType == User.InvitType.NONE) {
                            buttonAction.setText(getResources().getString(R.string.invit_sent2).toUpperCase());
                        } else {
                            buttonAction.setText(getResources().getString(R.string.accepted_invit2).toUpperCase());

                        }
                        buttonAction.setBackgroundColor(getResources().getColor(R.color.green));


                        EventBus.getDefault().post(new HomeFragment.HomeEvent());
                        EventBus.getDefault().post(new ContactsFragment.ReloadDataEvent());
                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        // On failure only the home screen is asked to reload, and the button keeps
                        // its label and color.
                        EventBus.getDefault().post(new HomeFragment.HomeEvent());
                    }
                });
            }
        });
    }

    /**
     * Hides delete, both chat buttons, share and favorite; buttonAction is left to the caller.
     */
    private void hideActionsButton () {
        btnDelete.setVisibility(View.GONE);
        btnGoChat.setVisibility(View.GONE);
        btnGoToChat.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        btnFav.setVisibility(View.GONE);
    }

    public void avatarClick(View view) {
        // Opens EasyImage's chooser with type 0; the picked image comes back through
        // onActivityResult.
        EasyImage.openChooserWithGallery(this, "Photo de profil", 0);
    }

    /**
     * Uploads the resized avatar to S3 and saves its new URL
     */
    private static class S3Example extends AsyncTask<Void, Void, Void> {
        // Weak references will still allow the Activity to be garbage-collected
        private WeakReference<ProfileActivity> activityReference;

        S3Example(ProfileActivity context) {
            // Held weakly so the running task does not keep a closed activity in memory.
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            ProfileActivity ca = activityReference.get();
            // Nothing is done when the activity has been collected or is finishing.
            if (ca != null && !ca.isFinishing()){

                // Initialize the Amazon Cognito credentials provider
                CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                        ca.getApplicationContext(),
                        "eu-west-2:YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                        Regions.EU_WEST_2 // Region
                );

                // Generate random file name
                ca.finalAvatarUrl = Helper.generateRandomFilename() + ".jpg";

                // The client signs its requests with the Cognito credentials provider built above
                // for that pool and region.
                AmazonS3Client it = new AmazonS3Client(credentialsProvider);
                // Reads the cropped file whose path setAvatarImage stored before starting this
                // task.
                File file = new File(ca.resizedAvatarPathUrl);
                // The object key is "avatars/" plus the file name in bucket "fenvofen". The URL
                // stored at 1102 must use the same key, or the avatar link will point to nothing.
                try {
                    it.putObject(new PutObjectRequest("fenvofen", "avatars/" + ca.finalAvatarUrl, file));
                } catch (Exception e) {
                    // A failed upload is logged, the loader closes and the avatar stays as it was.
                    Log.e("Erreur picture child", e.toString());
                    // The loader belongs to the UI thread, so its dismissal is posted there before
                    // the task returns.
                    ca.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ca.loader.dismiss();
                        }
                    });
                    return null;
                }


                // After a successful upload, the server receives only the generated file name, not
                // the full URL.
                API.resType = ApiResult.class;
                ca.apiService = API.getClient().create(ApiInterface.class);
                Map<String, String> queryMap = new HashMap<>();
                queryMap.put("hash", Hawk.get("hash").toString());
                queryMap.put("user_id", Hawk.get("user_id").toString());
                queryMap.put("avatar_url", ca.finalAvatarUrl);
                ca.apiService.updateAvatar(queryMap).enqueue(new CustomCallback<ApiResult>(ca.activity) {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        if (response.body() != null && response.body().result.equals("ok")) {
                            // On "ok" the full URL (region endpoint, bucket, avatars/ and file
                            // name) is stored for other screens, and a sticky event lets the
                            // drawer update its avatar even if it subscribes later.
                            Hawk.put("avatar_url", "https://s3.eu-west-2.amazonaws.com/fenvofen/avatars/" + ca.finalAvatarUrl);
                            EventBus.getDefault().postSticky(new DrawerActivity.UpdateAvatarEvent());
                        } else {
                            // Any reply other than "ok" shows the technical error toast; the new
                            // image stays in the view but the stored URL is not changed.
                            Toast.makeText(ca.getApplicationContext(), ca.getApplicationContext().getResources().getString(R.string.technical_error_content), Toast.LENGTH_LONG).show();
                        }

                        ca.loader.dismiss();

                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        ca.loader.dismiss();
                        Log.e("test", t.toString());
                        Toast.makeText(ca.getApplicationContext(), ca.getApplicationContext().getResources().getString(R.string.technical_error_content), Toast.LENGTH_LONG).show();
                    }
                });

                try {
                    // Runs right after the request is queued, so the loader closes without waiting
                    // for the reply; an error while dismissing is logged.
                    ca.loader.dismiss();
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
            // The task returns no result; outcomes are reported through the activity's loader,
            // toasts and the request callbacks.
            return null;

        }



    }
}
