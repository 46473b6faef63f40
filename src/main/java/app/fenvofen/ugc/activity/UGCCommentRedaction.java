/*
 * Lets the signed-in user write a comment on a user-generated post, reply to an existing comment,
 * or edit one of their own, picking the mode in onCreate from the Intent extras. Each mode
 * installs its own click handler on the validate button. The handler checks that the text is not
 * empty, shows the loader, builds a form with the user id and the stored hash, and sends it
 * asynchronously through ApiInterface. On an "ok" answer it sets a static flag on
 * UGCArticleActivity, posts an EventBus event and closes the screen. Otherwise the button is
 * re-enabled so the user can try again.
 */
package app.fenvofen.ugc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ugc.model.UGCComment;
import app.fenvofen.ui.ButtonGreen;
import app.fenvofen.ui.CTheme;
import app.fenvofen.ui.EditTextBlue;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.CustomCallback;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The deprecation warnings suppressed here come from ProgressDialog, which the loader uses. The
 * empty catch in the scroll view's touch listener is also suppressed.
 */
@SuppressWarnings({"deprecation", "CatchMayIgnoreException"})
public class UGCCommentRedaction extends AppCompatActivity {

    protected LinearLayout formContainer;
    protected EditTextBlue commEditText;
    protected ButtonGreen validateButton;
    protected Button leftArrow;
    protected int idUser;
    protected String idUserString,ugc_type;
    protected int idPrevArticle;
    protected ScrollView scrollview_form_comment_container;
    // Holds the pending add request, for both new comments and replies. It is assigned only in the
    // click handlers, just before it is enqueued.
    protected Call<ApiNoResult> call;
    // Holds the pending edit request. Its type differs from the add request's because the edit
    // endpoint answers with ApiResult rather than ApiNoResult.
    protected Call<ApiResult> callEdit;
    protected UGCComment parentComment;
    protected UGCComment editedComment;
    protected UGCTypeEnum ugcCat;
    // The service built here is replaced in onCreate, after API.resType has been set.
    ApiInterface apiService  = API.getClient().create(ApiInterface.class);
    // Shown just before each request is sent, and dismissed first thing in both onResponse and
    // onFailure.
    public ProgressDialog loader = null;
    protected TextView redacActivityTitle;
    protected RelativeLayout parentCommentContainer;
    protected TextView textParentContent;
    protected ImageView commentAvatar;
    protected TextView commentAuthor;
    // Passed as the Toast length; 1 is the value of Toast.LENGTH_LONG.
    private int duration = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the static flag on entry. It is set to true below only after the server accepts a
        // new comment or a reply.
        UGCArticleActivity.addComment=false;
        // Hawk must hold a "user_id" whose string form is an integer, or parseInt on the next line
        // throws and creation fails.
        idUserString = Hawk.get("user_id").toString();
        idUser = Integer.parseInt(idUserString);
        Intent intent = getIntent();
        // Defaults to 0 when the caller passes no article id.
        idPrevArticle = intent.getIntExtra("idArticle",0);
        ugcCat=(UGCTypeEnum) intent.getSerializableExtra("ugcCat");
        // Both comment extras may be null. parentComment is tested first below, so a reply takes
        // precedence if both are present; with neither, the screen posts a new top-level comment.
        parentComment=(UGCComment)intent.getSerializableExtra("parentComment");
        editedComment=(UGCComment)intent.getSerializableExtra("editedComment");
        setContentView(R.layout.ugc_comment_redaction_activity);
        scrollview_form_comment_container = findViewById(R.id.scrollview_form_comment_container);
        formContainer = findViewById(R.id.commentContainer);
        commEditText = findViewById(R.id.ugcComment);
        validateButton = findViewById(R.id.button_validate);
        loader = CTheme.getLoader(this);
        leftArrow = findViewById(R.id.btbnClose);
        redacActivityTitle = findViewById(R.id.comment_redac_title);
        parentCommentContainer = findViewById(R.id.UGC_parent_comment_container);
        textParentContent = findViewById(R.id.ugc_parent_comment_text);
        commentAvatar = findViewById(R.id.ugc_parent_comment_avatar);
        commentAuthor = findViewById(R.id.ugc_parent_comment_author);
        // resType is assigned before getClient() is called again, so the service used by every
        // handler is built after that assignment.
        API.resType = ApiResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        // Focus goes to the text field at once, ready for typing.
        commEditText.requestFocus();
        // Reply mode shows the parent comment above the text field and sends the parent's id as
        // parent_id.
        if(parentComment!=null){
            redacActivityTitle.setText(getResources().getString(R.string.title_answer_comment));
            parentCommentContainer.setVisibility(View.VISIBLE);
            textParentContent.setText(parentComment.getmContent());
            Picasso.get()
                    .load(parentComment.getAvatar_url())
                    .noFade()
                    .transform(new CropCircleTransformation())
                    .into(commentAvatar);
            // Builds the author line as "first last, zipcode" from the parent comment's fields.
            commentAuthor.setText( parentComment.getFirstname()+" "+parentComment.getLastname()+", "+parentComment.getZipcode());
            validateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Disabling at the start of every click keeps a second tap from sending a
                    // duplicate request. The empty-text branch and a non-"ok" answer re-enable it.
                    validateButton.setEnabled(false);
                    if(TextUtils.isEmpty(commEditText.getText())){
                        commEditText.requestFocus();
                        commEditText.setError(getResources().getString(R.string.missing_comm_text));
                        showKeyboard(commEditText);
                        validateButton.setEnabled(true);
                        return;
                    }
                    loader.show();
                    hideKeyboard();
                    Map<String, String> form_params = new HashMap<String,String>();
                    UGCComment c=new UGCComment();
                    // The local comment only carries values into the form. parent_id below is read
                    // from parentComment itself.
                    c.setmID(parentComment.getmID());

                    c.setmAuthor(idUser);
                    c.setmIDUGCPost(idPrevArticle);
                    c.setmContent(commEditText.getText().toString());

                    if(ugcCat==UGCTypeEnum.FUN)
                        ugc_type="fun";
                    else if(ugcCat==UGCTypeEnum.POST || ugcCat==UGCTypeEnum.SHARE || ugcCat==UGCTypeEnum.FUNMOTS)
                        ugc_type="post";
                    else if(ugcCat==UGCTypeEnum.REDACTION)
                        ugc_type="redaction";
                    form_params.put("ugc_id", Integer.toString(c.getmIDUGCPost()));
                    form_params.put("user_id", Integer.toString(c.getmAuthor()));
                    form_params.put("hash", Hawk.get("hash").toString());
                    form_params.put("content", c.getmContent());
                    // A nonzero parent_id marks this as a reply. The top-level branch sends "0".
                    form_params.put("parent_id", Integer.toString(parentComment.getmID()));
                    // POST, SHARE and FUNMOTS share one endpoint, while FUN and REDACTION each
                    // have their own.
                    if(ugcCat==UGCTypeEnum.POST || ugcCat==UGCTypeEnum.SHARE || ugcCat==UGCTypeEnum.FUNMOTS) {
                        call = apiService.addUGCPostComments(form_params);
                    }
                    else if(ugcCat==UGCTypeEnum.FUN){
                        call = apiService.addUGCFunComments(form_params);
                    }
                    else if(ugcCat==UGCTypeEnum.REDACTION){
                        call = apiService.addUGCRedacComments(form_params);
                    }
                    // Retrofit runs the request off the main thread and delivers the callbacks on
                    // the main thread, so they can touch views directly.
                    call.enqueue(new CustomCallback<ApiNoResult>(getApplicationContext()) {
                        @Override
                        public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                            ApiNoResult results = response.body();
                            loader.dismiss();
                            // Only an "ok" result sets the flag, notifies listeners and closes the
                            // screen. Any other result dismisses the loader and leaves the form
                            // open for another try.
                            if(results != null && "ok".equals(results.result)) {
                                UGCArticleActivity.addComment=true;
                                // Carries the article id so subscribers can reload that post's
                                // comments.
                                EventBus.getDefault().post(new UGCMainFragment.UGCEvent(idPrevArticle));
                                finish();

                            } else {
                                validateButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiNoResult> call, Throwable t) {
                            loader.dismiss();
                            validateButton.setEnabled(true);
                            Log.e("test", t.toString());
                            // Covers network or conversion failures. Non-"ok" server answers
                            // arrive in onResponse and show no toast.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_adding_comm), duration).show();
                        }
                    });


                }

            });

        }
        else if(editedComment!=null){
            redacActivityTitle.setText(getResources().getString(R.string.title_modify_comment));
            commEditText.setText(editedComment.getmContent());
            validateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    validateButton.setEnabled(false);
                    if(TextUtils.isEmpty(commEditText.getText())){
                        commEditText.requestFocus();
                        commEditText.setError(getResources().getString(R.string.missing_comm_text));
                        showKeyboard(commEditText);
                        validateButton.setEnabled(true);
                        return;
                    }
                    loader.show();
                    hideKeyboard();
                    Map<String, String> form_params = new HashMap<String,String>();
                    UGCComment c=new UGCComment();
                    c.setmID(editedComment.getmID());
                    c.setmAuthor(idUser);
                    c.setmContent(commEditText.getText().toString());
                    // Replaces the edited comment with the new object, which carries only id,
                    // author and content. That object is what the event after a successful edit
                    // delivers.
                    editedComment=c;
                    // Maps the category to the "type" value: FUN gives "fun", POST, SHARE and
                    // FUNMOTS give "post", and REDACTION gives "redaction".
                    if(ugcCat==UGCTypeEnum.FUN)
                        ugc_type="fun";
                    else if(ugcCat==UGCTypeEnum.POST || ugcCat==UGCTypeEnum.SHARE || ugcCat==UGCTypeEnum.FUNMOTS)
                        ugc_type="post";
                    else if(ugcCat==UGCTypeEnum.REDACTION)
                        ugc_type="redaction";
                    form_params.put("type",ugc_type);
                    form_params.put("comment_id", Integer.toString(c.getmID()));
                    form_params.put("user_id", Integer.toString(c.getmAuthor()));
                    form_params.put("hash", Hawk.get("hash").toString());
                    form_params.put("content", c.getmContent());
                    callEdit = apiService.editComments(form_params);
                    callEdit.enqueue(new CustomCallback<ApiResult>(getApplicationContext()) {
                        @Override
                        public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                            ApiResult results = response.body();
                            loader.dismiss();
                            if(results != null && "ok".equals(results.result)) {
                                UGCArticleActivity.editComment=true;
                                // Subscribers receive the updated comment so they can update it in
                                // place without reloading.
                                EventBus.getDefault().post(new UGCMainFragment.UGCEditComm(editedComment));
                                finish();
                            } else {
                                validateButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult> call, Throwable t) {
                            loader.dismiss();
                            validateButton.setEnabled(true);
                            Log.e("test", t.toString());
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_edit_comm), duration).show();
                        }
                    });
                }

            });
        }
        else {
            validateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    validateButton.setEnabled(false);
                    if(TextUtils.isEmpty(commEditText.getText())){
                        commEditText.requestFocus();
                        commEditText.setError(getResources().getString(R.string.missing_comm_text));
                        showKeyboard(commEditText);
                        validateButton.setEnabled(true);
                        return;
                    }
                    loader.show();
                    hideKeyboard();
                    Map<String, String> form_params = new HashMap<String,String>();
                    Date dateNow = Calendar.getInstance().getTime();
                    // Formats as day/month/four-digit year and 24-hour time, using the app's
                    // locale. The value is stored on the local comment object only.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",PopApplication.localisation);
                    String dateStringNow = dateFormat.format(dateNow);
                    UGCComment c=new UGCComment();

                    c.setmAuthor(idUser);
                    c.setmIDUGCPost(idPrevArticle);
                    c.setmContent(commEditText.getText().toString());
                    c.setmDateComment(dateStringNow);
                    form_params.put("ugc_id", Integer.toString(c.getmIDUGCPost()));
                    form_params.put("user_id", Integer.toString(c.getmAuthor()));
                    form_params.put("hash", Hawk.get("hash").toString());
                    form_params.put("content", c.getmContent());
                    form_params.put("parent_id", "0");
                    if(ugcCat==UGCTypeEnum.POST || ugcCat==UGCTypeEnum.SHARE || ugcCat==UGCTypeEnum.FUNMOTS) {
                        call = apiService.addUGCPostComments(form_params);
                    }
                    else if(ugcCat==UGCTypeEnum.FUN){
                        call = apiService.addUGCFunComments(form_params);
                    }
                    else if(ugcCat==UGCTypeEnum.REDACTION){
                        call = apiService.addUGCRedacComments(form_params);
                    }
                    call.enqueue(new CustomCallback<ApiNoResult>(getApplicationContext()) {
                        @Override
                        public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                            ApiNoResult results = response.body();
                            loader.dismiss();
                            if(results != null && "ok".equals(results.result)) {
                                UGCArticleActivity.addComment=true;
                                EventBus.getDefault().post(new UGCMainFragment.UGCEvent(idPrevArticle));
                                finish();
                            } else {
                                validateButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiNoResult> call, Throwable t) {
                            loader.dismiss();
                            validateButton.setEnabled(true);
                            Log.e("test", t.toString());
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_adding_comm), duration).show();
                        }
                    });


                }

            });

        }
        // Any touch on the form area hides the keyboard. A failure while hiding is swallowed so
        // the touch is never disrupted.
        scrollview_form_comment_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    hideKeyboard();
                } catch (Exception e){
                }
                // Returning false leaves the touch unconsumed, so the ScrollView's own touch
                // handling still runs for it.
                return false;
            }
        });
        // The keyboard is hidden before finish() so it does not stay on screen over the previous
        // activity.
        leftArrow.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }
    // Uses the focused view's window token. When nothing has focus it falls back to a fresh,
    // unattached View so there is still a view to call. Any exception is logged and not rethrown.
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View currentFocus = this.getCurrentFocus();
            if (currentFocus == null) {
                currentFocus = new View(this);
            }
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        catch(Exception e){
            Log.e("error", e.toString());}
    }
    // Called after an empty submit so the user can type right away in the field flagged with the
    // error.
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view,0);
    }
}
