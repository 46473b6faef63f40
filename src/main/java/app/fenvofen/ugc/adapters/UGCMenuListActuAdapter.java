/*
 * Shows one menu button per UGCType, each with a title and an image resource drawn with rounded
 * corners. A tap saves the position to Hawk under "selectedMenuItem" and to
 * UGCMenuListAdapter.selectedMenuActusItem, and passes the item's content layout to delegate.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.interfaces.UGCTypeListInterface;
import app.fenvofen.ugc.model.UGCType;
import app.fenvofen.utils.Helper;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class UGCMenuListActuAdapter extends RecyclerView.Adapter<UGCMenuListActuAdapter.MyViewHolder> {

    /**
     * Must be set before any button tap, or the listener throws a NullPointerException.
     */
    public UGCTypeListInterface delegate;

    private List<UGCType> mDataset;
    private Context mContext;
    public int mRadius = 0;

    public UGCMenuListActuAdapter(List<UGCType> myUGCDataset) {
        mDataset = myUGCDataset;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView button_text;
        public RelativeLayout button;
        public ImageView button_img;
        public LinearLayout button_shape;

        public MyViewHolder(View view, final Context context) {
            super(view);


            //je recherche les différentes view
            button = (RelativeLayout) view.findViewById(R.id.ugc_menu_button_default);
            button_text = (TextView) view.findViewById(R.id.ugc_menu_button_text);
            button_img = (ImageView) view.findViewById(R.id.ugc_menu_button_image);
            button_shape = (LinearLayout) view.findViewById(R.id.ugc_menu_shape);

        }
    }

    @Override
    public UGCMenuListActuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ugc_menu_element, parent, false);
        mContext = parent.getContext();
        UGCMenuListActuAdapter.MyViewHolder vh = new UGCMenuListActuAdapter.MyViewHolder(view, mContext);
        return vh;
    }

    @Override
    public void onBindViewHolder(UGCMenuListActuAdapter.MyViewHolder holder, final int position) {

        // Recomputed on every bind from 20.0F through Helper.dip2px, using the context captured in
        // onCreateViewHolder.
        mRadius = Helper.dip2px(mContext, 20.0F);
        // A zero margin puts the rounded corners on the image edge, and ALL rounds all four
        // corners.
        int mMargin = 0;

        RoundedCornersTransformation transformation = new RoundedCornersTransformation(mRadius, mMargin,
                RoundedCornersTransformation.CornerType.ALL);

        holder.button_text.setText(mDataset.get(position).getmTitle());
        // The listener keeps the position from this bind.
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //je sauvegarde l'index du menu sélectionné.
                Hawk.put("selectedMenuItem", position);

                delegate.itemListMenuClicked(mDataset.get(position).getmContentLayout());

                //je stocke l'index du menu sélectionné
                UGCMenuListAdapter.selectedMenuActusItem = position;
            }
        });

        // This is an int, so Picasso loads it as a drawable resource id rather than a URL.
        int urlImage = mDataset.get(position).getmUrlImage();


        Picasso.get().load(urlImage)
                .transform(transformation)
                .fit()
                .into(holder.button_img);
    }


    // Volume total.
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
