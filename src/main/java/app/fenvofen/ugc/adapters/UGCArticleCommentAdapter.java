/*
 * Shows one article and its comments in a RecyclerView: row 0 is a header for the article, and
 * each later row is one comment, or a single placeholder row when the list is empty. Which article
 * object is used, which header layout is inflated and which views and listeners are set are all
 * chosen from the static UGCMainFragment.currentUGCTypeEnum, read again at construction, holder
 * creation and binding, so the type must not change in between. The header's comment box and each
 * row's answer box post to the API and, on an "ok" result, broadcast UGCAddComm through EventBus;
 * the adapter's list changes only through setCommentList and updateComm. mContext, titleComm,
 * articleNbComment and textCommentEditText are filled when holders are created, so setCommentList
 * and several row listeners depend on a header holder having been created first. Sharing builds
 * chooser intents, and the image variant first writes the header bitmap to a file.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.activity.UGCBrandContent;
import app.fenvofen.ugc.activity.UGCLikeListActivitiy;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCFunArticleList;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ugc.interfaces.ugcContextMenuUtilClass;
import app.fenvofen.ugc.model.UGCActuResult;
import app.fenvofen.ugc.model.UGCArticles;
import app.fenvofen.ugc.model.UGCComment;
import app.fenvofen.ugc.model.UGCCommentResults;
import app.fenvofen.ugc.model.UGCWallArticles;
import app.fenvofen.ui.DotsIndicatorDecoration;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.CustomCallback;
import app.fenvofen.utils.Helper;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Adapter for...UGC Articles comments! something like this!
 */
