/*
 * Lists the users who liked an item, showing each one's full name, formatted date and a
 * circle-cropped avatar. Tapping a row hands that user's id to the OnLineClickListener given to
 * the constructor, unless the id equals the "user_id" stored in Hawk, so the current user's own
 * row does nothing.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.model.UGCLike;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class UGCLikeListAdapter extends RecyclerView.Adapter<UGCLikeListAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout likeLine;
        protected ImageView avatarImage;
        protected TextView likeAuthor;
        protected TextView likeDate;

        public MyViewHolder(View view) {
            super(view);

            likeLine = (RelativeLayout) view.findViewById(R.id.ugc_like_line);
            avatarImage = (ImageView) view.findViewById(R.id.ugc_like_avatar);
            likeAuthor = (TextView) view.findViewById(R.id.ugc_like_author);
            likeDate = (TextView) view.findViewById(R.id.ugc_like_date);

        }// end constructot
    }// end MyViewHolder


    /**
     * Called on each row tap except the user's own; it must not be null by then.
     */
    protected OnLineClickListener lineClickListener;

    /**
     * Notifie le listener du clic sur une ligne de like avec l'id de l'utilisateur
     */
    public interface OnLineClickListener {
        void likeLineClick(int userId);
    }

    protected Context mContext;

    protected List<UGCLike> mDataset = new ArrayList<UGCLike>();

    public UGCLikeListAdapter(List<UGCLike> myDataset, OnLineClickListener lineClickListener) {

        // The constructor always replaces the initial empty list with the one passed in, kept by
        // reference.
        mDataset = myDataset;
        this.lineClickListener = lineClickListener;
    }

    @Override
    public UGCLikeListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /**
         * On lie les "views" à la "UI".
         */
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_like_list_element, parent, false);

        mContext = parent.getContext();

        return new UGCLikeListAdapter.MyViewHolder(view);
    }

    /**
     * je récupère l'object {@link UGCLike} et je l'affiche au bon endroit dans mon layout
     */
    @Override
    public void onBindViewHolder(UGCLikeListAdapter.MyViewHolder holder, int position) {

        // An empty list only logs; otherwise the list is indexed directly, so position must be
        // below its size.
        if (getItemCount() > 0) {

            final UGCLike theLike = mDataset.get(position);

            // A null name part prints as "null", because Java string concatenation turns null into
            // that text.
            holder.likeAuthor.setText(theLike.getmFirstname() + " " + theLike.getmLastname());
            holder.likeDate.setText(theLike.getmFormatedDate());

            Picasso.get().load(theLike.getmAvatarUrl())
                    .noFade()
                    .transform(new CropCircleTransformation())
                    .into(holder.avatarImage);

            // theLike is final, so each row's listener keeps the item bound to it.
            holder.likeLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("like line click","on clique sur une line de like et user ID : " + theLike.getmUserId());
                    // The stored id is read and parsed on each tap, so a change to "user_id"
                    // applies without rebinding.
                    if (theLike.getmUserId() != Integer.parseInt(Hawk.get("user_id").toString())) {
                        lineClickListener.likeLineClick(theLike.getmUserId());
                    }
                }// end method onCLick
            });

        } else {
            Log.d("dataset", "vide");
        }
    }

    // Volume total.
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}// end UGCLikeListAdapter
