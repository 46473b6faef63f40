/*
 * Shows the event sub categories in one vertical list built from a static content list, and passes
 * two-argument item clicks to the host's delegate. Scroll reports and three-argument clicks are
 * answered locally and go no further.
 */
package app.fenvofen.ugc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.adapters.UGCSubListAdapter;
import app.fenvofen.ugc.content.UGCListSubType;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.model.UGCSubType;

import java.util.List;

public class UGCSubCatEvents extends Fragment implements View.OnClickListener, UGCSubTypeListInterface {

    private RecyclerView recyclerView;
    public UGCSubTypeListInterface delegate;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ugc_content_event_sub_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is wired here rather than in onCreateView, so getView() already returns the
        // root that onCreateView inflated.
        List<UGCSubType> mDatasetSubType = UGCListSubType.createUGCEventsSubCategoryList();

        recyclerView = getView().findViewById(R.id.ugc_fragment_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new UGCSubListAdapter(mDatasetSubType);
        recyclerView.setAdapter(mAdapter);
        ((UGCSubListAdapter)mAdapter).delegate = this;
    }
    @Override
    public void onClick(View view) {
    }

    @Override
    public Boolean listItemScrolled(int index, Boolean scrolled) {
        // Always reports true; scroll state is neither tracked nor forwarded.
        return true;
    }

    @Override
    public void itemSubTypeClicked(int itemType, String itemValue) {
        // The host must set delegate before the first click reaches this, since it is called
        // without a null check.
        delegate.itemSubTypeClicked(itemType,itemValue);
    }

    @Override
    public void itemSubTypeClicked(int itemType, String itemValue, String itemName) {

    }
}
