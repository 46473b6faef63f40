/*
 * Shows who liked a post or one of its comments. onCreate reads the article id, category and
 * comment id from the Intent, and LoadLikeData requests the list from the server. On an "ok"
 * answer it tags each like with the article id and binds the likes to a vertical RecyclerView.
 * Tapping a row opens ProfileActivity, with an invitation type taken from the app's contact and
 * invitation lists. Any failure while loading closes the screen.
 */
package app.fenvofen.ugc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.main.ProfileActivity;
import app.fenvofen.model.User;
import app.fenvofen.ugc.adapters.UGCLikeListAdapter;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.model.UGCLike;
import app.fenvofen.ugc.model.UGCLikeResults;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.CustomCallback;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class UGCLikeListActivitiy extends AppCompatActivity {
    protected RecyclerView mLikeListRecyclerView;
    protected UGCLikeListAdapter mLikeListAdapter;
    /**
     * Starts empty and is replaced by a new list each time a response arrives.
     */
    protected List<UGCLike> mDatasetLike=new ArrayList<>();
    protected Button btnCloseArrow;
    protected Context mContext;
    protected LinearLayoutManager layoutManager;
    protected Intent profileIntent;
    protected int idPrevArticle;
    protected UGCTypeEnum ugcCat;
    protected int idComment;
    protected ApiInterface apiService = API.getClient().create(ApiInterface.class);
    /**
     * Kept in a field so the request in flight stays reachable from the activity.
     */
    protected Call<UGCLikeResults> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_like_list_activitiy);
        mContext = this;
        Intent intent = getIntent();
        idPrevArticle = intent.getIntExtra("idArticle",0);
        ugcCat=(UGCTypeEnum) intent.getSerializableExtra("ugcCat");
        // Defaults to 0 when no comment id is passed.
        idComment=intent.getIntExtra("idComment",0);
        // The request is asynchronous, so the close button wired below is ready long before the
        // response arrives.
        LoadLikeData();
        btnCloseArrow =(Button)findViewById(R.id.btbnCloseLikeList);
        btnCloseArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    private void LoadLikeData() {
        Map<String, String> form_params = new HashMap<String, String>();
        // The hash and user id come from Hawk. Both must be present, or toString() fails before
        // the request is sent.
        form_params.put("hash", Hawk.get("hash").toString());
        form_params.put("user_id", Hawk.get("user_id").toString());
        form_params.put("ugc_id", idPrevArticle + "");
        // The category is sent as its toString() in lower case. ugcCat must not be null here.
        form_params.put("type", ugcCat.toString().toLowerCase());
        form_params.put("comment_id",idComment+"");
        // resType is set before the client is rebuilt, so the service making this call is created
        // after that assignment.
        API.resType = UGCLikeResults.class;
        apiService = API.getClient().create(ApiInterface.class);
        call = apiService.getUGCLike(form_params);

            call.enqueue(new CustomCallback<UGCLikeResults>(getApplicationContext()) {
                @Override
                public void onResponse(Call<UGCLikeResults> call, Response<UGCLikeResults> response) {
                    UGCLikeResults results = null;
                    try {
                        results = response.body();
                        mDatasetLike = new ArrayList<UGCLike>();
                        // A non-"ok" answer leaves the list empty, so an empty screen is shown. A
                        // null body throws here, which the catch turns into closing the screen.
                        if (results.result.equals("ok")) {

                            for (UGCLike like : results.data) {
                                // Each like is stamped with the article id shown on this screen.
                                like.setmUgcId(idPrevArticle);
                                mDatasetLike.add(like);
                            }

                        }


                        // The adapter and layout manager are rebuilt on every response, and row
                        // taps are routed to openProfileClicked.
                        mLikeListRecyclerView = (RecyclerView) findViewById(R.id.like_list_recycler_view);
                        mLikeListAdapter = new UGCLikeListAdapter(mDatasetLike, new UGCLikeListAdapter.OnLineClickListener() {
                            @Override
                            public void likeLineClick(int idUser) {
                                openProfileClicked(idUser);
                            }
                        });
                        mLikeListRecyclerView.setAdapter(mLikeListAdapter);
                        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        mLikeListRecyclerView.setLayoutManager(layoutManager);

                    }
                    catch (Exception e){
                        Log.e("loading likes", "error");
                        // Any exception while building the list logs a fixed message and closes
                        // the screen.
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<UGCLikeResults> call, Throwable t) {
                    // On network failure the error is logged and the screen is closed.
                    Log.e("test", t.toString());
                    finish();
                }
            });
        }
    /**
     * Checks the contact list, then sent invitations, then received invitations. The first match
     * sets the "type" extra. A user in none of them opens the profile with no type extra.
     */
    public void openProfileClicked(int idUser) {
        profileIntent = new Intent(this, ProfileActivity.class);
        profileIntent.putExtra("user_id", idUser);
        if(PopApplication.isInContactList(Integer.toString(idUser))) {
            profileIntent.putExtra("type", User.InvitType.CONTACT);
            this.startActivity(profileIntent);
        }
        else if(PopApplication.isInSentList(Integer.toString(idUser))) {
            profileIntent.putExtra("type", User.InvitType.SENT_PENDING);
            this.startActivity(profileIntent);
        }
        else if(PopApplication.isInReceivedList(Integer.toString(idUser))) {
            profileIntent.putExtra("type", User.InvitType.RECEIVED_NEW);
            this.startActivity(profileIntent);
        }
        else {this.startActivity(profileIntent);}

    }
}
