/*
 * Loads news items from the server into a ListView; tapping one serializes it to JSON and opens
 * ActuActivity. The "isModeEmploi" argument switches to a user-guide mode: the menu button closes
 * the activity, the title changes, and only items with IDs 4, 14 and 24 are kept. needToReloadData
 * and the pending call share the loading state. onViewCreated starts the first load, onPause
 * cancels a pending call and flags a reload, and onResume reloads once the views exist.
 */
package app.fenvofen.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.adapters.ActusAdapter;
import app.fenvofen.model.Actu;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ActusResults;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActusFragment extends Fragment {

    private ActusAdapter adapter;
    ArrayList<Actu> dataModels = new ArrayList<>();
    ListView listView;
    ProgressBar progressBar;
    TextView tvTitle;

    /**
     * This is replaced by a new instance on each loadData.
     */
    ApiInterface apiService = API.getClient().create(ApiInterface.class);
    Call<ActusResults> call;
    FragmentActivity mActivity;
    ImageButton btnMenu = null;
    Boolean isModeEmploi = false;
    MenuTilesFragment menuTilesLayer = MenuTilesFragment.newInstance();

    /**
     * True until a load starts; onPause sets it again only when it cancels a pending request.
     */
    boolean needToReloadData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataModels = new ArrayList<>();

        try {
            // With no arguments the lookup throws, which is logged, and the normal mode stays.
            isModeEmploi = getArguments().getBoolean("isModeEmploi");
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        // Built only if needed; loadData reads "hash" and "user_id" from it.
        if (!Hawk.isBuilt()) Hawk.init(getContext()).build();
        mActivity =  getActivity();
        Log.e("actusFragment", "onCreate") ;

    }
    @Override
    public void onStart() {
        super.onStart();
        FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_ACTU);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the in-flight request keeps its results from arriving while paused, and the
        // flag makes onResume fetch again.
        if (call!=null) {
            call.cancel();
            needToReloadData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null progressBar means the views exist. On first display onViewCreated has already
        // cleared the flag, so this does not load a second time.
        if (needToReloadData && progressBar != null) {
            loadData();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_actus, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.activity_main_progress_bar);
        tvTitle = (TextView)rootView.findViewById(R.id.title);
        btnMenu = (ImageButton) rootView.findViewById(R.id.menu);

        if (isModeEmploi) {
            btnMenu.setImageResource(R.drawable.icon_cross_white);
            tvTitle.setText(getResources().getString(R.string.title_mode_emploi));
        }

        // adapter is still null here; the list gets a real adapter when the response arrives.
        listView.setAdapter(adapter);

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isModeEmploi) {
                    getActivity().finish();
                } else {
                    DrawerLayout drawerLayout =  (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

                    drawerLayout.openDrawer(Gravity.LEFT);
                }

            }
        });

        // position indexes dataModels, the same list the adapter was built from.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Actu dataModel = dataModels.get(position);

                Intent innerIntent = new Intent(getContext(), ActuActivity.class);
                Gson gson = new Gson();
                String myJson = gson.toJson(dataModel);
                innerIntent.putExtra("actu", myJson);
                startActivity(innerIntent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Do nothing for a moment
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // Highlights drawer entry 4 when hosted by DrawerActivity; with any other host the cast
        // throws and is only logged.
        try {
            ((DrawerActivity) getActivity()).setSelectedItem(4);
        } catch (Exception ex) {
            Log.e("error", ex.toString());
        }

        return  rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needToReloadData) {
            loadData();
        }

    }
    /**
     * Posts the stored "hash" and "user_id" to fetch the news; both must already be in Hawk.
     */
    private void loadData() {
        Map<String, String> data = new HashMap<>();
        data.put("hash", Hawk.get("hash").toString());
        data.put("user_id", (Hawk.get("user_id")).toString());

        // Cleared before the request, so onResume won't start a second one.
        needToReloadData = false;

        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();

        // A static field in API is set to this call's result type before the client is created.
        API.resType = ActusResults.class;

        apiService = API.getClient().create(ApiInterface.class);
        call = apiService.getNews(data);
        call.enqueue(new CustomCallback<ActusResults>(getActivity()) {
            @Override
            public void onResponse(Call<ActusResults> call, Response<ActusResults> response) {
                Log.d("onResponse", "ActusLoading");
                Log.d("Reponse", response.raw().toString());
                // Clearing the field means a later onPause won't cancel a finished call or force a
                // reload.
                ActusFragment.this.call = null;

                ActusResults results = response.body();

                // Items are appended to dataModels; in normal mode "stat_news" is also set to "0"
                // for each item.
                if (results != null && results.result.equals("ok")) {
                    for (Actu actu : results.data) {
                        Log.d("actu", actu.getTitle());
                        if (isModeEmploi) {
                            if (actu.getID() == 4 || actu.getID() == 14 || actu.getID() == 24) {

                                dataModels.add(actu);
                            }
                        } else {
                            Hawk.put("stat_news", "0");
                            dataModels.add(actu);
                        }
                    }

                }
                // A new adapter is set on every response, even a failed or empty one, so the list
                // shows whatever dataModels holds.
                adapter = new ActusAdapter(dataModels, mActivity);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                Log.d("adapter", Integer.toString(adapter.getCount()));

            }

            @Override
            public void onFailure(Call<ActusResults> call, Throwable t) {
                Log.e("test", t.toString());
                // Failures of a call that a newer load has replaced are ignored, which leaves the
                // newer load's progress bar showing.
                if (call != ActusFragment.this.call) return;
                ActusFragment.this.call = null;
                progressBar.setVisibility(View.GONE);

            }

        });
    }
}
