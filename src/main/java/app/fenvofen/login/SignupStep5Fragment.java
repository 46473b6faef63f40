package app.fenvofen.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.fenvofen.R;
import app.fenvofen.ui.EditTextBlue;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.Helper;

import com.orhanobut.hawk.Hawk;

/**
 * Signup step holding the mobile phone number (et_phone). The activity's top-bar button checks
 * and sends it, and the server texts a code. Pre-filled from Hawk when a number was saved.
 */
public class SignupStep5Fragment extends Fragment {

    public SignupStep5Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup_step5, container, false);

        EditTextBlue etPhone = (EditTextBlue) v.findViewById(R.id.et_phone);

        // A stored number means it is being changed, so the signup step is left as it is.
        if (Hawk.get("phone") != null) {
            etPhone.setText(Hawk.get("phone").toString());
        } else {
            FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_5.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_5.logValue);
            Hawk.put("signupStep", FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_5);
        }

        v.findViewById(R.id.parentContainer).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Helper.hideSoftKeyboard(getContext(), getActivity().getCurrentFocus());
                return true;
            }
        });

        return v;
    }
}
