/*
 * Second signup screen, also reused from the home screen to edit help preferences: it shows a grid
 * of Entraide items the user toggles, then encodes the selected IDs into one colon-delimited
 * string. When opened with the extra fromHome set to 1, it preselects items from the stored
 * preferences string, and validation saves the new string, sends it to the server and closes the
 * screen. Otherwise it clears Hawk and records step 2, and validation moves on to step 3. goNext
 * decides whether to warn, ask for confirmation or validate before validate runs.
 */
package app.fenvofen.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.fenvofen.R;
import app.fenvofen.adapters.EntraideAdapter;
import app.fenvofen.model.Entraide;
import app.fenvofen.model.Entraides;
import app.fenvofen.ui.CTheme;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SignupStep2Activity extends AppCompatActivity {

    TextView tvLabel;
    /**
     * Selection state lives on these Entraide objects; the grid adapter and goNext both read the
     * isSelected flag from this same array.
     */
    public Entraide[] entraides = Entraides.getEntraidesList();
    /**
     * Chooses between the edit-from-home flow and the signup flow; it is set in onCreate and read
     * by goNext and validate.
     */
    boolean fromHome = false;
    ApiInterface apiService = API.getClient().create(ApiInterface.class);
    /**
     * Progress dialog shown while the preference update request is in flight.
     */
    private ProgressDialog loader;
    /**
     * Kept so the anonymous network callback in validate can finish this screen.
     */
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_step2);
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_2.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_2.logValue);
        tvLabel = (TextView) findViewById(R.id.label);
        tvLabel.setTypeface(FontManager.get().getFont(this,"Gotham","Bold"));

        loader = CTheme.getLoader(this);

        // Hawk is initialized before any of the reads and writes below.
        Hawk.init(this).build();

        Bundle extras = getIntent().getExtras();
        int i = 0;
        if (extras != null) {
           // getInt returns 0 when the key is missing, so only an explicit value of 1 selects the
           // home flow.
           i = extras.getInt("fromHome");
        }
        if(i == 1){
            fromHome = true;

            final String prefsString = (String) Hawk.get("preferences");
            for (Entraide entraide :
                    entraides) {
                // Matching with delimiters on both sides avoids partial hits: with a stored value
                // of :12:3:, item 1 stays unselected because :1: does not occur, while items 12
                // and 3 are selected. The home flow expects a preferences string to be stored
                // already.
                if(prefsString.contains(":" + entraide.ID + ":"))
                    entraide.isSelected = true;
            }
        }

        if(!fromHome){
            //si c'est depuis le home, on ne desinitialise pas hawk pour ne pas perdre les données
            Hawk.deleteAll();
            // Together with deleteAll, this drops anything left from an earlier session before the
            // new signup writes its step marker.
            Hawk.destroy();

            //si on va sur le step2 c'est quon a fini le step1 et on est sur le step2, et donc le prochain step est le 3
            Hawk.put("signupStep",FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_2);
        }

        GridView gridview = (GridView) findViewById(R.id.gridview_entraides);
        final EntraideAdapter booksAdapter = new EntraideAdapter(this, entraides);
        gridview.setAdapter(booksAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                final Entraide current = entraides[position];
                // Tapping flips the item's flag, and notifying the adapter redraws the grid with
                // the new state.
                current.setSelected(!current.isSelected);
                booksAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public void goBack(View view){
        finish();
    }

    public void goNext(View view){
        // Builds the colon-delimited string: selecting IDs 4 and 9 gives :4:9: and leaves nbPref
        // at 2. With nothing selected the string stays a lone colon, which the next check detects.
        int nbPref = 0;
        String preferences = ":";
        for (Entraide e : entraides){
            if(e.isSelected) {
                nbPref++;
                preferences += e.ID + ":";
            }
        }
        final String selectedPreferences = preferences;
        if(preferences.equals(":")){
            //aucune pref
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.error_title))
                    .setContentText(getResources().getString(R.string.helps_select_error))
                    .setCustomImage(R.drawable.popup_header_entraide)
                    .setConfirmText(getResources().getString(R.string.ok))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    });
            // The message view is adjusted once the dialog is showing, so the longer error text
            // wraps over four centered lines instead of one.
            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    TextView message = (TextView) ((SweetAlertDialog) dialogInterface).findViewById(R.id.content_text);
                    message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    message.setSingleLine(false);
                    message.setMaxLines(10);
                    message.setLines(4);
                }
            });
            pDialog.show();
        }
        else if(nbPref == 1 && fromHome == false){
            // alert si une seule pref et pas depuis le home

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Only a single choice during signup asks for confirmation; from home, one choice is
            // accepted directly. The positive button validates the captured selection, and the
            // negative one only closes the dialog so more items can be picked.
            builder.setView(getLayoutInflater().inflate(R.layout.login_dialogalert_pref_number, null));
            builder.setPositiveButton(R.string.continu_one_choice, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    validate(selectedPreferences);
                }
            });
            builder.setNegativeButton(R.string.add_one_choice, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            // Button colors are set in onShow because getButton only returns the buttons once the
            // dialog has been shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.blue));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.blue));
                }
            });
            dialog.show();
        }
        else{
            //tout est ok
            validate(preferences);
        }

    }

    /**
     * Saves the encoded preferences to Hawk under the key preferences. It then either pushes them
     * to the server and closes (home flow) or opens step 3 (signup flow).
     */
    public void validate(String preferences){
        //on enregistre les préférences bien formattées
        Hawk.put("preferences",preferences);

        if(fromHome){
            //on a changé les preferences d'aides depuis l'accueil donc on envoie en API et on ferme la page
            API.resType = ApiResult.class;
            // The service is created again after API.resType is set, instead of reusing the
            // instance made when the field was initialized.
            apiService = API.getClient().create(ApiInterface.class);

            loader.show();

            Map<String, String> params = new HashMap<>();
            // hash and user_id must already be stored in Hawk; calling toString on a missing value
            // throws before the request is built.
            params.put("hash", Hawk.get("hash").toString());
            params.put("user_id", Hawk.get("user_id").toString());
            params.put("preferences", preferences);
            Call<ApiResult> call = apiService
                    .updatePreferences(params);
            call.enqueue(new CustomCallback<ApiResult>(this) {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    // Retrofit calls onResponse for any HTTP reply, including error statuses, so
                    // the change is logged and the screen closes whatever the status.
                    FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CHANGE_HELP.logName,FirebasePop.firebaseLogValues.LOG_CHANGE_HELP.logValue);
                    loader.dismiss();
                    activity.finish();
                }

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    // On a network failure the loader is hidden and the screen stays open, with
                    // the new preferences already saved locally.
                    loader.dismiss();
                    Log.d("test", t.toString());
                }
            });
        }
        else{
            Intent intent = new Intent(getBaseContext(),SignupStep3Activity.class);
            startActivity(intent);
        }

    }
}
