/*
 * Shows the signup step's children as a grid of tiles, with a fixed "add child" tile first and
 * then the children saved in Hawk under "childs". onCreateView reads and sorts that array and
 * hands it to the inner ChildrenAdapter. It also records signup step 9 in Hawk. Tile clicks go to
 * the host activity, which must be a SignupStep4Activity: it gets addNewChild() for the first tile
 * and updateChild(child) for the others.
 */
package app.fenvofen.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import app.fenvofen.R;
import app.fenvofen.model.Child;
import app.fenvofen.utils.FirebasePop;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Comparator;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ChildrenFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private GridView gridView = null;

    private Child[] children = null;


    public ChildrenFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChildrenFragment.
     */
    public static ChildrenFragment newInstance(String param1, String param2) {
        ChildrenFragment fragment = new ChildrenFragment();
        // Arguments go through a Bundle so onCreate can read them back even when the system
        // re-creates the fragment.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_children, container, false);

        // Hawk must be set up before the contains/get/put calls below use it.
        Hawk.init(getContext()).build();

        gridView = v.findViewById(R.id.gridView);
        // An empty default lets the grid still show the "add child" tile when no user or no
        // children are stored.
        Child[] childs = new Child[]{};
        if (Hawk.contains("user_id") && Hawk.contains("childs")) {
            // The stored value must be a Child[], or this cast throws.
            childs = (Child[]) Hawk.get("childs");
            // pregnancies ("p") first, then children from oldest to youngest
            Arrays.sort(childs, new Comparator<Child>() {
                @Override
                public int compare(Child o1, Child o2) {
                    // Only the sign of the result matters, so -2 and 2 act like -1 and 1.
                    if (o1.getGender().equals(o2.getGender()) && o1.getGender().equals("p")) {
                        return 0;
                    }
                    if (o1.getGender().equals("p")) return -2;
                    if (o2.getGender().equals("p")) return 2;
                    // Larger getAgeDays means older, so it sorts first. A child of 400 days
                    // against one of 30 gives -1, and the 400-day child comes first.
                    if (o1.getAgeDays() > o2.getAgeDays()) return -1;
                    if (o1.getAgeDays() == o2.getAgeDays())
                        return 0;
                    else return 1;
                }
            });

        }


        // The fragment's children field is left null; the sorted array lives only in the adapter.
        ChildrenAdapter adapter = new ChildrenAdapter(getContext(), childs);
        gridView.setAdapter(adapter);
        // Marks how far signup got, so the step can be read back from Hawk later.
        Hawk.put("signupStep", FirebasePop.firebaseLogValues.LOG_CREATE_ACCOUNT_9);
        return v;
    }


    /**
     * Grid position 0 is the add tile, and each position p > 0 maps to books[p - 1].
     */
    private class ChildrenAdapter extends BaseAdapter {
        private final Context mContext;
        private final Child[] books;

        public ChildrenAdapter(Context context, Child[] books) {
            this.mContext = context;
            this.books = books;
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile. For example, 3 children give 4 cells.
            return books.length + 1;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 has no Child behind it, so it returns null.
            return position == 0 ? null : books[position - 1];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For example, position 2 gives books[1], the second child in sorted order.
            Child book = position == 0 ? null : books[position - 1];

            // a ConvertView is partially destroyed view. Instead of creating new from scratch
            // try to reuse it like recycler
            if (convertView == null) {
                final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                // A new view is inflated only when there is no recycled view to reuse.
                convertView = layoutInflater.inflate(R.layout.adapter_child, null);
            }

            final AppCompatTextView childName = (AppCompatTextView)convertView.findViewById(R.id.child_name);
            final AppCompatImageView childAvatar = (AppCompatImageView)convertView.findViewById(R.id.child_avatar);
            // A click listener is set on every pass, because a reused view may still hold the
            // other kind of tile's listener.
            if (position == 0) {
                childName.setText(getResources().getString(R.string.add_child));
                childAvatar.setImageResource(R.drawable.icon_add_child);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SignupStep4Activity)getActivity()).addNewChild();
                    }
                });
            }
            else {
                childName.setText(book.getFirstname().toUpperCase());
                // An empty URL or one containing "none" uses the child's bundled avatar drawable
                // instead of a network image.
                if (book.getAvatarUrl().equals("") || book.getAvatarUrl().contains("none"))
                    childAvatar.setImageResource(book.getAvatarResourceID());
                else {
                    // Picasso loads the image in the background and crops it to a circle before
                    // putting it in the view.
                    Picasso.get().load(book.getAvatarUrl()).transform(new CropCircleTransformation()).into(childAvatar);
                }
                // The listener captures this position's Child, so the activity gets the tapped
                // child.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SignupStep4Activity)getActivity()).updateChild(book);
                    }
                });
            }

            return convertView;
        }
    }
}
