/*
 * Shows the notifications of the user whose hash and user_id are stored in Hawk as a paged list.
 * onCreate fetches page 0 and the scroll listener fetches each next page; every successful page is
 * appended to notificationDataset and shown through initiateRender, and a page of fewer than ten
 * items ends paging. Between onStart and onStop a timer refetches pages 0 through notifOffset
 * every ten seconds into notificationDatasetBackground, and compareNotifsDatas puts that list in
 * the adapter when it differs. The paging state notifOffset, alreadyLoading and noMoreNotif is
 * shared by all these paths.
 */
package app.fenvofen.ugc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.main.MenuTilesFragment;
import app.fenvofen.main.ProfileActivity;
import app.fenvofen.model.User;
import app.fenvofen.ugc.adapters.UGCNotificationsAdapter;
import app.fenvofen.ugc.model.UGCNotification;
import app.fenvofen.ugc.model.UGCNotificationsResults;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.CustomCallback;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class UGCNotificationsFragment extends Fragment {

    protected Intent profileIntent;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    public UGCNotificationsAdapter mNotificationAdapter;
    /**
     * Pages shown in the list, in fetch order; cleared when page 0 is loaded again.
     */
    protected ArrayList<UGCNotification> notificationDataset = new ArrayList<UGCNotification>();
    /**
     * Filled only by the timer reload and kept apart from notificationDataset, so a half-finished
     * reload never reaches the adapter.
     */
    protected ArrayList<UGCNotification> notificationDatasetBackground = new ArrayList<UGCNotification>();
    /**
     * Replaced before every request, right after API.resType is set.
     */
    protected ApiInterface apiService =
            API.getClient().create(ApiInterface.class);
    protected Context mContext;
    /**
     * Each request overwrites these, so they refer only to the latest foreground and background
     * calls.
     */
    protected Call<UGCNotificationsResults> call;
    protected Call<UGCNotificationsResults> callBackground;
    protected ImageButton btnMenu;
    protected TextView emptyListNotifText;
    protected SwipeRefreshLayout mSwipeRefresh;

    /**
     * Index of the last page requested for the list, starting at 0; the timer reload fetches pages
     * 0 through this value.
     */
    private int notifOffset = 0;
    /**
     * Set once a page returns fewer than ten items, which stops the scroll listener from asking
     * for more.
     */
    private boolean noMoreNotif = false;
    /**
     * True while a scroll-triggered page is pending; it blocks further scroll loads and tells
     * pageLoadFailed to step notifOffset back.
     */
    private boolean alreadyLoading = false;

    private MenuTilesFragment menuTilesLayer;

    private boolean timerRunning = false;
    private Timer timer;

    public static UGCNotificationsFragment newInstance() {
        UGCNotificationsFragment fragment = new UGCNotificationsFragment();
        return fragment;
    }

    public UGCNotificationsFragment() {
        menuTilesLayer = MenuTilesFragment.newInstance();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts the ten-second refresh; onStop ends it.
        startDataLoadingInBackground();
    }

    @Override
    public void onStop() {
        super.onStop();

        // A cancelled background call ends in onFailure, which only logs, so no comparison
        // follows.
        stopDataLoadingInBackground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the default bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        Log.d("eventBus", "stop registering event bus for " + this);
    }

    /**
     * Receives UGCOpenNotification events from the default bus and only logs them.
     */
    @Subscribe
    public void onOpenNotification(UGCMainFragment.UGCOpenNotification event) {
        Log.d("Event Bus Notification", "on lit une notification");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();

        // Resets paging so a re-created fragment starts again from page 0 with more pages allowed.
        noMoreNotif = false;
        notifOffset = 0;

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (EventBus.getDefault().isRegistered(this)) {
            Log.d("eventBus", "already registered event bus for " + this);
        } else {
            EventBus.getDefault().register(this);
            Log.d("eventBus", "registering event bus for " + this);
        }

        // Hawk must be built before the hash and user_id reads in the load methods.
        if (!Hawk.isBuilt()) {
            Log.d("hawkInitLauching", "Hawk is not built");
            Hawk.init(getContext()).build();
        } else {
            Log.d("hawkInitLauching", "Hawk is built");
        }

        // Created once per instance; a click on a line passes its id on to openProfilClicked.
        if (mNotificationAdapter == null) {
            Log.d("mNotificationAdapter", "" + mNotificationAdapter);
            mNotificationAdapter = new UGCNotificationsAdapter(mContext, new UGCNotificationsAdapter.OnLineClickListener() {
                @Override
                public void likeLineClick(int a_iCurrentContentId) {
                    openProfilClicked(a_iCurrentContentId);
                }
            });
        }

        // Requests page 0 before the view exists; alreadyLoading stays false, so a failure here
        // leaves notifOffset at 0.
        loadNotificationsDatas();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("UGCNotificationFragment", "onCreateView");
        View v = inflater.inflate(R.layout.ugc_notification_list_fragment, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.ugc_notification_recycler_view);
        mSwipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.ugc_notification_swipe_container);

        btnMenu = (ImageButton) v.findViewById(R.id.menu_notif);
        emptyListNotifText = (TextView) v.findViewById(R.id.emptyListNotif);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Shows the empty text until page 0 arrives, or the stored pages when the view is
        // re-created after they loaded.
        initiateRender();
        // Pull-to-refresh is off, so the swipe container only wraps the list and is shown or
        // hidden with it.
        mSwipeRefresh.setEnabled(false);

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects the host activity to hold a DrawerLayout with id drawer_layout; without
                // it openDrawer is called on null.
                DrawerLayout inpDrawerLayout = (DrawerLayout)getActivity().findViewById(R.id.drawer_layout);
                inpDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Load the next page when the end of the list is reached
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs on every scroll state change, but alreadyLoading blocks new loads until the
                // pending page returns or fails. Example: with notifOffset 1 and 20 items,
                // reaching position 19 asks for page 2.
                if (isLastVisible() && !alreadyLoading && !noMoreNotif) {
                    // Advanced before the request so loadNotificationsDatas sends the new page;
                    // pageLoadFailed undoes it on error.
                    notifOffset++;
                    alreadyLoading = true;
                    loadNotificationsDatas();
                }
            }
        });
    }

    /**
     * Fetches page notifOffset only and appends it to notificationDataset, which is cleared first
     * at offset 0, so the list holds every loaded page. A missing "hash" or
     * "user_id" in Hawk makes toString throw before any request is sent.
     */
    public void loadNotificationsDatas() {
        Map<String, String> userStrings = new HashMap<>();
        userStrings.put("hash", Hawk.get("hash").toString());
        userStrings.put("user_id", Hawk.get("user_id").toString());
        userStrings.put("offset", Integer.toString(notifOffset));

        // Sets the shared static API.resType before the service is created from API.getClient(),
        // as all three loaders do.
        API.resType = UGCNotificationsResults.class;
        apiService =
                API.getClient().create(ApiInterface.class);

        call = apiService.getUGCNotifications(userStrings);
        call.enqueue(new CustomCallback<UGCNotificationsResults>(mContext.getApplicationContext()) {
            @Override
            public void onResponse(Call<UGCNotificationsResults> call, Response<UGCNotificationsResults> response) {
                try {
                    UGCNotificationsResults responseObj = response.body();
                    // A null body or result throws here, and the catch below treats it as a failed
                    // page.
                    if (responseObj.result.equals("ok")) {
                        // Ten items count as a full page: 7 items mark the end, 10 leave paging
                        // open.
                        if (responseObj.data.length < 10) noMoreNotif = true;

                        if (notifOffset == 0) notificationDataset.clear();
                        notificationDataset.addAll(Arrays.asList(responseObj.data));
                        mSwipeRefresh.setRefreshing(false);
                        initiateRender();
                        alreadyLoading = false;
                    } else {
                        // A reply other than ok counts as a failed page, so a scroll-triggered
                        // offset is stepped back.
                        pageLoadFailed();
                    }
                } catch (Exception e) {
                    Log.e("loading notifications", "error");
                    pageLoadFailed();
                }
            }

            @Override
            public void onFailure(Call<UGCNotificationsResults> call, Throwable t) {
                Log.e("test", t.toString());
                pageLoadFailed();
                // Log error here since request failed
            }
        });
    }

    private void pageLoadFailed() {
        // Only scroll-triggered loads set alreadyLoading, so only their offset is undone. Example:
        // a scroll moves notifOffset to 3, page 3 fails, the offset returns to 2 and the next
        // scroll asks for page 3 again.
        if (alreadyLoading) {
            notifOffset--;
            alreadyLoading = false;
        }
    }

    /**
     * Chains requests from offset up to notifOffset, one after another, into notificationDataset,
     * and hands the adapter the result once, showing the list or the empty text as initiateRender
     * does. For example, starting at 0 with notifOffset 2
     * requests pages 0, 1 and 2. Starting at 0 clears the list first.
     */
    public void reloadDatasWithOffset(final int offset) {
        Map<String, String> userStrings = new HashMap<>();
        if (offset == 0) {
            notificationDataset.clear();
        }
        userStrings.put("hash", Hawk.get("hash").toString());
        userStrings.put("user_id", Hawk.get("user_id").toString());
        userStrings.put("offset", Integer.toString(offset));

        API.resType = UGCNotificationsResults.class;
        apiService =
                API.getClient().create(ApiInterface.class);

        call = apiService.getUGCNotifications(userStrings);
        call.enqueue(new CustomCallback<UGCNotificationsResults>(mContext.getApplicationContext()) {
            @Override
            public void onResponse(Call<UGCNotificationsResults> call, Response<UGCNotificationsResults> response) {
                try {
                    UGCNotificationsResults responseObj = response.body();
                    if (responseObj.result.equals("ok")) {
                        // This method never clears noMoreNotif, so one short page anywhere in the
                        // chain ends scroll paging.
                        if (responseObj.data.length < 10) noMoreNotif = true;

                        notificationDataset.addAll(Arrays.asList(responseObj.data));

                        // Each page's callback starts the next request, so pages are appended in
                        // order and only one request of the chain is pending at a time.
                        if (offset < notifOffset) {
                            reloadDatasWithOffset(offset + 1);
                        } else {
                            mSwipeRefresh.setRefreshing(false);
                            boolean empty = notificationDataset.isEmpty();
                            emptyListNotifText.setVisibility(empty ? View.VISIBLE : View.GONE);
                            mSwipeRefresh.setVisibility(empty ? View.GONE : View.VISIBLE);
                            if (mRecyclerView.getAdapter() == null) {
                                mRecyclerView.setAdapter(mNotificationAdapter);
                            }
                            mNotificationAdapter.setDatas(notificationDataset);
                        }
                        alreadyLoading = false;
                    }
                } catch (Exception e) {
                    Log.e("loading notifications", "error");
                }
            }

            // A failure stops the chain here without rendering; notifOffset and alreadyLoading
            // stay as they were.
            @Override
            public void onFailure(Call<UGCNotificationsResults> call, Throwable t) {
                Log.e("test", t.toString());
                // Log error here since request failed
            }
        });
    }

    /**
     * Reloads pages 0 through notifOffset into notificationDatasetBackground one request at a
     * time, then hands the whole list to compareNotifsDatas. Example: with notifOffset 1 it
     * fetches page 0, then page 1, then compares up to 20 items. A non-ok reply, an exception or a
     * failure ends the chain without a comparison, and the next timer tick starts again from 0. It
     * never changes noMoreNotif or alreadyLoading.
     */
    public void loadDatasInBackgroundWithOffset(final int offset) {
        Map<String, String> userStrings = new HashMap<>();
        if (offset == 0) {
            notificationDatasetBackground.clear();
        }
        userStrings.put("hash", Hawk.get("hash").toString());
        userStrings.put("user_id", Hawk.get("user_id").toString());
        userStrings.put("offset", Integer.toString(offset));

        API.resType = UGCNotificationsResults.class;
        apiService =
                API.getClient().create(ApiInterface.class);

        callBackground = apiService.getUGCNotifications(userStrings);
        callBackground.enqueue(new CustomCallback<UGCNotificationsResults>(mContext.getApplicationContext()) {
            @Override
            public void onResponse(Call<UGCNotificationsResults> call, Response<UGCNotificationsResults> response) {
                try {
                    UGCNotificationsResults responseObj = response.body();
                    if (responseObj.result.equals("ok")) {
                        notificationDatasetBackground.addAll(Arrays.asList(responseObj.data));

                        // notifOffset is read at each step, so a scroll load that finishes
                        // mid-chain extends the chain to the new last page.
                        if (offset < notifOffset) {
                            loadDatasInBackgroundWithOffset(offset + 1);
                        } else {
                            compareNotifsDatas(notificationDatasetBackground);
                        }
                    }
                } catch (Exception e) {
                    Log.e("loading notifications", "error");
                }
            }

            @Override
            public void onFailure(Call<UGCNotificationsResults> call, Throwable t) {
                Log.e("test", t.toString());
            }
        });
    }

    /**
     * Replaces the adapter data with the new list when an item with a matching id has a different
     * formatted date, or when a new item is not contained in notificationDataset, which relies on
     * UGCNotification.equals. A new item also shows the list, which is hidden when
     * notificationDataset was empty.
     */
    protected void compareNotifsDatas(List<UGCNotification> a_lNewDatas) {
        // Returns at the first difference, so the adapter is updated at most once per call; if
        // nothing differs the adapter keeps its data.
        for (UGCNotification item : a_lNewDatas) {
            if (!notificationDataset.contains(item)) {
                mSwipeRefresh.setRefreshing(false);
                emptyListNotifText.setVisibility(View.GONE);
                mSwipeRefresh.setVisibility(View.VISIBLE);
                if (mRecyclerView.getAdapter() == null) {
                    mRecyclerView.setAdapter(mNotificationAdapter);
                }
                // notificationDataset is not changed here, so later comparisons and scroll pages
                // still build on the old pages.
                mNotificationAdapter.setDatas(a_lNewDatas);
                return;
            }
            for (UGCNotification itemCurrent : notificationDataset) {
                if (item.getID() == itemCurrent.getID()) {
                    // compareTo gives 0 only for equal strings, so any change in the formatted
                    // date triggers a refresh; a null date throws into the background callback's
                    // catch, which logs it.
                    if (item.getmFormatedDate().compareTo(itemCurrent.getmFormatedDate()) != 0) {
                        mSwipeRefresh.setRefreshing(false);
                        mNotificationAdapter.setDatas(a_lNewDatas);
                        return;
                    }
                }
            }
        }
    }

    /**
     * notificationDataset holds every loaded page and replaces the adapter data when non-empty. An
     * empty list hides the list and shows the empty text.
     */
    protected void initiateRender() {
        if (notificationDataset.size() > 0) {
            // At page 0 the visibility is restored as well, since the empty branch may have hidden
            // the list before the first page arrived; later pages only refresh the data.
            if (notifOffset == 0) {
                emptyListNotifText.setVisibility(View.GONE);
                mSwipeRefresh.setVisibility(View.VISIBLE);
                // The adapter is attached on the first non-empty render, so an empty start leaves
                // the RecyclerView without one.
                if (mRecyclerView.getAdapter() == null) {
                    mRecyclerView.setAdapter(mNotificationAdapter);
                }
                mNotificationAdapter.setDatas(notificationDataset);
            } else {
                if (mRecyclerView.getAdapter() == null) {
                    mRecyclerView.setAdapter(mNotificationAdapter);
                }
                mNotificationAdapter.setDatas(notificationDataset);
            }

        } else {
            mSwipeRefresh.setVisibility(View.GONE);
            emptyListNotifText.setVisibility(View.VISIBLE);
        }
    }

    protected void configureSwipeRefreshLayout() {
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.orange));
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
    }

    protected void startDataLoadingInBackground() {
        // Skips when a timer is already running, so two onStart calls without onStop keep a single
        // timer.
        if (!timerRunning) {
            // A fresh Timer each start, since a cancelled java.util.Timer accepts no new tasks.
            timer = new Timer();
            int delay = 10000; // delay for 10 sec.
            int period = 10000; // repeat every 10 sec.

            timer.schedule(new TimerTask() {
                public void run() {
                    // The request is built on the main thread, like every other call, so no
                    // other call's API.resType comes in between. Retrofit on Android delivers
                    // callbacks on the main thread, where compareNotifsDatas touches views.
                    new Handler(Looper.getMainLooper()).post(() -> loadDatasInBackgroundWithOffset(0));
                }
            }, delay, period);
            timerRunning = true;
        }
    }

    protected void stopDataLoadingInBackground() {

        if (callBackground != null) {
            // Cancels only the latest page request of a background chain.
            callBackground.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timerRunning = false;
    }


    /**
     * True when the adapter's last item is on screen: with 20 items, last visible position 19
     * gives 19 + 1 == 20. With no items the manager returns -1 and the count is 0, so it is also
     * true.
     */
    private boolean isLastVisible() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        int pos = layoutManager.findLastVisibleItemPosition();
        int numItems = mNotificationAdapter.getItemCount();
        return (pos + 1 == numItems);
    }

    /**
     * Opens ProfileActivity for the given user id, tagged with the first list the id appears in:
     * contacts, then sent, then received invitations. An id in none of them opens the profile with
     * no type extra; an id in both the contact and sent lists gets CONTACT.
     */
    public void openProfilClicked(int a_iCurrentContentId) {
        profileIntent = new Intent(mContext, ProfileActivity.class);
        profileIntent.putExtra("user_id", a_iCurrentContentId);
        if (PopApplication.isInContactList(Integer.toString(a_iCurrentContentId))) {
            profileIntent.putExtra("type", User.InvitType.CONTACT);
            startActivity(profileIntent);
        } else if (PopApplication.isInSentList(Integer.toString(a_iCurrentContentId))) {
            profileIntent.putExtra("type", User.InvitType.SENT_PENDING);
            startActivity(profileIntent);
        } else if (PopApplication.isInReceivedList(Integer.toString(a_iCurrentContentId))) {
            profileIntent.putExtra("type", User.InvitType.RECEIVED_NEW);
            startActivity(profileIntent);
        } else {
            startActivity(profileIntent);
        }
    }
}
