/*
 * Binds a list of chat summaries to rows that show a contact's first name, a preview of the last
 * message or a prompt to write one, an unread badge and a circular avatar. getView inflates a row
 * once, keeps its child views in a ViewHolder stored as the row's tag, and rebinds that holder
 * each time ListView recycles the row. Tapping the avatar starts the profile screen for that
 * contact through the fragment tagged "Chats", so the result returns to that fragment with request
 * code 1.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import app.fenvofen.R;
import app.fenvofen.main.ProfileActivity;
import app.fenvofen.model.Actu;
import app.fenvofen.model.User;
import app.fenvofen.utils.ChatResults;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ChatsAdapter extends ArrayAdapter<ChatResults.Chat> implements View.OnClickListener{

        private ArrayList<ChatResults.Chat> dataSet;
        Context mContext;

        // View lookup cache
        private static class ViewHolder {
            AppCompatImageView avatar;
            TextView labelFirst;
            TextView labelSecond;
            TextView badge;
        }

        /**
         * dataSet and the ArrayAdapter hold the same list reference, so changes made to it are
         * seen through both. mContext must be a FragmentActivity for the avatar click handler to
         * work.
         */
        public ChatsAdapter(ArrayList<ChatResults.Chat> data, Context context) {
            super(context, R.layout.actus_item, data);
            this.dataSet = data;
            this.mContext=context;
        }
    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        Object object= getItem(position);
        Actu dataModel=(Actu)object;
    }

    private int lastPosition = -1;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final ChatResults.Chat dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag

            // A null convertView means ListView has no row to recycle, so one is inflated and its
            // child views are looked up once. A recycled row reuses the holder kept in its tag,
            // which avoids repeated findViewById calls.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_chats, parent, false);

                viewHolder.labelFirst = (TextView) convertView.findViewById(R.id.chatLabelFirst);
                viewHolder.labelSecond = (TextView) convertView.findViewById(R.id.chatLabelSecond);
                viewHolder.avatar = (AppCompatImageView)convertView.findViewById(R.id.chatAvatar);
                viewHolder.badge = (TextView)convertView.findViewById(R.id.badge);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            lastPosition = position;

            viewHolder.labelFirst.setText(dataModel.firstname);

            // A null or empty preview falls back to the string resource. A non-empty one gets an
            // ellipsis appended, so "See you" is shown as "See you...".
            if (dataModel.content != null && !dataModel.content.equals(""))
                viewHolder.labelSecond.setText(dataModel.content + "...");
            else
                viewHolder.labelSecond.setText(mContext.getResources().getString(R.string.write_new_message));

        // Both branches are needed because rows are recycled. A row that showed a badge must hide
        // it again when the new chat has zero unread. For example, badgeValue 3 shows "3", and 0
        // sets GONE so the badge takes no space.
        if (dataModel.badgeValue != 0) {
            viewHolder.badge.setVisibility(View.VISIBLE);
            viewHolder.badge.setText(String.valueOf(dataModel.badgeValue));
        } else {
            viewHolder.badge.setVisibility(View.GONE);
        }

        // Picasso loads the avatar asynchronously and crops it to a circle. Loading a new URL into
        // the same recycled ImageView replaces the request made for the earlier chat.
        Picasso.get().load(dataModel.avatar_url).transform(new CropCircleTransformation()).into(viewHolder.avatar);

        // The listener is replaced on every bind so it opens the chat shown now, not the one the
        // recycled row held. mContext must be the activity holding the "Chats" fragment, which gets
        // the result.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras carry the contact id and the CHAT invitation type to ProfileActivity.
                // Starting it from the fragment rather than from the activity routes
                // onActivityResult to that fragment.
                Intent newActivity = new Intent(mContext, ProfileActivity.class);
                newActivity.putExtra("user_id", dataModel.contactId);
                newActivity.putExtra("type", User.InvitType.CHAT);
                ((FragmentActivity)mContext).getSupportFragmentManager().findFragmentByTag("Chats").startActivityForResult(newActivity, 1);
            }
        });
            // Return the completed view to render on screen
            return convertView;
        }


}
