/*
 * Supplies list or grid cells for an array of children, each with an avatar and a first name.
 * Unless the entry is a pregnancy, marked by gender "p", each cell also shows an age label and a
 * school name. getCount treats a missing array as empty, and getView then returns a blank cell
 * layout. When currentPage is "profile", each cell is sized to a third of the screen width minus
 * 40dp and is 140dp tall. Any exception while binding is logged, and the partly bound view is
 * still returned.
 */
package app.fenvofen.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.fenvofen.R;
import app.fenvofen.model.Child;

import com.squareup.picasso.Picasso;

import java.nio.charset.StandardCharsets;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ChildrenAdapter extends BaseAdapter {

    private final Context mContext;
    private final Child[] childrens;

    /**
     * Only "profile" changes cell sizing. Any other value leaves the inflated layout params as
     * they are.
     */
    public String currentPage = "";

    // 1 - Constructeur
    public ChildrenAdapter(Context context, Child[] childrens){
        this.mContext = context;
        this.childrens = childrens;
    }

    // 2 - Retourne le nombre d'éléments
    public int getCount() {
        // A null array throws NullPointerException on .length, which is caught so the adapter
        // reports zero rows.
        try {
            return this.childrens.length;
        }
        catch (Exception e) {
            return 0;
        }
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
        if(getCount() == 0){
            // With no children, the position can't index the array, so a fresh, unbound cell is
            // returned.
            LayoutInflater l = LayoutInflater.from(mContext);
            return l.inflate(R.layout.adapter_children, null);
        }

        // Recycled cells are rebound in full below, including the visibility of age and school,
        // because a cell last used for a pregnancy has both hidden.
        if (convertView == null) {
            LayoutInflater l = LayoutInflater.from(mContext);
            convertView = l.inflate(R.layout.adapter_children, null);
        }
        try {
            Child child = childrens[position];

            ImageView avatar = (ImageView) convertView.findViewById(R.id.child_avatar);
            final AppCompatTextView firstname = (AppCompatTextView) convertView.findViewById(R.id.child_name);
            final TextView school = (TextView) convertView.findViewById(R.id.child_school);
            final TextView age = (TextView) convertView.findViewById(R.id.child_age);

            if (child.getGender().equals("p")) { //if grossess
                school.setVisibility(View.GONE);
                age.setVisibility(View.GONE);
            } else {
                age.setVisibility(View.VISIBLE); age.setText(child.getAgeLabel());
                school.setVisibility(View.VISIBLE); school.setText(child.getSchoolName());
            }
            firstname.setText(child.getFirstname());
            firstname.setMaxLines(2);

            // An empty URL means there is no uploaded photo, so the bundled avatar resource is
            // shown without a fade. A remote photo is cropped to a circle.
            if (child.getAvatarUrl().equals(""))
                Picasso.get().load(child.getAvatarResourceID()).noFade().into(avatar);
            else
                Picasso.get().load(child.getAvatarUrl()).transform(new CropCircleTransformation()).into(avatar);


            school.setText(child.getSchoolName());

            Html.fromHtml(new String(child.getSchoolName().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).toString();


            // mContext must be an Activity for this cast. Otherwise the ClassCastException is
            // caught below, and the cell keeps its inflated size.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Resources r = mContext.getResources();
            float px_spaces = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics());
            float px_cell = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, r.getDisplayMetrics());

            // Example: a 1080 px wide screen at density 3 gives 40dp = 120 px and 140dp = 420 px.
            // value is then 960, and profile cells are 320 px wide by 420 px tall.
            int value = metrics.widthPixels - (int)px_spaces;

            if (currentPage.equals("profile"))
                convertView.setLayoutParams(new AbsListView.LayoutParams(value / 3, (int)(px_cell)));


        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        return convertView;
    }
}
