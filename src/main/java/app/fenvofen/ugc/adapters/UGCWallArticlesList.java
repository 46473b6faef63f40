/*
 * Binds a feed of UGCWallArticles posts into cards showing author, children count, text with a
 * "see more" label, a horizontal strip of post images, a round avatar, like and comment counts,
 * and a context menu. Text colour depends on static state held in UGCFunArticleList and
 * UGCMainFragment. Avatar, name and card taps go to the delegate fields. Like taps are posted on
 * the EventBus, and the receiver reports back through setLikeStatus. The count helpers edit a
 * static list that points to the data of the most recently built instance. No method here calls a
 * notify method, so the caller must refresh the list after changing data.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCFunArticleList;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ugc.interfaces.UGCArticleListInterface;
import app.fenvofen.ugc.interfaces.UGCSubListAvatarClickInterface;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.interfaces.ugcContextMenuUtilClass;
import app.fenvofen.ugc.model.UGCWallArticles;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

public class UGCWallArticlesList extends RecyclerView.Adapter<UGCWallArticlesList.MyViewHolder> {

    /**
     * Static and overwritten by every constructor call, so with two live adapters both edit the
     * latest one's list.
     */
    private static List<UGCWallArticles> mDatasetStatic;
    public List<UGCWallArticles> mDataset ;
    public static final String DATAS = "serialize_data";
    private Context mContext;

    protected UGCTypeEnum type;

    /**
     * Chosen in the constructor; onCreateViewHolder inflates it for every row.
     */
    protected int mLayout;
    public UGCSubTypeListInterface delegate;
    public UGCSubListAvatarClickInterface delegateAvatar;
    public UGCArticleListInterface delegateArticleClick;

    /**
     * Replaced on each bind of a row with images, so these fields only refer to the last such row.
     */
    public RecyclerView.LayoutManager frontImagesLayoutManager;
    public FrontPostImagesAdapter frontImageAdapter;

    /**
     * Sets the flag on every item with a matching ID and re-enables the like icon that was
     * disabled on tap. It changes neither the like count nor the drawn icon until the row is
     * rebound.
     */
    public void setLikeStatus(int liked, int idUGC, View v){
        for (int ii = 0; ii < mDataset.size(); ii++) {
            if (mDataset.get(ii).getmID() == idUGC){
                mDataset.get(ii).liked = liked;
            }
        }
        if (v != null){
            v.setEnabled(true);
        }
    }

    public UGCWallArticlesList(List<UGCWallArticles> dataParam, UGCTypeEnum subType) {
        mDataset = dataParam;
        // Shares the list object itself, so count helpers working on the static field affect this
        // adapter's rows.
        mDatasetStatic = dataParam;
        type = subType;
        mLayout = R.layout.ugc_post_article_element;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for binding, which needs it for resources, Picasso targets and popup menus.
        mContext = parent.getContext();

        View view = LayoutInflater.from(mContext)
                .inflate(mLayout, parent, false);

        MyViewHolder mvh = new MyViewHolder(view, mContext);
        return mvh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Shown as first name, space, last name, a period, a space, then the zip code.
        holder.textViewName.setText(mDataset.get(position).getmFirstname() + " " + mDataset.get(position).getmLastname() + ". " + mDataset.get(position).getmZipcode());
        // Hidden by default; the layout listener below shows it once the text is known to be cut
        // off.
        holder.seeMoreText.setVisibility(View.GONE);
        // Only counts above 1 use the plural string; 0 and 1 both use the singular.
        if (mDataset.get(position).getmChildren() > 1){
            holder.textViewChildren.setText(mDataset.get(position).getmChildren() + " " + mContext.getResources().getString(R.string.children2));
        }
        else{
            holder.textViewChildren.setText(mDataset.get(position).getmChildren() + " " + mContext.getResources().getString(R.string.child));
        }

        holder.textViewContent.setText(mDataset.get(position).getmContent());
        holder.textViewContentDate.setText(mDataset.get(position).getmFormatedDate());
        holder.likeTextView.setText(Integer.toString(mDataset.get(position).getmNbLike()));
        holder.commentTextView.setText(Integer.toString(mDataset.get(position).getmNbComment()));

        int finalColorToUse = 0;

        // Green when the Fun sub-type is MOTS and the current type is neither POST nor SHARE.
        // Otherwise SHARE gives red, and anything else gives darker blue. For example, MOTS with
        // SHARE fails the first test and ends up red.
        if ((UGCFunArticleList.currentSubType == UGCFunArticleList.funType.MOTS) &&
                (UGCMainFragment.currentUGCTypeEnum != UGCTypeEnum.POST) &&
                (UGCMainFragment.currentUGCTypeEnum != UGCTypeEnum.SHARE)){
            finalColorToUse = mContext.getResources().getColor(R.color.green_text);
        }
        else{
            if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.SHARE){
                finalColorToUse = mContext.getResources().getColor(R.color.red_share);
            }
            else{
                finalColorToUse = mContext.getResources().getColor(R.color.darker_blue);
            }
        }

        holder.textViewName.setTextColor(finalColorToUse);
        holder.textViewChildren.setTextColor(finalColorToUse);
        final TextView textViewFinal = holder.textViewContent;
        final TextView seeMoreFinal = holder.seeMoreText;
        final int myColor = finalColorToUse;

        // Show the "see more" label only when the content text is ellipsized
        holder.textViewContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // The layout is null until the text has been measured; the listener then stays
                // registered and tries again on the next layout pass.
                Layout l = textViewFinal.getLayout();
                if ( l != null) {
                    int lines = l.getLineCount();
                    if ( lines > 0)
                        if ( l.getEllipsisCount(lines-1) > 0){
                            seeMoreFinal.setVisibility(View.VISIBLE);
                            seeMoreFinal.setTextColor(myColor);
                        }
                        else{
                            seeMoreFinal.setVisibility(View.GONE);
                        }
                    textViewFinal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // A non-empty string is split on ";" into image URLs; for example "a.jpg;b.jpg" gives a
        // strip of two images. The single front image is hidden in both branches.
        if (mDataset.get(position).getPictures().compareTo("") != 0){

            String[] imagesCut = mDataset.get(position).getPictures().split(";");
            holder.frontImageView.setVisibility(View.GONE);
            holder.listImageRecyclerView.setVisibility(View.VISIBLE);
            // A new manager and adapter are built on every bind, so a recycled holder never shows
            // the previous post's images.
            frontImagesLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            frontImageAdapter = new FrontPostImagesAdapter( mContext , Arrays.asList(imagesCut) , position);
            holder.listImageRecyclerView.setLayoutManager(frontImagesLayoutManager);
            holder.listImageRecyclerView.setHasFixedSize(true);
            holder.listImageRecyclerView.setAdapter(frontImageAdapter);
            // Assigned after setAdapter; image taps reach the same article delegate as the card.
            frontImageAdapter.delegateArticleClick = delegateArticleClick;
        }
        else{
            holder.frontImageView.setVisibility(View.GONE);
            holder.listImageRecyclerView.setVisibility(View.GONE);
        }

        String url = mDataset.get(position).getmAvatarUrlImage();
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.imageView.setAdjustViewBounds(true);
        // Loaded at 200x200, centre-cropped, then cut to a circle; noFade avoids a flash when rows
        // are recycled.
        Picasso
                .get()
                .load(url)
                .resize(200,200)
                .centerCrop()
                .noFade()
                .transform(new CropCircleTransformation())
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            // The position is captured at bind time, not read at click time.
            final int finalPosition = position;

            @Override
            public void onClick(View view) {

                // Opens the author's profile only when the author differs from the current user,
                // whose ID is read from Hawk "user_id" and parsed as an int; taps on one's own
                // avatar do nothing.
                if (mDataset.get(finalPosition).getAuthor_id() != Integer.parseInt(Hawk.get("user_id").toString())){
                    delegateAvatar.itemAvatarUGCClicked(mDataset.get(finalPosition).getAuthor_id());
                }
            }
        });

        holder.textViewName.setOnClickListener(new View.OnClickListener() {

            final int finalPosition = position;

            @Override
            public void onClick(View view) {
                if (mDataset.get(finalPosition).getAuthor_id() != Integer.parseInt(Hawk.get("user_id").toString())){
                    delegateAvatar.itemAvatarUGCClicked(mDataset.get(finalPosition).getAuthor_id());
                }
            }
        });

        holder.likeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.likeImageView.setAdjustViewBounds(true);
        // 0 means not liked and shows the plain icon; any other value shows the liked icon.
        if (mDataset.get(position).liked == 0){
            Picasso
                    .get()
                    .load(R.drawable.icon_like)
                    .noFade()
                    .into(holder.likeImageView);

        }
        else{
            Picasso
                    .get()
                    .load(R.drawable.icon_like_liked)
                    .noFade()
                    .into(holder.likeImageView);
        }


        holder.commentImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.commentImageView.setAdjustViewBounds(true);
        Picasso
                .get()
                .load(R.drawable.icon_comments)
                .noFade()
                .into(holder.commentImageView);



        holder.postMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup;
                popup = new PopupMenu(mContext, v);

                // Own posts get the menu with edit and delete; other users' posts get the report
                // menu.
                if (mDataset.get(position).getAuthor_id() == Integer.parseInt(Hawk.get("user_id").toString())){
                    popup.inflate(R.menu.context_menu_ugc_post_private);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu1:{ // Edit article
                                    UGCWallArticles ugcWallArticles = mDataset.get(position);
                                    ugcContextMenuUtilClass.launchEditPost(mContext, ugcWallArticles);
                                }
                                break;

                                case R.id.menu2:{ // delete article
                                    UGCWallArticles ugcWallArticles = mDataset.get(position);
                                    ugcContextMenuUtilClass.launchDeletePost(mContext, ugcWallArticles);
                                }
                                break;
                            }
                            // Returning false reports the item as unhandled; the actions above
                            // have already run.
                            return false;
                        }
                    });
                }
                else{
                    popup.inflate(R.menu.context_menu_ugc_post_public);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu1:{ // Report article
                                    UGCWallArticles ugcWallArticles = mDataset.get(position);
                                    ugcContextMenuUtilClass.reportUGC(mContext, ugcWallArticles.getmID());
                                }
                                break;
                            }
                            return false;
                        }
                    });
                }


                popup.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout contentLine;
        public TextView textViewName;
        public TextView textViewChildren;
        public TextView textViewContent;
        public TextView seeMoreText;
        public TextView textViewContentDate;
        public ImageView imageView;
        public ImageView likeImageView;
        public ImageView frontImageView;
        public ImageView commentImageView;
        public TextView likeTextView;
        public TextView commentTextView;
        private TextView postMenuButton;
        public RecyclerView listImageRecyclerView;
        public LinearLayout commentStatContainer;
        public AppCompatEditText commentEditTextField;

        public MyViewHolder(View view, final Context context) {
            super(view);

            contentLine = view.findViewById(R.id.ugc_item_card_view);
            textViewName = (TextView) view.findViewById(R.id.sub_type_list_element_name);
            textViewChildren = (TextView) view.findViewById(R.id.sub_type_list_element_children);
            textViewContent = (TextView) view.findViewById(R.id.ugc_post_content);
            seeMoreText = (TextView) view.findViewById(R.id.ugc_see_more);
            frontImageView = view.findViewById(R.id.post_front_image);
            textViewContentDate = (TextView) view.findViewById(R.id.ugc_post_date);
            imageView = (ImageView) view.findViewById(R.id.image_view_post_article_list);

            likeImageView = view.findViewById(R.id.ugc_post_bottom_like_img);
            likeImageView.setOnClickListener(null);
            likeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time so the ID matches the row's current place; NO_POSITION
                    // means the row is being removed or is not yet laid out.
                    final int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION){
                        return;
                    }
                    // Blocks repeated taps while the like request is pending; setLikeStatus
                    // re-enables this view, which travels in the event.
                    v.setEnabled(false);

                    // FUNMOTS likes go out as a Fun event and all other types as a Post event; the
                    // subscriber decides how to send each.
                    if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUNMOTS){
                        UGCMainFragment.UGCEventLikeBlockFun event = new UGCMainFragment.UGCEventLikeBlockFun(mDataset.get(pos).getmID() , v);
                        EventBus.getDefault().post(event);
                    }
                    else{
                        UGCMainFragment.UGCEventLikeBlockPost event = new UGCMainFragment.UGCEventLikeBlockPost(mDataset.get(pos).getmID(), v);
                        EventBus.getDefault().post(event);
                    }
                }
            });

            commentImageView = view.findViewById(R.id.ugc_post_bottom_comment_img);
            likeTextView = view.findViewById(R.id.ugc_post_bottom_like_text);
            commentTextView = view.findViewById(R.id.ugc_post_bottom_comment_text);
            postMenuButton = view.findViewById(R.id.ugc_post_menu_button);
            listImageRecyclerView = view.findViewById(R.id.post_front_rv_images);
            commentStatContainer = view.findViewById(R.id.ugc_post_bottom_comment_container);
            commentEditTextField = view.findViewById(R.id.UGC_answer_ugc_post);

            commentStatContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the article with the comment flag set; the last argument false tells
                    // it apart from the reply field below.
                    delegateArticleClick.itemArticleClickedWithScroll(getAdapterPosition(), true, false);
                }
            });

            commentEditTextField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as the comment counter but with the last flag true, used when the tap
                    // lands on the reply field.
                    delegateArticleClick.itemArticleClickedWithScroll(getAdapterPosition(), true, true);
                }
            });
            
            contentLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A plain card tap opens the article through the shorter delegate method.
                    delegateArticleClick.itemArticleClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Adds one to the comment count of every item with this ID in the static list; the caller must
     * refresh the view.
     */
    public void incrementCommentNumber(int idPosted){
        for (int ii = 0; ii < mDatasetStatic.size(); ii++) {
            if (mDatasetStatic.get(ii).getmID() == idPosted){
                mDatasetStatic.get(ii).setmNbComment(mDatasetStatic.get(ii).getmNbComment() + 1);
            }
        }
    }

    /**
     * Mirror of incrementCommentNumber; it does not check for zero, so the count can drop below
     * zero.
     */
    public void decrementCommentNumber(int idPosted){
        for (int ii = 0; ii < mDatasetStatic.size(); ii++) {
            if (mDatasetStatic.get(ii).getmID() == idPosted){
                mDatasetStatic.get(ii).setmNbComment(mDatasetStatic.get(ii).getmNbComment() - 1);
            }
        }
    }

    /**
     * Flips the count based on the liked flag before it changes: 5 likes with liked 0 becomes 6,
     * and with liked 1 becomes 4. It must run before setLikeStatus changes liked, or the direction
     * reverses.
     */
    public void incrementLikeNumber(int idData){
        for (int ii = 0; ii < mDatasetStatic.size(); ii++) {
            if (mDatasetStatic.get(ii).getmID() == idData){
                if (mDatasetStatic.get(ii).getLiked() == 0){
                    mDatasetStatic.get(ii).setmNbLike(mDatasetStatic.get(ii).getmNbLike() + 1);
                }
                else{
                    mDatasetStatic.get(ii).setmNbLike(mDatasetStatic.get(ii).getmNbLike() - 1);
                }
            }
        }
    }

    /**
     * Replaces each item whose ID matches with the given object, so that object becomes the one
     * shown; unmatched IDs are ignored.
     */
    public void updatePost(UGCWallArticles articleToUpdate){
        for (int ii = 0; ii < mDataset.size(); ii++) {
            if (mDataset.get(ii).getmID() == articleToUpdate.getmID()){
                mDataset.set(ii,articleToUpdate);
            }
        }
    }

}
