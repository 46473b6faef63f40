/*
 * Shows a list of UGC types as tappable menu buttons and marks one of them as selected. The
 * selection lives in the static selectedMenuActusItem, which every instance of the adapter shares,
 * and is also saved in Hawk under "selectedMenuItem". A tap reports the item's content layout to
 * the delegate, so the delegate must be set before any row is tapped.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.interfaces.UGCTypeListInterface;
import app.fenvofen.ugc.model.UGCType;

import com.orhanobut.hawk.Hawk;

import java.util.List;

public class UGCMenuListAdapter extends RecyclerView.Adapter<UGCMenuListAdapter.MyViewHolder> {

    private List<UGCType> mDataset;
    private Context mContext;
    public UGCTypeListInterface delegate;
    /**
     * Position of the highlighted row. Being static, it outlives the adapter, so a new adapter
     * starts from the last value, or 0 before any tap.
     */
    public static int selectedMenuActusItem;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout button;
        public TextView button_text;
        private Drawable defaultBackground;
        private ColorStateList defaultTextColors;

        public MyViewHolder(View v, Context context) {
            super(v);
            button = (RelativeLayout) v.findViewById(R.id.ugc_menu_button_default);
            button_text = (TextView) v.findViewById(R.id.ugc_menu_button_text);
            // The layout's own background and text colours are captured here, before any binding
            // changes them, so a recycled holder can be put back to its unselected look.
            defaultBackground = button.getBackground();
            defaultTextColors = button_text.getTextColors();
        }
    }

    public UGCMenuListAdapter(List<UGCType> myDatas) {
        mDataset = myDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_menu_element_default, parent, false);
        // Kept for onBindViewHolder, which needs resources. RecyclerView creates a holder before
        // binding it, so this is set by then.
        mContext = parent.getContext();
        MyViewHolder vh = new MyViewHolder(v, mContext);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.button_text.setText(mDataset.get(position).getmTitle());

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hawk.put("selectedMenuItem", position);
                delegate.itemListMenuClicked(mDataset.get(position).getmContentLayout());
                selectedMenuActusItem = position;
            }
        });

        // Both branches are needed because holders are reused: a row that was once highlighted
        // would keep the orange look if the defaults were not restored.
        if (position == selectedMenuActusItem) {
            holder.button.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.badge_bg_radius_orange, null));
            holder.button_text.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.button.setBackground(holder.defaultBackground);
            holder.button_text.setTextColor(holder.defaultTextColors);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
