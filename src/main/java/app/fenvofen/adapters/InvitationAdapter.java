/*
 * Turns a map of section titles to users into a flat list of header and user rows for a
 * PinnedSectionListView. The constructor builds every row once. getView then picks the layout by
 * row type, fills each user row from its User, and wires the accept and refuse buttons to the
 * delegate, which must be assigned before a button is tapped. Headers and user rows are separate
 * view types, so a recycled view always matches the row it is reused for.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.fenvofen.R;
import app.fenvofen.model.User;

import com.squareup.picasso.Picasso;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Received or sent invitations, in the order the caller sorted them. A new received invitation
 * has accept and refuse buttons that go to the delegate; the other rows show their state.
 */
public class InvitationAdapter extends ArrayAdapter<InvitationAdapter.Item> implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Layout ids supplied by the caller. getView inflates sectionLayout for headers and itemLayout
     * for users, and both layouts must carry the ids looked up there.
     */
    private final int sectionLayout;
    private final int itemLayout;
    public InvitationClickDelegate delegate;

    /**
     * Both callbacks get the row's User, its progress bar for the caller to show while the request
     * runs, and the adapter position, which counts header rows too.
     */
    public interface InvitationClickDelegate {
        void crossClicked(User u, ProgressBar pb, int pos);
        void checkClicked(User u, ProgressBar pb, int pos);
    }

    public static class Item {
        /**
         * These values double as view types, so they must stay within 0 to getViewTypeCount() - 1.
         */
        public static final int SECTION = 1;
        public static final int ITEM = 0;
        public final int type;
        public final String text;
        public int sectionPosition;
        public int listPosition;
        public User u;
        public Item(int type, String text) {
            this.type = type;
            this.text = text;
            this.u = new User();
        }
        @Override
        public String toString() {
            return text;
        }
    }

    public InvitationAdapter(Context mContext, int sectionLayout, int itemLayout, HashMap<String, ArrayList<User>> usersBySection) {
        super(mContext, itemLayout);

        this.sectionLayout = sectionLayout;
        this.itemLayout = itemLayout;

        // Titles sort in String order, so the empty title comes first. For keys "b" and "a", the
        // rows become header A (listPosition 0), the users of "a", then header B and its users.
        ArrayList<String> sections = new ArrayList<>(usersBySection.keySet());
        Collections.sort(sections);

        int sectionPosition = 0, listPosition = 0;
        for (String title : sections) {
            // The invitation lists use a single untitled section, which gets no header row.
            if (!title.equals("")) {
                Item section = new Item(Item.SECTION, title.toUpperCase());
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                add(section);
            }

            // Each user becomes one row, and the list stored under a title must be non-null. A
            // single untitled section of two users gives rows with listPosition 0 and 1, both with
            // sectionPosition 0.
            for (User u : usersBySection.get(title)) {
                Item item = new Item(Item.ITEM, "");
                item.u = u;
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                add(item);
            }

            sectionPosition++;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Item item = getItem(position);
        View view = convertView;

        ViewHolder viewHolder;
        // A recycled view is reused only if it carries a ViewHolder tag. Because row type is also
        // the view type, a reused view already has the layout this row needs. Section rows store
        // an empty holder whose fields stay null.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            viewHolder = new ViewHolder();

            if (item.type == Item.SECTION) {
                view = inflater.inflate(sectionLayout, parent, false);
            } else {
                view = inflater.inflate(itemLayout, parent, false);

                viewHolder.ivAvatar = (AppCompatImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
                viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
                viewHolder.tvNew = (TextView) view.findViewById(R.id.labelNewContact);
                viewHolder.btnAccept = (ImageButton) view.findViewById(R.id.btn_accept);
                viewHolder.btnRefuse = (ImageButton) view.findViewById(R.id.btn_refuse);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            }

            view.setTag(viewHolder);
        }

        if (item.type == Item.SECTION) {
            TextView title = (TextView) view.findViewById(R.id.textView);
            title.setText(item.text);
            return view;
        }

        final User u = item.u;
        // lastname must be non-null. A first name "A" with last name "Bc" shows "A B.", and an
        // empty last name shows the first name alone.
        String initial = u.lastname.length() > 0 ? " " + u.lastname.substring(0, 1) + "." : "";
        viewHolder.tvName.setText(u.firstname + initial);
        viewHolder.tvDate.setText(u.getCreatedLabel());
        if (u.avatar_url != null && !u.avatar_url.equals("")) {
            Picasso.get().load(u.avatar_url).transform(new CropCircleTransformation()).into(viewHolder.ivAvatar);
        } else {
            Picasso.get().cancelRequest(viewHolder.ivAvatar);
            viewHolder.ivAvatar.setImageResource(R.drawable.femme3);
        }

        final ProgressBar pb = viewHolder.progressBar;
        // The progress bar's visibility is left to the delegate here; only the other branch hides
        // it.
        if (u.getInvitType() == User.InvitType.RECEIVED_NEW) {
            viewHolder.btnAccept.setVisibility(View.VISIBLE);
            viewHolder.btnRefuse.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setVisibility(View.GONE);
            viewHolder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.checkClicked(u, pb, position);
                }
            });
            viewHolder.btnRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.crossClicked(u, pb, position);
                }
            });
        } else {
            viewHolder.btnAccept.setVisibility(View.GONE);
            viewHolder.btnRefuse.setVisibility(View.GONE);
            // Listeners are cleared so a recycled row that once held a new invitation no longer
            // calls the delegate.
            viewHolder.btnAccept.setOnClickListener(null);
            viewHolder.btnRefuse.setOnClickListener(null);
            pb.setVisibility(View.GONE);
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setText(statusLabel(u.getInvitType()));
        }

        // "New" marks an accepted sent invitation not seen yet.
        if (u.getInvitType() == User.InvitType.SENT_ACCEPTED && u.notif_sent_unread.equals("1")) {
            viewHolder.tvNew.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvNew.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Text for settled states. RECEIVED_NEW, which shows buttons instead, and any other type fall
     * through to the empty default.
     */
    private static String statusLabel(User.InvitType type) {
        switch (type) {
            case RECEIVED_ACCEPTED:
                return "Invitation acceptée";
            case RECEIVED_REFUSED:
                return "Invitation refusée";
            case SENT_ACCEPTED:
                return "A accepté votre invitation";
            case SENT_PENDING:
                return "En attente de réponse";
            default:
                return "";
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ((Item) getItem(position)).type;
    }

    @Override
    public int getViewTypeCount() {
        // The two types are Item.ITEM (0) and Item.SECTION (1). ListView requires every type
        // returned by getItemViewType to be below this count.
        return (2);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return (viewType == Item.SECTION);
    }

    /**
     * Filled only for user rows. A header's holder is just a marker that lets getView reuse its
     * view.
     */
    public static class ViewHolder {
        AppCompatImageView ivAvatar;
        TextView tvName;
        TextView tvDate;
        TextView tvStatus;
        TextView tvNew;
        ImageButton btnAccept;
        ImageButton btnRefuse;
        ProgressBar progressBar;
    }
}
