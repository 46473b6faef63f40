/*
 * Binds a list of chat messages to two row layouts, choosing sent or received by each message's
 * isOwnMessage flag. onCreateViewHolder inflates the layout for that view type, and
 * onBindViewHolder hands the message to the matching holder. For received rows it first checks the
 * previous message to decide whether the name and avatar appear.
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
import app.fenvofen.model.UserMessage;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Messages of one conversation: the user's own on the right, the contact's on the left with the
 * contact's name and avatar at the start of each run of their messages.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    private final Context mContext;
    /**
     * This is the caller's list itself, not a copy, so its owner must notify the adapter after
     * changing it.
     */
    private final List<UserMessage> mMessageList;

    public MessageListAdapter(Context context, List<UserMessage> messageList) {
        mContext = context;
        mMessageList = messageList;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mMessageList.get(position).isOwnMessage) {
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than sent gets the received layout.
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            return new SentMessageHolder(inflater.inflate(R.layout.item_message_sent, parent, false));
        }
        return new ReceivedMessageHolder(inflater.inflate(R.layout.item_message_received, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserMessage message = mMessageList.get(position);
        // For messages [own, contact, contact], the contact's message at position 1 follows an own
        // message and shows name and avatar, while position 2 does not. A contact message at
        // position 0 always counts as first. In each case the message's own showPicture flag must
        // also be true.
        if (holder instanceof SentMessageHolder) {
            ((SentMessageHolder) holder).bind(message);
        } else {
            // Only the first message of a run from the contact shows their picture and name.
            boolean firstOfRun = position == 0 || mMessageList.get(position - 1).isOwnMessage;
            ((ReceivedMessageHolder) holder).bind(message, message.showPicture && firstOfRun);
        }
    }

    private static class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;

        SentMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.text_message_time);
        }

        void bind(UserMessage message) {
            messageText.setText(message.content);
            // The relative time label is computed when the row is bound, so it changes only when
            // the row is bound again.
            timeText.setText(message.getLabelTimeAgo());
        }
    }

    private static class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText, nameText;
        ImageView profileImage;

        ReceivedMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.text_message_time);
            nameText = itemView.findViewById(R.id.text_message_name);
            profileImage = itemView.findViewById(R.id.image_message_profile);
        }

        /**
         * showPicture controls both the name and the avatar. The caller has already combined the
         * message's flag with the run check.
         */
        void bind(UserMessage message, boolean showPicture) {
            messageText.setText(message.content);
            timeText.setText(message.getLabelTimeAgo());

            if (showPicture) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(message.username);
                profileImage.setVisibility(View.VISIBLE);
                // A missing avatar clears the image so a recycled row does not keep the previous
                // contact's picture.
                if (message.avatar_url != null && !message.avatar_url.equals("")) {
                    Picasso.get().load(message.avatar_url).transform(new CropCircleTransformation()).into(profileImage);
                } else {
                    profileImage.setImageDrawable(null);
                }
            } else {
                // INVISIBLE keeps the bubbles of a run aligned.
                nameText.setVisibility(View.GONE);
                profileImage.setVisibility(View.INVISIBLE);
            }
        }
    }
}
