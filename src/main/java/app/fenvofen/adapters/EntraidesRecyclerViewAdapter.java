package app.fenvofen.adapters;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.model.Entraide;
import app.fenvofen.utils.FontManager;

import java.util.ArrayList;

/**
 * RecyclerView version of the help categories of a card: orange icon and label per cell, with a
 * fixed cell width and a compact style for signup.
 */
public class EntraidesRecyclerViewAdapter extends RecyclerView.Adapter<EntraidesRecyclerViewAdapter.ViewHolder> {

    private final ArrayList<Entraide> entraides;

    /**
     * Set by the caller after construction; the parent's context is used until then.
     */
    public Context mContext;
    /**
     * Applied in onCreateViewHolder, so it must be set before the first views are created.
     */
    public int cellWidth = 0;
    public boolean isSignup = false;

    public EntraidesRecyclerViewAdapter(ArrayList<Entraide> entraides) {
        this.entraides = entraides;
    }

    @Override
    public int getItemCount() {
        return entraides.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_entraide, parent, false);
        view.getLayoutParams().width = this.cellWidth;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Entraide entraide = entraides.get(position);
        int orange = mContext.getResources().getColor(R.color.orange);

        // mutate() so the tint stays on this cell's copy of the shared icon.
        Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), entraide.image, null).mutate();
        img.setColorFilter(new LightingColorFilter(orange, orange));
        holder.image.setImageDrawable(img);

        holder.label.setText(entraide.label);
        holder.label.setTextColor(orange);
        holder.label.setTypeface(FontManager.get().getFont(mContext, "Gotham", "Medium"));
        holder.label.setTextSize(isSignup ? 10 : 12);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.entraide_image);
            label = (TextView) itemView.findViewById(R.id.entraide_label);
        }
    }
}
