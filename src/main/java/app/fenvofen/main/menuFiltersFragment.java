/*
 * Builds the filter panel shown in the right-hand drawer. onCreateView only inflates the layout.
 * All wiring happens in onActivityCreated, after the view and the host activity exist. That method
 * fills three parts: the category list, the horizontal strip of active filters read from the
 * static DrawerActivity.listOfFilters, and the header that counts those filters. Every button and
 * adapter callback goes to the host activity, which is cast to DrawerActivity. The fragment
 * therefore only works inside that activity.
 */
package app.fenvofen.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.adapters.filterListAdapter;
import app.fenvofen.adapters.menuListFiltersAdapter;
import app.fenvofen.model.SearchFilters;
import app.fenvofen.utils.closeDrawerInterface;
import app.fenvofen.utils.filtersDeleteAllInterface;
import app.fenvofen.utils.filtersMenuInterface;
import app.fenvofen.utils.hideKeyboard;

import com.google.android.material.navigation.NavigationView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

public class menuFiltersFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private filterListAdapter mAdapter;
    private Button validateDrawerButton;
    private Button deleteAllButton;
    private ImageView closeDrawerButton;
    public filtersMenuInterface delegateHeaderMenuClicked;
    public filtersDeleteAllInterface delegateDeleteAll;
    public closeDrawerInterface delegateCloseDrawer;
    public hideKeyboard delegateHideKeyboard;
    private TextView filterMenuText;
    public AppCompatImageView orangeArrowList;
    private DrawerLayout drawer;
    private NavigationView navigationView;


    public menuFiltersFragment() { }

    /**
     * Puts id 1 into the argument bundle, which Android keeps when it re-creates the fragment.
     */
    public static menuFiltersFragment newInstance() {
        menuFiltersFragment fragment = new menuFiltersFragment();
        Bundle args = new Bundle();
        args.putInt("id",1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.menu_filters, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    /**
     * The drawer views are looked up on the activity and the panel's own views on this fragment's
     * view: while one filter menu replaces another, both are in the activity for a moment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Context context = getContext();
        Activity activity = getActivity();
        drawer = activity.findViewById(R.id.drawer_layout);
        navigationView = activity.findViewById(R.id.nav_view_right);
        closeDrawerButton = getView().findViewById(R.id.close_filters_tab);
        validateDrawerButton = (Button)getView().findViewById(R.id.filter_validate_all_btn);
        deleteAllButton = (Button)getView().findViewById(R.id.filter_delete_all_btn);
        orangeArrowList = getView().findViewById(R.id.icon_arrow_orange_filter_list);

        // Runs before the delegates below are set. buildFilterList gives its own adapter a
        // delegate, so it does not need them.
        buildFilterList(context);

        // The delegates used by these listeners are assigned further down. This works because they
        // are read only when a click happens, after this method has returned.
        closeDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer on the end side, where the filter panel sits. It also hides
                // the keyboard, in case a filter text field was being edited.
                delegateCloseDrawer.closeDrawer(Gravity.END);
                delegateHideKeyboard.hideKeyboard(v);
            }
        });

        validateDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegateCloseDrawer.closeDrawer(Gravity.END);
            }
        });

        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only tells the activity to delete. The strip and the header in this fragment are
                // not rebuilt here.
                delegateDeleteAll.deleteAllFilters();
            }
        });


        ListView listView = (ListView) getView().findViewById(R.id.menuFiltersListView);

        // listLabel and listSearch are parallel arrays: the label at index i goes with the search
        // key at index i. A new category must be added to both arrays at the same position.
        String[] listLabel = new String[]{getString(R.string.filter_school),getString(R.string.filter_age),getString(R.string.filter_help),getString(R.string.filter_perimeter),getString(R.string.filter_keywords)};
        String[] listSearch = new String[]{"SCHOOL","CHILD_AGE","SEARCHED_HELP","CP","KEYWORD"};
        menuListFiltersAdapter menuListAdapter = new menuListFiltersAdapter(context, listLabel, listSearch);
        listView.setAdapter(menuListAdapter);
        // Cast to DrawerActivity, so the host must implement every delegate interface used here.
        menuListAdapter.delegate = (DrawerActivity)getActivity();
        delegateDeleteAll = (DrawerActivity)getActivity();
        delegateCloseDrawer = (DrawerActivity)getActivity();
        delegateHeaderMenuClicked = (DrawerActivity)getActivity();
        delegateHideKeyboard = (DrawerActivity)getActivity();

        Drawable unwrappedDrawable = AppCompatResources.getDrawable(context, R.drawable.arrow_right_white_18dp);
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        DrawableCompat.setTint(wrappedDrawable, Color.GRAY);


        filterMenuText = (TextView) getView().findViewById(R.id.filter_menu_text);
        // Picks the header text from the number of active filters. With more than one filter, each
        // "X" in the template becomes the count, so 3 filters put "3" there. With exactly one, the
        // plural words "filtres" and "actifs" are also made singular. With none, the inactive text
        // is used instead.
        int filterCount = DrawerActivity.listOfFilters.size();
        String cleanString = "";
        String menuText = getString(R.string.filter_menu_text);
        if (filterCount > 1) {
            cleanString = menuText.replace("X", Integer.toString(filterCount));
        }
        else {
            if (filterCount > 0) {
                cleanString = menuText.replace("X", Integer.toString(filterCount)).replace("filtres", "filtre").replace("actifs", "actif");
            }
            else
                cleanString = getString(R.string.filter_menu_text_inactive);

        }
        filterMenuText.setText(cleanString);
    }

    /**
     * Needs getView(), so call it only after onCreateView has returned a view. Filters are copied
     * into a new list, so skipping one here never changes DrawerActivity.listOfFilters.
     */
    public void buildFilterList(Context context) {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.filter_list);
        layoutManager = new LinearLayoutManager(context,
                RecyclerView.HORIZONTAL,false);

        mRecyclerView.setLayoutManager(layoutManager);

        ArrayList<SearchFilters> tempListFilters = new ArrayList<SearchFilters>();

        // Si les filtres cp ET nom d'ecole sont presents, on n'affiche pas le filtre cp
        if (Hawk.contains("FILTER_SCHOOL_CP") && (Hawk.contains("FILTER_SCHOOL_NAME"))){
            for(int i=0; i<DrawerActivity.listOfFilters.size();i++) {
                if (!(DrawerActivity.listOfFilters.get(i).getmKey().compareTo("FILTER_SCHOOL_CP") == 0)) {
                    tempListFilters.add(DrawerActivity.listOfFilters.get(i));
                }
            }
        }
        else
            tempListFilters.addAll(DrawerActivity.listOfFilters);

        mAdapter = new filterListAdapter(tempListFilters,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // The orange arrow shows that the strip scrolls. It is made visible for three or more
        // items and is never hidden by this method.
        if (mAdapter.getItemCount() > 2)
            orangeArrowList.setVisibility(View.VISIBLE);

        // Deleting a single filter from the strip goes to the host activity.
        mAdapter.delegateDelete = (DrawerActivity)getActivity();
    }
}
