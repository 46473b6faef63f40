/*
 * Flattens contacts grouped by letter into one list of header and contact rows for a
 * PinnedSectionListView, which keeps the current letter header pinned at the top while scrolling.
 * The constructor sorts the letter keys and adds a SECTION item for each letter. Each header is
 * followed by that letter's users, sorted by first name and last initial, and every row gets its
 * section index and overall list position. getView inflates one of two layouts by item type and
 * fills contact rows with name, last initial, zip code, avatar, favorite star and new-contact
 * label. generateDataset fills the list with synthetic rows instead.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.fenvofen.R;
import app.fenvofen.model.User;

import com.squareup.picasso.Picasso;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ContactsAdapter extends ArrayAdapter<ContactsAdapter.Item> implements PinnedSectionListView.PinnedSectionListAdapter {

    private final Context mContext;
    private LightingColorFilter colorOrange;

    /**
     * One row of the list: either a letter header (SECTION, where text is the letter) or a contact
     * (ITEM, where text is empty and u holds the user). Headers keep the placeholder User created
     * in the constructor.
     */
    public static class Item {
        public static final int SECTION = 1;
        public static final int ITEM = 0;
        public final int type;
        public final String text;
        /**
         * Index of the letter section this row belongs to. A header and its contacts share the
         * same value.
         */
        public int sectionPosition;
        /**
         * Overall position in the flat list, headers included. For example, header A is at 0, its
         * two contacts at 1 and 2, and header B at 3.
         */
        public int listPosition;
        public Boolean isFavorite = false;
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

    /**
     * Hooks for subclasses, called from the constructor and from generateDataset. Here they do
     * nothing.
     */
    protected void prepareSections(int sectionsNumber) {
        // no op
    }

    protected void onSectionAdded(Item section, int sectionPosition) {
        // no op
    }

    public ContactsAdapter(Context mContext, int adapterLayout, int textViewResId, HashMap<String, ArrayList<User>> usersByLetter) {
        super(mContext, adapterLayout, textViewResId);

        this.mContext = mContext;

        // Keys are sorted in String natural order, so an uppercase key sorts before any lowercase
        // one. For example, "b" and "A" sort as "A", "b", and the second header still displays
        // "B".
        ArrayList<String> sectionsUppercase = new ArrayList<>(usersByLetter.keySet());
        Collections.sort(sectionsUppercase);

        colorOrange = new LightingColorFilter(mContext.getResources().getColor(R.color.orange), mContext.getResources().getColor(R.color.orange));

        int sectionPosition = 0, listPosition = 0;
        for (String letter : sectionsUppercase) {
            ArrayList<User> users = usersByLetter.get(letter);

            Item section = new Item(Item.SECTION, letter.toUpperCase());
            section.sectionPosition = sectionPosition;
            section.listPosition = listPosition++;
            onSectionAdded(section, sectionPosition);
            add(section);

            // The sort key is the first name, a space and the last-name initial, so Anne Dupont
            // sorts as "Anne D". Every user needs a non-empty lastname, or substring throws. Ties
            // keep their input order because Collections.sort is stable.
            Collections.sort(users, new Comparator<User>() {
                @Override
                public int compare(User usera, User userb) {
                    String a = usera.firstname + " " + usera.lastname.substring(0, 1);
                    String b = userb.firstname + " " + userb.lastname.substring(0, 1);
                    return a.compareTo(b);
                }
            });

            for (final User u : users) {
                Item item = new Item(Item.ITEM, "");
                item.u = u;
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;

                if (item.u.isFavorite == true) {
                    item.isFavorite = true;
                }
                add(item);
            }

            sectionPosition++;
        }
    }

    /**
     * Builds sample rows. Letters always start at 'A', and from and to only set how many there are
     * (to - from + 1). When clear is true the list is emptied first; otherwise rows are appended.
     */
    public void generateDataset(char from, char to, boolean clear) {
        if (clear) {
            clear();
        }

        final int sectionsNumber = to - from + 1;
        prepareSections(sectionsNumber);

        int sectionPosition = 0, listPosition = 0;
        for (char i = 0; i < sectionsNumber; i++) {
            Item section = new Item(Item.SECTION, String.valueOf((char) ('A' + i)));
            section.sectionPosition = sectionPosition;
            section.listPosition = listPosition++;
            onSectionAdded(section, sectionPosition);
            add(section);

            // 2.0943951023931953 is 2 * PI / 3
            final int itemsNumber = (int) Math.abs(Math.cos(sectionsNumber * 2.0943951023931953 / (i + 1.0F)) * 25.0);
            // With 3 sections, i = 0 and i = 1 give |cos(2π)| and |cos(π)|, both 1, so each gets
            // 25 items. i = 2 gives |cos(2π/3)| = 0.5, which truncates to 12 items.
            for (int j = 0; j < itemsNumber; j++) {
                Item item = new Item(Item.ITEM, section.text.toUpperCase(Locale.FRANCE) + " - " + j);
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                add(item);
            }

            sectionPosition++;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Item item = getItem(position);
        View view = convertView;

        ViewHolder viewHolder;
        // ListView only passes back a recycled view of the same type that getItemViewType
        // returned, so a recycled view matches item.type. The instanceof check skips views that
        // carry no holder tag.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            viewHolder = new ViewHolder();

            // Section rows get an empty holder only so the tag test above recognizes them. Their
            // title is looked up by id on each bind.
            if (item.type == Item.SECTION) {
                view = inflater.inflate(R.layout.adapter_contacts_section, parent, false);
            } else {
                view = inflater.inflate(R.layout.adapter_contacts_item, parent, false);

                viewHolder.ivAvatar = (AppCompatImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.ivFavorite = (AppCompatImageView) view.findViewById(R.id.iv_favorite);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tvNewMatch = (TextView) view.findViewById(R.id.labelNewContact);
            }

            view.setTag(viewHolder);
        }

        if (item.type == Item.SECTION) {
            TextView title = (TextView) view.findViewById(R.id.textView);
            title.setText(item.text);
        } else {
            // Both branches run, so a recycled row that showed a star hides it for a non-favorite.
            // INVISIBLE keeps the star's space in the layout.
            if (item.isFavorite == true) {
                viewHolder.ivFavorite.setColorFilter(colorOrange);
                viewHolder.ivFavorite.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivFavorite.setVisibility(View.INVISIBLE);
            }

            // For example, first name Anne, last name Dupont and zip 75001 show as "Anne D.
            // 75001".
            viewHolder.tvName.setText(item.u.firstname + " " + item.u.lastname.substring(0, 1) + ". " + item.u.zipcode);
            Picasso.get().load(item.u.avatar_url).transform(new CropCircleTransformation()).into(viewHolder.ivAvatar);
            if (item.u.showNewMatch == true)
                viewHolder.tvNewMatch.setVisibility(View.VISIBLE);
            else
                viewHolder.tvNewMatch.setVisibility(View.INVISIBLE);
        }

        return (view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, which falls inside the range 0 to getViewTypeCount() - 1 that ListView
        // requires.
        return ((Item) getItem(position)).type;
    }

    @Override
    public int getViewTypeCount() {
        return (2);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows are pinned at the top of the list while their section scrolls past.
        return (viewType == Item.SECTION);
    }


    public static class ViewHolder {
        AppCompatImageView ivAvatar;
        AppCompatImageView ivFavorite;
        TextView tvName;
        TextView tvNewMatch;
    }


}
