/*
 * Step 4 form fragment for first name, last name, email, gender and avatar. onCreate reads
 * previously stored name, gender and avatar values from Hawk, and onCreateView fills the fields
 * with them. A chosen or downloaded picture goes through setAvatarImage, which crops it to 512 by
 * 512, shows it as a circle and starts S3Example to upload it. The upload writes the resulting
 * file name into finalAvatarUrl and dismisses the loader of its SignupStep4Activity host. Gender
 * choices are written to Hawk as they change, and the host must implement
 * OnFragmentInteractionListener.
 */
package app.fenvofen.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.fenvofen.R;
import app.fenvofen.ui.CTheme;
import app.fenvofen.ui.EditTextBlue;
import app.fenvofen.utils.Helper;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Arrays;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class SignupStep4Fragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * File name of the avatar object under avatars/, not a full address. It is set from a stored
     * avatar URL's last path segment or after a successful upload, and stays empty otherwise.
     */
    public String finalAvatarUrl = "";
    public String finalPreferences = "";
    /**
     * Cropped local avatar file, set by setAvatarImage before the upload starts.
     */
    public File finalAvatar = null;
    /**
     * Path of the cropped copy; S3Example reads it when it runs, so it uploads whatever path is
     * stored at that moment.
     */
    public String resizedAvatarPathUrl = "";
    /**
     * Set only after DownloadImage has saved and applied a picture.
     */
    public boolean isAvatarSelected = false;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ProgressDialog loader;

    private String firstName = "";
    private String lastName = "";
    /**
     * Defaults to f until a stored gender replaces it; stored values come from the genders_values
     * array.
     */
    private String gender = "f";
    private String avatarUrl = "";

    private OnFragmentInteractionListener mListener;

    public SignupStep4Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SignupStep4Fragment.
     */
    public static SignupStep4Fragment newInstance(String param1, String param2) {
        // Both strings are kept in the arguments bundle under param1 and param2, which the
        // fragment framework restores when it recreates the fragment.
        SignupStep4Fragment fragment = new SignupStep4Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hawk is initialized here because the reads below and the later writes depend on it.
        Hawk.init(getActivity()).build();

        // The keyboard stays hidden when the screen opens, even though the form has text fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try
        {
            // Each stored value is read in its own try block, so a failing read leaves only that
            // field at its default and does not skip the others.
            if (Hawk.get("firstname") != null)
            {
                Log.e("okname", "ok");
                firstName = Hawk.get("firstname").toString();
            }
            else
            {
                Log.e("okname", "NOTok");
            }
        }
        catch (Exception e) {
            Log.d("okname", e.getMessage());
        }
        try
        {
            if (Hawk.get("lastname") != null)
            {
                Log.e("oklastname", "ok");
                lastName = Hawk.get("lastname").toString();
            }
            else
            {
                Log.e("oklastname", "NOTok");
            }
        }
        catch (Exception e) {
            Log.d("oklastname", e.getMessage());
        }
        try
        {
            if (Hawk.get("avatar_url") != null)
            {
                Log.e("okavatar_url", "ok");
                avatarUrl = Hawk.get("avatar_url").toString();
            }
            else
            {
                Log.e("okavatar_url", "NOTok");
            }
        }
        catch (Exception e) {
            Log.d("okavatar_url", e.getMessage());
        }
        try
        {
            if (Hawk.get("gender") != null)
            {
                Log.e("okgender", "ok");
                gender = Hawk.get("gender").toString();
            }
            else
            {
                Log.e("okgender", "NOTok");
            }
        }
        catch (Exception e) {
            Log.d("okgender", e.getMessage());
        }
        // Reset so that the spinner's first selection callback after the view is built is ignored.
        check = 0;
    }
    /**
     * Counts onItemSelected calls since onCreate; zero means the next call is the automatic one.
     */
    int check;
    /**
     * Crops the picture to a 512 by 512 copy, shows it as a circle in the avatar button and, when
     * the SDK level is above 8, starts the upload; any exception is only logged. It must run after
     * onCreateView, since it finds the button through getView.
     */
    public void setAvatarImage(File img) {
        resizedAvatarPathUrl = Helper.cropPicture(512, 512, img, getContext());
        File f = new File(resizedAvatarPathUrl);
        ImageButton avatarImg = (ImageButton) getView().findViewById(R.id.signup4_avatar);
        try {
            finalAvatar = f;
            Picasso.get().load(f)
                    .transform(new CropCircleTransformation()).fit().centerCrop().into(avatarImg);

            // permitAll lifts the StrictMode network check for this thread. The upload started on
            // the next lines runs on a background thread.
            if (Build.VERSION.SDK_INT > 8)
            {
                StrictMode.ThreadPolicy policy = new
                        StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // the upload runs on a background thread
                S3Example myTask = new S3Example(this);
                myTask.execute();

            }
        } catch (Exception e) {
            Log.e("Erreur picture child", e.getMessage());
        }
    }



    /**
     * Uploads the cropped avatar to S3 off the main thread. It holds the fragment through a
     * WeakReference, so a discarded fragment is not kept alive and the task then does nothing.
     */
    private static class S3Example extends AsyncTask<Void, Void, Void> {
        private WeakReference<SignupStep4Fragment> activityReference;

        S3Example(SignupStep4Fragment context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SignupStep4Fragment activity = activityReference.get();
            if (activity == null) {
                return null;
            } else {
                // Credentials come from a Cognito identity pool in the EU West 2 region and are
                // cached by the provider.
                CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                        activity.getActivity().getApplicationContext(),
                        //Identity Pool ID
                        "YOUR_COGNITO_IDENTITY_POOL_ID",

                        Regions.EU_WEST_2
                );
                // The generated name plus .jpg forms the object key avatars/<name>.jpg.
                String imgUrl = Helper.generateRandomFilename();
                String finalName = imgUrl + ".jpg";
                Log.d("AVATAR UPLOADED", "https://s3.eu-west-2.amazonaws.com/example-bucket/avatars/"+finalName);
                AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
                File fileToUpload = new File(activity.resizedAvatarPathUrl);
                try {
                    s3Client.putObject(
                        new PutObjectRequest(
                            //bucket name
                            "example-bucket",
                            //folder name + file name
                            "avatars/"+finalName,
                            //path to the file
                            fileToUpload
                        )
                    );
                    // Only a successful put stores the name; on failure finalAvatarUrl keeps its
                    // earlier value.
                    activity.finalAvatarUrl = finalName;
                } catch (Exception e) {
                    Log.e("AVATAR UPLOAD", e.toString());
                }

                // The host activity's loader is dismissed whether or not the upload worked; if the
                // host is not a SignupStep4Activity, the cast fails and the error is only logged.
                try {
                    ((SignupStep4Activity)activity.getActivity()).loader.dismiss();
                }catch (Exception e){
                    Log.e("error", e.toString());
                }

                return null;
            }


        }
    }

    /**
     * Downloads an image from the given URL, saves it as a JPEG in the app's private Images
     * directory and passes it to setAvatarImage, showing the fragment's loader meanwhile.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.show();
        }
        @Override
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            // Stays null if opening or decoding fails, which onPostExecute treats as no image.
            Bitmap bimage = null;
            try (InputStream in = new URL(imageURL).openStream()) {
                bimage = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bimage;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            // After a failed download nothing is saved or shown; only the loader is hidden.
            if (result == null) {
                loader.dismiss();
                return;
            }
            ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
            File directory = cw.getDir("Images", Context.MODE_PRIVATE);
            // Because the name is fixed, each download overwrites the previously saved picture.
            File mypath=new File(directory,"UniqueFileName.jpg");
            FileOutputStream fos = null;
            try {
                // The bitmap is written as JPEG at quality 85; a write error is only printed, and
                // setAvatarImage still receives the path.
                fos = new FileOutputStream(mypath);
                // Use the compress method on the BitMap object to write image to the OutputStream
                result.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            setAvatarImage(mypath);
            isAvatarSelected = true;
            loader.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup_step4, container, false);

        ConstraintLayout parent = (ConstraintLayout) v.findViewById(R.id.parentContainer);
        // Touching the background hides the keyboard; when no view has focus, getCurrentFocus
        // returns null and the resulting exception is only logged. Returning true consumes the
        // touch.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ex) {
                    Log.e("error", ex.toString());
                }
                return true;
            }
        });

        // Loader shown by DownloadImage while a picture is being fetched.
        loader = CTheme.getLoader(getContext());
        EditTextBlue firstnameEditText = (EditTextBlue) v.findViewById(R.id.et_firstname);
        EditTextBlue lastnameEditText = (EditTextBlue) v.findViewById(R.id.et_lastname);
        EditTextBlue emailEditText = (EditTextBlue) v.findViewById(R.id.et_email);

        ImageButton avatarImageButton = (ImageButton) v.findViewById(R.id.signup4_avatar);

        Spinner spinner = (Spinner) v.findViewById(R.id.spinner_gender_list);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.genders, R.layout.fenvofen_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        // The spinner gets the same blue edit-text background as the text fields.
        spinner.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.edittext_blue, null));
        // Android still delivers an initial selection callback after this registration, which
        // onItemSelected skips through check.
        spinner.setOnItemSelectedListener(this);

        // A resumed step 4 shows what was entered before.
        firstnameEditText.setText(firstName);
        lastnameEditText.setText(lastName);
        // The stored gender is mapped to a spinner position through genders_values, so that array
        // must list its values in the same order as the displayed genders array.
        if (Hawk.contains("gender")) {
            spinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.genders_values)).indexOf(gender));
        }
        if (!avatarUrl.equals("")) {
            // Keeps only the part after the last slash: a stored URL ending in /avatars/a1.jpg
            // gives a1.jpg, the same form the upload produces.
            finalAvatarUrl = avatarUrl.substring(avatarUrl.lastIndexOf('/') + 1);
            Picasso.get().load(avatarUrl).transform(new CropCircleTransformation()).fit().centerCrop().into(avatarImageButton);
        }

        return v;
    }

    /**
     * Forwards to the host only while attached, since onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Stores the value at the chosen position of genders_values in Hawk and turns the shown text
     * black; positions line up because both arrays share one order. Example: with check at 0, the
     * setup call only raises check to 1, and a later pick of position 1 stores genders_values[1].
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // the first call comes from the initial spinner setup, not from the user
        if (check > 0)
        {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            String[] userGenderList = getResources().getStringArray(R.array.genders_values);

            Hawk.put("gender", userGenderList[position]);
            Log.e("item", "selected " + userGenderList[position]);
        }
        check += 1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives a URI from the fragment through onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
