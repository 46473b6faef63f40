/*
 * Shows the fun sub categories in one vertical list built from a static content list when the view
 * is created. It relays every adapter callback to the host's delegate: both click forms and scroll
 * reports. The delegate must be set before the first callback arrives.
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
import app.fenvofen.ugc.adapters.UGCSubListAdapter;
import app.fenvofen.ugc.content.UGCListSubType;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.model.UGCSubType;

import java.util.ArrayList;
import java.util.List;

public class UGCSubCatFun extends Fragment implements View.OnClickListener,UGCSubTypeListInterface {

    protected UGCTypeEnum currentUGCType;
    protected ArrayList<UGCSubType> ugcFunSubCatList = new ArrayList<UGCSubType>();
    public UGCSubTypeListInterface delegate;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private List<UGCSubType> mDatasetSubType;


    /**
     * Takes no arguments and sets no bundle, because the fragment reads its data from the static
     * list.
     */
    public static Fragment newInstance() {
        return (new UGCSubCatFun());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ugc_content_fun_sub_list, container, false);

        Log.d("fragment sub cat fun","onCreateView");
        recyclerView = rootView.findViewById(R.id.ugc_fun_fragment_recycler_view);
        recyclerView.setHasFixedSize(true);

        //---DECLARATION TYPE ACTUEL
        currentUGCType = UGCTypeEnum.FUN;

        mDatasetSubType = UGCListSubType.createUGCFunSubCategoryList();

        // Indexing element 0 makes an empty fun list throw here, before the adapter is set.
        Log.d("sub type datas",mDatasetSubType.toString() + " content pour check : " + mDatasetSubType.get(0).getmTitle());


        // Without an orientation argument the manager lays items out vertically.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        mAdapter = new UGCSubListAdapter(mDatasetSubType);
        recyclerView.setAdapter(mAdapter);
        ((UGCSubListAdapter)mAdapter).delegate = this;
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
    public void itemSubTypeClicked(int itemType, final String itemValue) {
        delegate.itemSubTypeClicked(itemType,itemValue);
    }

    @Override
    public void itemSubTypeClicked(int itemType, String itemValue, String itemName) {
        // Unlike the events and ads fragments, this fragment passes the three-argument click on,
        // name included.
        delegate.itemSubTypeClicked(itemType,itemValue,itemName);
    }

    @Override
    public Boolean listItemScrolled(int index, Boolean scrolled) {
        // Forwards the report, then returns the opposite of the incoming flag so a caller can
        // store it as the new state: false in gives true out, and true in gives false out.
        delegate.listItemScrolled(index,scrolled);
        return !scrolled ;
    }

}
