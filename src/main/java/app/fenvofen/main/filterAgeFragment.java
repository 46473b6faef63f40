/*
 * Shows the age filter choices in a list built by filterAgeAdapter from two matching arrays of
 * display labels and keys. The hosting DrawerActivity acts as the delegate for the adapter, for
 * validation and for the back arrow. The title and both button listeners are set in onViewCreated.
 * The list and the delegates are set up in onActivityCreated, which runs after it, before any tap
 * can reach the listeners. The validate button and the back arrow both call onValidateFilterChoice
 * with the tapped view.
 */
package app.fenvofen.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.adapters.filterAgeAdapter;
import app.fenvofen.utils.backDrawerInterface;
import app.fenvofen.utils.closeDrawerInterface;
import app.fenvofen.utils.filtersValidateInterface;

public class filterAgeFragment extends Fragment{

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 1 and is replaced by the value passed to newInstance whenever arguments are
     * present.
     */
    private int mColumnCount = 1;
    private Button validateButton;
    /**
     * Assigned to the host activity in onActivityCreated; the click listeners read it only when
     * tapped, which happens after that assignment.
     */
    public filtersValidateInterface delegateValidate;
    private ImageView backDrawerButton;
    private backDrawerInterface delegateBackDrawer;
    public closeDrawerInterface delegateCloseDrawer;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public filterAgeFragment() {
    }

    public static filterAgeFragment newInstance(int columnCount) {
        filterAgeFragment fragment = new filterAgeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_age, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Instantiate ListView
        final Context globalContext = getContext();
        ListView contentList = (ListView) getView().findViewById(R.id.filter_age_content);

        // Index i here must match index i in choicesKeys, for example 0 for the "utero" entry and
        // 13 for the "all" entry. Both arrays hold 14 entries, and reordering one without the
        // other pairs labels with the wrong keys.
        String[] choicesLabels = new String[]{
                getString(R.string.filter_age_utero),
                getString(R.string.filter_age_0),
                getString(R.string.filter_age_1),
                getString(R.string.filter_age_2),
                getString(R.string.filter_age_3),
                getString(R.string.filter_age_4),
                getString(R.string.filter_age_5),
                getString(R.string.filter_age_6),
                getString(R.string.filter_age_7),
                getString(R.string.filter_age_8),
                getString(R.string.filter_age_9),
                getString(R.string.filter_age_10),
                getString(R.string.filter_age_11),
                getString(R.string.filter_age_all)
        };
        String[] choicesKeys = new String[] {
                "FILTER_AGE_UTERO", "FILTER_AGE_0", "FILTER_AGE_1", "FILTER_AGE_2", "FILTER_AGE_3",
                "FILTER_AGE_4", "FILTER_AGE_5", "FILTER_AGE_6", "FILTER_AGE_7",
                "FILTER_AGE_8", "FILTER_AGE_9", "FILTER_AGE_10", "FILTER_AGE_11",
                "FILTER_AGE_ALL"
        };

        filterAgeAdapter fillAdapter = new filterAgeAdapter(globalContext, choicesLabels, choicesKeys);
        contentList.setAdapter(fillAdapter);

        // Set delegate
        fillAdapter.delegate = (DrawerActivity) getActivity();
        delegateValidate = (DrawerActivity) getActivity();
        delegateBackDrawer = (DrawerActivity) getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fragment title
        TextView fragmentTitle = view.findViewById(R.id.header_fragment_title);
        fragmentTitle.setText(R.string.filter_age_title);
        // Validate
        validateButton = (Button)view.findViewById(R.id.filter_validate_btn);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view passed is the validate button, which is the only thing that tells this
                // call apart from the back arrow's.
                delegateValidate.onValidateFilterChoice(v);
            }
        });
        backDrawerButton = (ImageView)view.findViewById(R.id.back_filters_tab);
        backDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the same delegate method as the validate button but passes the back arrow
                // as the view.
                delegateValidate.onValidateFilterChoice(v);
            }
        });
    }
}
