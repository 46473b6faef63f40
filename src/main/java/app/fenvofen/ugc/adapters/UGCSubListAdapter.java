/*
 * Shows sub-categories as image rows whose look and tap behaviour depend on the shared
 * UGCMainFragment.currentUGCTypeEnum. That field is read when a row is bound and read again when
 * it is tapped. A tap saves the chosen item in Hawk and passes its position, its label and an ID
 * string to the delegate, so the delegate must be set before any tap.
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
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.ugc.interfaces.UGCSubTypeListInterface;
import app.fenvofen.ugc.model.UGCSubType;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UGCSubListAdapter extends RecyclerView.Adapter<UGCSubListAdapter.MyViewHolder> {

    private List<UGCSubType> mDataset;
    private Context mContext;
    public UGCSubTypeListInterface delegate;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        public RelativeLayout contentLine;
        public TextView textView;

        public MyViewHolder(View v, Context context) {
            super(v);
            contentLine = (RelativeLayout) v.findViewById(R.id.contentLine);
            textView = (TextView) v.findViewById(R.id.sub_type_list_element_title);
            imageView = (ImageView) v.findViewById(R.id.image_view_redaction_article_list);
        }
    }

    public UGCSubListAdapter(List<UGCSubType> myDatas) {
        mDataset = myDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_sub_type_element, parent, false);
        mContext = parent.getContext();
        MyViewHolder vh = new MyViewHolder(v, mContext);

        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int thePosition) {

        // A colour resource ID, resolved with getColor below; AD rows do not use it.
        int theColorRes = mDataset.get(thePosition).getmColor();
        holder.textView.setText(mDataset.get(thePosition).getmLabel());
        // AD rows get black text on white instead of the item's colour.
        if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.AD) {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else {
            holder.textView.setBackgroundColor(mContext.getResources().getColor(theColorRes));
        }

        String theImg = mDataset.get(thePosition).getmSubCatImgUrl();
        // FUN and AD rows load the image from getmIdImage(); every other type loads the URL from
        // getmSubCatImgUrl().
        if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.AD) {
            Picasso.get().load(mDataset.get(thePosition).getmIdImage()).noFade().into(holder.imageView);
        }
        else {
            Picasso.get().load(theImg).noFade().into(holder.imageView);
        }

        holder.contentLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fun categories
                if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUN || UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUNPENSEES || UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.FUNCOLLECTOR) {
                    // The type is read at tap time, so the behaviour follows the value current
                    // then, not the one at bind time. FUN, FUNPENSEES and FUNCOLLECTOR save the
                    // numeric ID and pass it to the delegate as a string.
                    Hawk.put("selectedSubMenuItemFunID", mDataset.get(thePosition).getmID());
                    delegate.itemSubTypeClicked(thePosition, mDataset.get(thePosition).getmLabel(), Integer.toString(mDataset.get(thePosition).getmID()));
                }

                else if (UGCMainFragment.currentUGCTypeEnum == UGCTypeEnum.REDACTION) {

                    // Redaction saves both the position and the label ID, and passes the label ID
                    // as the ID string. Any other type does nothing on tap.
                    Hawk.put("selectedSubMenuItemActus", thePosition);
                    Hawk.put("selectedSubMenuItemActusID", mDataset.get(thePosition).getmIdLabel());
                    delegate.itemSubTypeClicked(thePosition, mDataset.get(thePosition).getmLabel(), mDataset.get(thePosition).getmIdLabel());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
