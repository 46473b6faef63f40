package app.fenvofen.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.fenvofen.R;
import app.fenvofen.utils.FirebasePop;
import app.fenvofen.utils.Helper;

import com.orhanobut.hawk.Hawk;

/**
 * Signup step holding the 4-digit code received by SMS. The field reuses the et_phone id; the
 * activity's top-bar button checks and sends it.
 */
public class SignupStep6Fragment extends Fragment {

    public SignupStep6Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup_step6, container, false);

        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_6.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_6.logValue);
        Hawk.put("signupStep", FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_6);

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
