/*
 * Builds an ads screen from three lists: a horizontal row of sub categories, a horizontal row of
 * sub types, and a vertical list of ad articles. Each list is filled from a static content builder
 * when the view is created. Both row adapters send item clicks back into this fragment, which
 * passes the two-argument click on to its delegate. The three-argument click and scroll reports
 * stop here. The host must assign delegate before the first two-argument click, since it is called
 * without a check.
 */
package app.fenvofen.ugc.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.adapters.UGCAdsArticlesList;
import app.fenvofen.ugc.adapters.UGCSubAdsListAdapter;
import app.fenvofen.ugc.content.UGCListArticles;
import app.fenvofen.ugc.content.UGCListSubType;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.model.UGCAd;
import app.fenvofen.ugc.model.UGCSubType;

import java.util.ArrayList;
import java.util.List;

public class UGCSubCatAd extends Fragment implements View.OnClickListener, UGCSubTypeListInterface {

    protected UGCTypeEnum currentUGCType;
    protected ArrayList<UGCSubType> ugcAdSubCatList = new ArrayList<UGCSubType>();
    public UGCSubTypeListInterface delegate;

    private RecyclerView recyclerViewSubCat,recyclerViewSubType, recyclerViewAdsList;
    private RecyclerView.Adapter mAdapter, mAdapterSubType, mAdapterAds;
    private RecyclerView.LayoutManager layoutManager, layoutManagerSubType, layoutManagerAds;
    private List<UGCAd> mDatasetAdsList;
    private List<UGCSubType> mDatasetSubCat,mDatasetSubType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ugc_content_ads_sub_list, container, false);
        Log.d("fragment", "on passe bien dans le bon fragment");
        recyclerViewSubCat = rootView.findViewById(R.id.ugc_ads_fragment_recycler_view);
        recyclerViewSubType = rootView.findViewById(R.id.ugc_ads_subtype_fragment_recycler_view);
        recyclerViewAdsList = rootView.findViewById(R.id.ugc_ads_list_recycler_view);

        // Fixed size lets each RecyclerView skip measuring itself again when its adapter's
        // contents change.
        recyclerViewSubCat.setHasFixedSize(true);
        recyclerViewSubType.setHasFixedSize(true);
        recyclerViewAdsList.setHasFixedSize(true);

        currentUGCType = UGCTypeEnum.AD;

        mDatasetSubCat = UGCListSubType.createUGCAdsSubCategoryList();
        mDatasetSubType = UGCListSubType.createUGCAdsSubTypeList();
        mDatasetAdsList = UGCListArticles.createUGCAdsArticlesList();

        // Reading element 0 for this log line means the sub category list must hold at least one
        // entry, or building the view throws before any adapter is set.
        Log.d("sub type datas",mDatasetSubCat.toString() + " ads content pour check : " + mDatasetSubCat.get(0).getmTitle());

        // Each RecyclerView gets its own layout manager because one manager can be attached to
        // only one RecyclerView at a time. The two rows scroll sideways, and the article list
        // scrolls vertically, which is the default when no orientation is given.
        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        layoutManagerSubType = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        layoutManagerAds = new LinearLayoutManager(getContext());


        recyclerViewSubCat.setLayoutManager(layoutManager);
        recyclerViewSubType.setLayoutManager(layoutManagerSubType);
        recyclerViewAdsList.setLayoutManager(layoutManagerAds);

        recyclerViewSubCat.setVisibility(View.VISIBLE);
        recyclerViewSubType.setVisibility(View.VISIBLE);
        recyclerViewAdsList.setVisibility(View.VISIBLE);

        mAdapter = new UGCSubAdsListAdapter(mDatasetSubCat);
        mAdapterSubType = new UGCSubAdsListAdapter(mDatasetSubType);
        mAdapterAds = new UGCAdsArticlesList(mDatasetAdsList, UGCTypeEnum.POST);

        recyclerViewSubCat.setAdapter(mAdapter);
        recyclerViewSubType.setAdapter(mAdapterSubType);
        recyclerViewAdsList.setAdapter(mAdapterAds);

        ((UGCSubAdsListAdapter)mAdapter).delegate = this;
        ((UGCSubAdsListAdapter)mAdapterSubType).delegate = this;

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
    }


    // == METHODES UGC ==

    @Override
    public Boolean listItemScrolled(int index, Boolean scrolled) {
        // Scroll reports from the rows are ignored and always answered with true, whatever index
        // or flag comes in.
        return true;
    }

    @Override
    public void itemSubTypeClicked(int itemType, final String itemValue) {
        // Passes the click unchanged to the host's delegate; nothing in this fragment changes on a
        // selection.
        delegate.itemSubTypeClicked(itemType,itemValue);
    }


    /**
     * The three-argument click is dropped here, unlike in the fun and redaction fragments, which
     * forward it with its name.
     */
    @Override
    public void itemSubTypeClicked(int itemType, String itemValue,String itemName) {

    }
}
