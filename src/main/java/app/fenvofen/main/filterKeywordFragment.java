/*
 * Shows one keyword text field as a filter page in the drawer. It first refills the field from the
 * saved entry keyed FILTER_KEYWORD_KW in DrawerActivity.listOfFilters, then wires the validate
 * button, the back arrow, the editor's Next action and root touches. Every exit path hides the
 * keyboard through the host activity and calls onValidateFilterChoice with
 * R.id.filter_keyword_content, so the activity knows which page to read. Delegates come from
 * casting the host to DrawerActivity in onActivityCreated, which runs after onViewCreated, and the
 * listeners use them only on user events. View creation ends by focusing the field and requesting
 * the soft keyboard.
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
import app.fenvofen.utils.closeDrawerInterface;
import app.fenvofen.utils.filtersValidateInterface;
import app.fenvofen.utils.hideKeyboard;

// Fragment to enter keywords {kw} as a search filter
public class filterKeywordFragment extends Fragment {

    private Button validateButton;
    private ImageView backDrawerButton;

    // Delegates
    public filtersValidateInterface delegateValidate;
    private backDrawerInterface delegateBackDrawer;
    public closeDrawerInterface delegateCloseDrawer;
    public hideKeyboard delegateHideKeyboard;

    private EditTextBlue kwField; // kw == keyword

    /**
     * Index in DrawerActivity.listOfFilters of the saved keyword entry. It is set only after
     * filterIsSaved confirms that entry, so it stays 0 otherwise.
     */
    int theIndex=0;

    // A new instance is created each time this fragment is opened
    public static filterKeywordFragment newInstance(String param1, String param2) {
        // Attaches an empty arguments Bundle, so the page's contents come only from the saved
        // filters.
        filterKeywordFragment f = new filterKeywordFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    public filterKeywordFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_keyword, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Set fragment header
        TextView tv = (TextView)view.findViewById(R.id.header_fragment_title);
        tv.setText(R.string.filter_keywords_title);


        // Manage existing filters saved
        LinearLayout theLayout = view.findViewById(R.id.filter_inner_content);
        // Example: a saved entry with key FILTER_KEYWORD_KW and this field's id puts that entry's
        // text back into the field. With no saved entry, the field keeps its layout text. Only
        // direct children of filter_inner_content are checked.
        for (int i = 0; i < theLayout.getChildCount(); i++) {
            View child = theLayout.getChildAt(i);

            if (child instanceof EditTextBlue) {
                // Restore the saved text into the field
                if(SearchFilters.filterIsSaved("FILTER_KEYWORD_KW", child.getId())) {
                    // indexOfInList is called only after filterIsSaved has returned true for the
                    // same key and id, so get() receives the position of an existing entry.
                    theIndex = SearchFilters.indexOfInList("FILTER_KEYWORD_KW", child.getId());
                    ((EditTextBlue) child).setText(DrawerActivity.listOfFilters.get(theIndex).getmText());
                }
            }
        }


        // Action when clicking on validate button
        validateButton = view.findViewById(R.id.filter_validate_btn);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegateHideKeyboard.hideKeyboard(view);
                // The content id tells the activity's shared handler which filter page to read the
                // keywords from.
                delegateValidate.onValidateFilterChoice(view, R.id.filter_keyword_content);
            }
        });


        // Go back to previous drawer tab
        backDrawerButton = view.findViewById(R.id.back_filters_tab);
        backDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegateHideKeyboard.hideKeyboard(view);
                // The back arrow performs the same hide-and-validate sequence as the validate
                // button, so leaving the page also submits the field.
                delegateValidate.onValidateFilterChoice(view, R.id.filter_keyword_content);
            }
        });


        // Hide keyboard by clicking elsewhere
        if (!(view instanceof EditTextBlue)) {
            // Returning false leaves the touch unconsumed, so hiding the keyboard is only a side
            // effect of touching the root.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    delegateHideKeyboard.hideKeyboard(view);
                    return false;
                }
            });
        }


        // Force keyboard to pop-up
        kwField = view.findViewById(R.id.text_keyword_kw);
        kwField.setHintTextColor(getResources().getColor(R.color.message_color));
        // Padding values are in pixels, not density-independent units.
        kwField.setPadding(30,30,30,30);

        kwField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Next action is consumed. For any other action, handled stays false and
                // the field applies its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // When clicked, hide keyboard and validate keywords
                    delegateHideKeyboard.hideKeyboard(v);
                    delegateValidate.onValidateFilterChoice(v, R.id.filter_keyword_content);
                    handled = true;
                }
                return handled;
            }
        });

        // The field must hold focus before showSoftInput targets it. SHOW_IMPLICIT makes this a
        // request the system may ignore.
        kwField.requestFocus();
        InputMethodManager inputMethodManager=
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(kwField,InputMethodManager.SHOW_IMPLICIT);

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
