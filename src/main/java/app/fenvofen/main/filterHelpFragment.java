/*
 * Presents twelve checkboxes as one search filter page in the drawer, restores their checked state
 * from the saved filters and forwards every click to the host activity. Each checkbox's tag string
 * is the key looked up in SearchFilters, and onCheckboxClicked receives the clicked view itself.
 * The validate button and the back arrow both call the one-argument onValidateFilterChoice.
 * Delegates are cast from the host DrawerActivity in onActivityCreated and are used only inside
 * click listeners.
 */
package app.fenvofen.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.model.SearchFilters;
import app.fenvofen.utils.backDrawerInterface;
import app.fenvofen.utils.closeDrawerInterface;
import app.fenvofen.utils.filtersCheckboxesInterface;
import app.fenvofen.utils.filtersValidateInterface;

public class filterHelpFragment extends Fragment{

    private Button validateButton;
    private ImageView backDrawerButton;

    // Delegates
    public filtersValidateInterface delegateValidate;
    private backDrawerInterface delegateBackDrawer;
    public closeDrawerInterface delegateCloseDrawer;
    public filtersCheckboxesInterface delegateCheckboxes;

    // A new instance is created each time this fragment is opened
    public static filterHelpFragment newInstance() {
        filterHelpFragment f = new filterHelpFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    public filterHelpFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_help, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Set fragment header
        TextView tv = (TextView)view.findViewById(R.id.header_fragment_title);
        tv.setText(R.string.filter_help_title);


        // List all checkboxes to manage
        int[] checkboxes = {R.id.checkbox_help_hangout, R.id.checkbox_help_baby_sitting, R.id.checkbox_help_co_watching, R.id.checkbox_help_co_driving,
                R.id.checkbox_help_co_walking, R.id.checkbox_help_co_travelling, R.id.checkbox_help_co_lessoning, R.id.checkbox_help_co_lunch,
                R.id.checkbox_help_share, R.id.checkbox_help_culture, R.id.checkbox_help_coffee, R.id.checkbox_help_playdate};

        // Manage variables & result filters for each checkbox
        for (int id : checkboxes) {
            // findViewById returns null for an id that is absent from the layout, and the next
            // call would then throw NullPointerException.
            CheckBox checked = view.findViewById(id);

            // Pass each clicked checkboxes into MainActivity's function
            checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity receives the checkbox view itself, so it can read that view's
                    // id, tag and checked state.
                    delegateCheckboxes.onCheckboxClicked(view);
                }
            });

            // Check checkboxes if they are saved as existing filters
            if (SearchFilters.filterIsSaved((String) checked.getTag()) ){
                checked.setChecked(true);
            }
        }


        // Action when clicking on validate button
        validateButton = view.findViewById(R.id.filter_validate_btn);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the one-argument overload with no content id, unlike the text-field
                // filter pages.
                delegateValidate.onValidateFilterChoice(view);
            }
        });


        // Go back to previous drawer tab
        backDrawerButton = view.findViewById(R.id.back_filters_tab);
        backDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow triggers the same validation as the validate button.
                delegateValidate.onValidateFilterChoice(view);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set delegates with other main activity (= parent)
        delegateValidate = (DrawerActivity) getActivity();
        delegateBackDrawer = (DrawerActivity) getActivity();
        delegateCheckboxes = (DrawerActivity) getActivity();
    }


}
