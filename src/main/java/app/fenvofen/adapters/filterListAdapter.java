/*
 * Shows the active search filters as a RecyclerView list, one text row per SearchFilters entry,
 * each with a delete cross tagged with the filter's key. The deletion itself is left to
 * delegateDelete; after it returns, the adapter notifies RecyclerView of a removal at the row's
 * current position. The label of the postal code filter also depends on which school keys exist in
 * Hawk, which containCPAndNameSchool checks at bind time.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fenvofen.R;
import app.fenvofen.model.SearchFilters;
import app.fenvofen.utils.filtersDeleteInterface;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class filterListAdapter extends RecyclerView.Adapter<filterListAdapter.ViewHolder>  {

    /**
     * These shared fields are overwritten on every bind, so they point at the views of the last
     * bound row and mean something only inside onBindViewHolder.
     */
    protected TextView mFilterTextView;
    protected ImageView mDeleteCrossView;
    public filtersDeleteInterface delegateDelete = null;
    private List<SearchFilters> mDataset;
    private Context mContext;

    /**
     * The list is kept by reference, and recyclerView is not stored.
     */
    public filterListAdapter(ArrayList<SearchFilters> myDataset, RecyclerView recyclerView) {
        this.mDataset = myDataset;
    }

    @Override
    public filterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent here and used later in onBindViewHolder to look up
        // strings; RecyclerView creates a holder before it binds one, so the context is set by
        // then.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.filter_list_element, parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        mFilterTextView = (TextView) holder.mView.findViewById(R.id.list_filter_element);
        mDeleteCrossView = (ImageView) holder.mView.findViewById(R.id.delete_filter_element);

        if (mDataset.get(holder.getAdapterPosition()).getmKey().compareTo("FILTER_SCHOOL_CP") == 0) {
            // The postal code row gets the label prefix only when the postal code is
            // stored without a school name (1). For 2 or 0, the plain text and the tag are set.
            switch (containCPAndNameSchool()) {
                case 1 :
                    mFilterTextView.setText(mContext.getResources().getString(R.string.filter_school_cp_name) + " " + mDataset.get(holder.getAdapterPosition()).getmText());
                    mDeleteCrossView.setTag(mDataset.get(holder.getAdapterPosition()).getmKey());
                    mDeleteCrossView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View as) {
                            delegateDelete.deleteFilter(as);
                            // The position is read from the holder at click time, so it reflects
                            // rows removed since binding; mDataset.size() is read after
                            // deleteFilter has run.
                            notifyItemRemoved(holder.getAdapterPosition());
                            notifyItemRangeChanged(holder.getAdapterPosition(), mDataset.size());
                        }
                    });
                    break;
                default :
                    mFilterTextView.setText(mDataset.get(holder.getAdapterPosition()).getmText());
                    mDeleteCrossView.setTag(mDataset.get(holder.getAdapterPosition()).getmKey());
                    mDeleteCrossView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View as) {
                            delegateDelete.deleteFilter(as);
                            notifyItemRemoved(holder.getAdapterPosition());
                            notifyItemRangeChanged(holder.getAdapterPosition(), mDataset.size());
                        }
                    });
                    break;
            }
        }
        else {
            // Every other filter shows its stored text unchanged.
            mFilterTextView.setText(mDataset.get(holder.getAdapterPosition()).getmText());
            mDeleteCrossView.setTag(mDataset.get(holder.getAdapterPosition()).getmKey());
            mDeleteCrossView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View as) {
                    delegateDelete.deleteFilter(as);
                    notifyItemRemoved(holder.getAdapterPosition());
                    notifyItemRangeChanged(holder.getAdapterPosition(), mDataset.size());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Returns 2 when Hawk holds both the postal code and school name keys, 1 when it holds only
     * the postal code, and 0 when the postal code is absent, whether or not the name is stored.
     */
    private int containCPAndNameSchool() {
        if (Hawk.contains("FILTER_SCHOOL_CP") && Hawk.contains("FILTER_SCHOOL_NAME")) {
            return 2;
        }
        else if (Hawk.contains("FILTER_SCHOOL_CP")){
            return 1;
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        /**
         * context is accepted but not kept.
         */
        public ViewHolder(View view, Context context) {
            super(view);
            mView = view;
        }
    }
}
