/*
 * Static helpers for item actions on posts and comments. Two of them open an editing activity
 * through an Intent. The other four show a SweetAlertDialog warning, and each sends a request to
 * the server only when its confirm button is pressed. Each request is a map holding user_id and
 * hash read from Hawk, plus the item id, and it is sent asynchronously through the shared static
 * apiService. Results reach the rest of the app as EventBus events, toasts, a static flag on
 * UGCArticleActivity and Firebase log entries. The two report paths and deleteComm set API.resType
 * and rebuild apiService before sending, so the client that later calls use, launchDeletePost
 * included, depends on which of these ran last.
 */
package app.fenvofen.ugc.interfaces;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.fenvofen.R;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.activity.UGCArticleRedaction;
import app.fenvofen.ugc.activity.UGCCommentRedaction;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ugc.model.UGCComment;
import app.fenvofen.ugc.model.UGCWallArticles;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds no instance state and is used only through its static methods; every dialog and Intent is
 * built on the Context the caller passes in.
 */
public class ugcContextMenuUtilClass {

    /**
     * Shared length for every toast shown by this class.
     */
    private static final int duration=Toast.LENGTH_LONG;
    /**
     * Extra key under which launchEditPost passes the whole article object to the editing screen.
     */
    private static final String DATAS="serialize_data";
    /**
     * Built once when the class loads; reportUGC, deleteComm and reportComm each replace it with a
     * new instance before sending, and launchDeletePost reuses whichever instance was assigned
     * last.
     */
    private static ApiInterface apiService = API.getClient().create(ApiInterface.class);

    /**
     * Opens UGCArticleRedaction with the article id, a category and the full article under DATAS,
     * so the editor can start from the existing content.
     */
    public static void launchEditPost(Context context, UGCWallArticles theArticle) {
        Intent toArticleRedactionActivity = new Intent(context, UGCArticleRedaction.class);
        toArticleRedactionActivity.putExtra("idArticle", theArticle.getmID());
        // The category is always POST here, whatever kind the article is, unlike editCommPost,
        // whose caller chooses it.
        toArticleRedactionActivity.putExtra("ugcCat", UGCTypeEnum.POST);
        toArticleRedactionActivity.putExtra(DATAS,theArticle);
        context.startActivity(toArticleRedactionActivity);

    }

