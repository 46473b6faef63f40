/*
 * Shows the free-text comment step of signup in an EditTextBlue. It is filled from Hawk "comments"
 * when a comment is already saved. It logs a Firebase event: "change comment" if a comment exists,
 * otherwise account-creation step 9. It then records signup step 10 and hides the keyboard when
 * the background is touched. The title is hidden once Hawk "signup_done" is "1".
 */
package app.fenvofen.login;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.fenvofen.R;
import app.fenvofen.ui.EditTextBlue;
import app.fenvofen.utils.FirebasePop;

import com.orhanobut.hawk.Hawk;

public class CommentFragment extends Fragment {

    public CommentFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored, and no arguments Bundle is set.
     */
    public static CommentFragment newInstance(String param1, String param2) {
        CommentFragment fragment = new CommentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Public, so other classes can read what the user typed.
     */
    public EditTextBlue    etComment;
    @Override
    public View    onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_comment, container, false);

        etComment = (EditTextBlue)v.findViewById(R.id.etComment);

        // Hawk has to be initialised before the get and put calls below.
        Hawk.init(getActivity()).build();

        // A saved comment means this step is being edited again, so the text is prefilled and a
        // different event is logged.
        if (Hawk.get("comments") != null) {
            etComment.setText(Hawk.get("comments").toString());
            FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CHANGE_COMMENT.logName, FirebasePop.firebaseLogValues.LOG_CHANGE_COMMENT.logValue);
        }
        else
            FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_9.logName, FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_9.logValue);
        Hawk.put("signupStep", FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_10);

        ConstraintLayout   parentContainer = (ConstraintLayout) v.findViewById(R.id.parentContainer);
        final AppCompatTextView labelTitle = (AppCompatTextView) v.findViewById(R.id.label_title);
        parentContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // When nothing has focus, getCurrentFocus() is null and the call throws. The
                    // catch only logs it.
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e) {
                    Log.e("error", e.toString());
                }
                // Returning true consumes every touch on the background.
                return true;
            }
        });

        // The title is shown only during first signup, not after "signup_done" is "1".
        if (Hawk.get("signup_done") != null && Hawk.get("signup_done").toString().equals("1")) {
            labelTitle.setVisibility(View.GONE);
        }

        return v;
    }


}
