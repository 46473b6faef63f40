/*
 * Shows a list of Actu items, each row with a title, a description and an image that Picasso loads
 * from the item's image URL. Rows come from the actus_item layout. Their child views are looked up
 * once and kept in a ViewHolder stored as the row's tag, so recycled rows skip the lookups.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.fenvofen.R;
import app.fenvofen.model.Actu;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ActusAdapter extends ArrayAdapter<Actu> {

    Context mContext;
    public ActusAdapter(ArrayList<Actu> actus, Context context) {
        super(context, R.layout.actus_item, actus);

        Log.d("context actu", "le context"+context);
        mContext = context;
    }

    /**
     * Caches a row's child views; it lives in the row's tag from the first inflation onward.
     */
    private static class ViewHolder {
        int position;
        TextView title;
        TextView desc;
        AppCompatImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d("ActusAdapter", "getView");
        Actu actu = getItem(position);

        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            Log.d("ActusAdapter", "getView ConvertView IS NULL");
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.actus_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_actus_titre);
            holder.desc = (TextView) convertView.findViewById(R.id.item_actus_text);
            holder.image = (AppCompatImageView) convertView.findViewById(R.id.actus_item_image);
            holder.image.setTag("todo");

            convertView.setTag(holder);
        } else {
            Log.d("ActusAdapter", "getView ConvertView IS NOOOOT NULL");
            holder = (ViewHolder) convertView.getTag();
        }

        // Holds the item's ID, not its index in the list.
        holder.position=actu.getID();
        holder.title.setText(actu.getTitre());
        holder.desc.setText(actu.getDesc());

        // Picasso ties each request to its ImageView, so on a recycled row this load replaces any
        // earlier one.
        Picasso.get().load(actu.getImageUrl()).into(holder.image);

        // Return the completed view to render on screen
        return convertView;
    }
}
