/*
 * Lists the redaction sub categories in a vertical list filled from a server call and sorted by
 * each item's order value. The view starts bound to an empty list. loadSubCatDatas sends the
 * stored hash and user_id, and each answer clears that list, refills and sorts it. It then binds a
 * new adapter the first time, or notifies the current one on later answers. A scroll listener
 * keeps the scrolled flag and reports threshold crossings through listItemScrolled, and a
 * bottom-menu event from EventBus scrolls back to the top. Clicks and scroll reports are relayed
 * to the host's delegate.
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
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.model.UGCRedacSubCatResults;
import app.fenvofen.ugc.model.UGCSubType;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.CustomCallback;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class UGCSubCatRedaction extends Fragment implements View.OnClickListener,UGCSubTypeListInterface {

    protected UGCTypeEnum currentUGCType;
    protected ArrayList<UGCSubType> ugcNewsSubCatList = new ArrayList<UGCSubType>();
    public UGCSubTypeListInterface delegate;
    ApiInterface apiService =
            API.getClient().create(ApiInterface.class);

    private RecyclerView recyclerView;
    /**
     * Kept so the anonymous server callback can hand this fragment to a new adapter as its
     * delegate, where a bare this would name the callback.
     */
    public UGCSubCatRedaction currentFragment = this;
    /**
     * Tracks whether the last report was a downward scroll past the threshold. Only the scroll
     * listener writes it, taking the value listItemScrolled returns.
     */
    public Boolean scrolled = false;
    private UGCSubListAdapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Stays true until the first server answer is handled, so only that answer binds a new
     * adapter.
     */
    private Boolean needToReload = true;

    public UGCSubCatRedaction() {
        // Required empty public constructor
    }
    public static Fragment newInstance() {
        return (new UGCSubCatRedaction());
    }

    // For Bus event
    @Subscribe
    public void onClicOnBottomMenu(UGCMainFragment.clicOnBottomMenu event) {
        // Arrives only while the fragment is registered, between onStart and onDestroyView, so
        // recyclerView is already set.
        recyclerView.smoothScrollToPosition(0);
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation starts with a fresh empty list, and both the adapter and the server
        // callback work on this same object.
        ugcNewsSubCatList = new ArrayList<UGCSubType>();
        currentUGCType = UGCTypeEnum.REDACTION;

    }

    @Override
    public void onStart() {
        // Registration is checked first because EventBus throws when a subscriber registers twice,
        // and onStart can run again without onDestroyView in between.
        super.onStart();
        // Register Bus Event
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.ugc_content_redaction_sub_list, container, false);

        recyclerView = rootView.findViewById(R.id.ugc_fragment_recycler_view_redac_subcat);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Bound to the still empty list, which fills once loadSubCatDatas gets an answer.
        mAdapter = new UGCSubListAdapter(ugcNewsSubCatList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.delegate = currentFragment;

        // Notify the delegate when the list is scrolled down past the threshold or back up
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Moves of 15 pixels or less either way are ignored. For example, dy=20 at offset
                // 200 with scrolled false calls listItemScrolled(-975, false) and stores true. A
                // later dy=-20 with scrolled true calls listItemScrolled(0, true) and stores
                // false.
                if (dy > 15 || dy < -15) {
                        // The downward report needs the list already scrolled more than 150 pixels
                        // from its top; the upward report has no such limit.
                        if (recyclerView.computeVerticalScrollOffset() > 150) {
                            if (!scrolled) {
                                if (dy > 0) {
                                    scrolled =  listItemScrolled(-975,scrolled);
                                }
                            }
                        }
                        if (dy < 0) {
                            if (scrolled) {
                                scrolled = listItemScrolled(0,scrolled);
                            }
                        }
                }
            }
        });

        loadSubCatDatas();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onStart, so no bus event reaches a fragment whose view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    public void loadSubCatDatas() {
        Map<String, String> params = new HashMap<String, String>();
        // Both keys must already be stored, because toString is called on whatever Hawk returns.
        params.put("hash",Hawk.get("hash").toString());
        params.put("user_id",Hawk.get("user_id").toString());

        // define class for Retrofit to parse api's response
        API.resType = UGCRedacSubCatResults.class;
        apiService = API.getClient().create(ApiInterface.class);
        Call<UGCRedacSubCatResults> articleCall = apiService.getUGCRedacSubCat(params);

        articleCall.enqueue(new CustomCallback<UGCRedacSubCatResults>(getActivity()){
            @Override
            public void onResponse(Call<UGCRedacSubCatResults> call, Response<UGCRedacSubCatResults> response) {
                // Nothing is left to show once the screen was closed before the answer came.
                if (getActivity() == null) return;
                UGCRedacSubCatResults results = (UGCRedacSubCatResults)response.body();
                // Emptied in place, so the adapter that already holds this list shows the new data.
                ugcNewsSubCatList.clear();
                // An answer with no body, or with a result other than "ok", leaves the list empty,
                // since it was cleared above.
                if(results != null && results.result.equals("ok")) {

                    if (results.data.length != 0) {
                        ugcNewsSubCatList.addAll(Arrays.asList(results.data));
                    }
                    // Sorted ascending by each item's order value, so the order of the server's
                    // data does not matter.
                    Collections.sort(ugcNewsSubCatList, new Comparator<UGCSubType>() {
                        @Override
                        public int compare(UGCSubType c1, UGCSubType c2) {
                            return c1.getmOrder().compareTo(c2.getmOrder());
                        }
                    });
                }
                // The first response gets a new adapter bound to the refilled list and makes
                // the view visible.
                if(needToReload) {
                    getFragmentManager().executePendingTransactions();
                    mAdapter = new UGCSubListAdapter(ugcNewsSubCatList);
                    mAdapter.delegate = currentFragment;
                    recyclerView.setAdapter(mAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    needToReload = false;
                }
                else {
                    // Later answers keep the adapter, which already holds this same list object,
                    // so a notification is enough to redraw it.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<UGCRedacSubCatResults> call, Throwable t) {
                // A failed call is only logged, and the list keeps whatever it showed before.
                Log.e("test",t.toString());
            }
        });
    }

    // == METHODES UGC ==

    @Override
    public void itemSubTypeClicked(int itemType, final String itemValue) {
        delegate.itemSubTypeClicked(itemType,itemValue);
    }

    @Override
    public void itemSubTypeClicked(int itemType, String itemValue, String itemName) {
        delegate.itemSubTypeClicked(itemType,itemValue,itemName);
    }

    @Override
    public Boolean listItemScrolled(int index, Boolean scrolled) {
        // The host's delegate must be set before the first scroll crosses the threshold. The
        // returned opposite flag becomes the listener's new scrolled value.
        delegate.listItemScrolled(index,scrolled);
        return !scrolled ;
    }
}
