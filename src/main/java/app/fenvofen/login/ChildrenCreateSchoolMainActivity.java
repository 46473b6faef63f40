/*
 * Collects a new school's name, street, postal code and city, checks with Saripaar that none is
 * empty, and posts them with the stored hash, the user id and the school type received in the
 * intent. The next button and goNext both run the validator. Success calls createSchoolQuery, and
 * failure marks each failing field. On an "ok" response it builds an Adresse from the form fields
 * and the returned insert_id. It then finishes with code 14 and that Adresse as JSON under
 * "adresse", which the search screen forwards to its own caller.
 */
package app.fenvofen.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import app.fenvofen.R;
import app.fenvofen.model.Adresse;
import app.fenvofen.ui.CTheme;
import app.fenvofen.ui.EditTextBlue;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;

import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChildrenCreateSchoolMainActivity extends AppCompatActivity implements Validator.ValidationListener {

    private Validator validator;

    /**
     * Saripaar reads these annotations from the fields; each empty field produces its own message
     * in onValidationFailed.
     */
    @NotEmpty(message = "Le nom est requis")
    private EditTextBlue schoolName;
    @NotEmpty(message = "L'adresse est requise")
    private EditTextBlue schoolStreet;
    @NotEmpty(message = "Le code postal est requis")
    private EditTextBlue schoolZipcode;
    @NotEmpty(message = "La ville est requise")
    private EditTextBlue schoolCity;
    public int schoolType;

    /**
     * Typed as Activity because the touch handler calls getCurrentFocus on it.
     */
    private Activity mContext;

    ApiInterface apiService = API.getClient().create(ApiInterface.class);
    public ProgressDialog loader = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity init
        setContentView(R.layout.activity_children_create_school_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // components init
        Button
                btnBack = toolbar.findViewById(R.id.topbar_button_left),
                btnNext = toolbar.findViewById(R.id.topbar_button_right);
        AppCompatTextView tvTitle = toolbar.findViewById(R.id.topbar_title);

        btnBack.setTypeface(FontManager.get().getFont(this, "Gotham", "Bold"));
        btnNext.setTypeface(FontManager.get().getFont(this, "Gotham", "Bold"));
        tvTitle.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));

        mContext = this;

        tvTitle.setText(getResources().getString(R.string.title_add_school));

        schoolName = (EditTextBlue) findViewById(R.id.createSchoolName);
        schoolStreet = (EditTextBlue) findViewById(R.id.createSchoolAddress);
        schoolZipcode = (EditTextBlue) findViewById(R.id.createSchoolZipcode);
        schoolCity = (EditTextBlue) findViewById(R.id.createSchoolCity);
        loader = CTheme.getLoader(this);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("school_type")) {
            // The search screen sends the type as Gson-encoded digits such as "2", which parse
            // directly.
            schoolType = Integer.valueOf(bundle.getString("school_type"));
        }

        // Validate form
        validator = new Validator(this);
        validator.setValidationListener(this);

        // On click next button, validate the form and create the school
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                validator.validate();
            }
        });

        // go back
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChildrenCreateSchoolMainActivity.this.finish();
            }
        });

        //touch event to hide form keyboard
        findViewById(R.id.parentContainer).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // close keyboard if an other part of screen has been touched
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null when no field has focus; the resulting exception
                    // is caught and only logged.
                    inputManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }

                return true;
            }
        });

        // Firebase
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8_CREATE_SCHOOL.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8_CREATE_SCHOOL.logValue);

    }

    public void goNext(View v) {
        validator.validate();
    }

    public void createSchoolQuery() {
        // The loader is shown before the request, and both callbacks dismiss it.
        loader.show();


        Map<String, String> a = new HashMap<>();
        a.put("hash", Hawk.get("hash").toString());
        a.put("user_id", Hawk.get("user_id").toString());
        a.put("name", schoolName.getText().toString());
        a.put("street", schoolStreet.getText().toString());
        a.put("city", schoolCity.getText().toString());
        a.put("zipcode", schoolZipcode.getText().toString());
        a.put("school_type", String.valueOf(schoolType));

        API.resType = ApiResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        Call<ApiResult> call = apiService.createSchool(a);

        call.enqueue(new CustomCallback<ApiResult>(mContext) {

            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult obj = response.body();
                // Dismissed before the body is checked, so it also closes on a null body or a
                // result other than "ok", which keep the form open.
                loader.dismiss();
                if (obj != null && obj.result.equals("ok")) {
                    Adresse adresse = new Adresse();
                    // The server's insert_id becomes the id of the returned address.
                    adresse.id = String.valueOf(obj.data.insert_id);
                    adresse.name = schoolName.getText().toString();
                    adresse.street = schoolStreet.getText().toString();
                    adresse.zipcode = schoolZipcode.getText().toString();
                    adresse.city = schoolCity.getText().toString();
                    adresse.schoolType = String.valueOf(schoolType);
                    // Capitalizes the street's first letter and uppercases the city: "rue des
                    // lilas", "75001", "Paris" gives "Rue des lilas, 75001 PARIS". Validation
                    // guarantees at least one character for substring(0, 1).
                    adresse.fullAddress = adresse.street.substring(0, 1).toUpperCase() + adresse.street.substring(1);
                    adresse.fullAddress += ", " + adresse.zipcode + " " + adresse.city.toUpperCase();
                    Intent intent = new Intent();
                    intent.putExtra("adresse", new Gson().toJson(adresse));
                    // Code 14 is the value the search screen's onActivityResult forwards to its
                    // caller.
                    setResult(14, intent);
                    finish();


                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                loader.dismiss();
                Log.e("test", t.toString());
            }

        });

        return;
    }

    public void onValidationSucceeded() {
        // Runs only after all four annotated fields pass.
        createSchoolQuery();
    }

    public void onValidationFailed(List<ValidationError> errors) {
        // Each failure is reported on its own: an EditText gets an inline error, and any other
        // view gets a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
