/*
 * Signs a user in. A Saripaar Validator checks the email and password fields, and the signin
 * request is sent only when both pass. An "ok" reply is written into Hawk storage: the address,
 * the profile fields, and a Child array under "childs". The app then opens DrawerActivity in a
 * fresh task. Any other reply shows an error dialog. The screen also offers a password-reset
 * dialog that posts a typed email. Both requests set the static API.resType before building a new
 * ApiInterface, so they share that global and the apiService field.
 */
package app.fenvofen.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.fenvofen.DrawerActivity;
import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.model.Adresse;
import app.fenvofen.model.Child;
import app.fenvofen.ui.ButtonGreen;
import app.fenvofen.ui.CTheme;
import app.fenvofen.ui.EditTextBlue;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.Helper;
import app.fenvofen.utils.LoginResults;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements Validator.ValidationListener {

    /**
     * These annotations are read by the Validator created in onCreate. Validation therefore needs
     * the field assigned from the layout before the button can call validate(). An empty email
     * reports the NotEmpty message, and a malformed one reports the Email message.
     */
    @Email(message = "Cet adresse email est invalide")
    @NotEmpty(message = "Ce champs est requis")
    private EditTextBlue etEmail;

    /**
     * Scheme ANY puts no rule on character classes, so any password of at least three characters
     * passes. For example, "abc" passes and "ab" fails.
     */
    @Password(min = 3, message = "3 caractères minimum", scheme = Password.Scheme.ANY)
    private EditTextBlue etPassword;

    private Validator validator;
    private ButtonGreen registerButton;
    /**
     * The loader is shown just before the signin request and dismissed first thing in both
     * onResponse and onFailure, so it never outlives the call.
     */
    private ProgressDialog loader;

    /**
     * This service is built when the activity is constructed. Both request paths replace it with a
     * fresh one after setting API.resType.
     */
    ApiInterface apiService =
        API.getClient().create(ApiInterface.class);
    /**
     * This holds the activity itself. Inside the anonymous callbacks below, "this" would be the
     * callback, so dialogs and CustomCallback use mContext instead.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The Validator scans the annotated fields of this activity. Its outcome arrives at
        // onValidationSucceeded or onValidationFailed, because the activity is its listener.
        validator = new Validator(this);
        validator.setValidationListener(this);

        loader = CTheme.getLoader(this);

        etEmail = findViewById(R.id.signin_et_email);
        etPassword = findViewById(R.id.signin_et_password);
        registerButton = findViewById(R.id.signin_validate_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A click never sends a request directly. Only a passing validation leads to the
                // signin call.
                validator.validate();
            }
        });

        mContext = this;

        // Hawk is built here so that the Hawk.put and Hawk.contains calls in the signin callback
        // find storage ready.
        Hawk.init(this).build();

        final View parentView = findViewById(R.id.parentContainer);
        // Touching anywhere on the background hides the soft keyboard. If no view has focus,
        // getCurrentFocus() returns null, and the resulting exception is caught and logged instead
        // of ending the touch handling. Returning true consumes the touch.
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager in = (InputMethodManager) getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
                return true;
            }
        });

        // The application-wide flag is set to true every time this screen is created.
        PopApplication.setFirstDisplayOfDirectory(true);
    }

    /**
     * This is reached only after both fields pass validation. It posts email and password as a
     * map, then either stores the account and leaves for DrawerActivity, or shows an error dialog.
     */
    @Override
    public void onValidationSucceeded() {
        // API.resType is assigned before getClient() is called again, so the service created on
        // the next line is built after the type is in place.
        API.resType = LoginResults.class;
        apiService =
            API.getClient().create(ApiInterface.class);

        loader.show();
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("email", etEmail.getText().toString());
        loginParams.put("password", etPassword.getText().toString());

        Call<LoginResults> call = apiService.signin(loginParams);

        call.enqueue(new CustomCallback<LoginResults>(this) {
            @Override
            public void onResponse(Call<LoginResults> call, retrofit2.Response<LoginResults> response) {
                loader.dismiss();
                // A null body is handled by the outer else, which shows the generic
                // technical-error dialog. A non-null body with any result other than "ok" shows
                // the server's own message.
                LoginResults res = response.body();
                if (res != null) {
                    if (res.result.equals("ok")) {
                        // address_lat and address_lng arrive as strings. They are parsed to
                        // doubles only for this Adresse, while the raw strings are stored under
                        // their own keys further down.
                        Hawk.put("address", new Adresse(res.data.address, res.data.street, res.data.zipcode,
                            res.data.city, res.data.country, res.data.place_ID, Double.parseDouble(res.data.address_lat),
                            Double.parseDouble(res.data.address_lng)));
                        Hawk.put("country", res.data.country);
                        // A literal backslash followed by n becomes the platform line separator,
                        // and the remaining backslashes are then removed. For example, a\nb
                        // becomes "a", a line break, "b". Reversing the two steps would turn \n
                        // into a plain "n".
                        Hawk.put("comments", res.data.comments.replace("\\n", System.getProperty("line.separator")).replace("\\", ""));
                        Hawk.put("place_ID", res.data.place_ID);
                        Hawk.put("user_id", res.data.id);
                        Hawk.put("phone", res.data.phone);
                        Hawk.put("preferences", res.data.preferences);
                        Hawk.put("email", res.data.email);
                        Hawk.put("hash", res.data.hash);
                        Hawk.put("zipcode", res.data.zipcode);
                        Hawk.put("city", res.data.city);
                        Hawk.put("street", res.data.street);
                        Hawk.put("avatar_url", res.data.avatar_url);
                        Hawk.put("available", res.data.available);
                        Hawk.put("firstname", res.data.firstname);
                        Hawk.put("lastname", res.data.lastname);

                        Hawk.put("address_lng", res.data.address_lng);
                        Hawk.put("address_lat", res.data.address_lat);
                        Hawk.put("signup_done", res.data.signup_done);
                        Hawk.put("perimeter", res.data.perimeter);

                        // Each child's school fields are copied into an Adresse, which is attached
                        // as schoolAdresse before the child is stored. The list starts from the
                        // account's own children, not from those of an earlier session.
                        Hawk.delete("childs");
                        // If the account has no children, the loop does nothing and "childs" stays
                        // deleted. For three children, arrays of length 1, 2 and 3 are written in
                        // turn, in server order.
                        for (Child child : res.data.childrens) {
                            Adresse adresse = new Adresse();
                            adresse.id = child.OKM_place_ID;
                            adresse.name = child.name;
                            adresse.street = child.street;
                            adresse.schoolType = String.valueOf(child.school_type);

                            adresse.zipcode = child.zipcode;
                            adresse.country = child.country;
                            adresse.placeID = child.place_ID;
                            adresse.city = child.city;
                            adresse.lat = child.school_lat;
                            adresse.lng = child.school_lng;

                            child.schoolAdresse = adresse;
                            // Each child is appended to the "childs" array. The array is read,
                            // copied one element larger and rewritten once per child.
                            if (Hawk.contains("childs")) {
                                Child[] childs = Hawk.get("childs");
                                Child[] newChilds = new Child[childs.length + 1];
                                for (int i = 0; i < childs.length; i++) {
                                    newChilds[i] = childs[i];
                                }
                                newChilds[childs.length] = child;
                                Hawk.put("childs", newChilds);
                            } else {
                                Child[] childs = new Child[] { child };
                                Hawk.put("childs", childs);
                            }
                        }

                        // NEW_TASK with CLEAR_TASK ends the task that holds this login screen. As
                        // a result, Back from DrawerActivity does not return here.
                        Intent i = new Intent(getBaseContext(), DrawerActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        // The reply's message is shown unchanged. Confirming only cancels the
                        // dialog, so the form keeps its input for another try.
                        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(res.message)
                            .setConfirmText(getResources().getString(R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            });
                        // The content TextView exists only once the dialog is shown, so its layout
                        // is changed in onShow. It becomes centred and multi-line, sized to four
                        // lines and allowed up to ten.
                        pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                TextView textView = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                textView.setSingleLine(false);
                                textView.setMaxLines(10);
                                textView.setLines(4);
                            }
                        });
                        pDialog.show();
                    }
                } else {
                    // This path is reached when the response had no body.
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.error_title))
                        .setContentText(getResources().getString(R.string.technical_error_content))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        });
                    pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            TextView textView = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setSingleLine(false);
                            textView.setMaxLines(10);
                            textView.setLines(4);
                        }
                    });
                    pDialog.show();
                }
            }

            // Transport or conversion failures close the loader, log and show the technical-error
            // dialog. The form stays as it was.
            @Override
            public void onFailure(Call<LoginResults> call, Throwable t) {
                // The loader is dismissed before the dialog so the spinner does not stay over it.
                loader.dismiss();
                Log.d("test", t.toString());
                CTheme.showErrorDialog(mContext, getResources().getString(R.string.technical_error_content));
            }
        });
    }

    /**
     * A confirm/cancel dialog is built with an EditText added for the email address. Confirming
     * with an invalid address turns the text red and leaves the dialog open. Confirming with a
     * valid one closes the dialog and posts a resetPassword request, whose reply opens a success
     * or error dialog.
     */
    public void forgotPassword(View v){
        final EditText edittext = new EditText(this);

        final SweetAlertDialog test = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
            .setTitleText(getResources().getString(R.string.hint_forget_password))
            .setContentText(getResources().getString(R.string.hint_forget_password_content))
            .setConfirmText(getResources().getString(R.string.ok))
            .setCancelText(getResources().getString(R.string.cancel))
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    String email = edittext.getText().toString();
                    // The dialog is dismissed only when Helper accepts the address. Otherwise the
                    // branch at the bottom marks the text and the user stays in the dialog.
                    if (Helper.isEmailValid(email)) {
                        sweetAlertDialog.dismiss();
                        // As in signin, the response type is set first, and the service is then
                        // rebuilt from the client.
                        API.resType = ApiResult.class;
                        apiService =
                            API.getClient().create(ApiInterface.class);
                        Map<String, String> params = new HashMap<>();
                        params.put("email", email);

                        Call<ApiResult> call = apiService.resetPassword(params);

                        call.enqueue(new CustomCallback<ApiResult>(mContext) {
                            @Override
                            public void onResponse(Call<ApiResult> call, retrofit2.Response<ApiResult> response) {
                                // A null body makes res.result throw, and the catch turns that
                                // into the technical-error dialog. A "not ok" result shows the
                                // server's message instead.
                                try {
                                    ApiResult res = response.body();
                                    if (res.result.equals("ok")) {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText(getResources().getString(R.string.title_new_password))
                                            .setContentText(getResources().getString(R.string.new_password_content))
                                            .setConfirmText(getResources().getString(R.string.ok));
                                        pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {
                                                TextView textView = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                                                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                                textView.setSingleLine(false);
                                                textView.setMaxLines(10);
                                                textView.setLines(4);
                                            }
                                        });
                                        pDialog.show();
                                    } else {
                                        CTheme.showErrorDialog(mContext, res.message);
                                    }
                                } catch (Exception e) {
                                    CTheme.showErrorDialog(mContext, getResources().getString(R.string.technical_error_content));
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResult> call, Throwable t) {
                                // On failure, the throwable's text is shown directly as the dialog
                                // content.
                                CTheme.showErrorDialog(mContext, t.toString());
                            }
                        });
                    } else {
                        // Only the text colour changes. Nothing resets it to the normal colour
                        // when the user edits the address.
                        edittext.setTextColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
                    }
                }
            });

        test.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView textView = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.content_text);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setSingleLine(false);
                textView.setMaxLines(10);
                textView.setLines(4);
            }
        });
        // The dialog is shown before the lookups below because its layout, including R.id.loading
        // and content_text, is available only after show().
        test.show();

        // insert the email field right below the dialog's content text
        LinearLayout ll = (LinearLayout) test.findViewById(R.id.loading);
        // The insert index is one past the content text's position. For example, if content_text
        // is child 2 of the layout, the email field is inserted at child 3, pushing the following
        // views down.
        int index = ll.indexOfChild(ll.findViewById(R.id.content_text)) + 1;
        ll.addView(edittext, index);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Finishing returns to whatever screen started this one, such as the onboarding screen.
     */
    public void goBack(View v) {
        finish();
    }
}
