/*
 * Shows one text field (text_cp_cp) as a search filter page in the drawer and refills it from the
 * saved filters in DrawerActivity.listOfFilters. The host activity is cast to DrawerActivity in
 * onActivityCreated, which runs after onViewCreated, and it supplies the validation and
 * keyboard-hiding callbacks. The listeners wired in onViewCreated use those callbacks only on user
 * events, by which time the delegates are set. The validate button, the back arrow and the
 * keyboard's Next action each hide the keyboard and pass R.id.filter_cp_content to
 * onValidateFilterChoice. View creation ends by focusing the field and asking for the soft
 * keyboard.
 */
package app.fenvofen.main;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.model.SearchFilters;
import app.fenvofen.ui.EditTextBlue;
import app.fenvofen.utils.backDrawerInterface;
import app.fenvofen.utils.filtersValidateInterface;
import app.fenvofen.utils.hideKeyboard;

public class filterCPFragment extends Fragment{

    private Button validateButton;
    private ImageView backDrawerButton;

    // Delegates
    public filtersValidateInterface delegateValidate;
    private backDrawerInterface delegateBackDrawer;
    public hideKeyboard delegateHideKeyboard;

    private EditTextBlue cpField;
    /**
     * Position in DrawerActivity.listOfFilters of the saved entry being restored. It is only
     * assigned after filterIsSaved confirms an entry, so it stays 0 when nothing is saved.
     */
    int theIndex=0;

    // A new instance is created each time this fragment is opened
    public static filterCPFragment newInstance() {
        // Always attaches an empty arguments Bundle, so the fragment carries no state of its own
        // and takes the field's text from the saved filters.
        filterCPFragment f = new filterCPFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    public filterCPFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_cp, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        validateButton = view.findViewById(R.id.filter_validate_btn);

        // Set fragment header
        TextView tv = (TextView)view.findViewById(R.id.header_fragment_title);
        tv.setText(R.string.filter_cp_title);


        // Action when clicking on validate button
        validateButton = view.findViewById(R.id.filter_validate_btn);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegateHideKeyboard.hideKeyboard(view);
                // The content id tells the shared handler in the activity which filter page's
                // fields it should read.
                delegateValidate.onValidateFilterChoice(view, R.id.filter_cp_content);
            }
        });


        // Go back to previous drawer tab
        backDrawerButton = view.findViewById(R.id.back_filters_tab);
        backDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegateHideKeyboard.hideKeyboard(view);
                // The back arrow runs the same two calls as the validate button, so leaving the
                // page also passes the current text through onValidateFilterChoice.
                delegateValidate.onValidateFilterChoice(view, R.id.filter_cp_content);
            }
        });


        // Manage existing filters saved
        LinearLayout theLayout = view.findViewById(R.id.filter_inner_content);
        // Only direct children of filter_inner_content are visited, so a field nested deeper is
        // not restored. Each EditTextBlue is looked up by the filter key together with its own
        // view id.
        for (int i = 0; i < theLayout.getChildCount(); i++) {
            View child = theLayout.getChildAt(i);

            if (child instanceof EditTextBlue) {
                // Restore the saved text into the field
                if(SearchFilters.filterIsSaved("FILTER_CP_CP", child.getId())) {
                    // This line is reached only when filterIsSaved has returned true for the same
                    // key and id, so the lookup targets an entry known to exist.
                    theIndex = SearchFilters.indexOfInList("FILTER_CP_CP", child.getId());
                    ((EditTextBlue) child).setText(DrawerActivity.listOfFilters.get(theIndex).getmText());
                }
            }
        }


        // Hide keyboard by clicking elsewhere
        if (!(view instanceof EditTextBlue)) {
            // Returning false leaves the touch unconsumed, so the root view's normal touch
            // handling continues after the keyboard is hidden.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    delegateHideKeyboard.hideKeyboard(view);
                    return false;
                }
            });
        }


        // Force keyboard to pop-up
        cpField = view.findViewById(R.id.text_cp_cp);
        cpField.setHintTextColor(getResources().getColor(R.color.message_color));
        // Padding is given in pixels, so its visual size changes with screen density.
        cpField.setPadding(30,30,30,30);

        cpField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Next action is handled. Returning false for any other action lets the
                // field fall back to its default editor-action behaviour.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // When clicked, hide keyboard and validate number
                    delegateHideKeyboard.hideKeyboard(v);
                    delegateValidate.onValidateFilterChoice(v, R.id.filter_cp_content);
                    handled = true;
                }
                return handled;
            }
        });

        // Focus must be on the field before showSoftInput, which targets that view. SHOW_IMPLICIT
        // is a request that the system may decline.
        cpField.requestFocus();
        InputMethodManager inputMethodManager=
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(cpField,InputMethodManager.SHOW_IMPLICIT);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set delegates with other main activity (= parent)
        delegateValidate = (DrawerActivity) getActivity();
        delegateBackDrawer = (DrawerActivity) getActivity();
        delegateHideKeyboard = (DrawerActivity) getActivity();
    }
}
