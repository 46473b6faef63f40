/*
 * Builds the school filter page, made of level checkboxes plus two text fields, text_school_cp and
 * text_school_name, inside filter_inner_content. A single pass over that layout's direct children
 * attaches click listeners to the checkboxes. The same pass restores each saved checkbox or text
 * from SearchFilters and DrawerActivity.listOfFilters, and clears checkbox_school_all whenever a
 * specific level is restored. Checkbox clicks go to the host's onCheckboxClicked, and the validate
 * and back controls call onValidateFilterChoice with R.id.filter_school_content. Delegates come
 * from casting the host to DrawerActivity in onActivityCreated and are used only in listeners.
 */
package app.fenvofen.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import app.fenvofen.utils.filtersCheckboxesInterface;
import app.fenvofen.utils.filtersValidateInterface;
import app.fenvofen.utils.hideKeyboard;

public class filterSchoolFragment extends Fragment{

    private Button validateButton;
    private ImageView backDrawerButton;

    // Delegates
    public filtersValidateInterface delegateValidate;
    private backDrawerInterface delegateBackDrawer;
    public filtersCheckboxesInterface delegateCheckboxes;
    public hideKeyboard delegateHideKeyboard;

    private EditTextBlue nameField;
    private EditTextBlue cpField;

    /**
     * Index of the saved text entry restored most recently. Both text fields share it inside the
     * restore loop.
     */
    int theIndex=0;


    // A new instance is created each time this fragment is opened
    public static filterSchoolFragment newInstance() {
        // Always attaches an empty arguments Bundle, so every restored value comes from the saved
        // filters rather than the fragment's arguments.
        filterSchoolFragment f = new filterSchoolFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    public filterSchoolFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_school, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Set fragment header
        TextView tv = (TextView)view.findViewById(R.id.header_fragment_title);
        tv.setText(R.string.filter_school_title);


        // Fill in all checkboxes and fields
        LinearLayout theLayout = view.findViewById(R.id.filter_inner_content);
        // Only direct children are visited, so checkboxes and fields must sit directly inside
        // filter_inner_content to get listeners or restored values.
        for (int i = 0; i < theLayout.getChildCount(); i++) {
            View child = theLayout.getChildAt(i);

            if (child instanceof CheckBox) {
                // Actions done once a checkbox is clicked == delegate to the activity
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity is told about the click before the keyboard is hidden, and
                        // both calls receive the clicked checkbox.
                        delegateCheckboxes.onCheckboxClicked(view);
                        delegateHideKeyboard.hideKeyboard(view);
                    }
                });

                // Each level checkbox has its own filter key. Any other checkbox id falls to
                // default and receives only the click listener.
                switch(child.getId()) {
                    case R.id.checkbox_school_high:
                        // Example: when FILTER_SCHOOL_HIGH is saved for this id, the box is ticked
                        // and checkbox_school_all is unticked. Because the loop never ticks
                        // checkbox_school_all, restoring a specific level never leaves it checked
                        // alongside that level.
                        if (SearchFilters.filterIsSaved("FILTER_SCHOOL_HIGH", child.getId())) {
                            ((CheckBox) child).setChecked(true);
                            // The root view is passed rather than the child, because
                            // checkbox_school_all is looked up from the whole layout.
                            uncheckAll(view);
                        }
                        break;

                    case R.id.checkbox_school_little:
                        if (SearchFilters.filterIsSaved("FILTER_SCHOOL_LITTLE", child.getId())) {
                            ((CheckBox) child).setChecked(true);
                            uncheckAll(view);
                        }
                        break;

                    case R.id.checkbox_school_middle:
                        if (SearchFilters.filterIsSaved("FILTER_SCHOOL_MIDDLE", child.getId())) {
                            ((CheckBox) child).setChecked(true);
                            uncheckAll(view);
                        }
                        break;

                    case R.id.checkbox_school_nursery:
                        if (SearchFilters.filterIsSaved("FILTER_SCHOOL_NURSERY", child.getId())) {
                            ((CheckBox) child).setChecked(true);
                            uncheckAll(view);
                        }
                        break;

                    case R.id.checkbox_school_primary:
                        if (SearchFilters.filterIsSaved("FILTER_SCHOOL_PRIMARY", child.getId())) {
                            ((CheckBox) child).setChecked(true);
                            uncheckAll(view);
                        }
                        break;

                    default:
                        break;
                }


            } else if (child instanceof EditTextBlue) {
                // Restore the saved text into the field

                switch(child.getId()) {
                    // The two fields use separate keys, so each one restores independently.
                    // theIndex is overwritten by whichever field is restored last.
                    case R.id.text_school_cp:
                        if (SearchFilters.filterIsSaved("FILTER_SCHOOL_CP", child.getId())) {
                            theIndex = SearchFilters.indexOfInList("FILTER_SCHOOL_CP", child.getId());
                            ((EditTextBlue) child).setText(DrawerActivity.listOfFilters.get(theIndex).getmText());
                        }
                        break;

                    case R.id.text_school_name:
                        if (SearchFilters.filterIsSaved("FILTER_SCHOOL_NAME", child.getId())) {
                            theIndex = SearchFilters.indexOfInList("FILTER_SCHOOL_NAME", child.getId());
                            ((EditTextBlue) child).setText(DrawerActivity.listOfFilters.get(theIndex).getmText());
                        }
                        break;

                    default:
                        break;
                }

            }
        }


        // Go back to previous drawer tab
        backDrawerButton = view.findViewById(R.id.back_filters_tab);
        backDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation, matching the editor-field pages.
                delegateHideKeyboard.hideKeyboard(view);
                delegateValidate.onValidateFilterChoice(view, R.id.filter_school_content);
            }
        });


        // Validate & save filters
        validateButton = view.findViewById(R.id.filter_validate_btn);
        // Unlike the back arrow, the validate button calls the handler without hiding the keyboard
        // first.
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegateValidate.onValidateFilterChoice(view, R.id.filter_school_content);
            }
        });


        // Set design options for edit texts
        cpField = view.findViewById(R.id.text_school_cp);
        // These lookups run after the restore loop and only style the fields, whose text has
        // already been set.
        nameField = view.findViewById(R.id.text_school_name);

        cpField.setHintTextColor(getResources().getColor(R.color.message_color));
        nameField.setHintTextColor(getResources().getColor(R.color.message_color));

        // Padding is in pixels, so it looks smaller on denser screens.
        cpField.setPadding(30,30,30,30);
        nameField.setPadding(30,30,30,30);


        // Hide keyboard by clicking elsewhere in the fragment
        view.findViewById(R.id.filter_inner_content).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("test de clic en dehors");
                try
                {
                    delegateHideKeyboard.hideKeyboard(v);
                }

                catch (Exception ex)
                {
                    Log.e("error",ex.toString());
                }
                return true;
            }
        });
    }


    /**
     * view must contain checkbox_school_all; otherwise findViewById returns null and isChecked
     * throws NullPointerException. This method only ever clears that box and never checks it.
     */
    public void uncheckAll(View view) {
        CheckBox c = view.findViewById(R.id.checkbox_school_all);
        if (c.isChecked()) {
            c.setChecked(false);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set delegates with other main activity (= parent)
        delegateValidate = (DrawerActivity) getActivity();
        delegateBackDrawer = (DrawerActivity) getActivity();
        delegateCheckboxes = (DrawerActivity) getActivity();
        delegateHideKeyboard = (DrawerActivity) getActivity();
    }
}
