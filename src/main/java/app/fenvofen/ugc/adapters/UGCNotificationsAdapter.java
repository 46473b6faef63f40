/*
 * Shows a user's notifications in two row styles and opens the matching item when a row is tapped.
 * getItemViewType picks the style from the notification type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands the position to that holder's setLineDetails. Taps
 * on a row or its text go through openUGCArticle, which sets the current UGC type in
 * UGCMainFragment and asks the server for the item. On an "ok" result it posts an EventBus event
 * and starts UGCArticleActivity. Taps on a user's name or avatar go to the OnLineClickListener
 * with that user's ID, and the list is filled through setDatas and addDatas.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ugc.model.UGCArticles;
import app.fenvofen.ugc.model.UGCNotification;
import app.fenvofen.ugc.model.UGCSingleWallResult;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.CustomCallback;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class UGCNotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UGCNotification> mNotificationList = new ArrayList<>();
    /**
     * View type codes returned by getItemViewType and tested again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static int TYPE_EVENT = 1;
    private static int TYPE_NEWPUBLI = 2;
    protected OnLineClickListener lineClickListener;
    private Context mContext;
    /**
     * Intent extra key under which openUGCArticle passes the rebuilt article for FUN items.
     */
    public static final String DATAS = "serialize_data";
    /**
     * Holds the latest single-item request; each call to openUGCArticle replaces it.
     */
    protected Call<UGCSingleWallResult> callSingleWallArticle;
    ApiInterface apiService = API.getClient().create(ApiInterface.class);


    /**
     * Receives the user ID when a notification's name span or avatar is tapped.
     */
    public interface OnLineClickListener {
        void likeLineClick(int theId);
    }

    public UGCNotificationsAdapter(Context context, OnLineClickListener listener) {
        mContext = context;
        lineClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_EVENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ugc_notification_event_line_layout, parent, false);
            return new NewEventViewHolder(view);

        } else { // NewPubli
            View view = LayoutInflater.from(mContext).inflate(R.layout.ugc_notification_publi_line_layout, parent, false);
            return new NewPubliViewHolder(view);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only the exact type "new_redaction" gets the publication layout; every other value,
        // including unknown ones, is shown as an event row. A null type throws here.
        if (mNotificationList.get(position).getmNotifType().compareTo("new_redaction") == 0) {
            return TYPE_NEWPUBLI;
        } else {
            return TYPE_EVENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast follows the same view type that chose the holder class in onCreateViewHolder,
        // so it matches the holder's class.
        if (getItemViewType(position) == TYPE_EVENT) {
            NewEventViewHolder newEventHolder = (NewEventViewHolder) holder;
            newEventHolder.setLineDetails(position);
        } else {
            NewPubliViewHolder newPubliHolder = (NewPubliViewHolder) holder;
            newPubliHolder.setLineDetails(position);
        }

    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }

    class NewEventViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarImage;
        public TextView subjectText;
        public TextView dateText;
        public ImageView statusImage;

        public NewEventViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.ugc_notification_avatar);
            subjectText = (TextView) itemView.findViewById(R.id.ugc_notification_subject);
            dateText = (TextView) itemView.findViewById(R.id.ugc_notification_date);
            statusImage = (ImageView) itemView.findViewById(R.id.ugc_notification_status_img);
        }

        void setLineDetails(int position) {

            // Final so that the click listeners set below act on the notification bound now, not
            // on whatever this recycled holder shows later.
            final UGCNotification theNotification = mNotificationList.get(position);

            // Avatar Image
            Picasso.get()
                    .load(theNotification.getUserAvatarUrl())
                    .transform(new CropCircleTransformation())
                    .into(avatarImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUGCArticle(theNotification, v);
                }
            });

            // Subject text
            String theReplacedName = theNotification.getUserName();
            String theShortText = theNotification.getText();
            // Every "#NAME#" is replaced, but the name spans only cover the first one.
            String theText = theShortText.replace("#NAME#", theReplacedName);


            Spannable theSpannableString = null;
            // Position of the name placeholder in the raw text
            int a = theShortText.indexOf("#NAME#");

            // The offset is taken in the raw text but used in the replaced text, which works
            // because nothing before the first placeholder changes. Example: "Bravo #NAME# !" with
            // name "Tom" gives a = 6 and a name span of 6..9 in "Bravo Tom !".
            theSpannableString =  new SpannableString(theText);

            final int theUserId = theNotification.getUserID();
            // With no placeholder, a is -1, so no name span is added and the article span below
            // covers the whole text.
            if (a >= 0) {
            theSpannableString.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drawing is styled here so the link shows orange and bold instead of the
                    // default link colour and underline.
                    ds.setColor(mContext.getResources().getColor(R.color.orange));
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                }

                @Override
                public void onClick(View widget) {
                    lineClickListener.likeLineClick(theUserId);
                }
            }, a, a + theReplacedName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Tapping the avatar reports the same user ID as tapping the name.
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lineClickListener.likeLineClick(theUserId);
                }
            });

            // Starts right after the name, or at the start of the text when there is no
            // placeholder. Example: "#NAME# a posté" with name "Léa" gives
            // a name span of 0..3 and an article span from 3 to the end.
            theSpannableString.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(mContext.getResources().getColor(R.color.grey_text));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    openUGCArticle(theNotification, widget);
                }
            }, a >= 0 ? a + theReplacedName.length() : 0, theText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (a >= 0) {
                theSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)), a, a + theReplacedName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            subjectText.setText(theSpannableString);
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            subjectText.setMovementMethod(LinkMovementMethod.getInstance());


            dateText.setText(theNotification.getmFormatedDate());

            // Status 1 marks an unread notification and shows the badge. Any other value hides it
            // with INVISIBLE, which keeps its space in the layout.
            if (theNotification.getStatus() == 1) {
                statusImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(R.drawable.notif_unreaded)
                        .noFade()
                        .transform(new CropCircleTransformation())
                        .into(statusImage);
            }
            else {
                statusImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    class NewPubliViewHolder extends RecyclerView.ViewHolder {

        public ImageView bannerImage;
        public TextView subjectText;
        public TextView dateText;
        public ImageView statusImage;

        public NewPubliViewHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.ugc_notification_banner_image);
            subjectText = (TextView) itemView.findViewById(R.id.ugc_notification_subject);
            dateText = (TextView) itemView.findViewById(R.id.ugc_notification_date);
            statusImage = (ImageView) itemView.findViewById(R.id.ugc_notification_status_img);
        }

        void setLineDetails(int position) {
            // The banner image below is loaded from the same avatar URL field that event rows use
            // for the avatar.
            final UGCNotification theNotification = mNotificationList.get(position);

            // Banner Image
            Picasso.get()
                    .load(theNotification.getUserAvatarUrl())
                    .noFade()
                    .into(bannerImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUGCArticle(theNotification, v);
                }
            });


            // Subject text
            String theNewArticle = mContext.getResources().getString(R.string.notification_new_article);
            String theShortText = theNotification.getText();
            // Example: with a prefix string of 12 characters, the two spans below cover 0..12, so
            // the separating space and the notification text keep the default style.
            String theText = theNewArticle + " " + theShortText;

            Spannable theSpannableString = new SpannableString(theText);
            theSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)), 0, theNewArticle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Makes the prefix 5% larger than the rest of the line.
            theSpannableString.setSpan(new RelativeSizeSpan(1.05f), 0, theNewArticle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            subjectText.setText(theSpannableString);




            dateText.setText(theNotification.getmFormatedDate());

            // Same unread rule as event rows: status 1 shows the badge, anything else hides it.
            if (theNotification.getStatus() == 1) {
                statusImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(R.drawable.notif_unreaded)
                        .noFade()
                        .transform(new CropCircleTransformation())
                        .into(statusImage);
            }
            else {
                statusImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void openUGCArticle(final UGCNotification myNotif, final View v) {

        // Disables the tapped view while the request runs, so repeated taps do not start more
        // calls. Every path of the callback below enables it again.
        v.setEnabled(false);

        // Sets the shared type that the callback below reads. Any type string other than these
        // three leaves the previous value in place, and a null type string makes this switch
        // throw.
        switch (myNotif.getmUgcType()) {

            case ("redaction"):
                UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.REDACTION;
                break;
            case ("fun"):
                UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.FUN;
                break;
            case ("post"):
                UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.POST;
                break;

        }


        // Request body: session values read from Hawk, plus the item's ID, its type and the
        // notification ID.
        Map<String, String> body = new HashMap<>();
        body.put("hash", Hawk.get("hash").toString());
        body.put("user_id", Hawk.get("user_id").toString());
        body.put("ugc_id", Integer.toString(myNotif.getUGCId()));
        body.put("type", myNotif.getmUgcType());
        body.put("notif_id", Integer.toString(myNotif.getID()));

        // The expected result class is stored in the static API.resType, and a new client is then
        // built after it has been set.
        API.resType = UGCSingleWallResult.class;
        apiService = API.getClient().create(ApiInterface.class);
        callSingleWallArticle = apiService.getSingleWallArticle(body);
        callSingleWallArticle.enqueue(new CustomCallback<UGCSingleWallResult>(mContext) {
            @Override
            public void onResponse(Call<UGCSingleWallResult> call, Response<UGCSingleWallResult> response) {
                try {

                    UGCSingleWallResult singleResult = response.body();
                    // A null body makes this line throw, and the catch below then only logs and
                    // enables the view again. Any result other than "ok" opens nothing.
                    if (singleResult.result.equals("ok")) {

                        // Open the article screen for this notification
                        Intent intent = new Intent(mContext, UGCArticleActivity.class);
                        // The IDs go in as String extras, not ints.
                        intent.putExtra("ugc_id", Integer.toString(myNotif.getUGCId()));
                        intent.putExtra("notif_id", Integer.toString(myNotif.getID()));
                        intent.putExtra("comment_id",  Integer.toString(myNotif.getCommentId())  );

                        // Only FUN items carry the item itself: the fields are copied from the
                        // response into a new UGCArticles and passed under DATAS.
                        if(UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUN) {
                            UGCArticles singleWallArticle = new UGCArticles();
                            singleWallArticle.setmID(singleResult.data.getmID());
                            singleWallArticle.setLiked(singleResult.data.getLiked());
                            singleWallArticle.setmUrlImage(singleResult.data.getmUrlImage());
                            singleWallArticle.setmNbLike(singleResult.data.getmNbLike());
                            singleWallArticle.setmNbComment(singleResult.data.getmNbComment());
                            singleWallArticle.setmDate(singleResult.data.getmDate());
                            intent.putExtra(DATAS, singleWallArticle);
                        }

                        // The switch above never sets FUNMOTS or SHARE, so these apply only when
                        // an earlier assignment left them in the shared field.
                        if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUNMOTS || UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.SHARE) {
                            intent.putExtra("author_id", singleResult.data.getAuthor_id());
                        }

                        // The event is posted before the activity starts, from within the network
                        // callback.
                        EventBus.getDefault().post(new UGCMainFragment.UGCOpenNotification());
                        mContext.startActivity(intent);
                    }
                    v.setEnabled(true);
                }
                catch (Exception e) {
                    Log.d("loading post datas", "error");
                    v.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<UGCSingleWallResult> call, Throwable t) {

                Log.d("test", t.toString());

                v.setEnabled(true);
            }
        });
    }

    // Replace the list with the given notifications
    public void setDatas(List<UGCNotification> myNotifList) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen without another call.
        mNotificationList.clear();
        mNotificationList.addAll(myNotifList);
        notifyDataSetChanged();
    }

    // Append the notifications not already in the list
    public void addDatas(List<UGCNotification> myNotifList) {
        // Duplicates are judged by UGCNotification.equals. Each new item is checked against the
        // whole list, so the cost grows with both list sizes.
        for (UGCNotification b : myNotifList) {
            if (!mNotificationList.contains(b)) {
                mNotificationList.add(b);
            }
        }
        // Redraws every row, even when nothing was added.
        notifyDataSetChanged();
    }

}