public class UGCArticleCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The data set of the adapter : the comments
     */
    private ArrayList<UGCComment> mDataset;

    /**
     * The original article (for the header viewholder)
     */
    protected UGCArticles mGenericArticleItem;


    //////// The type of view holders layouts////////

    /**
     * For the header layout of the ugc_article_activity (type 1)
     */
    private static int TYPE_HEADER = 1;

    /**
     * For each line layout (type 2)
     */
    private static int TYPE_LINE = 2;

    /**
     * Id of the article being shown, set when the header binds (or when a REDACTION header holder
     * is built) and read by the like-list intents, the share buttons and the top-level comment
     * post, so comment rows see the value left by the latest header binding.
     */
    public int UGCArticleId;
    /**
     * Set only by the wall-post constructor. The POST, SHARE and FUNMOTS branches read it, and so
     * does setLikeStatus for FUN types when the fun subtype is MOTS; with the other constructor it
     * stays null.
     */
    protected UGCWallArticles mWallArticleItem;

    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; every resource lookup, toast and intent in this class goes through it.
     */
    protected Context mContext;


    /**
     * Header layout chosen by the constructor from the current type; if the type matches none of
     * its branches mLayoutHeader keeps its default 0. Every comment row uses mLayoutLine.
     */
    protected int mLayoutHeader,mLayoutLine;
    /**
     * Page-dots decoration for the header's picture list, rebuilt on every onCreateViewHolder
     * call; the header adds it only to a picture list that has no decoration yet.
     */
    private DotsIndicatorDecoration dotsRecyclerView;

    /**
     * Header views assigned by the HeaderViewHolder constructor for the current type and written
     * again by setCommentList. For REDACTION, articleNbComment is not looked up, and
     * setCommentList leaves it alone for that type.
     */
    public TextView titleComm;
    public TextView articleNbComment;
    private int position;
    /**
     * The header's top-level comment field, assigned by the HeaderViewHolder constructor, so the
     * most recently created header wins; row clicks check it for null because no header may exist
     * yet.
     */
    protected AppCompatEditText textCommentEditText;
    /**
     * Long toast duration used by addAnswerComment; HeaderViewHolder declares its own shorter
     * duration, which its callbacks use instead.
     */
    private int duration= Toast.LENGTH_LONG;
    private OnLikeClickListener likeClickListener;//for the like button in the header
    private OnCommentLikeClickListener commentLikeClickListener;//for the like button
    private OnCommentAvatarClickListener avatarClickListener;//click on avatar => go to the posts of this user

    /**
     * Instanciate the adapter
     * @param thedataset the comments
     * @param theArticle the original article
     */
    public UGCArticleCommentAdapter(ArrayList<UGCComment> thedataset, UGCArticles theArticle, OnLikeClickListener likeClickListener, OnCommentLikeClickListener commentLikeClickListener, OnCommentAvatarClickListener avatarClickListener) {
        // Used for fun and editorial articles: only mGenericArticleItem is set, so
        // mWallArticleItem stays null and the POST, SHARE and FUNMOTS branches need the other
        // constructor.
        mDataset=thedataset;
        mGenericArticleItem=theArticle;
        this.likeClickListener=likeClickListener;
        this.commentLikeClickListener=commentLikeClickListener;
        this.avatarClickListener=avatarClickListener;
        // Maps the type to a header layout: FUN, FUNPENSEES and FUNCOLLECTOR share the fun layout;
        // POST, SHARE and FUNMOTS share the post layout; REDACTION has its own. For example
        // FUNPENSEES gives ugc_fun_comment_header_element.
        if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNCOLLECTOR) {
            mLayoutHeader = R.layout.ugc_fun_comment_header_element;
        }else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS) {
            mLayoutHeader = R.layout.ugc_post_comment_header_element;
        } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION) {
            mLayoutHeader = R.layout.ugc_redaction_comment_header_element;
        }
        // Comment rows use the same layout whatever the type.
        mLayoutLine = R.layout.ugc_comment_element;
    }

    /**
     * Used for wall posts: only mWallArticleItem is set. A REDACTION header cannot be built from
     * this adapter, because the HeaderViewHolder constructor reads mGenericArticleItem.getmID()
     * for that type.
     */
    public UGCArticleCommentAdapter(ArrayList<UGCComment> thedataset, UGCWallArticles theArticle, OnLikeClickListener likeClickListener, OnCommentLikeClickListener commentLikeClickListener, OnCommentAvatarClickListener avatarClickListener) {
        mDataset=thedataset;
        mWallArticleItem=theArticle;
        this.likeClickListener=likeClickListener;
        this.commentLikeClickListener=commentLikeClickListener;
        this.avatarClickListener=avatarClickListener;
        if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNCOLLECTOR) {
            mLayoutHeader = R.layout.ugc_fun_comment_header_element;
        }else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS) {
            mLayoutHeader = R.layout.ugc_post_comment_header_element;
        } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION) {
            mLayoutHeader = R.layout.ugc_redaction_comment_header_element;
        }
        mLayoutLine = R.layout.ugc_comment_element;
    }

    /**
     * Writes status into the current article's liked flag and moves its like count by one: 1 adds
     * a like, 0 removes one, and any other value changes nothing. The previous state is not
     * checked, so the caller must pass the opposite of the current state; for example liked 0 with
     * 4 likes and status 1 gives liked 1 with 5 likes.
     */
    public void setLikeStatus(int status, View view) {
        if (status==1) {
            // POST, SHARE and FUNMOTS always update the wall item.
            if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE|| UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS) {
                mWallArticleItem.liked = status;
                mWallArticleItem.mNbLike++;
            } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNCOLLECTOR) {
                // Within fun types, the MOTS subtype is kept in mWallArticleItem and the others in
                // mGenericArticleItem, so the fun subtype decides which object changes.
                if (UGCFunArticleList.currentSubType==UGCFunArticleList.funType.MOTS) {
                    mWallArticleItem.liked = status;
                    mWallArticleItem.mNbLike++;
                } else {
                    mGenericArticleItem.liked = status;
                    mGenericArticleItem.mNbLike++;
                }
            } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION) {
                mGenericArticleItem.liked = status;
                mGenericArticleItem.mNbLike++;
                // Only the REDACTION branches re-enable the clicked view here.
                view.setEnabled(true);
            }
        } else if (status==0) {
            // Same choice of object as above, with the count going down by one.
            if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE|| UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS) {
                mWallArticleItem.liked = status;
                mWallArticleItem.mNbLike--;
            } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNCOLLECTOR) {
                if (UGCFunArticleList.currentSubType==UGCFunArticleList.funType.MOTS) {
                    mWallArticleItem.liked = status;
                    mWallArticleItem.mNbLike--;
                } else {
                    mGenericArticleItem.liked = status;
                    mGenericArticleItem.mNbLike--;
                }
            }else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION) {
                mGenericArticleItem.liked = status;
                mGenericArticleItem.mNbLike--;
                view.setEnabled(true);
            }
        }
    }

    /**
     * Toggles the comment at list index pos, based on its own stored isLiked rather than on
     * status: a liked comment loses one like, any other gains one, and status is stored as the new
     * flag. For example pos 2 with isLiked 0 and nbLike 3 ends with nbLike 4, and adapter row 3 is
     * refreshed.
     */
    public void setLikeCommentStatus(int status, int pos, View view) {
        if (mDataset.get(pos).isLiked==1) {
            mDataset.get(pos).setLiked(status);
            mDataset.get(pos).nbLike--;
        } else {
            mDataset.get(pos).setLiked(status);
            mDataset.get(pos).nbLike++;
        }
        // Row is pos + 1 because row 0 is the header.
        this.notifyItemChanged(pos+1);
        view.setEnabled(true);
    }

    /**
     * Replaces the whole comment list. The rows from position 1, the first comment row, are
     * removed and the new ones inserted, so the header row stays.
     * titleComm and articleNbComment are assigned by the HeaderViewHolder constructor, so a header
     * must exist before this is called. The title gets size()-1 and the counter gets size(): with
     * 5 comments the title ends in "4)" and the counter shows 5. REDACTION headers have no counter
     * view, so only the title is set there.
     */
    public void setCommentList(ArrayList<UGCComment> thedataset) {
        // Read before mDataset is replaced, because getItemCount reads the list. An empty old list
        // still counts one placeholder row: getItemCount returns 2 for it, so oldRows is 1.
        int oldRows = getItemCount() - 1;
        mDataset=thedataset;
        this.notifyItemRangeRemoved(1,oldRows);
        // Counted on the new list, so an empty new list inserts the single placeholder row.
        this.notifyItemRangeInserted(1,getItemCount() - 1);
        if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS) {
            // Both wall and fun headers get the same title and counter text; only the views
            // differ.
            titleComm.setText(mContext.getResources().getString(R.string.all_comments2)+(mDataset.size()-1)+")");
            articleNbComment.setText(""+mDataset.size());
        } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNCOLLECTOR) {
            titleComm.setText(mContext.getResources().getString(R.string.all_comments2)+(mDataset.size()-1)+")");
            articleNbComment.setText(""+mDataset.size());
        } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION) {
            titleComm.setText(mContext.getResources().getString(R.string.all_comments2)+(mDataset.size()-1)+")");
        }
    }

    /**
     * Update the comment
     * @param theComment The new comment
     */
    public void updateComm(UGCComment theComment) {
        // Replaces every entry whose int id equals the new comment's id. If none matches the list
        // is unchanged, but the rows are still refreshed.
        for (int i=0; i < mDataset.size(); i++) {
            if (mDataset.get(i).getmID() == theComment.getmID()) {
                mDataset.set(i,theComment);
            }
        }
        // Refreshes rows 1 to size, which are all the comment rows, not only the replaced one.
        this.notifyItemRangeChanged(1, mDataset.size());
    }

    /**
     * Create the view holders depending of the type
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first holder created sets mContext, and every later use in this class depends on it.
        mContext = parent.getContext();

        // The radius dimension is used as the dot padding and, multiplied by 4, as the dot radius:
        // a 3 px radius gives 3 px padding and 12 px dots. Active and inactive dots use the same
        // orange.
        int dotsPadding = mContext.getResources().getDimensionPixelSize(R.dimen.radius);
        int dotsRadius = mContext.getResources().getDimensionPixelSize(R.dimen.radius) * 4;
        int dotsHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dots_height);
        int colorActive = ContextCompat.getColor(mContext, R.color.orange);
        int colorInactive = ContextCompat.getColor(mContext, R.color.orange);
        // A new decoration on each holder creation; the header's picture list keeps the first one
        // it was given.
        dotsRecyclerView = new DotsIndicatorDecoration(dotsPadding,dotsRadius,dotsHeight,colorActive,colorInactive);
        RecyclerView.ViewHolder viewHolder=null;
        // Header for view type 1; every other type falls through to a comment row.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext)
                    .inflate(mLayoutHeader, parent, false);
            viewHolder = new HeaderViewHolder(view);
            return viewHolder;
        }
        View view = LayoutInflater.from(mContext)
                .inflate(mLayoutLine, parent, false);
        viewHolder = new LineViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the header, so every row after it is a comment row, including the
        // placeholder row of an empty list.
        if (position==0)
            return TYPE_HEADER;
        return TYPE_LINE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       // The cast matches the holder built in onCreateViewHolder for the same position rule.
       if (getItemViewType(position)==TYPE_HEADER)
           ((HeaderViewHolder)holder).setHeaderDetails(position);
       else
           ((LineViewHolder)holder).setLineDetails(position);
    }

    /**
     * Plain accessor for the position field, which the binding code does not read.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getItemCount() {
        // Comments plus one header. An empty list returns 2 so that one placeholder row is bound;
        // for example 0 comments give 2 rows, 1 comment gives 2 and 5 comments give 6.
        int nd = mDataset.size() + 1;
        if (nd == 1) return 2;
        return nd;
    }

    /**
     * Inner class to represent a viewholder for the header of the recyclerview
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder  {
        //we need to get some references to interface items to change values later
        public ImageView imageView;//the image at the top
        /**
         * Looked up only for POST, SHARE and FUNMOTS headers, which are the only ones that set its
         * listener.
         */
        private TextView postMenuButton;

        public Button btnShare; //the button "share"
        public ConstraintLayout globalHeaderContainer;//the container of the header
        public ImageView imgAvatarAddComment;//the avatar next to the comment field

        public TextView articleDate; //the date. We could use a timer to update the dates every minute
        public TextView articleNbLike;//the number of likes
        public ImageView likeImageView;//the image of the likes => change the color we user liked
        public LinearLayout likeContainer;//the container to click (to see the community list)

        public ImageView commentImageView;//right now this is not clickable
        public LinearLayout commentContainer;//the container of the number of comments

        /**
         * Like count copied when the header binds; it decides whether the like text becomes
         * clickable.
         */
        public int nbLike=0;

        /**
         * for the redaction article
         */
        public WebView contentWebview;//the content in HTML

        public TextView authorName;//left part : the name of the author
        public TextView nbChild;
        public TextView content;//left part : the text of the comment

        /**
         * For the Wall posts
         */
        public RecyclerView contentImagesRecyclerView;
        /**
         * Adapter of the horizontal picture pager in wall-post headers, rebuilt on each binding
         * that has pictures.
         */
        public RecyclerView.Adapter contentImagesAdapter;
        /**
         * URLs from the post's pictures string split on ";".
         */
        protected List<String> listPicturesUrls;



        protected ImageView validateCommentButton;//button to validate the comment in the top
        /**
         * Created with the holder and replaced by a fresh client just before each top-level
         * comment is posted.
         */
        ApiInterface apiService = API.getClient().create(ApiInterface.class);
        protected Call<UGCActuResult> call;

        /**
         * Holds the top-level comment request for the current type; it is enqueued right after it
         * is chosen.
         */
        protected Call<ApiNoResult> callAddComment;

        /**
         * Shadows the adapter's long duration, so header callbacks show short toasts.
         */
        private int duration=Toast.LENGTH_SHORT;

        /**
         * Looks up only the views of the current type's layout; fields for other types stay null,
         * so setHeaderDetails must run under the same type. It also writes the adapter's
         * titleComm, articleNbComment and textCommentEditText.
         */
        HeaderViewHolder(View view) {
            super(view);
            if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNCOLLECTOR) {
                imageView = (ImageView) itemView.findViewById(R.id.bannerTop);
                likeImageView = (ImageView) itemView.findViewById(R.id.ugc_fun_bottom_like_img);
                likeContainer=(LinearLayout)itemView.findViewById(R.id.comment_nbLike_container);
                commentImageView=(ImageView)itemView.findViewById(R.id.ugc_fun_bottom_comment_img);
                commentContainer=(LinearLayout)itemView.findViewById(R.id.ugc_fun_bottom_comment_container);
                articleNbLike=(TextView)itemView.findViewById(R.id.article_nbLike_fun);
                articleNbComment = (TextView)itemView.findViewById(R.id.ugc_fun_bottom_comment_text);
                titleComm = (TextView)itemView.findViewById(R.id.labelTitleCommFun);
                btnShare = (Button) itemView.findViewById(R.id.buttonShare);
                globalHeaderContainer=(ConstraintLayout) itemView.findViewById(R.id.globalHeaderContainerFun);
                imgAvatarAddComment = (ImageView) itemView.findViewById(R.id.UGC_avatar_add_comment_fun);
            } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE|| UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS) {
                imageView = (ImageView) itemView.findViewById(R.id.bannerTop);
                authorName = (TextView) itemView.findViewById(R.id.author_name);
                nbChild = (TextView)itemView.findViewById(R.id.author_child);
                content = (TextView) itemView.findViewById(R.id.article_content);
                articleDate = (TextView) itemView.findViewById(R.id.article_date);
                articleNbLike = (TextView) itemView.findViewById(R.id.article_nbLike);
                articleNbComment = (TextView)itemView.findViewById(R.id.ugc_post_bottom_comment_text);
                likeImageView = (ImageView) itemView.findViewById(R.id.ugc_post_bottom_like_img);
                likeContainer=(LinearLayout)itemView.findViewById(R.id.comment_nbLike_container);
                commentImageView=(ImageView)itemView.findViewById(R.id.ugc_post_bottom_comment_img);
                commentContainer=(LinearLayout)itemView.findViewById(R.id.ugc_post_bottom_comment_container);
                titleComm = (TextView)itemView.findViewById(R.id.labelTitleComm);
                btnShare = (Button) itemView.findViewById(R.id.buttonShare);
                contentImagesRecyclerView=(RecyclerView)itemView.findViewById(R.id.content_images_PP);
                globalHeaderContainer=(ConstraintLayout) itemView.findViewById(R.id.globalHeaderContainerPost);
                imgAvatarAddComment = (ImageView) itemView.findViewById(R.id.UGC_avatar_add_comment_post);
                postMenuButton = (TextView)itemView.findViewById(R.id.ugc_in_post_menu_button);

            } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION) {
                titleComm = (TextView)itemView.findViewById(R.id.labelTitleComm);
                contentWebview = (WebView) itemView.findViewById(R.id.webview_redac);
                globalHeaderContainer=(ConstraintLayout) itemView.findViewById(R.id.globalHeaderContainerRedac);
                imgAvatarAddComment = (ImageView) itemView.findViewById(R.id.UGC_avatar_add_comment_redac);
                // For REDACTION the article id is known at construction; the other types set it
                // only when the header binds.
                UGCArticleId=mGenericArticleItem.getmID();
            }
            // Every header layout has the add-comment button and field under the same ids, so
            // these are looked up whatever the type.
            validateCommentButton = (ImageView)itemView.findViewById(R.id.UGC_addCommentButton);
            textCommentEditText = (AppCompatEditText) itemView.findViewById(R.id.UGC_addParentComment);

        }

        /**
         * Rebinds the header for the current type and sets every listener again, so a rebind from
         * notifyItemChanged(0) or notifyDataSetChanged refreshes both the values and the
         * listeners.
         */
        void setHeaderDetails(int position) {
            //keep the touch events in the comment field while it is being touched, then give them back to the parent
            textCommentEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == R.id.UGC_addParentComment) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK){
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                    // Returning false lets the EditText still handle the touch for cursor and
                    // selection.
                    return false;
                }
            });

            // Fun headers: banner image, like and comment counters, title and image share.
            if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNCOLLECTOR) {
                UGCArticleId=mGenericArticleItem.getmID();
                Picasso.get()
                        .load(mGenericArticleItem.getmUrlImage())
                        .noFade()
                        .into(imageView);
                // The current user's avatar URL comes from Hawk storage, defaulting to an empty
                // string, and is cropped to a circle.
                Picasso.get().load(((String) Hawk.get("avatar_url","")).toString())
                        .noFade()
                        .transform(new CropCircleTransformation())
                        .into(imgAvatarAddComment);
                likeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                likeImageView.setAdjustViewBounds(true);
                // liked 0 shows the plain icon; any other value shows the liked icon.
                if (mGenericArticleItem.liked==0) {
                    Picasso.get().load(R.drawable.icon_like).noFade().into(likeImageView);
                } else {
                    Picasso.get().load(R.drawable.icon_like_liked).noFade().into(likeImageView);
                }

                commentImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                commentImageView.setAdjustViewBounds(true);
                Picasso.get()
                        .load(R.drawable.icon_comments)
                        .noFade()
                        .into(commentImageView);
                // Tapping the comment counter moves focus to the comment field and opens the
                // keyboard.
                commentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textCommentEditText.requestFocus();

                        showKeyboard(textCommentEditText);
                    }
                });
                // The counter shows the article's own comment count, not the list size;
                // setCommentList later replaces it with the list size.
                articleNbComment.setText(""+mGenericArticleItem.getmNbComment());



                nbLike=mGenericArticleItem.getmNbLike();
                SpannableString spanString = null;

                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);



                // The number is bolded and the label after the space is underlined to show it can
                // be tapped. For example with 12 likes the bold span covers characters 0 to 2 and
                // the underline starts at 3 and runs for the label's length.
                if (nbLike>0) {
                    spanString = new SpannableString(nbLike+" "+mContext.getResources().getString(R.string.str_like));
                    spanString.setSpan(styleSpan, 0, Integer.toString(nbLike).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new UnderlineSpan(),Integer.toString(nbLike).length()+1,Integer.toString(nbLike).length()+1+mContext.getResources().getString(R.string.str_like).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    articleNbLike.setText(spanString);
                } else {
                    // With no likes the text is bold only, and the listener below is cleared, so
                    // nothing suggests a tap.
                    spanString = new SpannableString(nbLike+" "+mContext.getResources().getString(R.string.str_like));
                    spanString.setSpan(styleSpan, 0, Integer.toString(nbLike).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    articleNbLike.setText(spanString);
                }
                // The title is the label followed by the full list size and ")", so 3 comments end
                // in "3)".
                titleComm.setText(mContext.getResources().getString(R.string.all_comments2)+mDataset.size()+")");
                // The view is disabled first, the icon is swapped at once, and setLikeStatus gets
                // the opposite of the stored flag. The counter is then written as a bare number,
                // and notifyItemChanged(0) rebinds the header, which rebuilds the bold and
                // underlined text. For example liked 0 with 4 likes shows the liked icon and "5".
                likeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setEnabled(false);
                        if (mGenericArticleItem.getLiked() == 1) {
                            Picasso.get().load(R.drawable.icon_like)
                                    .noFade()
                                    .into(likeImageView);
                            setLikeStatus(0,view);
                        }
                        else {
                            Picasso.get().load(R.drawable.icon_like_liked)
                                    .noFade()
                                    .into(likeImageView);
                            setLikeStatus(1,view);
                        }
                        articleNbLike.setText("" + mGenericArticleItem.getmNbLike());
                        // The fun like event carries the article id and the clicked view.
                        EventBus.getDefault().post(new UGCMainFragment.UGCEventLikeBlockFun(mGenericArticleItem.getmID(),view));
                        notifyItemChanged(0);
                    }
                });

                // The like list opens only when there is at least one like; the null listener in
                // the other branch is needed because a rebound header would otherwise keep an
                // earlier listener. idComment is 0 here, while comment rows pass the comment's id.
                if (nbLike>0) {
                    articleNbLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intentLike = new Intent(mContext, UGCLikeListActivitiy.class);
                            intentLike.putExtra("idArticle", UGCArticleId);
                            intentLike.putExtra("ugcCat", UGCTypeEnum.FUN);
                            intentLike.putExtra("idComment", 0);

                            mContext.startActivity(intentLike);
                        }
                    });
                 } else {
                    articleNbLike.setOnClickListener(null);
                }

                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fun share sends the banner image, so it depends on the banner having
                        // loaded into imageView.
                        shareArticle(Integer.toString(UGCArticleId), imageView);
                    }
                });
            } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS) {
                // Wall-post headers: author block, text, pictures, counters, share and the post
                // menu.
                UGCArticleId=mWallArticleItem.getmID();
                Picasso.get().load(((String) Hawk.get("avatar_url","")).toString())
                        .noFade()
                        .transform(new CropCircleTransformation())
                        .into(imgAvatarAddComment);

                // The author's avatar is resized to 200 by 200, center-cropped and made round.
                Picasso.get().load(mWallArticleItem.getmAvatarUrlImage())
                        .resize(200, 200)
                        .centerCrop()
                        .noFade()
                        .transform(new CropCircleTransformation())
                        .into(imageView);
                // Tapping another user's avatar hands that author's id to the avatar listener; the
                // user's own avatar does nothing. Hawk must hold user_id, since its toString is
                // parsed as an int.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mWallArticleItem.getAuthor_id()!= Integer.parseInt(Hawk.get("user_id").toString())) { //verifiy if it's not owner
                            avatarClickListener.itemAvatarUGCClicked(mWallArticleItem.getAuthor_id());
                        }
                    }
                });
                likeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                likeImageView.setAdjustViewBounds(true);
                if (mWallArticleItem.liked==0) {
                    Picasso.get().load(R.drawable.icon_like).into(likeImageView);
                } else {
                    Picasso.get().load(R.drawable.icon_like_liked).into(likeImageView);
                }
                commentImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                commentImageView.setAdjustViewBounds(true);
                Picasso.get()
                        .load(R.drawable.icon_comments)
                        .noFade()
                        .into(commentImageView);
                commentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textCommentEditText.requestFocus();

                        showKeyboard(textCommentEditText);
                    }
                });


                // Shown as first name, last name, ". " and zip code.
                authorName.setText(mWallArticleItem.getmFirstname()+" "+mWallArticleItem.getmLastname()+". "+mWallArticleItem.getmZipcode());
                authorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mWallArticleItem.getAuthor_id()!= Integer.parseInt(Hawk.get("user_id").toString())) { //verifiy if it's not owner
                            avatarClickListener.itemAvatarUGCClicked(mWallArticleItem.getAuthor_id());
                        }
                    }
                });

                // Name color depends on the type: SHARE and FUNMOTS have their own colors, and
                // POST uses the default blue.
                if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE)
                    authorName.setTextColor(mContext.getResources().getColor(R.color.red_share));
                else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS)
                    authorName.setTextColor(mContext.getResources().getColor(R.color.green_text));
                else
                    authorName.setTextColor(mContext.getResources().getColor(R.color.darker_blue));
                // Only a non-empty pictures string builds the pager; for example "a.jpg;b.jpg"
                // gives two pages. With an empty string the picture list is left as the layout had
                // it.
                if (mWallArticleItem.getPictures().compareTo("")!=0) {
                    String[] picturesSplit = mWallArticleItem.getPictures().split(";");
                    listPicturesUrls = new ArrayList<String>(Arrays.asList(picturesSplit));


                    // A PagerSnapHelper makes each swipe stop on exactly one picture.
                    SnapHelper snapHelper = new PagerSnapHelper();

                    contentImagesRecyclerView.setVisibility(View.VISIBLE);
                    contentImagesAdapter = new PostImagesAdapter(mContext, listPicturesUrls, false);
                    contentImagesRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

                    contentImagesRecyclerView.setHasFixedSize(true);
                    contentImagesRecyclerView.setAdapter(contentImagesAdapter);
                    // Guards for rebinding: without the count check each binding would stack
                    // another dots decoration, and attaching a new SnapHelper to a list that
                    // already has a fling listener throws IllegalStateException.
                    if (contentImagesRecyclerView.getItemDecorationCount() == 0) {
                        contentImagesRecyclerView.addItemDecoration(dotsRecyclerView);
                    }
                    if (contentImagesRecyclerView.getOnFlingListener() == null)
                        snapHelper.attachToRecyclerView(contentImagesRecyclerView);
                }
                // More than one child uses the plural string; 0 or 1 uses the singular, so 2 gives
                // "2 " plus the plural and 1 gives "1 " plus the singular.
                if (mWallArticleItem.getmChildren()>1)
                    nbChild.setText(mWallArticleItem.getmChildren()+" "+ mContext.getResources().getString(R.string.children2));
                else
                    nbChild.setText(mWallArticleItem.getmChildren()+" "+ mContext.getResources().getString(R.string.child));
                content.setText(mWallArticleItem.getmContent());
                Helper.fixTextView(content);
                articleDate.setText(mWallArticleItem.getmFormatedDate());
                SpannableString spanString = null;

                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);


                //si nbLike >0 => mettre en souligné !
                if (mWallArticleItem.getmNbLike()>0) {
                    spanString = new SpannableString(mWallArticleItem.getmNbLike()+" "+mContext.getResources().getString(R.string.str_like));
                    spanString.setSpan(styleSpan, 0, Integer.toString(mWallArticleItem.getmNbLike()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new UnderlineSpan(),Integer.toString(mWallArticleItem.getmNbLike()).length()+1,Integer.toString(mWallArticleItem.getmNbLike()).length()+1+mContext.getResources().getString(R.string.str_like).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    articleNbLike.setText(spanString);
                } else {
                    spanString = new SpannableString(mWallArticleItem.getmNbLike()+" "+mContext.getResources().getString(R.string.str_like));
                    spanString.setSpan(styleSpan, 0, Integer.toString(mWallArticleItem.getmNbLike()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    articleNbLike.setText(spanString);
                }
                // Counter and title follow the same rules as in the fun header.
                articleNbComment.setText(""+mWallArticleItem.getmNbComment());
                titleComm.setText(mContext.getResources().getString(R.string.all_comments2)+mDataset.size()+")");

                //get the number of likes
                nbLike = mWallArticleItem.getmNbLike();
                // Posts the like event first (the fun event for FUNMOTS, the post event
                // otherwise), then picks the icon from the flag: liked 1 shows the plain icon,
                // anything else the liked one. This handler never calls setLikeStatus, so the
                // count it writes is whatever mWallArticleItem holds at that point.
                likeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS)
                            EventBus.getDefault().post(new UGCMainFragment.UGCEventLikeBlockFun(mWallArticleItem.getmID(), view));
                        else
                            EventBus.getDefault().post(new UGCMainFragment.UGCEventLikeBlockPost(mWallArticleItem.getmID(), view));
                        if (mWallArticleItem.getLiked()==1)
                            Picasso.get().load(R.drawable.icon_like).noFade().into(likeImageView);
                        else
                            Picasso.get().load(R.drawable.icon_like_liked).noFade().into(likeImageView);
                        articleNbLike.setText("" + mWallArticleItem.getmNbLike());

                    }
                });

                // The like list for wall posts always uses the POST category, including SHARE and
                // FUNMOTS.
                if (nbLike>0) {
                    articleNbLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intentLike = new Intent(mContext, UGCLikeListActivitiy.class);
                            intentLike.putExtra("idArticle", UGCArticleId);
                            intentLike.putExtra("ugcCat", UGCTypeEnum.POST);
                            intentLike.putExtra("idComment", 0);

                            mContext.startActivity(intentLike);
                        }
                    });
                } else {
                    articleNbLike.setOnClickListener(null);
                }

                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Wall posts share text only, through the one-argument shareArticle.
                        shareArticle(Integer.toString(UGCArticleId));
                    }
                });
                // The author gets the private menu (edit, delete) and other users the public one
                // (report). Returning false from the item handler lets the menu's default handling
                // continue.
                postMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(mContext,view);

                        if (mWallArticleItem.getAuthor_id()==Integer.parseInt(Hawk.get("user_id").toString())) {
                            popup.inflate(R.menu.context_menu_ugc_post_private);//inflating menu from xml resource
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            ugcContextMenuUtilClass.launchEditPost(mContext,mWallArticleItem);
                                            break;
                                        case R.id.menu2:
                                            ugcContextMenuUtilClass.launchDeletePost(mContext,mWallArticleItem);
                                            break;
                                    }

                                    return false;
                                }
                            });//handle menu item click event
                        } else {
                            popup.inflate(R.menu.context_menu_ugc_post_public);//inflating menu from xml resource
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            ugcContextMenuUtilClass.reportUGC(mContext,mWallArticleItem.getmID());
                                            break;
                                    }
                                    return false;
                                }
                            });
                        }
                        popup.show();
                    }
                });

            } else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION){
                // Editorial headers show the article's HTML page in a WebView, plus the title and
                // comment field.
                UGCArticleId=mGenericArticleItem.getmID();
                Picasso.get().load(((String) Hawk.get("avatar_url","")).toString())
                        .noFade()
                        .transform(new CropCircleTransformation())
                        .into(imgAvatarAddComment);
                // Hardware layers from SDK 19 on, software rendering below it.
                if (Build.VERSION.SDK_INT >= 19) {
                    contentWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    contentWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                WebSettings webSettings = contentWebview.getSettings();
                // The WebView takes no focus, so loading the page does not pull focus from the
                // comment field or scroll the list.
                contentWebview.setFocusable(false);
                // Cached copies are used whenever present, even stale, and the network only
                // otherwise.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setDomStorageEnabled(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setNeedInitialFocus(false);
                // Every link the page tries to open is handed to UGCBrandContent with its URL;
                // returning true stops the header WebView from navigating away from the article.
                contentWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        //ouvre le lien dans une webview à part pour pas perdre la page qui va bien
                        Intent theIntent = new Intent(mContext, UGCBrandContent.class);
                        theIntent.putExtra("urlToOpen", url);
                        mContext.startActivity(theIntent);


                        return true;
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // When the host is UGCArticleActivity, the load is recorded and every row
                        // is rebound; the tag check below keeps that rebind from loading the page
                        // again, which would fire onPageFinished and rebind once more.
                        if (mContext instanceof UGCArticleActivity) {
                            ((UGCArticleActivity) mContext).webviewLoaded = true;
                            notifyDataSetChanged();
                        }
                    }

                }
                );
                // The tag marks this WebView as loaded, so later bindings of the same view skip
                // loadUrl.
                if (contentWebview.getTag() == null) {
                    contentWebview.loadUrl(mGenericArticleItem.getmContentUrl());
                    contentWebview.setTag("webview");
                }
                // Same title format as the other headers.
                titleComm.setText(mContext.getResources().getString(R.string.all_comments2)+mDataset.size()+")");

            }
            // Only REDACTION consumes a back-key release from the field, clearing its focus; any
            // other action is left to the default handling.
            if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION)
                textCommentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            textCommentEditText.clearFocus();
                            return true;
                        }
                        return false;
                    }
                });
            validateCommentButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disabled at once to block double submission. The empty-text
                            // path, any answer and a failure re-enable it.
                            view.setEnabled(false);
                            // An empty field shows an error, opens the keyboard and re-enables the
                            // button without sending anything.
                            if (TextUtils.isEmpty(textCommentEditText.getText())) {
                                textCommentEditText.requestFocus();
                                textCommentEditText.setError(mContext.getResources().getString(R.string.missing_comm_text));
                                showKeyboard(textCommentEditText);
                                view.setEnabled(true);
                            } else {
                                // When the host is UGCArticleActivity its timer is stopped before
                                // the request is sent.
                                if (mContext instanceof UGCArticleActivity) ((UGCArticleActivity)mContext).stopTimer();
                                textCommentEditText.clearFocus();
                                hideKeyboard(textCommentEditText);
                                Map<String, String> params = new HashMap<>();

                                Date c = Calendar.getInstance().getTime();
                                // The date stays on the local UGCComment and is not among the
                                // params sent.
                                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", PopApplication.localisation);
                                String formattedDate = df.format(c);

                                final UGCComment ugcComment=new UGCComment();
                                // The author id comes from Hawk's user_id, which must be present
                                // and numeric.
                                ugcComment.setmAuthor(Integer.parseInt(Hawk.get("user_id").toString()));
                                ugcComment.setmIDUGCPost(UGCArticleId);
                                ugcComment.setmContent(textCommentEditText.getText().toString());
                                ugcComment.setmDateComment(formattedDate);

                                // Top-level comments always send parent_id "0"; answers send the
                                // parent comment's id through addAnswerComment. The hash also
                                // comes from Hawk.
                                params.put("ugc_id", Integer.toString(ugcComment.getmIDUGCPost()));
                                params.put("user_id", Integer.toString(ugcComment.getmAuthor()));
                                params.put("hash", (String) Hawk.get("hash").toString());
                                params.put("content", ugcComment.getmContent());
                                params.put("parent_id","0");

                                // API.resType is a static setting, assigned before the client is
                                // built.
                                API.resType= UGCCommentResults.class;

                                apiService = API.getClient().create(ApiInterface.class);
                                // Same endpoint choice as addAnswerComment: post, fun or editorial
                                // comments according to the type.
                                if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS)
                                    callAddComment = apiService.addUGCPostComments(params);
                                else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNCOLLECTOR)
                                    callAddComment = apiService.addUGCFunComments(params);
                                else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION)
                                    callAddComment = apiService.addUGCRedacComments(params);
                                // A null body shows the error toast. An "ok" result sets the
                                // static addComment flag, posts UGCAddComm with the article id,
                                // then clears the field and hides the keyboard. Any other result
                                // only re-enables the button. The new comment is never added to
                                // mDataset here.
                                callAddComment.enqueue(new CustomCallback<ApiNoResult>(mContext.getApplicationContext()) {
                                    @Override
                                    public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                                        ApiNoResult theResult;

                                        theResult=response.body();
                                        if (theResult == null) {
                                            Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.error_adding_comm), duration).show();
                                            view.setEnabled(true);
                                        } else if (theResult.result.equals("ok")) {
                                            UGCArticleActivity.addComment=true;
                                            EventBus.getDefault().post(new UGCMainFragment.UGCAddComm(ugcComment.getmIDUGCPost()));
                                            textCommentEditText.setText("");
                                            textCommentEditText.clearFocus();
                                            hideKeyboard(view);
                                            view.setEnabled(true);
                                        } else {
                                            view.setEnabled(true);
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<ApiNoResult> call, Throwable t) {
                                        // A failed request is logged, reported with a toast, and
                                        // the keyboard is hidden.
                                        Log.e("test", t.toString());
                                        Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.error_adding_comm), duration).show();
                                        hideKeyboard(view);
                                        view.setEnabled(true);
                                    }
                                });
                            }

                        }
                    });
            // Tapping empty header space drops focus from the comment field and hides the
            // keyboard.
            globalHeaderContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textCommentEditText.clearFocus();
                    hideKeyboard(view);
                }
            });
        }
    }

    /**
     * Inner class to represent a viewholder for a line in the commentList
     */
    class LineViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout commentLine;//each line
        public TextView commentText;//the content of the comment
        public ImageView commentAvatar;//the avatar
        public TextView commentDate; //the date. We could use a timer to update the dates every minute
        public TextView commentAuthor;//the author
        /**
         * Opens the comment menu, private or public depending on who wrote the comment.
         */
        private TextView commentMenuButton;
        ApiInterface apiService = API.getClient().create(ApiInterface.class);
        public LinearLayout commentLikeContainer;//the container of the like "button"
        public ImageView commentLikeImageView;//the img of the like "button"
        public TextView commentLikeTextView;//the Text of the like "button"
        public ImageView commentCommentImageView;//right now this is not clickable
        public TextView commentCommentTextView;//the number of answers
        /**
         * The comment bound most recently; listeners that read it at click time see the comment of
         * the latest binding.
         */
        public UGCComment commentItem;//the item currently displayed

        public LinearLayout ugcCommentParentInfoBloc;//if this is an answer, display the parent author and content
        public TextView ugcCommentParentAuthor;
        public TextView ugcCommentParentText;

        public TextView answerComment;//button "Answer the comment"
        public ImageView answerCommAvatar;
        public AppCompatEditText answerCommEditText;
        public ImageView answerCommButton;

        /**
         * Every comment row uses the same layout, so all lookups are done once, whatever the type.
         */
        LineViewHolder(View view) {
            super(view);

            commentLine = (RelativeLayout) view.findViewById(R.id.ugc_comment_line);
            commentText = (TextView) view.findViewById(R.id.ugc_comment_text);
            commentAvatar = (ImageView) view.findViewById(R.id.ugc_comment_avatar);
            commentDate = (TextView) view.findViewById(R.id.ugc_comment_date);
            commentAuthor = (TextView) view.findViewById(R.id.ugc_comment_author);
            commentLikeContainer=(LinearLayout)view.findViewById(R.id.comment_nbLike_container_line);
            commentLikeImageView=(ImageView)view.findViewById(R.id.ugc_comment_bottom_like_img);
            commentLikeTextView=(TextView)view.findViewById(R.id.comment_nbLike);
            commentCommentImageView=(ImageView)view.findViewById(R.id.ugc_comment_bottom_comment_img);
            commentCommentTextView=(TextView)view.findViewById(R.id.comment_nbComment);
            commentMenuButton = (TextView)view.findViewById(R.id.ugc_comment_menu_button);

            ugcCommentParentInfoBloc = (LinearLayout)view.findViewById(R.id.ugc_comment_parent_info);
            ugcCommentParentAuthor = (TextView) view.findViewById(R.id.ugc_comment_parent_author);
            ugcCommentParentText = (TextView)view.findViewById(R.id.ugc_comment_parent_text);

            answerComment = (TextView)view.findViewById(R.id.comment_answer_texte);
            answerCommAvatar = (ImageView)view.findViewById(R.id.UGC_avatar_answer_comment_post);
            answerCommEditText = (AppCompatEditText)view.findViewById(R.id.UGC_answerParentComment);
            answerCommButton=(ImageView) view.findViewById(R.id.UGC_answerCommentButton);
        }

        /**
         * position is the adapter row, so the comment is mDataset.get(position - 1). An empty list
         * binds the single placeholder row instead, which shows the empty_comment text centered
         * and hides everything else.
         */
        void setLineDetails(final int position) {

            Log.d("abc","on set les détails line");
            Log.d("nb comm", "" + mDataset.size());

            if (mDataset.size() == 0) {
                commentText.setText(mContext.getResources().getString(R.string.empty_comment));
                commentText.setGravity(Gravity.CENTER);
                commentDate.setVisibility(View.GONE);
                commentAuthor.setVisibility(View.GONE);
                commentAvatar.setVisibility(View.GONE);
                commentLikeContainer.setVisibility(View.GONE);
                commentMenuButton.setVisibility(View.GONE);

                ugcCommentParentInfoBloc.setVisibility(View.GONE);
                ugcCommentParentAuthor.setVisibility(View.GONE);
                ugcCommentParentText.setVisibility(View.GONE);

                answerCommAvatar.setVisibility(View.GONE);
                answerCommEditText.setVisibility(View.GONE);
                answerCommButton.setVisibility(View.GONE);
            } else {
                // Views hidden by an earlier placeholder binding are shown again here, because
                // holders are recycled between the two cases.
                commentItem = mDataset.get(position - 1);
                commentText.setGravity(Gravity.LEFT);
                commentDate.setVisibility(View.VISIBLE);
                commentAuthor.setVisibility(View.VISIBLE);
                commentAvatar.setVisibility(View.VISIBLE);
                commentLikeContainer.setVisibility(View.VISIBLE);
                commentMenuButton.setVisibility(View.VISIBLE);
                commentText.setText(commentItem.getmContent());
                Helper.fixTextView(commentText);
                commentDate.setText(commentItem.getmFormatedDate());

                // The answer field and button are shown, but the answer avatar stays hidden even
                // though its image is loaded below.
                answerCommAvatar.setVisibility(View.GONE);
                answerCommEditText.setVisibility(View.VISIBLE);
                answerCommButton.setVisibility(View.VISIBLE);
                //keep the touch events in the answer field while it is being touched, then give them back to the parent
                answerCommEditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v.getId() == R.id.UGC_answerParentComment) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction() & MotionEvent.ACTION_MASK){
                                case MotionEvent.ACTION_UP:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                        }
                        // Returning false lets the answer field still handle the touch itself.
                        return false;
                    }
                });



                // The author line is first name, last name, ", " and zip code, in orange.
                commentAuthor.setTextColor(mContext.getResources().getColor(R.color.orange));
                commentAuthor.setText(commentItem.getFirstname()+" "+commentItem.getLastname()+", "+commentItem.getZipcode());
                Log.d("comment parent id",Integer.toString(commentItem.getmParentId()));
                // A non-zero parent id marks an answer: the parent's author, followed by the
                // wrote2 string, and the parent's text are shown above it. A zero id hides that
                // block, which recycled rows need.
                if (commentItem.getmParentId()!=0) {
                    ugcCommentParentInfoBloc.setVisibility(View.VISIBLE);
                    ugcCommentParentAuthor.setVisibility(View.VISIBLE);
                    ugcCommentParentText.setVisibility(View.VISIBLE);
                    ugcCommentParentAuthor.setText(commentItem.getmParentUserName()+mContext.getResources().getString(R.string.wrote2));
                    ugcCommentParentText.setText(commentItem.getmParentContent());
                } else {
                    ugcCommentParentInfoBloc.setVisibility(View.GONE);
                    ugcCommentParentAuthor.setVisibility(View.GONE);
                    ugcCommentParentText.setVisibility(View.GONE);
                }
                Picasso.get().load(commentItem.getAvatar_url())
                        .noFade()
                        .transform(new CropCircleTransformation())
                        .into(commentAvatar);
                Picasso.get().load(((String) Hawk.get("avatar_url","")).toString())
                        .noFade()
                        .transform(new CropCircleTransformation())
                        .into(answerCommAvatar);
                // The list index is captured at binding; since every binding replaces the
                // listener, it matches the bound comment. Tapping another user's avatar passes
                // that author's id to the listener.
                commentAvatar.setOnClickListener(new View.OnClickListener() {
                    final int finalPosition= position-1;
                    @Override
                    public void onClick(View v) {
                        if (mDataset.get(finalPosition).getmAuthor() != Integer.parseInt(Hawk.get("user_id").toString())) { //verifiy if it's not owner
                            avatarClickListener.itemAvatarUGCClicked(mDataset.get(finalPosition).getmAuthor());
                        }
                    }
                });

                // Same empty-text handling as the header. The answer takes its article id from the
                // bound comment rather than from UGCArticleId, and its parent id from the comment
                // at the captured index. For example row 3 gives index 2 and the parent id
                // mDataset.get(2).getmID().
                answerCommButton
                        .setOnClickListener(new View.OnClickListener() {
                            final int finalPosition= position-1;

                            @Override
                            public void onClick(View view) {
                                view.setEnabled(false);
                                if (TextUtils.isEmpty(answerCommEditText.getText())) {
                                    answerCommEditText.requestFocus();
                                    answerCommEditText.setError(mContext.getResources().getString(R.string.missing_comm_text));
                                    showKeyboard(answerCommEditText);
                                    view.setEnabled(true);

                                }  else {
                                    Date c = Calendar.getInstance().getTime();
                                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", PopApplication.localisation);
                                    String formattedDate = df.format(c);

                                    final UGCComment theComment=new UGCComment();
                                    theComment.setmAuthor(Integer.parseInt(Hawk.get("user_id").toString()));
                                    theComment.setmIDUGCPost(commentItem.getmIDUGCPost());
                                    theComment.setmContent(answerCommEditText.getText().toString());
                                    theComment.setmDateComment(formattedDate);
                                    theComment.setmParentId(mDataset.get(finalPosition).getmID());
                                    addAnswerComment(theComment,answerCommEditText,view);
                                }
                            }


                        });
                // isLiked 0 shows the plain icon; anything else the liked icon.
                if (commentItem.isLiked==0)
                    Picasso.get().load(R.drawable.icon_like).noFade().into(commentLikeImageView);
                else
                    Picasso.get().load(R.drawable.icon_like_liked).noFade().into(commentLikeImageView);
                // Shows the number of answers to this comment.
                commentCommentTextView.setText(""+commentItem.getNbSubComment());
                SpannableString spanString = null;

                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

                // Same bold number and underlined label as the header. The like list gets the
                // article id, this comment's id, and a category that maps POST, FUNMOTS and SHARE
                // to POST, the fun types to FUN and anything else to REDACTION.
                if (commentItem.getNbLike()>0) {
                    spanString = new SpannableString(commentItem.getNbLike() + " "+mContext.getResources().getString(R.string.str_like));
                    spanString.setSpan(styleSpan, 0, Integer.toString(commentItem.getNbLike()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new UnderlineSpan(), Integer.toString(commentItem.getNbLike()).length() + 1, Integer.toString(commentItem.getNbLike()).length() + 1 + mContext.getResources().getString(R.string.str_like).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    commentLikeTextView.setText(spanString);
                    commentLikeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intentLike = new Intent(mContext, UGCLikeListActivitiy.class);
                            intentLike.putExtra("idArticle", UGCArticleId);
                            intentLike.putExtra("idComment", commentItem.getmID());
                            if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE)
                                intentLike.putExtra("ugcCat", UGCTypeEnum.POST);
                            else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUNCOLLECTOR)
                                intentLike.putExtra("ugcCat", UGCTypeEnum.FUN);
                            else
                                intentLike.putExtra("ugcCat", UGCTypeEnum.REDACTION);

                            mContext.startActivity(intentLike);
                        }
                    });
                } else {
                    spanString = new SpannableString(commentItem.getNbLike() + " "+mContext.getResources().getString(R.string.str_like));
                    spanString.setSpan(styleSpan, 0, Integer.toString(commentItem.getNbLike()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commentLikeTextView.setText(spanString);
                    // Zero likes removes any listener left from an earlier binding of this
                    // recycled row.
                    commentLikeTextView.setOnClickListener(null);
                }

                // The row is read at click time and turned into a list index, so row 4 gives index
                // 3, matching the pos that setLikeCommentStatus expects.
                commentLikeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentLikeClickListener.onCommentLikeClick(getAdapterPosition() - 1, view);
                    }
                });

                // A tap on a row drops focus from the header field; the null check covers the case
                // where no header has been created yet.
                commentLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (textCommentEditText != null) {
                            textCommentEditText.clearFocus();
                            hideKeyboard(view);
                        }
                    }
                });

                commentMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(mContext,view);
                        // This is the adapter row, not the list index, so the list lookups below
                        // subtract one: the third comment is row 3 and index 2.
                        final int finalPosition=position;
                        if (commentItem.getmAuthor()==Integer.parseInt(Hawk.get("user_id").toString())) {
                            popup.inflate(R.menu.context_menu_ugc_comment_private);//inflating menu from xml resource
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1: {
                                            // The edit call needs a type and an article id. POST,
                                            // FUNMOTS and SHARE keep their own type and use the
                                            // wall item's id; all fun types collapse to FUN with
                                            // the generic article's id. The initial REDACTION and
                                            // 0 remain only if no branch matches.
                                            UGCTypeEnum currentUGCType=UGCTypeEnum.REDACTION; //for context menu
                                            int currentID=0;
                                            if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST) {
                                                currentUGCType=UGCTypeEnum.POST;
                                                currentID=mWallArticleItem.getmID();
                                            }
                                            else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS) {
                                                currentUGCType = UGCTypeEnum.FUNMOTS;
                                                currentID=mWallArticleItem.getmID();
                                            }
                                            else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE) {
                                                currentUGCType=UGCTypeEnum.SHARE;
                                                currentID=mWallArticleItem.getmID();
                                            }
                                            else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNCOLLECTOR) {
                                                currentUGCType=UGCTypeEnum.FUN;
                                                currentID=mGenericArticleItem.getmID();
                                            }
                                            else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION) {
                                                currentUGCType=UGCTypeEnum.REDACTION;
                                                currentID=mGenericArticleItem.getmID();
                                            }
                                            ugcContextMenuUtilClass.editCommPost(mContext,currentID,commentItem,currentUGCType);
                                            break;
                                        }
                                        case R.id.menu3: {
                                            // Deletion sends a type string: "post" for POST,
                                            // FUNMOTS and SHARE, "fun" for the fun types and
                                            // "redaction" for REDACTION. The initial "" and id 1
                                            // remain only if no branch matches. It receives the
                                            // adapter row, not the list index.
                                            String currentType="";
                                            String currentCommentID= Integer.toString(mDataset.get(finalPosition-1).getmID());
                                            int currentID=1;
                                            if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.POST) {
                                                currentType="post";
                                                currentID=mWallArticleItem.getmID();
                                            }
                                            else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE){
                                                currentType="post";
                                                currentID=mWallArticleItem.getmID();
                                            }
                                            else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUNCOLLECTOR) {
                                                currentType="fun";
                                                currentID=mGenericArticleItem.getmID();
                                            }
                                            else if (UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.REDACTION) {
                                                currentType="redaction";
                                                currentID=mGenericArticleItem.getmID();
                                            }
                                            ugcContextMenuUtilClass.deleteComm(mContext,currentType,currentID,currentCommentID,position);

                                            break;
                                        }
                                    }

                                    return false;
                                }
                            });//handle menu item click event
                        } else {
                            // Other users' comments get the public menu, whose item reports the
                            // comment by id.
                            popup.inflate(R.menu.context_menu_ugc_comment_public);//inflating menu from xml resource
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu2:
                                            String currentCommentID= Integer.toString(mDataset.get(finalPosition-1).getmID());
                                            ugcContextMenuUtilClass.reportComm(mContext,currentCommentID);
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


        }
    }

    public interface OnLikeClickListener {
        void onLikeClick();
    }


    /**
     * Receives a list index (row minus one), as computed by the comment like button.
     */
    public interface OnCommentLikeClickListener {
        void onCommentLikeClick(int position, View view);
    }

    /**
     * The argument is an author id: every call in this class passes getAuthor_id() or
     * getmAuthor(), never a row.
     */
    public interface OnCommentAvatarClickListener {
        void itemAvatarUGCClicked(int position);
    }

    /**
     * Builds a plain-text share for wall posts: a content string chosen by type with the article
     * id appended, plus a subject. POST uses the children's words text when the fun subtype is
     * MOTS. For any other type the text and subject stay empty. For example id "42" gives the
     * chosen string followed by "42".
     */
    public void shareArticle (String idArticle) {
    String contenu="", sujet="";
        switch (UGCMainFragment.currentUGCTypeEnum) {
            case FUNMOTS:
                contenu=mContext.getResources().getString(R.string.share_mot_enfant_content);
                contenu+=idArticle;
                sujet=mContext.getResources().getString(R.string.share_subject);
                break;
            case POST:
                if (UGCFunArticleList.currentSubType==UGCFunArticleList.funType.MOTS)
                    contenu=mContext.getResources().getString(R.string.share_mot_enfant_content);
                else
                    contenu=mContext.getResources().getString(R.string.share_post_content);
                contenu+=idArticle;
                sujet=mContext.getResources().getString(R.string.share_subject);
                break;
            case SHARE:
                contenu=mContext.getResources().getString(R.string.share_petite_annonce_content);
                contenu+=idArticle;
                sujet=mContext.getResources().getString(R.string.share_subject);
                break;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, contenu);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, sujet);
        shareIntent.setType("text/plain");
        // A null chooser title leaves the system's default title.
        Intent shareIntentFinal = Intent.createChooser(shareIntent, null);
        mContext.startActivity(shareIntentFinal);
    }

    /**
     * Shares the fun banner as an image with text: FUN and FUNPENSEES use the fun text,
     * FUNCOLLECTOR its own text, and both use the same subject. If the bitmap cannot be saved,
     * nothing is shared and only a log line is written.
     */
    public void shareArticle (String idArticle, ImageView image) {
        // Use methods to get the Bitmap and Uri.
        Uri bmpUri = getLocalBitmapUri(image);
        String contenu="", sujet="";
        switch (UGCMainFragment.currentUGCTypeEnum) {
            case FUN:
            case FUNPENSEES:
                contenu=mContext.getResources().getString(R.string.share_fun_content);
                contenu+=idArticle;
                sujet=mContext.getResources().getString(R.string.share_sujbect_popette_fun);
                break;
            case FUNCOLLECTOR:
                contenu=mContext.getResources().getString(R.string.share_popette_content);
                contenu+=idArticle;
                sujet=mContext.getResources().getString(R.string.share_sujbect_popette_fun);
                break;
        }
        if (bmpUri != null) {
            // Construct a ShareIntent with link to image
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, contenu);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, sujet);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/*");
            // Launch sharing dialog for image
            mContext.startActivity(Intent.createChooser(shareIntent, "Partager avec"));
        } else {
            // ...sharing failed, handle error
            Log.e("sharingError", "bmpUri is null");
        }
    }

    // Returns the URI path to the Bitmap displayed in specified ImageView
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image to the app's external pictures directory
        Uri bmpUri = null;
        try {
            File file =  new File(mContext.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "fenvofen_fun_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // wrap File object into a content provider. NOTE: authority here should match authority in manifest declaration
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                bmpUri = FileProvider.getUriForFile(mContext, "app.fenvofen.fileprovider", file);
            } else {
                bmpUri = Uri.fromFile(file);
            }
        } catch (IOException e) {
            // A write failure is only printed, and the method returns null.
            e.printStackTrace();
        }
        return bmpUri;
    }

    private void showKeyboard (View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 ask for the keyboard without forcing it.
        imm.showSoftInput(view, 0);

    }

    private void hideKeyboard (View view) {
        try {
            // The view's window token identifies which window's keyboard to hide; any exception is
            // only logged.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Posts an answer to a comment to the endpoint for the current UGC type, the same choice made
     * for top-level comments. v is re-enabled on any answer and on failure.
     */
    public void addAnswerComment(final UGCComment theComment, final AppCompatEditText answerCommEditText, final View v) {
        // The map is filled before the call for the current type is chosen; theCall starts as the
        // post-comment call and keeps it for any type outside the three branches.
        Map<String, String> params = new HashMap<>();
        ApiInterface apiService = API.getClient().create(ApiInterface.class);
        Call<ApiNoResult> theCall = apiService.addUGCPostComments(params);
        params.put("ugc_id", Integer.toString(theComment.getmIDUGCPost()));
        params.put("user_id", Integer.toString(theComment.getmAuthor()));
        params.put("hash", (String) Hawk.get("hash").toString());
        params.put("content", theComment.getmContent());
        // The parent comment's id marks the request as an answer rather than a top-level comment.
        params.put("parent_id",Integer.toString(theComment.getmParentId()));


            if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.POST || UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.SHARE|| UGCMainFragment.currentUGCTypeEnum==UGCTypeEnum.FUNMOTS) {
                theCall = apiService.addUGCPostComments(params);
            } else if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUNCOLLECTOR || UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUNPENSEES) {
                theCall = apiService.addUGCFunComments(params);
            } else if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.REDACTION) {
                theCall = apiService.addUGCRedacComments(params);
            }
            // An "ok" result sets the static addComment flag, clears the answer field, hides the
            // keyboard, and posts UGCAddComm with the answer's article id. Any other result only
            // re-enables v, and a null body also shows the error toast with the adapter's long
            // duration.
            theCall.enqueue(new CustomCallback<ApiNoResult>(mContext.getApplicationContext()) {
                @Override
                public void onResponse(Call<ApiNoResult> call, Response<ApiNoResult> response) {
                    ApiNoResult theResult;
                    Log.d("onResponse", "commentLoading");
                    Log.d("Reponse", response.raw().toString());
                    theResult = response.body();

                    if (response.body() != null) {
                        if (theResult.result.equals("ok")) {
                            UGCArticleActivity.addComment=true;
                            answerCommEditText.setText("");
                            answerCommEditText.clearFocus();
                            hideKeyboard(answerCommEditText);

                            EventBus.getDefault().post(new UGCMainFragment.UGCAddComm(theComment.getmIDUGCPost()));
                            v.setEnabled(true);
                        } else {
                            v.setEnabled(true);
                        }
                    }else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.error_adding_comm), duration).show();
                        v.setEnabled(true);
                    }
                }


                @Override
                public void onFailure(Call<ApiNoResult> call, Throwable t) {
                    // A failed request is logged and reported with a toast, and v is re-enabled.
                    Log.e("test", t.toString());
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_adding_comm), duration).show();
                    v.setEnabled(true);
                }
            });


    }
}
