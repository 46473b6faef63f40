/*
 * RecyclerView version of the children cells. onCreateViewHolder inflates a cell and forces its
 * width to cellWidth, and onBindViewHolder fills the name, age, school and avatar from the array.
 * Entries with gender "p" hide age and school. When isFromSignup is true, bound cells get smaller
 * text and 13dp side margins around the avatar. The avatar falls back to the bundled small
 * resource when no URL is set or when loading fails.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.model.Child;

import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ChildrenRecyclerViewAdapter extends RecyclerView.Adapter<ChildrenRecyclerViewAdapter.ViewHolder> {

        private final Child[] childrens;
        private LayoutInflater mInflater;
    private final Context mContext;

    /**
     * Read on every bind and applied to every row alike, so it should be set before items are
     * bound.
     */
    public boolean isFromSignup = false;

        public String currentPage = "";
    /**
     * Applied only when a holder is created, so it must be set before the first layout. Changing
     * it later only affects holders created afterwards.
     */
    public int cellWidth = 0;

    // 1 - Constructeur
    public ChildrenRecyclerViewAdapter(Context context, Child[] childrens){
        mContext = context;
        this.childrens = childrens;
        this.mInflater = LayoutInflater.from(context);
    }

    // 2 - Retourne le nombre d'éléments
    public int getItemCount() {
        // A null array makes .length throw, and the catch turns that into an empty list.
        try {
            return this.childrens.length;
        }
        catch (Exception e) {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_children, parent, false);
        view.getLayoutParams().width = this.cellWidth;

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // set the data in items
        Child child = childrens[position];

        // The else branch resets both views to VISIBLE because a recycled holder may last have
        // shown a pregnancy entry with both hidden.
        if (child.getGender().equals("p")) { //if grossess
            holder.schoolNameTextView.setVisibility(View.GONE);
            holder.ageTextView.setVisibility(View.GONE);
        } else {
            holder.ageTextView.setVisibility(View.VISIBLE);
            holder.ageTextView.setText(child.getAgeLabel());

            if (isFromSignup)
                holder.ageTextView.setTextSize(8);

            holder.schoolNameTextView.setVisibility(View.VISIBLE);
            holder.schoolNameTextView.setText(child.getSchoolName());
        }

        holder.nameTextView.setText(child.getFirstname());
        holder.nameTextView.setMaxLines(2);

        if (isFromSignup)
        {
            // 13dp is converted to pixels with the current density, giving 39 px at density 3, and
            // used as the avatar's left and right margins. The cast requires the avatar's parent
            // to be a ConstraintLayout.
            int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, mContext.getResources().getDisplayMetrics());
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.childAvatar.getLayoutParams();
        layoutParams.setMargins(px, 0, px, 0);
        holder.childAvatar.setLayoutParams(layoutParams);

            holder.nameTextView.setTextSize(11);
            holder.schoolNameTextView.setTextSize(11);
        }

        // error() shows the small bundled avatar if the load fails, so a failed load shows the
        // default instead of an empty view. noFade drops the fade-in on rebinding.
        if (child.getAvatarUrl().equals(""))
            Picasso.get().load(child.getAvatarResourceID("small")).error(child.getAvatarResourceID("small")).noFade().into(holder.childAvatar);
        else
            Picasso.get().load(child.getAvatarUrl()).transform(new CropCircleTransformation()).error(child.getAvatarResourceID("small")).noFade().into(holder.childAvatar);

    }

    // 4 - Retourne l'id de l'item à la position 'position'
    public long getItemId(int position) {
        return 0;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        private Context mContext;

        ImageView childAvatar;
        AppCompatTextView nameTextView;
        TextView schoolNameTextView;
        TextView ageTextView;

        /**
         * Child views are looked up once here, so binding needs no findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();

            childAvatar = (ImageView) itemView.findViewById(R.id.child_avatar);
            nameTextView = (AppCompatTextView) itemView.findViewById(R.id.child_name);
            schoolNameTextView = (TextView) itemView.findViewById(R.id.child_school);
            ageTextView = (TextView) itemView.findViewById(R.id.child_age);
        }
    }
}