    /**
     * Shows a delete confirmation for a post; cancel only closes the dialog, and nothing is sent
     * unless the user confirms.
     */
    public static void launchDeletePost(Context theContext, UGCWallArticles theArticleToDelete) {
        SweetAlertDialog myAlertDeletePost = new SweetAlertDialog(theContext, SweetAlertDialog.WARNING_TYPE);
            myAlertDeletePost.setTitleText(theContext.getResources().getString(R.string.suppress))
                    .setContentText(theContext.getResources().getString(R.string.content_suppress_post))
                    .setConfirmText(theContext.getResources().getString(R.string.continu))
                    .setCancelText(theContext.getResources().getString(R.string.cancel))
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            // Both user_id and hash must already be stored in Hawk, because
                            // toString() is called directly on what get returns.
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", Hawk.get("user_id").toString());
                            params.put("hash", Hawk.get("hash").toString());
                            // The post id is sent as a decimal string, so an id of 42 becomes
                            // "42".
                            params.put("ugc_id",Integer.toString(theArticleToDelete.getmID()));

                            // The request runs in the background, so the callbacks below fire
                            // after the dialog has already been closed.
                            apiService.deletePost(params).enqueue(new CustomCallback<ApiNoResult>(theContext) {
                                @Override
                                public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {

                                    // Deletion counts as successful only if a body came back and
                                    // its result field equals "ok"; any other response leaves the
                                    // screen unchanged and shows no message.
                                    if (response.body() != null && response.body().result.equals("ok")) {
                                        // Subscribers receive the deleted article through this
                                        // event so they can drop it from their lists; if the
                                        // caller is the article screen itself, that screen is
                                        // closed because its post no longer exists.
                                        EventBus.getDefault().post(new UGCMainFragment.UGCDeletePost(theArticleToDelete));
                                        if(theContext instanceof  UGCArticleActivity){
                                            ((UGCArticleActivity)theContext).finish();
                                        }

                                        //Suppression ok, toast du succes
                                        Toast.makeText(theContext.getApplicationContext(),
                                                theContext.getResources().getString(R.string.delete_post_success),
                                                duration).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiNoResult> call, Throwable t) {
                                       // A transport failure is logged and reported to the user as
                                       // a generic technical error.
                                       Log.e("test", " " + t.toString());
                                        Toast.makeText(theContext,theContext.getResources().getString(R.string.technical_error_content),duration).show();
                                }
                            });
                            // Closes the dialog right after queuing the request, without waiting
                            // for the server.
                            sweetAlertDialog.cancel();
                        }
                    });
        // Runs once the dialog is displayed and restyles its content_text view: centred text,
        // wrapping allowed, a maximum of ten lines, then setLines(4), which sets both the minimum
        // and the maximum to four, so the box ends up exactly four lines tall.
        myAlertDeletePost.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SweetAlertDialog sDialog = (SweetAlertDialog) dialog;
                TextView textView = (TextView) sDialog.findViewById(R.id.content_text);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setSingleLine(false);
                textView.setMaxLines(10);
                textView.setLines(4);
            }
        });
        // Showing the dialog triggers the listener above, which lays out the message text.
        myAlertDeletePost.show();
    }

    /**
     * Asks the user to confirm reporting a post; on confirm the dialog closes first, then the
     * report request is sent.
     */
    public static void reportUGC(final Context theContext, final int theUGCId) {
        SweetAlertDialog myAlertReportPost = new SweetAlertDialog(theContext, SweetAlertDialog.WARNING_TYPE);
        myAlertReportPost.setTitleText(theContext.getResources().getString(R.string.report))
                .setContentText(theContext.getResources().getString(R.string.content_report_post))
                .setConfirmText(theContext.getResources().getString(R.string.continu))
                .setCancelText(theContext.getResources().getString(R.string.cancel))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", Hawk.get("user_id").toString());
                        params.put("hash", Hawk.get("hash").toString());
                        params.put("ugc_id",Integer.toString(theUGCId));
                        // Sets the static result type on API before building a new client and
                        // storing it in the shared apiService field, which later calls in this
                        // class also use.
                        API.resType = ApiResult.class;
                        apiService = API.getClient().create(ApiInterface.class);

                        // Any response that reaches onResponse shows the success toast and logs
                        // the report to Firebase; neither the status nor the body is inspected.
                        apiService.flagPost(params).enqueue(new CustomCallback<ApiResult>(theContext) {
                            @Override
                            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                                Log.e("Report post","onResponse");
                                Toast.makeText(theContext,
                                        theContext.getResources().getString(R.string.report_post_success),
                                        duration).show();
                                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_REPORT_UGC.logName, FirebasePop.firebaseLogValues.LOG_REPORT_UGC.logValue);

                            }

                            // A failed report is only logged; the user sees no message.
                            @Override
                            public void onFailure(Call<ApiResult> call, Throwable t) {
                                Log.e("test", t.toString());
                            }
                        });
                    }
                });
        // Same text layout as in launchDeletePost: centred text that stays exactly four lines
        // tall.
        myAlertReportPost.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SweetAlertDialog sDialog = (SweetAlertDialog) dialog;
                TextView textView = (TextView) sDialog.findViewById(R.id.content_text);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setSingleLine(false);
                textView.setMaxLines(10);
                textView.setLines(4);
            }
        });
        myAlertReportPost.show();
    }

    /**
     * Opens UGCCommentRedaction on an existing comment; the caller supplies both the parent item
     * id and the category, both forwarded unchanged as extras.
     */
    public static void editCommPost(Context theContext, int theUgcID, UGCComment theCommentToEdit, UGCTypeEnum theUGCTypeEnum) {

        Intent toCommentRedactionActivity = new Intent(theContext, UGCCommentRedaction.class);
        toCommentRedactionActivity.putExtra("idArticle", theUgcID);
        toCommentRedactionActivity.putExtra("ugcCat", theUGCTypeEnum);
        toCommentRedactionActivity.putExtra("editedComment",theCommentToEdit);
        theContext.startActivity(toCommentRedactionActivity);
    }

    /**
     * theType is sent as the server's type parameter, and thePosition is the caller's list
     * position, which is used only when the removal event is posted.
     */
    public static void deleteComm(final Context theContext, final String theType, final int theUgcId, final String theCommentId, final int thePosition) {
        SweetAlertDialog myAlertDeleteComm = new SweetAlertDialog(theContext, SweetAlertDialog.WARNING_TYPE);
        myAlertDeleteComm.setTitleText(theContext.getResources().getString(R.string.title_delete_comm))
                .setContentText(theContext.getResources().getString(R.string.content_suppress_comm))
                .setConfirmText(theContext.getResources().getString(R.string.confirm))
                .setCancelText(theContext.getResources().getString(R.string.cancel))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        Map<String, String> params = new HashMap<>();
                        params.put("comment_id",theCommentId);
                        params.put("type",theType);
                        params.put("user_id", Hawk.get("user_id").toString());
                        params.put("hash", Hawk.get("hash").toString());
                        // As in reportUGC, this replaces the shared client before sending the
                        // request.
                        API.resType = ApiResult.class;
                        apiService = API.getClient().create(ApiInterface.class);

                        apiService.suppressComment(params).enqueue(new CustomCallback<ApiNoResult>(theContext) {
                            @Override
                            public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                                Log.d("Suppress comment","onResponse");
                                // Logs the raw HTTP response line so the server's reply can be
                                // inspected when debugging.
                                Log.d("onResponse",response.raw().toString());
                                //si l'user est dans l'article alors mettre à jour l'activity
                                UGCArticleActivity.deleteComment=true;
                                //Toujours mettre à jour la list des commentaires à venir
                                EventBus.getDefault().post(new UGCMainFragment.UGCDeleteComm(theUgcId,thePosition-2));
                                Toast.makeText(theContext,
                                        theContext.getResources().getString(R.string.delete_comm_success),
                                            duration).show();
                            }

                            // A failed delete is only logged; no flag, event or toast is produced.
                            @Override
                            public void onFailure(Call<ApiNoResult> call, Throwable t) {
                                Log.e("test", t.toString());
                            }
                        });
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                });
        // Same text layout as the other dialogs: centred text that stays exactly four lines tall.
        myAlertDeleteComm.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SweetAlertDialog sDialog = (SweetAlertDialog) dialog;
                TextView textView = (TextView) sDialog.findViewById(R.id.content_text);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setSingleLine(false);
                textView.setMaxLines(10);
                textView.setLines(4);
            }
        });
        myAlertDeleteComm.show();
    }

    /**
     * Asks the user to confirm reporting a comment; the type sent with the report comes from the
     * fragment's current category, not from the comment itself.
     */
    public static void reportComm(final Context theContext, final String theCommentId) {
        //Report comment
        SweetAlertDialog myAlertFlagComm = new SweetAlertDialog(theContext, SweetAlertDialog.WARNING_TYPE);
        myAlertFlagComm.setTitleText(theContext.getResources().getString(R.string.report))
                .setContentText(theContext.getResources().getString(R.string.content_report_comm))
                .setConfirmText(theContext.getResources().getString(R.string.confirm))
                .setCancelText(theContext.getResources().getString(R.string.cancel))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        String typeCo="";

                        // Maps the category that UGCMainFragment currently has selected to the
                        // server's type name, so REDACTION becomes "redaction" and SHARE becomes
                        // "post". Any value not listed leaves typeCo as its initial empty string,
                        // and a null value throws NullPointerException at the switch.
                        switch( UGCMainFragment.currentUGCTypeEnum) {
                            case FUN, FUNCOLLECTOR, FUNPENSEES -> typeCo = "fun";
                            case REDACTION -> typeCo = "redaction";
                            case POST, SHARE, FUNMOTS -> typeCo = "post";

                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", Hawk.get("user_id").toString());
                        params.put("hash", Hawk.get("hash").toString());
                        params.put("comment_id",theCommentId);
                        params.put("type",typeCo);
                        // Like the other report path, this rebuilds the shared client before
                        // sending.
                        API.resType = ApiResult.class;
                        apiService = API.getClient().create(ApiInterface.class);

                        // Any response shows the success toast and logs the report to Firebase,
                        // whatever its status or body.
                        apiService.flagComment(params).enqueue(new CustomCallback<ApiResult>(theContext) {
                            @Override
                            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                                Toast.makeText(theContext,
                                        theContext.getResources().getString(R.string.report_comm_success),
                                        duration).show();
                                FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_REPORT_COMM.logName, FirebasePop.firebaseLogValues.LOG_REPORT_COMM.logValue);

                            }
                            @Override
                            public void onFailure(Call<ApiResult> call, Throwable t) {
                                // A failed report is only logged, with no message to the user.
                                Log.e("test", t.toString());
                            }
                        });
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                });
        // Same text layout as the other dialogs: centred text that stays exactly four lines tall.
        myAlertFlagComm.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SweetAlertDialog sDialog = (SweetAlertDialog) dialog;
                TextView textView = (TextView) sDialog.findViewById(R.id.content_text);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setSingleLine(false);
                textView.setMaxLines(10);
                textView.setLines(4);
            }
        });
        myAlertFlagComm.show();
    }
}
