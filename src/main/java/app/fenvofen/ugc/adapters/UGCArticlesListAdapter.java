/*
 * Displays a list of UGCArticles in a RecyclerView, picking one of two row layouts and one set of
 * view lookups from the UGCTypeEnum given to the constructor. Rows are bound with Picasso images
 * and counters, and taps go either to delegateArticleClick or out as EventBus like events. A
 * blocking like tap disables its icon and sends the tapped view along, and setLikeStatus later
 * stores the new state and enables that view again. mContext is captured in onCreateViewHolder, so
 * shareItem and getLocalBitmapUri work only after at least one holder exists. The comment and like
 * counters are changed through a static list shared by every instance, which points at the list of
 * the most recently built adapter.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ugc.interfaces.UGCArticleListInterface;
import app.fenvofen.ugc.interfaces.UGCSubListFunInterface;
import app.fenvofen.ugc.model.UGCArticles;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * Like status, counters and titles are read from the shared UGCArticles objects at bind time, and
 * nothing here calls a notify method, so changes made by setLikeStatus or the counter methods
 * appear only once a row is bound again.
 */
public class UGCArticlesListAdapter extends RecyclerView.Adapter<UGCArticlesListAdapter.MyViewHolder> {


    /**
     * Receives row and comment taps; it must be assigned before any such tap, or the listeners
     * throw a NullPointerException.
     */
    public UGCArticleListInterface delegateArticleClick;
    public UGCSubListFunInterface delegateLike;

    /**
     * Held by reference, so the caller's list and this adapter always see the same items and size.
     */
    private ArrayList<UGCArticles> mDataset;
    /**
     * Overwritten by every constructor call, so all instances update the counters in whichever
     * list was passed last; with a single adapter it is the same list as mDataset.
     */
    private static ArrayList<UGCArticles> mDatasetStatic;
    private int duration = 1;
    /**
     * Layout resource id that onCreateViewHolder inflates, fixed at construction.
     */
    protected int mLayout;
    /**
     * Rewritten on every bind, so it only holds the URL of the row bound last.
     */
    public String theImageURL;

    /**
     * Drives the layout choice, the view lookups and the binding; all three must agree, because
     * the ids looked up exist only in the matching layout.
     */
    protected UGCTypeEnum e;

    /**
     * Null until the first onCreateViewHolder call.
     */
    private Context mContext;

    /**
     * FUN, FUNPENSEES, FUNCOLLECTOR and FUNMOTS share the fun row layout; REDACTION and any other
     * value get the redaction layout.
     */
    public UGCArticlesListAdapter(ArrayList<UGCArticles> mDataset, UGCTypeEnum e) {
        this.mDataset = mDataset;
        mDatasetStatic = mDataset;
        this.e = e;

        switch (e) {

            case FUN:
            case FUNPENSEES:
            case FUNCOLLECTOR:
            case FUNMOTS:
                mLayout = R.layout.ugc_fun_article_element;
                break;

            default:
                mLayout = R.layout.ugc_redaction_article_element;
                break;
        }// end switch
    }

