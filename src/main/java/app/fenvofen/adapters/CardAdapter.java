/*
 * Binds Card profiles to adapter_card rows in a RecyclerView: the owner's name, zipcode and
 * avatar, a scrollable comment, the help types parsed from the card's preferences, and the card's
 * children. Help types and children each have two layouts. A fixed table with four or three slots
 * is used when there are few and the adapter is not in signup mode. Otherwise a horizontal
 * RecyclerView is used, fed by an EntraidesRecyclerViewAdapter or a ChildrenRecyclerViewAdapter
 * whose cell width comes from the screen width in dp. A flag icon sends the card's user ID to the
 * HomeFragment set through setHomeFragment, and is hidden when there is none.
 */
package app.fenvofen.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.main.HomeFragment;
import app.fenvofen.model.Card;
import app.fenvofen.model.Child;
import app.fenvofen.model.Entraide;
import app.fenvofen.model.Entraides;
import app.fenvofen.utils.FontManager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import jp.wasabeef.picasso.transformations.ColorFilterTransformation;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * When true, help types and children always use the grids, and cell widths are computed with
     * larger margins.
     */
    public Boolean isFromSignup = false;
    private ArrayList<Card> mData;
    private Context mContext;
    private HomeFragment fragmentHome;

    /**
     * Both adapter fields are replaced on every bind, so they refer only to the grid adapters of
     * the row bound most recently.
     */
    private ChildrenRecyclerViewAdapter cAdapter;
    private EntraidesRecyclerViewAdapter mAdapter;

    // data is passed into the constructor
    public CardAdapter(Context context, ArrayList<Card> data) {

        this.mContext = context;
        // Copies the list, so later changes to the caller's list do not reach the adapter until
        // setCardList is called.
        this.mData = new ArrayList<>(data);
    }

    public void setHomeFragment(HomeFragment fragment) {
        this.fragmentHome = fragment;
    }

    // inflates the card layout from adapter_card.xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.adapter_card, parent, false);


        return new ViewHolder(view);

    }

    public void setCardList(ArrayList<Card> newItems) {
        // Unlike the constructor, this keeps the given list itself, so clear and remove afterwards
        // act on the caller's list.
        this.mData = newItems;
        notifyDataSetChanged();

    }

    public Card getCard(int row) {
        // Takes a 1-based row: row 1 returns the first card, and row 0 throws
        // IndexOutOfBoundsException.
        return mData.get(row - 1);
    }

    // binds the card data to the views of each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Card item = mData.get(position);

        final String name = item.firstname;
        // The flag's click listener, created again on each bind, captures this value, so a report
        // always names the card bound most recently.
        final int userID = item.user_id;

        // While a finger is down on the grid, the parent is asked not to intercept touches, so the
        // nested list can scroll. The request is released on ACTION_UP. Returning false lets the
        // view's own touch handling run as well.
        View.OnTouchListener entraideTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((m.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        };

        // Same touch handling as above, used for the scrolling comment text.
        View.OnTouchListener commentTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        };


        String lastname = item.lastname;
        // Capitalises the first letter of the first name, lowercases the rest and uppercases the
        // last name; e.g. firstname "aBC", lastname "def" and zipcode 12345 give "Abc DEF. 12345".
        // The first name must not be empty.
        holder.name.setText(name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase() + " " + lastname.toUpperCase() + ". " + item.zipcode);

        // avatar_url is compared with equals, so it must not be null; an empty URL falls back to
        // the bundled default picture.
        if (!item.avatar_url.equals("")) {

            Picasso.get().load(item.avatar_url).noFade().transform(new CropCircleTransformation()).into(holder.avatar);
        } else {
            // Default picture
            Picasso.get().load(R.drawable.femme3).noFade().transform(new CropCircleTransformation()).into(holder.avatar);
        }


        // An empty comment shows the placeholder string and sets neither the touch listener nor
        // scrolling.
        if (item.comments.equals("")) {
            holder.commentaire.setText(mContext.getResources().getString(R.string.empty_comment_avaiable));
        } else {

            // First turns the two-character sequence backslash-n into the platform line separator,
            // then real newlines, then removes every remaining backslash; e.g. a, backslash, n, b
            // becomes a, line separator, b.
            String html = item.comments.replace("\\n", System.getProperty("line.separator")).replace("\n", System.getProperty("line.separator")).replace("\\", "");
            // Html.fromHtml interprets markup and entities, and toString then drops any styling,
            // so only plain text is shown.
            Spanned res = Html.fromHtml(html);
            String toPrint = res.toString();
            holder.commentaire.setText(toPrint);

            holder.commentaire.setOnTouchListener(commentTouchListener);


            // Lets the comment scroll inside its view; the touch listener above keeps the card
            // list from taking the gesture.
            holder.commentaire.setMovementMethod(new ScrollingMovementMethod());

        }

        // Horizontal grid with a span count of 4. In horizontal orientation spans are rows, and
        // each item takes 2 spans, so each column holds two help types.
        GridLayoutManager sglm = new GridLayoutManager(mContext, 4, GridLayoutManager.HORIZONTAL, false);
        sglm.setAutoMeasureEnabled(true);
        sglm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return 2;
            }

        });

        holder.gridEntraides.setLayoutManager(sglm);
        holder.gridEntraides.setHasFixedSize(true);


        // Parses the preferences string into help types; the same parse is repeated below for the
        // size check and for the table.
        mAdapter = new EntraidesRecyclerViewAdapter(Entraides.getEntraidesFromString(item.preferences));

        // Up to four help types outside signup fit the four fixed table slots; five or more, or
        // signup mode, switch to the scrolling grid.
        if (Entraides.getEntraidesFromString(item.preferences).size() <= 4 && !isFromSignup) {
            // we don't put them in the grid recycler view
            ArrayList<Entraide> entraides = Entraides.getEntraidesFromString(item.preferences);
            // The orange colour both tints each icon through ColorFilterTransformation and colours
            // its label.
            int entraideColor = mContext.getResources().getColor(R.color.orange);

            if (entraides.size() >= 1) {
                final Entraide entraide1 = entraides.get(0);
                Picasso.get() //
                        .load(entraide1.image) //
                        .noFade() //
                        .transform(new ColorFilterTransformation(entraideColor)) //
                        .into(holder.entraideImage);
                holder.entraideLabel.setTextColor(entraideColor);
                holder.entraideLabel.setText(entraide1.label);
            } else {
                // An empty slot cancels any pending load into its ImageView and clears the image
                // and label, so a recycled holder shows no help type from a card bound earlier;
                // the same holds for slots 2 to 4.
                Picasso.get().cancelRequest(holder.entraideImage);
                holder.entraideImage.setImageDrawable(null);
                holder.entraideLabel.setText("");
            }
            if (entraides.size() >= 2) {
                final Entraide entraide2 = entraides.get(1);
                Picasso.get() //
                        .load(entraide2.image) //
                        .noFade() //
                        .transform(new ColorFilterTransformation(entraideColor)) //
                        .into(holder.entraideImage2);
                holder.entraideLabel2.setTextColor(entraideColor);
                holder.entraideLabel2.setText(entraide2.label);
            } else {
                Picasso.get().cancelRequest(holder.entraideImage2);
                holder.entraideImage2.setImageDrawable(null);
                holder.entraideLabel2.setText("");
            }
            if (entraides.size() >= 3) {
                final Entraide entraide3 = entraides.get(2);
                Picasso.get() //
                        .load(entraide3.image) //
                        .noFade() //
                        .transform(new ColorFilterTransformation(entraideColor)) //
                        .into(holder.entraideImage3);
                holder.entraideLabel3.setTextColor(entraideColor);
                holder.entraideLabel3.setText(entraide3.label);
            } else {
                Picasso.get().cancelRequest(holder.entraideImage3);
                holder.entraideImage3.setImageDrawable(null);
                holder.entraideLabel3.setText("");
            }
            if (entraides.size() >= 4) {
                final Entraide entraide4 = entraides.get(3);
                Picasso.get() //
                        .load(entraide4.image) //
                        .noFade() //
                        .transform(new ColorFilterTransformation(entraideColor)) //
                        .into(holder.entraideImage4);
                holder.entraideLabel4.setTextColor(entraideColor);
                holder.entraideLabel4.setText(entraide4.label);
            } else {
                Picasso.get().cancelRequest(holder.entraideImage4);
                holder.entraideImage4.setImageDrawable(null);
                holder.entraideLabel4.setText("");
            }


            // Only one of the table and the grid is shown, and the orange arrow appears only with
            // the grid.
            holder.gridEntraides.setVisibility(View.GONE);
            holder.ivIconArrowOrange.setVisibility(View.GONE);
            holder.tableEntraides.setVisibility(View.VISIBLE);

        } else {
            holder.ivIconArrowOrange.setVisibility(View.VISIBLE);
            holder.tableEntraides.setVisibility(View.GONE);
            holder.gridEntraides.setVisibility(View.VISIBLE);
            holder.gridEntraides.setOnTouchListener(entraideTouchListener);
        }

        // The grid adapter's context, cell width and signup flag are assigned after construction
        // and before it is attached below.
        mAdapter.mContext = mContext;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The cast requires the adapter's context to be an Activity; any other Context throws
        // ClassCastException here.
        Resources r = ((Activity) mContext).getResources();
        DisplayMetrics dMetric = mContext.getResources().getDisplayMetrics();
        float px = 0;
        float density = dMetric.density;
        // Screen width in dp; e.g. 1080 px at density 3 gives 360 dp.
        float dp = dMetric.widthPixels / density;

        // Three cells share the screen width minus a margin, converted back to px. At 360 dp and
        // density 3, (360 − 95) / 3 ≈ 88.3 dp ≈ 265 px, or in signup mode (360 − 130) / 3 ≈ 76.7
        // dp = 230 px.
        if (isFromSignup) {
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (dp - 130) / 3, r.getDisplayMetrics());
        } else {
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (dp - 95) / 3, r.getDisplayMetrics());
        }
        // The cast truncates the fraction to whole pixels.
        int cellWidth = (int) px;

        mAdapter.cellWidth = cellWidth;
        mAdapter.isSignup = true;

        holder.gridEntraides.setAdapter(mAdapter);


        // Sorts the card's own children array in place. Entries whose gender is "p" come first,
        // and the rest follow from the largest getAgeDays to the smallest. E.g. a "p" entry and
        // children aged 3000 and 1000 days end up in the order p, 3000, 1000. Genders must not be
        // null.
        Arrays.sort(item.childs, new Comparator<Child>() {
            @Override
            public int compare(Child c1, Child c2) {
                if (c1.getGender().equals(c2.getGender()) && c1.getGender().equals("p")) {
                    return 0;
                } else if (c1.getGender().equals("p")) {
                    return -2;
                } else if (c2.getGender().equals("p")) {
                    return 2;
                } else {
                    if (c1.getAgeDays() > c2.getAgeDays()) {
                        return -1;
                    } else if (c1.getAgeDays() == c2.getAgeDays()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        });


        // Up to three children outside signup go into the fixed table; otherwise the children grid
        // is used.
        if (item.childs.length <= 3 && ! isFromSignup) {

            // we don't put them in the grid recycler view

            holder.gridChildren.setVisibility(View.GONE);
            holder.ivIconArrowOrangeChildren.setVisibility(View.GONE);
            holder.tableChildrens.setVisibility(View.VISIBLE);


                // The first slot starts invisible and is shown only when a first child exists;
                // INVISIBLE, unlike GONE, keeps the slot's space.
                holder.lChild1.setVisibility(View.INVISIBLE);

                if (item.childs.length > 0) {

                    Child child1 = item.childs[0];

                    holder.lChild1.setVisibility(View.VISIBLE);

                    // A "p" entry shows only its name and avatar, hiding age and school. Any other
                    // gender sets both visible again, since a recycled holder may have hidden
                    // them.
                    if (child1.getGender().equals("p")) {
                        holder.tvChildAge1.setVisibility(View.GONE);
                        holder.tvChildSchool1.setVisibility(View.GONE);
                    } else {
                        holder.tvChildAge1.setVisibility(View.VISIBLE);
                        holder.tvChildAge1.setText(child1.getAgeLabel());

                        holder.tvChildSchool1.setVisibility(View.VISIBLE);
                        holder.tvChildSchool1.setText(child1.getSchoolName());
                    }

                    holder.tvChildName1.setText(child1.getFirstname());
                    holder.tvChildName1.setMaxLines(2);

                    // An empty avatar URL uses the child's bundled small avatar resource;
                    // otherwise the image from the URL is cropped to a circle.
                    if (child1.getAvatarUrl().equals("")) {

                        Picasso.get().load(child1.getAvatarResourceID("small")).noFade().into(holder.childAvatar1);
                    } else {

                        Picasso.get().load(child1.getAvatarUrl()).transform(new CropCircleTransformation()).into(holder.childAvatar1);

                    }

                }


                if (item.childs.length > 1) {
                    Child child2 = item.childs[1];

                    holder.lChild2.setVisibility(View.VISIBLE);

                    if (child2.getGender().equals("p")) {
                        holder.tvChildAge2.setVisibility(View.GONE);
                        holder.tvChildSchool2.setVisibility(View.GONE);
                    } else {
                        holder.tvChildAge2.setVisibility(View.VISIBLE);

                        holder.tvChildAge2.setText(child2.getAgeLabel());
                        holder.tvChildSchool2.setVisibility(View.VISIBLE);
                        holder.tvChildSchool2.setText(child2.getSchoolName());
                    }

                    holder.tvChildName2.setText(child2.getFirstname());
                    holder.tvChildName2.setMaxLines(2);

                    if (child2.getAvatarUrl().equals("")) {
                        Picasso.get().load(child2.getAvatarResourceID("small")).noFade().into(holder.childAvatar2);
                    } else {
                        Picasso.get().load(child2.getAvatarUrl()).transform(new CropCircleTransformation()).into(holder.childAvatar2);

                    }
                } else {
                    // A missing second or third child leaves its slot INVISIBLE, so its space in
                    // the table is kept.
                    holder.lChild2.setVisibility(View.INVISIBLE);
                }

                if (item.childs.length > 2) {
                    Child child3 = item.childs[2];


                    holder.lChild3.setVisibility(View.VISIBLE);

                    if (child3.getGender().equals("p")) {
                        holder.tvChildAge3.setVisibility(View.GONE);
                        holder.tvChildSchool3.setVisibility(View.GONE);
                    } else {
                        holder.tvChildAge3.setVisibility(View.VISIBLE);

                        holder.tvChildAge3.setText(child3.getAgeLabel());
                        holder.tvChildSchool3.setVisibility(View.VISIBLE);
                        holder.tvChildSchool3.setText(child3.getSchoolName());
                    }

                    holder.tvChildName3.setText(child3.getFirstname());
                    holder.tvChildName3.setMaxLines(2);

                    if (child3.getAvatarUrl().equals("")) {
                        Picasso.get().load(child3.getAvatarResourceID("small")).noFade().into(holder.childAvatar3);
                    } else {
                        Picasso.get().load(child3.getAvatarUrl()).transform(new CropCircleTransformation()).into(holder.childAvatar3);

                    }
                } else {
                    holder.lChild3.setVisibility(View.INVISIBLE);
                }




        } else {

            // The span count equals the number of children and each item takes all spans, so the
            // children form one horizontal row. With zero children, which can only happen in
            // signup mode, the span count is raised to 1, since GridLayoutManager rejects 0.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, Math.max(1, item.childs.length), GridLayoutManager.HORIZONTAL, false);

            // Each item's span size equals the children count, which matches the span count set
            // above whenever there is at least one child.
            final int childrenCount = item.childs.length;

            gridLayoutManager.setAutoMeasureEnabled(true);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int pos) {
                    return childrenCount;
                }

            });


            // As with the help-type grid, a new children adapter is created on each bind.
            holder.gridChildren.setLayoutManager(gridLayoutManager);

            cAdapter = new ChildrenRecyclerViewAdapter(mContext, item.childs);

            float px2 = 0;

            // Same width rule as the help-type cells, with other margins. At 360 dp and density 3,
            // (360 − 40) / 3 ≈ 106.7 dp = 320 px, or (360 − 105) / 3 = 85 dp = 255 px in signup
            // mode.
            if (isFromSignup) {
                px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (dp - 105) / 3, r.getDisplayMetrics());
            } else {
                px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((dp - 40) / 3), r.getDisplayMetrics());
            }
            int cellWidth2 = (int) px2;

            cAdapter.cellWidth = cellWidth2;
            cAdapter.isFromSignup = isFromSignup;


            holder.gridChildren.setAdapter(cAdapter);

            holder.ivIconArrowOrangeChildren.setVisibility(View.VISIBLE);
            holder.tableChildrens.setVisibility(View.GONE);
            holder.gridChildren.setVisibility(View.VISIBLE);
            holder.gridChildren.setHasFixedSize(true);

            // The children grid reuses the help-type touch listener, so the parent list does not
            // take its horizontal scroll.
            holder.gridChildren.setOnTouchListener(entraideTouchListener);


        }


        // LightingColorFilter multiplies each pixel by grey and then adds grey, which tints the
        // flag icon.
        holder.iconFlag.setColorFilter(new LightingColorFilter(mContext.getResources().getColor(R.color.grey), mContext.getResources().getColor(R.color.grey)));


        holder.name.setTypeface(FontManager.get().getFont(mContext, "Gotham", "Bold"));


        // Without a HomeFragment there is nowhere to send a report, so the flag is hidden; the
        // click handler checks the field again when clicked.
        if (fragmentHome == null) {
            holder.iconFlag.setVisibility(View.GONE);
        }

        holder.iconFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fragmentHome == null) {
                    return;
                }
                fragmentHome.report(userID);
            }
        });

    }


    // total number of rows
    @Override
    public int getItemCount() {
        // The count comes from the current backing list.
        return mData.size();
    }


    /**
     * Only changes the list; nothing is notified here, so the shown rows update on the next notify
     * call.
     */
    public void clear() {
        mData.clear();
    }




    /**
     * Removes the first element equal to card, with no notify call, like clear.
     */
    public void remove(Card card) {
        mData.remove(card);
    }

    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public AppCompatImageView avatar;
        public RecyclerView gridChildren;
        public RecyclerView gridEntraides;
        public TextView commentaire;
        public ImageView iconFlag;
        public AppCompatImageView ivIconArrowOrange;
        public AppCompatImageView ivIconArrowOrangeChildren;
        public TableLayout tableChildrens;
        public TableLayout tableEntraides;
        /**
         * Four image and label pairs, one per fixed help-type slot, filled in order from the
         * parsed list.
         */
        public AppCompatImageView entraideImage;
        public AppCompatImageView entraideImage2;
        public AppCompatImageView entraideImage3;
        public AppCompatImageView entraideImage4;
        public AppCompatTextView entraideLabel;
        public AppCompatTextView entraideLabel2;
        public AppCompatTextView entraideLabel3;
        public AppCompatTextView entraideLabel4;


        /**
         * Views of the first of the three fixed child slots; slots 2 and 3 below follow the same
         * pattern.
         */
        public ConstraintLayout lChild1;
        public AppCompatImageView childAvatar1;
        public TextView tvChildAge1;
        public TextView tvChildSchool1;
        public AppCompatTextView tvChildName1;

        public ConstraintLayout lChild2;
        public AppCompatImageView childAvatar2;
        public TextView tvChildAge2;
        public TextView tvChildSchool2;
        public AppCompatTextView tvChildName2;

        public ConstraintLayout lChild3;
        public AppCompatImageView childAvatar3;
        public TextView tvChildAge3;
        public TextView tvChildSchool3;
        public AppCompatTextView tvChildName3;

        /**
         * Looks up every child view once, when the row is inflated; each bind then writes only to
         * these fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            this.name = (TextView) itemView.findViewById(R.id.cardName);
            this.avatar = (AppCompatImageView) itemView.findViewById(R.id.avatar);
            this.gridChildren = (RecyclerView) itemView.findViewById(R.id.gridChildren);
            this.gridEntraides = (RecyclerView) itemView.findViewById(R.id.gridview_entraides);
            this.commentaire = (TextView) itemView.findViewById(R.id.commentaire);
            this.iconFlag = (ImageView) itemView.findViewById(R.id.flagUser);
            this.ivIconArrowOrange = (AppCompatImageView) itemView.findViewById(R.id.icon_arrow_orange);
            this.ivIconArrowOrangeChildren = (AppCompatImageView) itemView.findViewById(R.id.icon_arrow_orange_childrens);
            this.tableChildrens = (TableLayout) itemView.findViewById(R.id.tableChildrens);
            this.tableEntraides = (TableLayout) itemView.findViewById(R.id.tableEntraides);
            this.entraideImage = (AppCompatImageView) itemView.findViewById(R.id.entraide_image);
            this.entraideImage2 = (AppCompatImageView) itemView.findViewById(R.id.entraide_image2);
            this.entraideImage3 = (AppCompatImageView) itemView.findViewById(R.id.entraide_image3);
            this.entraideImage4 = (AppCompatImageView) itemView.findViewById(R.id.entraide_image4);
            this.entraideLabel = (AppCompatTextView) itemView.findViewById(R.id.entraide_label);
            this.entraideLabel2 = (AppCompatTextView) itemView.findViewById(R.id.entraide_label2);
            this.entraideLabel3 = (AppCompatTextView) itemView.findViewById(R.id.entraide_label3);
            this.entraideLabel4 = (AppCompatTextView) itemView.findViewById(R.id.entraide_label4);

            this.lChild1 = (ConstraintLayout) itemView.findViewById(R.id.child_1);
            this.childAvatar1 = (AppCompatImageView) itemView.findViewById(R.id.child_avatar_1);
            this.tvChildAge1 = (TextView) itemView.findViewById(R.id.child_age_1);
            this.tvChildSchool1 = (TextView) itemView.findViewById(R.id.child_school_1);
            this.tvChildName1 = (AppCompatTextView) itemView.findViewById(R.id.child_name_1);

            this.lChild2 = (ConstraintLayout) itemView.findViewById(R.id.child_2);
            this.childAvatar2 = (AppCompatImageView) itemView.findViewById(R.id.child_avatar_2);
            this.tvChildAge2 = (TextView) itemView.findViewById(R.id.child_age_2);
            this.tvChildSchool2 = (TextView) itemView.findViewById(R.id.child_school_2);
            this.tvChildName2 = (AppCompatTextView) itemView.findViewById(R.id.child_name_2);

            this.lChild3 = (ConstraintLayout) itemView.findViewById(R.id.child_3);
            this.childAvatar3 = (AppCompatImageView) itemView.findViewById(R.id.child_avatar_3);
            this.tvChildAge3 = (TextView) itemView.findViewById(R.id.child_age_3);
            this.tvChildSchool3 = (TextView) itemView.findViewById(R.id.child_school_3);
            this.tvChildName3 = (AppCompatTextView) itemView.findViewById(R.id.child_name_3);

        }


    }



}
