/*
 * Lets the user search schools by typed text and pick one, or open the school-creation screen,
 * then returns the chosen address to the calling activity. Each edit of the search bar stores the
 * normalized text in lastQueryInProgress and schedules loadData 500 ms later. Both loadData and
 * its response callback drop any query that is no longer the latest, so only the last typed text
 * fills the list. Tapping a result stores it in selectedAdress and enables the next button. The
 * address goes back as JSON under "adresse" with result code 14, either from this screen or
 * forwarded from the creation screen.
 */
package app.fenvofen.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.fenvofen.R;
import app.fenvofen.adapters.AddressAdapter;
import app.fenvofen.model.Adresse;
import app.fenvofen.ui.CTheme;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.FontManager;
import app.fenvofen.utils.SchoolsResults;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChildrenAddressSecondAddressMainActivity extends AppCompatActivity  {

    /**
     * Request code used when opening the creation screen; onActivityResult reacts only to this
     * code.
     */
    static final int SELECT_SCHOOL = 2;

    Button btnValidateSndAdr, btnCreateFiche, btnBack, btnNext;
    EditText searchbar;
    public ProgressDialog loader = null;
    private Context mContext;
    /**
     * Set by tapping a result and cleared when the search text becomes empty; validate refuses to
     * finish while it is null.
     */
    public Adresse selectedAdress = null;
    ConstraintLayout lEmpty;
    AppCompatTextView tvTitle;
    int schoolType = 0;
    /**
     * Normalized text of the most recent query, used to discard stale delayed loads and late
     * responses; it is empty while the search bar is empty.
     */
    String lastQueryInProgress = "";
    /**
     * Adapter data for the list; a tapped position equal to its size is treated as a request to
     * create a school.
     */
    ArrayList<Adresse> currentData = new ArrayList<>();
    private AddressAdapter mAdapter;
    private ListView listView;

    ApiInterface apiService = API.getClient().create(ApiInterface.class);

    /**
     * True from a result tap until the next non-empty response, which then hides the list and
     * shows the validate button instead of showing results again.
     */
    private boolean listClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity init
        setContentView(R.layout.activity_children_address_second_address_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // components init
        btnBack = toolbar.findViewById(R.id.topbar_button_left);
        btnNext = toolbar.findViewById(R.id.topbar_button_right);
        tvTitle = toolbar.findViewById(R.id.topbar_title);
        lEmpty = findViewById(R.id.layoutEmptyList);

        mContext = this;

        btnBack = toolbar.findViewById(R.id.topbar_button_left);
        btnNext = toolbar.findViewById(R.id.topbar_button_right);
        tvTitle = toolbar.findViewById(R.id.topbar_title);
        btnCreateFiche = findViewById(R.id.btnCreateFiche);
        btnValidateSndAdr = findViewById(R.id.btnValidateSndAdr);
        listView = findViewById(R.id.suggestList);

        btnBack.setTypeface(FontManager.get().getFont(this, "Gotham", "Bold"));
        btnNext.setTypeface(FontManager.get().getFont(this, "Gotham", "Bold"));
        tvTitle.setTypeface(FontManager.get().getFont(this, "Gotham", "Medium"));

        searchbar = findViewById(R.id.searchbar);

        loader = CTheme.getLoader(this);

        mContext = this;

        // Hawk must be built before loadData reads "hash" and "user_id" from it.
        if (!Hawk.isBuilt()) {
            Hawk.init(mContext).build();
        }

        btnBack.setAlpha(1.0f);
        // The next button stays invisible and disabled until a result is tapped.
        btnNext.setAlpha(0.0f);
        btnNext.setEnabled(false);
        tvTitle.setText(mContext.getResources().getString(R.string.title_school));
        lEmpty.setVisibility(View.GONE);
        btnValidateSndAdr.setVisibility(View.GONE);

        Bundle bundle = this.getIntent().getExtras();
        // The type arrives as a string of digits; Integer.valueOf throws NumberFormatException if
        // it is not numeric.
        if (bundle != null && bundle.containsKey("school_type")) {
            schoolType = Integer.valueOf(bundle.getString("school_type"));
        }

        btnValidateSndAdr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                validate(v);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A position one past the results, for example 3 when three schools are listed,
                // opens the creation screen instead of selecting an entry.
                if (ChildrenAddressSecondAddressMainActivity.this.currentData.size() == position) {
                    ChildrenAddressSecondAddressMainActivity.this.listClicked = false;
                    Intent intent = new Intent(ChildrenAddressSecondAddressMainActivity.this.mContext, ChildrenCreateSchoolMainActivity.class);
                    // Gson encodes the int as plain digits, so 2 becomes "2", which the creation
                    // screen parses back with Integer.valueOf.
                    intent.putExtra("school_type", new Gson().toJson(schoolType));

                    startActivityForResult(intent, SELECT_SCHOOL);
                } else {
                    ChildrenAddressSecondAddressMainActivity.this.listClicked = true;
                    Adresse a = ChildrenAddressSecondAddressMainActivity.this.currentData.get(position);
                    // Stamps the current type onto the picked entry so that the returned JSON
                    // carries it.
                    a.schoolType = String.valueOf(schoolType);
                    ChildrenAddressSecondAddressMainActivity.this.selectedAdress = a;
                    // Writing the name fires afterTextChanged, which starts a search for that
                    // name; because listClicked is set, its response hides the list and shows the
                    // validate button.
                    ChildrenAddressSecondAddressMainActivity.this.searchbar.setText(a.name);
                    ChildrenAddressSecondAddressMainActivity.this.btnNext.setAlpha(1.0f);
                    ChildrenAddressSecondAddressMainActivity.this.btnNext.setEnabled(true);
                }
            }
        });

        btnCreateFiche.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("click from", "btnNotFound");
                Intent intent = new Intent(ChildrenAddressSecondAddressMainActivity.this.mContext, ChildrenCreateSchoolMainActivity.class);
                intent.putExtra("school_type", new Gson().toJson(schoolType));

                startActivityForResult(intent, SELECT_SCHOOL);
            }
        });

        searchbar.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Clearing the text resets the selection and query, so pending delayed loads find
                // a mismatch and do nothing.
                if (searchbar.getText().toString().compareTo("") == 0) {
                    setListEmpty();
                    lastQueryInProgress = "";
                    selectedAdress = null;
                    listClicked = false;
                } else {
                    // NFD splits accented letters into a base letter plus a combining mark, and
                    // removing non-ASCII keeps only the base, so "École" is sent as "ecole".
                    final String normalized = Normalizer.normalize(searchbar.getText().toString(), Normalizer.Form.NFD)
                            .replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                    lastQueryInProgress = normalized;
                    //temporisation entre chaque frappe, chaque frappe annule la demande précédente
                    //(sinon l'affichage de la ListView est "buggé" car appel concurrent )
                    final android.os.Handler handler = new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(normalized);
                        }
                    }, 500);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Touching the background hides the keyboard; getCurrentFocus can be null, and the
        // resulting exception is caught and logged. Returning true consumes the touch.
        findViewById(R.id.parentContainer).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }

                return true;
            }
        });

        // Firebase
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8_CREATE_SCHOOL_2.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8_CREATE_SCHOOL_2.logValue);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // The creation screen's result already holds the "adresse" extra, so it is forwarded
        // unchanged with the same code; any other result code leaves this screen open.
        if(requestCode == SELECT_SCHOOL) {
            if (responseCode == 14) {
                setResult(14, intent);
                finish();
            }
        }
    }

    public void loadData(final String currentQuery) {
        // First staleness check: a delayed call whose query was superseded exits before any
        // network work.
        if (!currentQuery.equals(lastQueryInProgress)) return;


        Map<String, String> a = new HashMap<>();
        a.put("hash", Hawk.get("hash").toString());
        a.put("user_id", Hawk.get("user_id").toString());
        a.put("search", currentQuery);
        a.put("school_type", String.valueOf(schoolType));

        API.resType = SchoolsResults.class;
        apiService = API.getClient().create(ApiInterface.class);
        Call<SchoolsResults> call = apiService.listOfSchools(a);

        call.enqueue(new CustomCallback<SchoolsResults>(mContext) {


            @Override
            public void onResponse(Call<SchoolsResults> call, Response<SchoolsResults> response) {
                // Second staleness check, because the user may keep typing while the request is in
                // flight.
                if (!currentQuery.equals(lastQueryInProgress)) return;
                SchoolsResults obj = response.body();
                // A null body or a result other than "ok" leaves the list exactly as it was.
                if (obj != null && obj.result.equals("ok")) {
                    currentData = new ArrayList<Adresse>();
                    if (obj.data != null && obj.data.length != 0) {
                        if (listClicked) {
                            listClicked = false;
                            listView.setVisibility(View.GONE);
                            btnValidateSndAdr.setVisibility(View.VISIBLE);
                        } else {
                            hideListEmpty();
                        }
                        currentData.clear();
                        for (Adresse adresse : obj.data) {
                            // Entries with an empty name are dropped, so currentData can be
                            // shorter than obj.data, and positions follow the filtered list.
                            if (!adresse.name.equals("")) {
                                currentData.add(adresse);
                            }
                        }

                        mAdapter = new AddressAdapter(mContext, 1, currentData);
                        mAdapter.showExtraAdressNotFound = true;
                        listView.setAdapter(mAdapter);
                    } else {
                        // With no results, the empty layout is shown only if nothing has been
                        // picked; after a pick only the list is hidden, so the validate button
                        // keeps its state.
                        if (selectedAdress == null) {
                            setListEmpty();
                        }
                        else {
                            listView.setVisibility(View.GONE);
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<SchoolsResults> call, Throwable t) {
                Log.e("test", t.toString());
            }

        });

        return;
    }

    /**
     * Shows an error dialog while nothing is picked; otherwise it returns the pick as JSON with
     * code 14, the same format the creation screen produces.
     */
    public void validate(View v) {

        if (selectedAdress == null) {
            SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getResources().getString(R.string.error_title))
                    .setContentText(getResources().getString(R.string.select_address))
                    .setConfirmText(getResources().getString(R.string.ok))
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    });
            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The content text view is adjusted once the dialog is showing, so that the
                    // message is centered and wraps over four lines.
                    SweetAlertDialog sDialog = (SweetAlertDialog) dialog;
                    TextView a = sDialog.findViewById(R.id.content_text);
                    a.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    a.setSingleLine(false);
                    a.setMaxLines(10);
                    a.setLines(4);
                }
            });
            pDialog.show();
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("adresse", new Gson().toJson(selectedAdress));
            setResult(14, intent);
            finish();
        }

    }

    public void goBack(View v) {
        finish();
    }

    /**
     * Returns selectedAdress as JSON under "adresse" with code 14, like validate's success branch
     * but without its null check.
     */
    public void goNext(View v) {
        Intent intent = new Intent();
        intent.putExtra("adresse", new Gson().toJson(selectedAdress));
        setResult(14, intent);
        finish();
    }

    /**
     * This state and hideListEmpty both hide the validate button; only the listClicked branch of
     * the response shows it.
     */
    public void setListEmpty() {
        listView.setVisibility(View.GONE);
        lEmpty.setVisibility(View.VISIBLE);
        btnValidateSndAdr.setVisibility(View.GONE);
    }
    public void hideListEmpty() {
        listView.setVisibility(View.VISIBLE);
        lEmpty.setVisibility(View.GONE);
        btnValidateSndAdr.setVisibility(View.GONE);
    }
}