    /**
     * Which fields are filled depends on e: titleView only for REDACTION, btnShare only for FUN,
     * avatarCommentImg and commentEditTextField only for FUN, FUNPENSEES and FUNCOLLECTOR; fields
     * a branch skips stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        public TextView titleView;
        public RelativeLayout contentLine;
        public LinearLayout commentStatContainer;
        public ImageView likeImageView;
        public ImageView commentImageView;
        public TextView likeTextView;
        public TextView commentTextView;
        public AppCompatEditText commentEditTextField;
        public LinearLayout btnShare;
        public ImageView avatarCommentImg;
        public ImageView readImageView;


        public MyViewHolder(View view, final Context context) {
            super(view);

            // SUB CATEGORY
            imageView = (ImageView) view.findViewById(R.id.image_view_redaction_article_list);

            switch (e) {
                case FUN:

                    contentLine = (RelativeLayout) view.findViewById(R.id.contentLine);

                    likeImageView = (ImageView) view.findViewById(R.id.ugc_fun_bottom_like_img);
                    likeImageView.setOnClickListener(null);
                    likeImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View view) {
                            // While a row is being removed or moved its position can be
                            // NO_POSITION, so the tap is dropped rather than indexing the list
                            // with -1.
                            int pos = getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // Blocks repeated taps until setLikeStatus receives this view and
                            // enables it again.
                            likeImageView.setEnabled(false);

                            // The event carries the article id and the tapped view, the view being
                            // what setLikeStatus expects back.
                            EventBus.getDefault().post(new UGCMainFragment.UGCEventLikeBlockFun(mDataset.get(pos).getmID(), view));

                        }
                    });

                    commentImageView = (ImageView) view.findViewById(R.id.ugc_fun_bottom_comment_img);
                    readImageView = (ImageView) view.findViewById(R.id.ugc_fun_bottom_read_img);
                    likeTextView = (TextView) view.findViewById(R.id.ugc_fun_bottom_like_text);
                    commentTextView = (TextView) view.findViewById(R.id.ugc_fun_bottom_comment_text);

                    btnShare = (LinearLayout) view.findViewById(R.id.ugc_fun_bottom_share_container);

                    commentStatContainer = (LinearLayout) view.findViewById(R.id.ugc_fun_bottom_comment_container);

                    avatarCommentImg = (ImageView) view.findViewById(R.id.UGC_avatar_answer_fun);
                    commentEditTextField = (AppCompatEditText) view.findViewById(R.id.UGC_answer_ugc_post);

                    commentStatContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both the counter area and the edit field open the article with the
                            // second flag true; only the edit field tap sets the third flag to
                            // true.
                            delegateArticleClick.itemArticleClickedWithScroll(getAdapterPosition(), true, false);
                        }
                    });

                    commentEditTextField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("abc", "clic on edit text from post list");
                            delegateArticleClick.itemArticleClickedWithScroll(getAdapterPosition(), true, true);
                        }
                    });
                    break;


                case FUNPENSEES:
                case FUNCOLLECTOR:

                    contentLine = (RelativeLayout) view.findViewById(R.id.contentLine);

                    likeImageView = (ImageView) view.findViewById(R.id.ugc_fun_bottom_like_img);
                    likeImageView.setOnClickListener(null);
                    likeImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View view) {
                            // Posts a plain like event without a position check and without
                            // disabling the icon, so no view has to be handed back afterwards.
                            EventBus.getDefault().post(new UGCMainFragment.UGCEventLike(mDataset.get(getAdapterPosition()).getmID()));

                        }
                    });

                    commentImageView = (ImageView) view.findViewById(R.id.ugc_fun_bottom_comment_img);
                    readImageView = (ImageView) view.findViewById(R.id.ugc_fun_bottom_read_img);
                    likeTextView = (TextView) view.findViewById(R.id.ugc_fun_bottom_like_text);
                    commentTextView = (TextView) view.findViewById(R.id.ugc_fun_bottom_comment_text);

                    commentStatContainer = (LinearLayout) view.findViewById(R.id.ugc_fun_bottom_comment_container);

                    avatarCommentImg = (ImageView) view.findViewById(R.id.UGC_avatar_answer_fun);
                    commentEditTextField = (AppCompatEditText) view.findViewById(R.id.UGC_answer_ugc_post);

                    commentStatContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delegateArticleClick.itemArticleClickedWithScroll(getAdapterPosition(), true, false);
                        }
                    });

                    commentEditTextField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("abc", "clic on edit text from post list");
                            delegateArticleClick.itemArticleClickedWithScroll(getAdapterPosition(), true, true);
                        }
                    });
                    break;


                // No avatar, comment field or share button is looked up for this type.
                case FUNMOTS:

                    contentLine = (RelativeLayout) view.findViewById(R.id.contentLine);

                    likeImageView = (ImageView) view.findViewById(R.id.ugc_fun_bottom_like_img);
                    likeImageView.setOnClickListener(null);
                    likeImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new UGCMainFragment.UGCEventLike(mDataset.get(getAdapterPosition()).getmID()));

                        }
                    });

                    commentImageView = (ImageView) view.findViewById(R.id.ugc_fun_bottom_comment_img);
                    readImageView = (ImageView) view.findViewById(R.id.ugc_fun_bottom_read_img);
                    likeTextView = (TextView) view.findViewById(R.id.ugc_fun_bottom_like_text);
                    commentTextView = (TextView) view.findViewById(R.id.ugc_fun_bottom_comment_text);
                    commentStatContainer = (LinearLayout) view.findViewById(R.id.ugc_fun_bottom_comment_container);

                    commentStatContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delegateArticleClick.itemArticleClickedWithScroll(getAdapterPosition(), true, false);
                        }
                    });


                    break;


                case REDACTION:
                    // Redaction rows use their own ids for the content line and the bottom bar,
                    // plus a title view.
                    contentLine = (RelativeLayout) view.findViewById(R.id.contentLineRedaction);
                    titleView = (TextView) view.findViewById(R.id.sub_type_list_element_title);

                    // Big like functionality
                    likeImageView = (ImageView) view.findViewById(R.id.ugc_redac_bottom_like_img);
                    likeImageView.setOnClickListener(null);
                    likeImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            int pos = getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) {
                                return;
                            }
                            likeImageView.setEnabled(false);

                            // Same blocking flow as FUN, with the redaction event type.
                            EventBus.getDefault().post(new UGCMainFragment.UGCEventLikeBlockRedaction(mDataset.get(pos).getmID(), view));

                        }
                    });

                    commentImageView = (ImageView) view.findViewById(R.id.ugc_redac_bottom_comment_img);
                    readImageView = (ImageView) view.findViewById(R.id.ugc_redac_bottom_read_img);
                    likeTextView = (TextView) view.findViewById(R.id.ugc_redac_bottom_like_text);
                    commentTextView = (TextView) view.findViewById(R.id.ugc_redac_bottom_comment_text);
                    commentStatContainer = (LinearLayout) view.findViewById(R.id.ugc_redac_bottom_comment_container);

                    commentStatContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delegateArticleClick.itemArticleClickedWithScroll(getAdapterPosition(), true, false);
                        }
                    });

                    break;

                default:
                    break;
            }// end switch

            // The content line opens the article for every handled type; the adapter position is
            // read at tap time, not when the holder is created.
            contentLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delegateArticleClick.itemArticleClicked(getAdapterPosition());
                }
            });

        }// end constructor MyViewHolder
    }// end MyViewHolder


    /**
     * Marks every item whose id matches, so duplicate ids all take the status; for example
     * articleID 7 listed twice with status 1 gives both liked = 1. A non-null view is enabled
     * again even if no id matched.
     */
    public void setLikeStatus(int status, int articleID, View view) {
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).getmID() == articleID) {
                mDataset.get(i).liked = status;
            }
        }

        if (view != null) {
            view.setEnabled(true);
        }
    }


    @Override
    public UGCArticlesListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while passing
        // parent still applies the row root's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayout, parent, false);
        // Kept for shareItem and getLocalBitmapUri, which have no other context.
        mContext = parent.getContext();
        UGCArticlesListAdapter.MyViewHolder vh = new UGCArticlesListAdapter.MyViewHolder(view, mContext);
        return vh;
    }


    @Override
    public void onBindViewHolder(UGCArticlesListAdapter.MyViewHolder holder, final int position) {


        // Redaction rows show the sub-category image, all other types the article image.
        if (e == UGCTypeEnum.REDACTION) {
            theImageURL = mDataset.get(position).getmSubCatImgUrl();
        } else {
            theImageURL = mDataset.get(position).getmUrlImage();
        }
        // Picasso utilisation
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.imageView.setAdjustViewBounds(true);
        // noFade draws the image without Picasso's fade-in animation.
        Picasso.get().load(theImageURL).noFade().into(holder.imageView);

        // FUNMOTS matches neither branch, so its rows get only the main image and keep the
        // counters and icons from the layout.
        if (e == UGCTypeEnum.FUN || e == UGCTypeEnum.FUNPENSEES || e == UGCTypeEnum.FUNCOLLECTOR ) {

            holder.likeTextView.setText(Integer.toString(mDataset.get(position).getmNbLike()));
            holder.commentTextView.setText(Integer.toString(mDataset.get(position).getmNbComment()));

            // Final copy for the listener; the share reads whatever bitmap this ImageView holds at
            // tap time, not at bind time.
            final ImageView theImageView = holder.imageView;
            holder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at this bind and sends the article id as text.
                    shareItem(Integer.toString(mDataset.get(position).getmID()), theImageView);
                }
            });

            // A missing key yields "", and a blank or whitespace-only value becomes null because
            // Picasso rejects an empty path; with null no avatar request is made.
            String avatarUrl = Hawk.get("avatar_url", "").toString();
            Picasso.get().load(avatarUrl.trim().isEmpty() ? null : avatarUrl)
                    .noFade()
                    .transform(new CropCircleTransformation())
                    .into(holder.avatarCommentImg);

            holder.likeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.likeImageView.setAdjustViewBounds(true);
            // 0 means not liked; any other value shows the liked icon.
            if (mDataset.get(position).liked == 0) {
                Picasso.get().load(R.drawable.icon_like).into(holder.likeImageView);
            } else {
                Picasso.get().load(R.drawable.icon_like_liked).into(holder.likeImageView);
            }
            holder.commentImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.commentImageView.setAdjustViewBounds(true);
            Picasso.get().load(R.drawable.icon_comments).into(holder.commentImageView);
            holder.readImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.readImageView.setAdjustViewBounds(true);
            Picasso.get().load(R.drawable.icon_read_article).into(holder.readImageView);

        } else if (e == UGCTypeEnum.REDACTION) {
            // Redaction rows add the title and bind no share button or avatar, since those are not
            // looked up for this type.
            holder.titleView.setText(mDataset.get(position).getmTitle());
            holder.likeTextView.setText(Integer.toString(mDataset.get(position).getmNbLike()));
            holder.commentTextView.setText(Integer.toString(mDataset.get(position).getmNbComment()));
            holder.likeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.likeImageView.setAdjustViewBounds(true);
            if (mDataset.get(position).liked == 0) {
                Picasso.get().load(R.drawable.icon_like).into(holder.likeImageView);
            } else {
                Picasso.get().load(R.drawable.icon_like_liked).into(holder.likeImageView);
            }
            holder.commentImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.commentImageView.setAdjustViewBounds(true);
            Picasso.get().load(R.drawable.icon_comments).into(holder.commentImageView);
            holder.readImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.readImageView.setAdjustViewBounds(true);
            Picasso.get().load(R.drawable.icon_read_article).into(holder.readImageView);

        }// end if
    }


    /**
     * The text is a string resource followed by the id, so id 42 gives that resource text plus
     * "42". The type comes from the static UGCMainFragment.currentUGCTypeEnum, not this adapter's
     * e, and any type other than FUNPENSEES or FUNCOLLECTOR leaves the text empty.
     */
    public void shareItem(String parameterFromList, ImageView theImageView) {
        String theShareText = "";
        Uri bmpUri = getLocalBitmapUri(theImageView);

        switch (UGCMainFragment.currentUGCTypeEnum) {
            case FUNPENSEES:
                theShareText = mContext.getResources().getString(R.string.share_fun_content) + parameterFromList;
                break;
            case FUNCOLLECTOR:
                theShareText = mContext.getResources().getString(R.string.share_popette_content) + parameterFromList;
                break;
        }

        // Without an image file nothing is shared and the failure is only logged.
        if (bmpUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, theShareText);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.share_sujbect_popette_fun));
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/*");
            // The chooser makes the user pick the receiving app each time.
            mContext.startActivity(Intent.createChooser(shareIntent, "Partager avec"));
        } else {
            Log.e("sharingError", "bmpUri is null");
        }
    }


    // Returns the URI path to the Bitmap displayed in specified ImageView
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        Uri bmpUri = null;
        // Only a BitmapDrawable yields a bitmap; a null drawable or any other drawable type
        // returns null.
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image to default external storage directory
        try {
            // The app-specific pictures directory needs no storage permission; the millisecond
            // suffix gives each share a new file, and nothing here deletes older ones.
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "fenvofen_fun_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // Uri.fromFile fails on API >= 24, a FileProvider is used there instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority string must match the FileProvider declared in the manifest, and
                // the file's folder must be covered by its paths, or getUriForFile throws
                // IllegalArgumentException.
                bmpUri = FileProvider.getUriForFile(mContext, "app.fenvofen.fileprovider", file);
            } else {
                bmpUri = Uri.fromFile(file);
            }
        } catch (IOException e) {
            // A write failure is only printed, leaving bmpUri null so the caller skips sharing.
            e.printStackTrace();
        }
        return bmpUri;
    }


    @Override
    public int getItemCount() {
        // Reads the live list, so items the caller adds are counted once the adapter is notified.
        return mDataset.size();
    }

    /**
     * Works on the static list and adds one to every item with this id.
     */
    public void incrementCommentNumber(int articleID) {
        for (int i = 0; i < mDatasetStatic.size(); i++) {
            if (mDatasetStatic.get(i).getmID() == articleID) {
                mDatasetStatic.get(i).setmNbComment(mDatasetStatic.get(i).getmNbComment() + 1);
            }
        }
    }

    /**
     * Subtracts one with no lower bound, so a count of 0 becomes -1.
     */
    public void decrementCommentNumber(int articleID) {
        for (int i = 0; i < mDatasetStatic.size(); i++) {
            if (mDatasetStatic.get(i).getmID() == articleID) {
                mDatasetStatic.get(i).setmNbComment(mDatasetStatic.get(i).getmNbComment() - 1);
            }
        }
    }

    /**
     * Toggles rather than only increments: with liked 0 a count of 5 becomes 6, otherwise it
     * becomes 4. It reads but does not change liked, so it must run before setLikeStatus flips the
     * flag, or the direction is reversed.
     */
    public void incrementLikeNumber(int articleID) {
        for (int i = 0; i < mDatasetStatic.size(); i++) {
            if (mDatasetStatic.get(i).getmID() == articleID) {
                if (mDatasetStatic.get(i).getLiked() == 0) {
                    // adding a like
                    mDatasetStatic.get(i).setmNbLike(mDatasetStatic.get(i).getmNbLike() + 1);
                } else {
                    // removing a like
                    mDatasetStatic.get(i).setmNbLike(mDatasetStatic.get(i).getmNbLike() - 1);
                }
            }
        }
    }

}// end UGCArticlesListAdapter
