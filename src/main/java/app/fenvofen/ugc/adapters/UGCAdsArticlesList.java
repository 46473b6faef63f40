/*
 * Lists UGCAd items in a RecyclerView, with the row layout chosen once in the constructor from the
 * UGC type. onCreateViewHolder inflates that layout and builds a MyViewHolder, which finds the row
 * views and forwards taps on the row to delegateArticleClick with the row's adapter position.
 * Binding only sets the content text from each ad; the other views found keep whatever the layout
 * defines. The delegate is public and must be assigned before the first tap.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.interfaces.UGCArticleListInterface;
import app.fenvofen.ugc.model.UGCAd;

import java.util.List;

/**
 * Class UGCAdsArticlesList
 * Adapter listing UGC ads, with a row layout chosen from the UGC type.
 */
public class UGCAdsArticlesList extends RecyclerView.Adapter<UGCAdsArticlesList.MyViewHolder> {
    private List<UGCAd> mDataset;
    private Context mContext;
    public static final String DATAS = "serialize_data";
    /**
     * Also read by MyViewHolder while it is being built.
     */
    protected UGCTypeEnum type;
    /**
     * Layout resource id used for every row, fixed at construction.
     */
    protected int mLayout;
    public UGCArticleListInterface delegateArticleClick;


    /**
     * Non-static inner class so it can reach the adapter's type and delegateArticleClick.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLine;
        public TextView textViewName;
        public TextView textViewChildren;
        public TextView textViewContent;
        public TextView textViewContentDate;
        protected ImageView imageView;
        public ImageView likeImageView;
        public ImageView commentImageView;
        public TextView likeTextView;
        public TextView commentTextView;

        /**
         * Constructor method
         * Binds the row views and forwards clicks on the row to the delegate.
         *
         * @param v Row view
         * @param mContext Context of the parent view
         */
        public MyViewHolder(View v, final Context mContext) {
            super(v);
            // Every layout the constructor can choose needs a LinearLayout with this id, since the
            // click listener below is attached to it.
            contentLine = (LinearLayout) v.findViewById(R.id.ugc_item_card_view);
            textViewName = (TextView) v.findViewById(R.id.sub_type_list_element_name);
            textViewChildren = (TextView) v.findViewById(R.id.sub_type_list_element_children);
            // The only view bound in onBindViewHolder; the others are null if the chosen layout
            // lacks them.
            textViewContent = v.findViewById(R.id.ugc_post_content);

            textViewContentDate = v.findViewById(R.id.ugc_post_date);
            imageView = (ImageView) v.findViewById(R.id.image_view_post_article_list);
            likeImageView = v.findViewById(R.id.ugc_post_bottom_like_img);
            commentImageView = v.findViewById(R.id.ugc_post_bottom_comment_img);
            likeTextView = v.findViewById(R.id.ugc_post_bottom_like_text);
            commentTextView = v.findViewById(R.id.ugc_post_bottom_comment_text);

            contentLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so the index reflects inserts and removals since binding;
                    // RecyclerView gives NO_POSITION (-1) for a holder no longer in the list.
                    delegateArticleClick.itemArticleClicked(getAdapterPosition());
                }
            });

            switch (type) {
                case FUN:
                    break;
            }
        }

    }

    /**
     * Constructor method
     * Constructor for the class
     */
    public UGCAdsArticlesList(List<UGCAd> myDataset, UGCTypeEnum type) {
        mDataset = myDataset;
        this.type = type;
        // Switching on a null type throws; SHARE, for example, falls to the default redaction
        // layout.
        switch (type) {
            case FUN:
                mLayout = R.layout.ugc_fun_article_element;
                break;
            case POST:
                mLayout = R.layout.ugc_post_article_element;
                break;
            default:
                mLayout = R.layout.ugc_redaction_article_element;
                break;
        }
    }

    @Override
    public UGCAdsArticlesList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is taken from the parent on every creation.
        mContext = parent.getContext();
        View temp = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        return new MyViewHolder(temp, mContext);
    }

    @Override
    public void onBindViewHolder(final UGCAdsArticlesList.MyViewHolder holder, final int position) {
        // Shows the ad's getmContent text at this position.
        holder.textViewContent.setText(mDataset.get(position).getmContent());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
