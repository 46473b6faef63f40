/*
 * Lists sub-types as plain text rows, reusing the menu button layout of UGCMenuListAdapter. Each
 * bind sets only the item's title, so a recycled row keeps the layout's own look, and no tap
 * handling is attached to the rows.
 */
package app.fenvofen.ugc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.model.UGCSubType;

import java.util.List;

public class UGCSubAdsListAdapter extends RecyclerView.Adapter<UGCSubAdsListAdapter.MyViewHolder> {

    private List<UGCSubType> mDataset;
    private Context mContext;
    public UGCSubTypeListInterface delegate;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        public RelativeLayout contentLine;
        public TextView textView;

        public MyViewHolder(View v, Context context) {
            super(v);
            contentLine = (RelativeLayout) v.findViewById(R.id.ugc_menu_button_default);
            textView = (TextView) v.findViewById(R.id.ugc_menu_button_text);
        }
    }

    public UGCSubAdsListAdapter(List<UGCSubType> myDatas) {
        mDataset = myDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_menu_element_default, parent, false);
        // Taken from the parent each time a holder is created, before any binding uses it.
        mContext = parent.getContext();
        MyViewHolder vh = new MyViewHolder(v, mContext);

        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        int theColorRes = mDataset.get(position).getmColor();
        holder.textView.setText(mDataset.get(position).getmTitle());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
