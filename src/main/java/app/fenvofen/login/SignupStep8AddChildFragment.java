/*
 * Collects one child's details during signup, either for a new child or, when currentChild has a
 * non-zero ID before the view is built, for editing an existing one. Tapping a gender tab runs
 * genderClick, which stores "m", "f" or "p" and shows either the name, birthdate and school fields
 * or the layoutPregnant panel. The birthdate comes from a spinner date picker through updateLabel,
 * and the school comes from SelectSchoolActivity through onActivityResult. setAvatarImage crops a
 * chosen picture, previews it and starts S3Example, which uploads it and writes the resulting URL
 * back. The results are left in fields such as currentChild, selectedChildGender,
 * selectedBirthdate and finalAvatarUrl.
 */
package app.fenvofen.login;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.model.Adresse;
import app.fenvofen.model.Child;
import app.fenvofen.model.SchoolType;
import app.fenvofen.ui.ButtonGreen;
import app.fenvofen.ui.CTheme;
import app.fenvofen.ui.EditTextBlue;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.Helper;
import app.fenvofen.utils.hideKeyboard;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class SignupStep8AddChildFragment extends Fragment {
    /**
     * Key under which newInstance stores the id argument.
     */
    private static final String ARG_C_ID = "children_1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Assigned in onActivityCreated from the host activity. Until then it is null, and the touch
     * handler's catch logs the resulting failure.
     */
    public hideKeyboard delegateHideKeyboard;
    static final int SELECT_SCHOOL = 2;

    private ProgressDialog loader;

    /**
     * A non-zero getID() on this object when onCreateView runs switches the view into edit mode,
     * so it must be set before the view is created.
     */
    public Child currentChild = new Child();
    ImageButton gender1 = null;
    ImageButton gender2 = null;
    ImageButton gender3 = null;
    /**
     * Holds "m", "f" or "p" once a tab is chosen. It stays empty until then, and updateAvatar
     * treats empty like any value other than "p".
     */
    String selectedChildGender = "";
    LinearLayoutCompat layoutFields = null;
    RelativeLayout layoutFirst = null;
    LinearLayoutCompat layoutPregnant = null;
    AppCompatTextView tvFirstLabel = null;
    AppCompatTextView tvPregnantFirstLabel = null;
    AppCompatTextView tvPregnantSecondLabel = null;
    AppCompatImageView ivPregnant = null;
    ImageButton childAvatar = null;
    /**
     * Birthdate in yyyy-MM-dd form. onCreate sets it to the current day, so a value exists even if
     * no date is picked.
     */
    String selectedBirthdate = "";
    /**
     * Local path of the 512 by 512 crop. S3Example reads it, so it must be set before the upload
     * starts.
     */
    public String resizedAvatarPathUrl = "";
    /**
     * While true, updateAvatar leaves the shown picture alone.
     */
    public boolean hasSelectedAvatar = false;
    public File finalAvatar = null;
    public Context mContext;
    /**
     * Remote avatar URL. S3Example sets it after a successful upload, and edit mode copies it from
     * the existing child; otherwise it stays empty.
     */
    public String finalAvatarUrl = "";
    Button btnDelete = null;
    ButtonGreen btnValidate = null;
    public boolean updatingHasChangePicture = false;
    public boolean isUpdating = false;
    /**
     * Backs the date pickers. In edit mode it is replaced by the formatter's calendar, which holds
     * the child's birthdate.
     */
    public Calendar myCalendar = Calendar.getInstance();
    EditTextBlue edittext = null;
    DatePickerDialog.OnDateSetListener date = null;
    EditTextBlue etSchool = null;

    public SignupStep8AddChildFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param id Parameter 1.
     * @return A new instance of fragment SignupStep8AddChildFragment.
     */
    public static SignupStep8AddChildFragment newInstance(int id) {
        // Stores the id in the arguments bundle under ARG_C_ID.
        SignupStep8AddChildFragment frag = new SignupStep8AddChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_C_ID, id);
        frag.setArguments(bundle);
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedBirthdate = new SimpleDateFormat("yyyy-MM-dd", PopApplication.localisation)
                .format(new Date());
        // Context and loader are captured here, once the fragment is attached.
        mContext = getContext();
        loader = CTheme.getLoader(mContext);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mDecorView = view.findViewById(R.id.qtep8_innner_content);
        // Any touch on the inner content asks the host to hide the keyboard and is consumed.
        // Failures, such as a null delegate, are only logged.
        mDecorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    delegateHideKeyboard.hideKeyboard(v);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
                return true;
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SignupStep4Activity; any other activity makes this cast throw.
        delegateHideKeyboard = (SignupStep4Activity) getActivity();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Only the presence of the "adresse" extra decides; requestCode and resultCode are not
        // checked.
        if (intent != null && intent.hasExtra("adresse")) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // get data via the key
                if (extras.containsKey("adresse")) {
                    String adresse = extras.getString("adresse");
                    // The extra holds an Adresse as JSON. It is stored both in the field and
                    // through setAdresse, and its name is shown in the school input.
                    Adresse adress = new Gson().fromJson(adresse, Adresse.class);
                    currentChild.schoolAdresse = adress;
                    currentChild.setAdresse(adress);
                    etSchool.setText(adress.name);
                }
            }
        }
    }
    public void setAvatarImage(File imgFile) {
        ImageButton iv = (ImageButton) getView().findViewById(R.id.child_avatar);
        // Helper.cropPicture returns the path of a 512 by 512 version of the picture. The preview
        // and the upload both use that file rather than the original.
        resizedAvatarPathUrl = Helper.cropPicture(512 ,512, imgFile, getContext());
        File f = new File(resizedAvatarPathUrl);
        try {
            finalAvatar = f;
            Picasso.get().load(f).transform(new CropCircleTransformation()).fit().centerCrop().into(iv);
            // Lifts StrictMode restrictions on the calling thread before the upload task is
            // started.
            if (Build.VERSION.SDK_INT > 8)
            {
                // the upload runs on a background thread
                StrictMode.ThreadPolicy policy
                        = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // The task reads resizedAvatarPathUrl, set above, and writes finalAvatarUrl once
                // the upload succeeds.
                S3Example s3 = new S3Example(SignupStep8AddChildFragment.this);
                s3.execute();
            }
            // Only reached if the crop and the preview did not throw. After a failure
            // hasSelectedAvatar stays false, and updateAvatar may still replace the shown picture.
            hasSelectedAvatar = true;
        } catch (Exception e) {
            Log.e("Erreur picture child", e.getMessage());
        }
    }
    public void updateAvatar() {
        // Only a fragment without a chosen picture gets a placeholder. Gender "p" gets the
        // circle-cropped foetus drawable, and any other value gets the child placeholder.
        if (hasSelectedAvatar == false) {
            if (selectedChildGender.equals("p")) {
                childAvatar.setImageResource(R.drawable.foetus);
                Picasso.get().load(R.drawable.foetus).transform(new CropCircleTransformation()).fit().into(childAvatar);
            } else {
                childAvatar.setImageResource(R.drawable.placeholder_avatar_child);
            }
        }
    }
    /**
     * Uploads the cropped avatar to S3 off the main thread. It holds the fragment only weakly, so
     * a destroyed fragment can still be collected.
     */
    private static class S3Example extends AsyncTask<Void, Void, Void> {
        private WeakReference<SignupStep8AddChildFragment> activityReference;
        // only retain a weak reference to the fragment
        S3Example(SignupStep8AddChildFragment context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A null reference means the fragment was collected. The task then returns without
            // uploading or dismissing the loader.
            SignupStep8AddChildFragment activity = activityReference.get();
            if (activity == null) {
                return null;
            }
            // Initialize the Amazon Cognito credentials provider
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    activity.getActivity().getApplicationContext(),
                    "YOUR_IDENTITY_POOL_ID", // Identity pool ID
                    Regions.EU_WEST_2
            );
            String bucket = "example-bucket";
            String path = "c_avatars/";
            // Each upload gets a fresh random name, so the object key has the form
            // c_avatars/<random>.jpg.
            String filename = Helper.generateRandomFilename()+".jpg";
            // The logged URL is built the same way as the stored one: regional S3 host, then
            // bucket, then key.
            Log.d("AVATAR UPLOADED", "https://s3.eu-west-2.amazonaws.com/"+bucket+"/"+path+filename);
            AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
            File initialFile = new File(activity.resizedAvatarPathUrl);
            PutObjectRequest por = new PutObjectRequest(bucket, path+filename, initialFile);
            // The URL is stored only once putObject has succeeded; a failed upload is logged.
            try {
                s3Client.putObject(por);
                activity.finalAvatarUrl = "https://s3.eu-west-2.amazonaws.com/"+bucket+"/"+path+filename;
            } catch (Exception e) {
                Log.e("AVATAR UPLOAD", e.toString());
            }
            // Runs whether or not the upload succeeded, so the host activity's loader is dismissed
            // in both cases. A failure of the cast or of the dismissal is only logged.
            try {
                ((SignupStep4Activity) activity.getActivity()).loader.dismiss();
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
            return null;
        }
    }
    /**
     * Writes the chosen day twice: dd/MM/yyyy into the visible field and yyyy-MM-dd into
     * selectedBirthdate. Calendar months are zero-based, so a picked month index of 2 appears as
     * 03 in both strings.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", PopApplication.localisation);
        edittext.setText(sdf.format(myCalendar.getTime()));
        selectedBirthdate = new SimpleDateFormat("yyyy-MM-dd", PopApplication.localisation)
                .format(myCalendar.getTime());
    }
    /**
     * Wraps a single SchoolType in one object.
     */
    public static class MessageEvent {
        public SchoolType schoolType;
        public MessageEvent(SchoolType schoolType) {
            this.schoolType = schoolType;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View child = inflater.inflate(R.layout.fragment_signup_qtep8_add_child, container, false);
        // Hawk must be initialised before the put and get calls further down.
        Hawk.init(getContext()).build();
        // Inputs and toggle buttons
        gender1 = (ImageButton) child.findViewById(R.id.tab_child_1);
        gender2 = (ImageButton) child.findViewById(R.id.tab_child_2);
        gender3 = (ImageButton) child.findViewById(R.id.tab_child_3);
        layoutFields = (LinearLayoutCompat) child.findViewById(R.id.layoutFields);
        layoutFirst = (RelativeLayout) child.findViewById(R.id.layoutFirst);
        layoutPregnant = (LinearLayoutCompat) child.findViewById(R.id.layoutPregnant);
        tvFirstLabel = (AppCompatTextView) child.findViewById(R.id.labelFirst);
        tvPregnantFirstLabel = (AppCompatTextView) child.findViewById(R.id.labelPregnantFirst);
        tvPregnantSecondLabel = (AppCompatTextView) child.findViewById(R.id.labelPregnantSecond);
        ivPregnant = (AppCompatImageView) child.findViewById(R.id.imagePregnant);
        childAvatar = child.findViewById(R.id.child_avatar);
        btnValidate = (ButtonGreen) child.findViewById(R.id.button_validate);
        ConstraintLayout table_top = (ConstraintLayout)child.findViewById(R.id.parentContainer);
        try {
            // Touching the outer container hides the soft keyboard of the focused view. With no
            // focused view the lookup throws and the empty catch ignores it; the touch is consumed
            // either way.
            table_top.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent ev) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            Log.d("erreur", e.getMessage());
        }
        // LightingColorFilter multiplies each pixel by orange and then adds orange, pushing the
        // image toward orange.
        LightingColorFilter filter = new LightingColorFilter(getResources().getColor(R.color.orange), getResources().getColor(R.color.orange));
        ivPregnant.setColorFilter(filter);
        // Both sections start hidden, the layoutPregnant panel transparent and the fields gone,
        // until a gender tab is tapped.
        layoutPregnant.setAlpha(0);
        layoutFields.setVisibility(View.GONE);
        etSchool = (EditTextBlue) child.findViewById(R.id.child_school);
        etSchool.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openSchool();
            }
        });
        edittext = (EditTextBlue) child.findViewById(R.id.child_birthdate);
        // Listener for the platform date picker. It updates the calendar and the labels the same
        // way as the spinner picker's callback below.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();

            }
        };
        edittext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sets the default locale to the configuration's locale, so the spinner picker's
                // texts follow it.
                Locale.setDefault(getResources().getConfiguration().locale);
                Calendar today = Calendar.getInstance();
                SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                        .context(getContext())
                        .callback(new com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(com.tsongkha.spinnerdatepicker.DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                updateLabel();
                            }
                        })
                        .showTitle(true)
                        .maxDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
                        .minDate(1980, 0, 1);
                if (currentChild.getID() != 0) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", PopApplication.localisation);
                    selectedBirthdate = dateFormat.format(myCalendar.getTime());
                    // After format(), the formatter's calendar holds the date last chosen, the
                    // child's birthdate until another is picked. myCalendar now shares that
                    // object, so the picker opens on that date.
                    myCalendar = dateFormat.getCalendar();
                    builder.defaultDate(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    // A new child's picker opens on the current day.
                    Calendar cal = Calendar.getInstance();
                    builder.defaultDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                }
                builder.build().show();
            }
        });
        // Edit mode: fills the inputs from currentChild and selects the tab that matches its
        // gender.
        if (currentChild.getID() != 0) {
            isUpdating = true;
            // Update item
            EditTextBlue inputElement = (EditTextBlue) child.findViewById(R.id.child_firstname);
            inputElement.setText(currentChild.getFirstname());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", PopApplication.localisation);
            selectedBirthdate = dateFormat.format(currentChild.getBirthdate());
            // This yyyy-MM-dd text is overwritten just below by the dd/MM/yyyy form; the
            // yyyy-MM-dd string stays in selectedBirthdate.
            edittext.setText(selectedBirthdate);
            // After format, the formatter's calendar holds the birthdate, so the date picker
            // starts from it.
            myCalendar = dateFormat.getCalendar();
            SimpleDateFormat dateFormatEdit = new SimpleDateFormat("dd/MM/yyyy", PopApplication.localisation);
            edittext.setText(dateFormatEdit.format(currentChild.getBirthdate()));
            etSchool.setText(currentChild.schoolAdresse.name);
            // A stored URL is loaded only when it is non-empty and does not contain "none";
            // otherwise the child's bundled resource is shown.
            if (currentChild.getAvatarUrl().equals("") == false && currentChild.getAvatarUrl().contains("none") == false) {
                hasSelectedAvatar = true;
                finalAvatarUrl = currentChild.getAvatarUrl();
                Picasso.get().load(currentChild.getAvatarUrl()).transform(new CropCircleTransformation()).into(childAvatar);
            } else {
                childAvatar.setImageResource(currentChild.getAvatarResourceID());
            }
            // Forced true in both cases, so updateAvatar keeps the existing picture when a gender
            // tab is tapped.
            hasSelectedAvatar = true;
            gender1.setImageResource(R.drawable.tab_child_1_1);
            gender2.setImageResource(R.drawable.tab_child_2_1);
            gender3.setImageResource(R.drawable.tab_child_3_1);
            layoutFields.setVisibility(View.VISIBLE);
            btnValidate.setVisibility(View.VISIBLE);
            layoutFirst.setAlpha(0);
            layoutPregnant.setAlpha(0);
            selectedChildGender = currentChild.getGender();
            // Mirrors genderClick for the stored gender. A value other than "m", "f" or "p" leaves
            // all three tabs unselected and the fields visible.
            switch (currentChild.getGender()) {
                case "m":
                    layoutPregnant.setVisibility(View.GONE);
                    gender1.setImageResource(R.drawable.tab_child_1_selected);
                    break;
                case "f":
                    layoutPregnant.setVisibility(View.GONE);
                    gender2.setImageResource(R.drawable.tab_child_2_selected);
                    break;
                case "p":
                    layoutFields.setVisibility(View.GONE);
                    layoutPregnant.setVisibility(View.VISIBLE);
                    layoutPregnant.setAlpha(1);
                    gender3.setImageResource(R.drawable.tab_child_3_selected);
                    break;
            }
        }
        btnDelete = (Button) child.findViewById(R.id.buttonDelete);
        // A new child hides the delete and validate buttons until a gender tab shows validate, and
        // records step 8 in Hawk.
        if (isUpdating == false) {
            btnDelete.setVisibility(View.GONE);
            btnValidate.setVisibility(View.GONE);
            Hawk.put("signupStep", FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8);
        } else {
            if (Hawk.contains("childs")) {
                Child[] c = Hawk.get("childs");
                // With exactly one stored child the delete button is hidden, so that child cannot
                // be removed here, and the step 8 analytics event is logged.
                if (c.length == 1) {
                    FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_8.logValue);
                    btnDelete.setVisibility(View.GONE);
                }
            }
        }
        return child;
    }
    /**
     * Expects a view tagged "1", "2" or "3". All tabs are reset to their unselected images, and
     * the fields and validate button are shown, before the tapped tab is highlighted. Tag "3" then
     * hides the fields again in favour of the layoutPregnant panel. A view without a tag makes
     * getTag().toString() throw.
     */
    public void genderClick(View view) {
        gender1.setImageResource(R.drawable.tab_child_1_1);
        gender2.setImageResource(R.drawable.tab_child_2_1);
        gender3.setImageResource(R.drawable.tab_child_3_1);
        layoutFields.setVisibility(View.VISIBLE);
        btnValidate.setVisibility(View.VISIBLE);
        layoutFirst.setAlpha(0);
        layoutPregnant.setAlpha(0);
        if (view.getTag().toString().equals("1")) {
            gender1.setImageResource(R.drawable.tab_child_1_selected);
            selectedChildGender = "m";
            layoutPregnant.setVisibility(View.GONE);
        }
        if (view.getTag().toString().equals("2")) {
            gender2.setImageResource(R.drawable.tab_child_2_selected);
            selectedChildGender = "f";
            layoutPregnant.setVisibility(View.GONE);
        }
        if (view.getTag().toString().equals("3")) {
            layoutFields.setVisibility(View.GONE);
            layoutPregnant.setVisibility(View.VISIBLE);
            layoutPregnant.setAlpha(1);
            selectedChildGender = "p";
            gender3.setImageResource(R.drawable.tab_child_3_selected);
        }
        // Refreshes the placeholder for the new gender unless a picture was already chosen.
        updateAvatar();
    }
    public void openSchool() {
        Intent i = new Intent(getActivity(), SelectSchoolActivity.class);
        // The chosen school comes back through onActivityResult under request code SELECT_SCHOOL.
        startActivityForResult(i, SELECT_SCHOOL);
    }
    public void validates(View view) {
        Log.d("test", "test");
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d("onStart", "onStart fragment");
    }
    @Override
    public void onStop() {
        super.onStop();
        Log.d("ON STOP", "ON STOP fragment");
    }
}
