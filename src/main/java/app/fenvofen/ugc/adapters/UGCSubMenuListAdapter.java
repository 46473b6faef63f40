/*
 * Shows a row of sub-menu buttons built from a list of UGCSubType items and remembers, per
 * top-level menu, which button was last chosen. The top-level menu index (0, 1 or 2) is read from
 * Hawk under "selectedMenuItem"; a click stores its position under that menu's own Hawk key and
 * then notifies the delegate. Binding reads the same key back to highlight the stored row.
 * onCreateViewHolder captures the Context that binding later uses, and the static
 * selectedSubMenuItem is shared by every instance of the adapter.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.model.UGCSubType;

import com.orhanobut.hawk.Hawk;

import java.util.List;

public class UGCSubMenuListAdapter extends RecyclerView.Adapter<UGCSubMenuListAdapter.MyViewHolder> {

    private Context mContext;
    private List<UGCSubType> mDataset;

    public UGCSubTypeListInterface delegate;

    /**
     * Refreshed from Hawk on every bind and every click, so it mirrors the stored top-level menu
     * rather than anything set from outside.
     */
    public int selectedMenuItem;
    /**
     * Static, so all instances share it; it holds the last sub-menu position read from Hawk or
     * clicked.
     */
    public static int selectedSubMenuItem;

    public UGCSubMenuListAdapter(List<UGCSubType> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ugc_menu_element_default, parent, false);

        // Kept for onBindViewHolder, which needs it for colours and drawables.
        mContext = parent.getContext();

        MyViewHolder mvh = new MyViewHolder(view, mContext);
        return mvh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Holders are recycled, so the default look is restored before any highlighting; otherwise
        // a reused highlighted holder would stay blue for another row.
        holder.card_view.setBackgroundColor(mContext.getResources().getColor(R.color.transparentWhite));
        holder.button.setBackground(holder.defaultButtonBackground);
        holder.button_text.setText(mDataset.get(position).getmTitle());
        holder.button_text.setTextColor(mContext.getResources().getColor(R.color.blue));

        // The sub-type ID is captured here because only the Fun menu (case 2) stores it alongside
        // the position.
        int idSubMenuFun = mDataset.get(position).getmID();

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no top-level menu stored, nothing is saved, but the delegate below is still
                // called. Menu values other than 0, 1 and 2 also save nothing.
                if (Hawk.contains("selectedMenuItem")){
                    selectedMenuItem = Hawk.get("selectedMenuItem");
                    switch (selectedMenuItem){

                        case 0:
                            Hawk.put("selectedSubMenuItemActus", position);
                            selectedSubMenuItem = position;
                            break;

                        case 1:
                            Hawk.put("selectedSubMenuItemWall", position);
                            selectedSubMenuItem = position;
                            break;

                        case 2:
                            Hawk.put("selectedSubMenuItemFun", position);
                            selectedSubMenuItem = position;
                            // Fun also stores the sub-type's ID, so later code can find it without
                            // the list order.
                            Hawk.put("selectedSubMenuItemFunID", idSubMenuFun);
                            break;
                    }
                }


                // delegate must be assigned before any click; position is the one captured at bind
                // time.
                delegate.itemSubTypeClicked(position, mDataset.get(position).getmTitle());
            }
        });


        // Example: if "selectedMenuItem" is 1 and "selectedSubMenuItemWall" is 2, only the row at
        // position 2 gets the blue badge and white text.
        if (Hawk.contains("selectedMenuItem")){
            selectedMenuItem = Hawk.get("selectedMenuItem");
            switch (selectedMenuItem){

                case 0:
                    if (Hawk.contains("selectedSubMenuItemActus")){
                        selectedSubMenuItem = Hawk.get("selectedSubMenuItemActus");
                        if (position == selectedSubMenuItem){
                            holder.button.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.badge_bg_radius_blue, null));
                            holder.button_text.setTextColor(mContext.getResources().getColor(R.color.white));
                        }

                    }
                    else{
                        // No stored choice for this menu: the shared value falls back to 0, yet no
                        // row is highlighted.
                        selectedSubMenuItem = 0;
                    }
                    break;

                case 1:
                    if (Hawk.contains("selectedSubMenuItemWall")){
                        selectedSubMenuItem = Hawk.get("selectedSubMenuItemWall");
                        if (position == selectedSubMenuItem){
                            holder.button.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.badge_bg_radius_blue, null));
                            holder.button_text.setTextColor(mContext.getResources().getColor(R.color.white));
                        }

                    }
                    else{
                        selectedSubMenuItem = 0;
                    }
                    break;

                case 2:

                    if (Hawk.contains("selectedSubMenuItemFun")){

                        selectedSubMenuItem = Hawk.get("selectedSubMenuItemFun");

                        if (position == selectedSubMenuItem){
                            holder.button.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.badge_bg_radius_blue, null));
                            holder.button_text.setTextColor(mContext.getResources().getColor(R.color.white));
                        }

                    }
                    else{
                        selectedSubMenuItem = 0;
                    }
                    break;
            }
        }


    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout button;
        public CardView card_view;
        public TextView button_text;
        private Drawable defaultButtonBackground;

        public MyViewHolder(View view, final Context context) {
            super(view);

            button = (RelativeLayout) view.findViewById(R.id.ugc_menu_button_default);
            button_text = (TextView) view.findViewById(R.id.ugc_menu_button_text);
            card_view = (CardView) view.findViewById(R.id.ugc_menu_cardView);
            defaultButtonBackground = button.getBackground();

        }

    }
}
