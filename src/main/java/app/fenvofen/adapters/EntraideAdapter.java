/*
 * Supplies grid cells for an array of Entraide items, each an icon from a drawable resource with a
 * label in Gotham Medium at 12sp. Unselected items have both icon and label tinted grey; selected
 * ones are tinted orange. Each cell is a quarter of the screen width wide and 20 px shorter than
 * that. On the profile page the icon also gets 23dp padding on its top and sides.
 */
package app.fenvofen.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.fenvofen.R;
import app.fenvofen.model.Entraide;
import app.fenvofen.utils.FontManager;

public class EntraideAdapter extends BaseAdapter {

    private final Context mContext;
    private final Entraide[] entraides;
    public String currentPage = "";

    // 1 - Constructeur
    public EntraideAdapter(Context context, Entraide[] entraides){
        this.mContext = context;
        this.entraides = entraides;
    }

    // 2 - Retourne le nombre d'éléments
    public int getCount() {
        return this.entraides.length;
    }

    // 3 - Retourne l'item à la position 'position'
    public Object getItem(int position) {
        return null;
    }

    // 4 - Retourne l'id de l'item à la position 'position'
    public long getItemId(int position) {
        return 0;
    }

    // 5 - Retourne une vue pour chaque élément
    public View getView(int position, View convertView, ViewGroup parent) {
        // Creating view

        Entraide entraide = entraides[position];

        if (convertView == null) {
            LayoutInflater l = LayoutInflater.from(mContext);
            convertView = l.inflate(R.layout.adapter_entraide, null);
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.entraide_image);
        TextView label = (TextView) convertView.findViewById(R.id.entraide_label);

        // entraide.image must be a drawable resource id. The color filter is applied to this
        // drawable before it is attached to the ImageView.
        Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), entraide.image, null);

        // Colors are set in both branches on every bind, so a recycled cell that showed a selected
        // item turns grey again.
        if (!entraide.isSelected) {
            img.setColorFilter(new LightingColorFilter(mContext.getResources().getColor(R.color.grey), mContext.getResources().getColor(R.color.grey)));
            label.setTextColor(mContext.getResources().getColor(R.color.grey));
        } else {
            img.setColorFilter(new LightingColorFilter(mContext.getResources().getColor(R.color.orange), mContext.getResources().getColor(R.color.orange)));
            label.setTextColor(mContext.getResources().getColor(R.color.orange));

        }

        label.setTypeface(FontManager.get().getFont(mContext, "Gotham", "Medium"));
        image.setImageDrawable(img);

        label.setTextSize(12);

        label.setText(entraide.label);

        // mContext must be an Activity for this cast.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For example, a 1080 px wide screen gives cells 270 px wide and 250 px tall.
        convertView.setLayoutParams(new AbsListView.LayoutParams(metrics.widthPixels/4, (metrics.widthPixels/4) - 20));

        if (currentPage.equals("profile"))
        {
            // 23dp is converted to pixels by density, giving 69 px at density 3, and the bottom
            // padding is left at 0.
            int valueInPixels = (int) (23 * mContext.getResources().getDisplayMetrics().density);
            image.setPadding(valueInPixels, valueInPixels, valueInPixels, 0);
        }

        return convertView;
    }
}
