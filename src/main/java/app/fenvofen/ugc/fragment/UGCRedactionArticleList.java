/*
 * Shows the editorial article list for one category in a RecyclerView and keeps it current with
 * the server. loadData fetches the category's posts and merges them into myArticleList by id.
 * While the fragment is started, a timer periodically refreshes like and comment counts and checks
 * for unseen posts; if any appear, the shared load button lets the user prepend them. EventBus
 * events and like clicks adjust counts locally, and item clicks open the article screen through
 * the adapter's delegate fields. The load flags needToReload, loadNewPost and offset decide
 * whether a response appends, prepends or rebuilds the adapter.
 */
package app.fenvofen.ugc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.fenvofen.R;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.adapters.UGCArticlesListAdapter;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.interfaces.UGCArticleListInterface;
import app.fenvofen.ugc.interfaces.UGCSubListFunInterface;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.model.ApiResPostStatResult;
import app.fenvofen.ugc.model.UGCArticles;
import app.fenvofen.ugc.model.UGCFunResults;
import app.fenvofen.ugc.model.UGCStat;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.FirebasePop;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class UGCRedactionArticleList extends Fragment implements View.OnClickListener, UGCSubTypeListInterface, UGCArticleListInterface, UGCSubListFunInterface {
	/**
	 * Parsed from the stored "user_id" in onActivityCreated, so that value must be numeric or
	 * parseInt throws.
	 */
	protected int idUser;
	protected String idUserString;
	/**
	 * Read from the host activity's intent extra "idArticle", defaulting to 0 when absent.
	 */
	protected int idPrevArticle;
	protected Call<UGCFunResults> callBackgroundArticles;
	protected Call<ApiResPostStatResult> callBackgroundStat;
	/**
	 * Intent extra key under which the clicked article is passed to UGCArticleActivity.
	 */
	public static final String DATAS = "serialize_data";
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private UGCArticlesListAdapter mAdapter;
	ApiInterface apiService;

	/**
	 * Receives the sub-type and scroll callbacks this fragment forwards; it must be set before
	 * those callbacks fire, since it is dereferenced without a check.
	 */
	public UGCSubTypeListInterface delegate;

	/**
	 * Reference to this fragment that is handed to each adapter as its click and like delegate.
	 */
	public UGCRedactionArticleList currentFragment = this;

	/**
	 * True once the list has been scrolled down past the threshold, so the down and up branches of
	 * the scroll listener each fire once per direction change.
	 */
	public Boolean scrolled = false;

	/**
	 * Category sent as the "category" request parameter; reloadData replaces it.
	 */
	private String currentSubCategory = "une";

	protected UGCTypeEnum currentUGCType;

	private Button showNewPostBtn;
	/**
	 * Set by the load button so the next loadData response puts unseen posts at the top and
	 * scrolls there.
	 */
	private Boolean loadNewPost = false;
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "Position";

	public UGCRedactionArticleList() {
		apiService = API.getClient().create(ApiInterface.class);
	}

	/**
	 * Returns a new instance of this fragment for the given section
	 * number.
	 */
	public static Fragment newInstance(int sectionNumber) {
		// Callers should go through this factory, because onCreate reads the section number from
		// the arguments and would fail if they were missing.
		UGCRedactionArticleList fragment = new UGCRedactionArticleList();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	// Crée la vue
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The load button is looked up on the host activity rather than on this fragment's
		// inflated layout.
		showNewPostBtn = (Button)getActivity().findViewById(R.id.btn_load_new_post);
		View rootView = inflater.inflate(R.layout.ugc_content_redaction_list_articles, container, false);
		return rootView;
	}

	// Appelée lorsque le fragment est créé
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hawk must be initialised before loadData below and the later Hawk.get calls read "hash"
		// and "user_id".
		if (!Hawk.isBuilt()) {
			Hawk.init(getContext()).build();
		}

		mPosition = getArguments().getInt(ARG_SECTION_NUMBER, 0);

		needToReload = true;
		myArticleList = new ArrayList<UGCArticles>();
		newStatForPost = false;
		currentUGCType = UGCTypeEnum.REDACTION;

		// The request starts before the view exists, and needToReload is true here, so its
		// response builds the adapter.
		loadData();
	}

	private int mPosition;
	public static Boolean likeItem;

	@Subscribe
	public void onClicOnBottomMenu(UGCMainFragment.clicOnBottomMenu event) {
		// Returns the list to its first item when the bottom menu event arrives.
		recyclerView.smoothScrollToPosition(0);
	}

	// Réceptionneur d'évennement pour actualiser le nombre de commentaire des articles
	@Subscribe
	public void onMessageEvent(UGCMainFragment.UGCEvent event) {

		mAdapter.incrementCommentNumber(event.UGCId);
		mAdapter.notifyDataSetChanged();
	}

	// Réceptionneur d'évennement pour actualiser le nombre de commentaire des articles
	@Subscribe
	public void onCommAdded(UGCMainFragment.UGCAddComm event) {

		mAdapter.incrementCommentNumber(event.UGCId);
		mAdapter.notifyDataSetChanged();
	}

	// Réceptionneur pour actualiser les posts après la supression d'un ou plusieurs commentaires
	@Subscribe
	public void onCommDeleted(UGCMainFragment.UGCDeleteComm event) {

		mAdapter.decrementCommentNumber(event.UGCId);
		mAdapter.notifyDataSetChanged();
	}

	//Réceptionneur de click sur btn like
	@Subscribe
	public void onMessageEventLike(UGCMainFragment.UGCEventLike event) {

		mAdapter.incrementLikeNumber(event.UGCId);
		mAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onMessageEventLikeBlock(UGCMainFragment.UGCEventLikeBlockRedaction event) {

		// The like view stays disabled until addLike re-enables it on a failed or rejected
		// request. The count is bumped right away, before the server answers, and no notify is
		// issued here.
		event.likeView.setEnabled(false);
		addLike(event.UGCId, event.likeView);
		mAdapter.incrementLikeNumber(event.UGCId);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The check avoids registering twice, because onStart runs again each time the fragment
		// comes back from the background.
		if (! EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		offset = 0;

		// firebase LOG
		FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_SCREENVIEW_ACTU);

		// Paired with stopLoadingInBackground in onPause, so polling runs only while the fragment
		// is visible.
		startLoadingDataInBackground();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("eventBus", "Unregister redaction's article list");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		offset = 0;
	}

	@Override
	public void onPause() {
		super.onPause();
		stopLoadingInBackground();
	}

	protected ArrayList<UGCArticles> myArticleList;

	/**
	 * When true, the next loadData starts from an empty list and its response replaces the
	 * adapter. It is cleared once that response has been applied.
	 */
	boolean needToReload = true;
	/**
	 * Reset to 0 in onStart and onResume. While it is 0, every loadData response rebuilds the
	 * adapter instead of only notifying it.
	 */
	int offset = 0;
	private int duration = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		recyclerView = (RecyclerView) getView().findViewById(R.id.ugc_fragment_recycler_view_redac_al);
		recyclerView.setHasFixedSize(true);

		currentUGCType = UGCTypeEnum.REDACTION;

		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		// The adapter is built on the list that exists now; a later reload swaps in a new list and
		// a new adapter.
		mAdapter = new UGCArticlesListAdapter(myArticleList, currentUGCType);
		mAdapter.delegateArticleClick = currentFragment;
		mAdapter.delegateLike = currentFragment;
		recyclerView.setAdapter(mAdapter);

		idUserString = Hawk.get("user_id").toString();
		idUser = Integer.parseInt(idUserString);

		idPrevArticle = getActivity().getIntent().getIntExtra("idArticle", 0);

		showNewPostBtn.setVisibility(View.GONE);

		// Masque ou réaffiche le menu selon le sens du défilement
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Movements of 15 px or less in either direction are ignored, so small jitter does
				// not toggle the menu.
				if(dy > 15 || dy < -15)
				{
					// Scrolling down more than 200 px from the top flips scrolled from false to
					// true. The value -975 is passed on to the delegate unchanged.
					if ((recyclerView.computeVerticalScrollOffset() > 200) && !scrolled && dy > 0) {
						scrolled = listItemScrolled(-975, scrolled);
						Log.d("scroll value", recyclerView.computeVerticalScrollOffset() + "");
					}

					// Any upward scroll after that flips scrolled back to false and passes 0 to
					// the delegate.
					if (dy < 0 && scrolled) {
						scrolled = listItemScrolled(0, scrolled);
					}

				}
			}
		});

		showNewPostBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNewPostBtn.setVisibility(View.GONE);
				loadNewPost = true;
				loadData();
			}
		});
		showNewPostBtn.setVisibility(View.GONE);
	}

	// Charge les données
	private void loadData() {
		// API.resType is assigned before the client is created, as in every request method here.
		API.resType = UGCFunResults.class;

		apiService = API.getClient().create(ApiInterface.class);

		Map<String,String> params = new HashMap<String,String>();

		params.put("hash", Hawk. get("hash").toString());
		params.put("user_id", Hawk. get("user_id").toString());
		params.put("category", currentSubCategory);

		// With a fresh list, the response takes the addAll branch. The current adapter keeps
		// showing the old list until the response replaces it.
		if (needToReload)
			myArticleList = new ArrayList<UGCArticles>();

		apiService.getUGCRedactionPost(params).enqueue(new CustomCallback<UGCFunResults>(getActivity()) {
			@Override
			public void onResponse(Call<UGCFunResults> call, Response<UGCFunResults> response) {
				// Nothing is left to show once the screen was closed before the answer came.
				if (getActivity() == null) return;
				UGCFunResults testRes = (UGCFunResults)response.body();

				if (testRes != null && testRes.result.equals("ok")) {

					// An empty list takes the whole array in server order. Otherwise each incoming
					// post is skipped if its id is already present. Example: with ids 5,4,3 loaded
					// and a response of 7,6,5 with loadNewPost set, 7 is inserted at 0, then 6 is
					// inserted at 0, giving 6,7,5,4,3.
					if (myArticleList.size() == 0) {
						myArticleList.addAll(Arrays.asList(testRes.data));
					} else {
						// chargement des nouvelles données
						for (UGCArticles nouvelleData : testRes.data) {
							Boolean dejaCharge = false;
							for (int i = 0; i < myArticleList.size(); i++){
								if (myArticleList.get(i).getmID() == nouvelleData.getmID()) {
									dejaCharge = true;
									break;
								}
							}

							if (!dejaCharge) {
								if (loadNewPost == true) {
									myArticleList.add(0, nouvelleData);
								} else {
									myArticleList.add(nouvelleData);
								}
							}
						}

					}
				}

				// Only a non-zero offset with no pending reload just refreshes the existing
				// adapter. Otherwise pending fragment transactions run first, then a new adapter
				// is bound to the current list and needToReload is cleared.
				if (offset != 0 && !needToReload) {
					mAdapter.notifyDataSetChanged();
					mAdapter.delegateArticleClick = currentFragment;

				} else {
					getFragmentManager().executePendingTransactions();
					mAdapter = new UGCArticlesListAdapter(myArticleList, currentUGCType);
					mAdapter.delegateArticleClick = currentFragment;
					mAdapter.delegateLike = currentFragment;
					recyclerView.setAdapter(mAdapter);

					recyclerView.setVisibility(View.VISIBLE);

					needToReload = false;
				}
				// After a load started from the button, the list scrolls up so the prepended posts
				// are visible. Clearing the flag makes later loads append again.
				if (loadNewPost == true) {
					recyclerView.smoothScrollToPosition(0);
				}

				loadNewPost = false;
			}

			@Override
			public void onFailure(Call<UGCFunResults> call, Throwable t) {
				Log.e("retour erreur", t.toString());
			}
		});
	}

	public void reloadData(String subCategory) {
		// compareTo returns 0 for an identical string, so choosing the current category again
		// sends no request.
		if (subCategory.compareTo(currentSubCategory) != 0) {

			currentSubCategory = subCategory;

			needToReload = true;
			loadData();
		}
	}

	Timer timer = new Timer();
	private boolean timerRunning = false;
	private boolean newStatForPost = false;

	public void startLoadingDataInBackground() {

		if (!timerRunning) {
			// A cancelled Timer cannot be scheduled again, so a new one is created on each start.
			// timerRunning prevents a second schedule while one is active.
			timer = new Timer();
			// First run comes 10 s after scheduling, then every 10 s. The requests are built on the
			// main thread, like every other call, so no other call's API.resType comes in between.
			timer.schedule(new TimerTask() {
	            @Override
	            public void run() {
					Log.d("timer", "de redac");
					// The timer thread only posts work here; both requests are built, and their
					// results applied, on the main thread.
					new Handler(Looper.getMainLooper()).post(() -> {
						loadNewStatInBackground();
						loadDataRedacInBackground();
					});
	            }
	        }, 10000, 10000);

			timerRunning = true;
		}
	}

	public void stopLoadingInBackground() {
		// In-flight background requests are cancelled before the timer stops, so neither callback
		// runs against a paused fragment.
		if (callBackgroundStat != null)
			callBackgroundStat.cancel();

		if (callBackgroundArticles != null)
			callBackgroundArticles.cancel();

		timer.cancel();
		timer.purge();
		timerRunning = false;
	}

	// Vérifie s'il y a de nouveaux posts et affiche le bouton de chargement
	public void loadDataRedacInBackground() {

		Map<String,String> params = new HashMap<String,String>();

		params.put("hash", Hawk. get("hash").toString());
		params.put("user_id", Hawk. get("user_id").toString());
		params.put("category", currentSubCategory);

		API.resType = UGCFunResults.class;

		apiService = API.getClient().create(ApiInterface.class);

		callBackgroundArticles = apiService.getUGCRedactionPost(params);

		callBackgroundArticles. enqueue(new CustomCallback<UGCFunResults>(getActivity()) {
			@Override
			public void onResponse(Call<UGCFunResults> call, Response<UGCFunResults> response) {
				UGCFunResults testRes = (UGCFunResults)response.body();

				// This check only decides whether to show the load button; it never changes
				// myArticleList.
				if (testRes != null && testRes.result.equals("ok")) {

					// chargement des nouvelles données
					if (testRes.data.length != 0) {
						for (UGCArticles nouvelleData : testRes.data) {
							Boolean dejaCharge = false;
							for (int i = 0; i < myArticleList.size(); i++){
								if (myArticleList.get(i).getmID() == nouvelleData.getmID()) {
									dejaCharge = true;
									break;
								}
							}

							// One post whose id is not in a non-empty list is enough to reveal the
							// button, so the loop stops there. If every id is already loaded, the
							// button's visibility is left as it was.
							if (!dejaCharge && myArticleList.size() > 0) {
								showNewPostBtn.setVisibility(View.VISIBLE);
								break;
							}
						}
					} else {
						// An empty data array hides the button.
						showNewPostBtn.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(Call<UGCFunResults> call, Throwable t) {
				Log.e("retour erreur", t.toString());
			}
		});
	}

	public void loadNewStatInBackground() {
		// With no articles loaded there are no ids to ask about, so no stats request is sent.
		if (myArticleList.size() > 0) {
			Map<String, String> params = new HashMap<String, String>();
			String ids = "";
			for (int i = 0; i < myArticleList.size(); i++) {
				ids += Integer.toString(myArticleList.get(i).getmID());
				ids += ",";
			}

			// The loop leaves a trailing comma, which is stripped here. For ids 12, 7 and 3,
			// "12,7,3," becomes "12,7,3".
			if (ids != null && ids.length() > 0 && ids.charAt(ids.length() - 1) == ',') {
				ids = ids.substring(0, ids.length() - 1);
			}

			params.put("hash", Hawk.get("hash").toString());
			params.put("user_id", Hawk.get("user_id").toString());
			params.put("ids", ids);
			params.put("ugc_type", "redaction");

			Log.d("queryParams", "user_id : " + Hawk.get("user_id").toString() +" ids : " + ids);

			API.resType = ApiResPostStatResult.class;

			apiService = API.getClient().create(ApiInterface.class);

			callBackgroundStat = apiService.getUGCStats(params);

			Log.d("callBackgroundStat", "resType " + API.resType + " callBackgroundStat " + callBackgroundStat);

			callBackgroundStat.enqueue(new CustomCallback<ApiResPostStatResult>(getActivity()) {
				@Override
				public void onResponse(Call<ApiResPostStatResult> call, Response<ApiResPostStatResult> response) {
					ApiResPostStatResult stats = (ApiResPostStatResult)response.body();

					if (stats != null && stats.result.equals("ok")) {
						for (UGCStat stat : stats.data) {
							// Each stat pairs an id with "likes:comments". For example, "14:3"
							// gives 14 likes and 3 comments. Both parts must be integers, or
							// parsing throws.
							int ugcId = Integer.parseInt(stat.getmId());
							// format "nbLike:nbComment"
							String[] splitValue = stat.getmStat().split(":");
							int nbLike = Integer.parseInt(splitValue[0]);
							int nbComment = Integer.parseInt(splitValue[1]);

							// Counts are updated in place on every article whose id matches, and
							// the flag records that at least one value changed.
							for (int i = 0; i < myArticleList.size(); i++) {
								if (myArticleList.get(i).getmID() == ugcId) {

									if (myArticleList.get(i).getmNbLike() != nbLike) {
										newStatForPost = true;
										myArticleList.get(i).setmNbLike(nbLike);
									}

									if (myArticleList.get(i).getmNbComment() != nbComment) {
										newStatForPost = true;
										myArticleList.get(i).setmNbComment(nbComment);
									}
								}
							}
						}

						// Outside onCreate nothing resets newStatForPost to false, so after the
						// first change every later successful stats response refreshes the whole
						// list.
						if (newStatForPost == true) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onFailure(Call<ApiResPostStatResult> call, Throwable t) {
					Log.e("test", t.toString() + " " + call.request().toString());
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void itemSubTypeClicked(int type, String subType) {
		delegate.itemSubTypeClicked(type, subType);
	}

	@Override
	public void itemSubTypeClicked(int type, String subCategory, String arg0) {
		delegate.itemSubTypeClicked(type, subCategory, arg0);
	}

	@Override
	public Boolean listItemScrolled(int position, Boolean scrolled) {
		delegate.listItemScrolled(position, scrolled);

		return !scrolled;
	}

	@Override
	public void itemArticleClicked(int position) {
		// The position comes from the adapter and indexes myArticleList directly, so the adapter
		// must be bound to this same list.
		UGCArticles article = myArticleList.get(position);

		Intent intent = new Intent(getActivity(), UGCArticleActivity.class);
		intent.putExtra(DATAS, article);

		startActivity(intent);
	}

	@Override
	public void itemArticleClickedWithScroll(int position, Boolean scrollToComment, Boolean setFocus) {
		// Same as itemArticleClicked, but also passes the scrollToComment flag in the intent.
		UGCArticles article = myArticleList.get(position);

		Intent intent = new Intent(getActivity(), UGCArticleActivity.class);
		intent.putExtra(DATAS, article);
		intent.putExtra("scrollToComment", scrollToComment);

		startActivity(intent);
	}


	@Override
	public void itemLikeUGCClicked(int position, View likeView) {
	}

	boolean isLastVisible() {
		// True when the last visible row is the adapter's last item. For example, 10 items with
		// position 9 visible gives true. An empty list also gives true, because NO_POSITION is -1.
		LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
		int pos = layoutManager.findLastVisibleItemPosition();

		int numItems = mAdapter.getItemCount();

		return (pos + 1 == numItems);
	}

	protected Call<ApiNoResult> callLike;

	/**
	 * Sends a like toggle for one post; the server's reply, "liked" or "unliked", sets the
	 * adapter's like status. Change animations are switched off first, so the whole-range refresh
	 * does not animate every row.
	 */
	public void addLike(int like_id, View likeView)
	{
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

		Map<String,String> params = new HashMap<String,String>();

		params.put("hash", Hawk. get("hash").toString());
		params. put("user_id", Hawk. get("user_id").toString());
		params.put("ugc_id", Integer.toString(like_id));

		Log.e("passe", "dans le addlike blocked user id : " + Hawk. get("user_id").toString() + " ugc id : " + Integer.toString(like_id));

		callLike = apiService. addUGCRedacLike(params);

		callLike.enqueue(new CustomCallback<ApiNoResult>(getContext()) {
			@Override
			public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
				Log.d("onResponse", "ActusLoading");
				Log.d("Reponse", response.raw().toString());


				ApiNoResult testRes = (ApiNoResult) response.body();
				// An empty body lets the user retry, because the view is enabled again.
				if (testRes == null) {
					likeView.setEnabled(true);
					return;
				}

				if (testRes. result.equals("ok")) {
					if (testRes.message.equals("liked")) {
						Log.e("add like", "ok");
						// A successful toggle does not re-enable likeView in this method. The
						// refresh covers every row of the list.
						mAdapter.setLikeStatus(1, like_id, likeView);
						mAdapter.notifyItemRangeChanged(0, myArticleList.size());

						likeItem = true;

					} else if (testRes.message.equals("unliked")) {
						Log.e("remove like", "ok");
						mAdapter.setLikeStatus(0, like_id, likeView);
						mAdapter.notifyItemRangeChanged(0, myArticleList.size());

						likeItem = true;
					}
				} else {
					if (testRes. result.equals("ko")) {
						likeView.setEnabled(true);
						// A "ko" result re-enables the view and shows a short toast, since
						// duration is 0, the value of Toast.LENGTH_SHORT.
						Toast.makeText(getContext(), getResources().getString(R.string.technical_error_content), duration).show();
					}
				}
			}

			@Override
			public void onFailure(Call<ApiNoResult> call, Throwable t) {
				// A network failure also re-enables the view, so the user can tap again.
				likeView.setEnabled(true);
				Log.e("test like", t.toString());
			}
		});
	}
}
