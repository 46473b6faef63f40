/*
 * Feeds a list of menu tiles from a list of Tile objects, building one row per tile with its
 * title, a circle-cropped image loaded through Picasso and a count badge. Badge counts are not
 * stored on the tile but read from Hawk each time a row is bound, so a redraw picks up new counts.
 * Taps are not handled here: each row forwards its tile's menu type to delegateClickTile, which
 * the owner must assign before any tile is clicked.
 */
package app.fenvofen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.fenvofen.R;
import app.fenvofen.model.Tile;
import app.fenvofen.ui.NotificationBadgeMenuTiles;
import app.fenvofen.utils.tilesMenuInterface;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class TilesAdapter extends BaseAdapter
{

    /**
     * The list is held by reference, not copied, so the caller's changes show once the adapter is
     * told to redraw.
     */
    private ArrayList<Tile> mData;
    private Context mContext;
    public tilesMenuInterface delegateClickTile = null;

    public TilesAdapter(Context context, ArrayList<Tile> data)
    {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Tile getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View newView = convertView;
        final Tile.menuType menuTypeFinal;

        // A recycled row is reused when one is given; only a fresh row is inflated, with no
        // parent, so the list supplies no layout params.
        if(null == convertView)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            newView = layoutInflater.inflate(R.layout.adapter_tile, null);
        }

        TextView tileText = (TextView) newView.findViewById(R.id.menu_tile_text);
        ImageView tileIcon = (ImageView) newView.findViewById(R.id.menu_tile_img);

        NotificationBadgeMenuTiles notifBadgeTile = (NotificationBadgeMenuTiles) newView.findViewById(R.id.menu_tile_notif_badge);

        Tile t = (Tile)getItem(position);
        menuTypeFinal = t.getmType();
        tileText.setText(t.getmTitle());

        Picasso.get().load(t.getmIdImage())
                .transform(new CropCircleTransformation())
                .noFade()
                .into(tileIcon);

        newView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View as)
            {
                // menuTypeFinal is captured at bind time, so a recycled row gets a new listener
                // carrying its new tile's type on each bind.
                delegateClickTile.clickOnTile(menuTypeFinal);
            }
        });

        // Each listed case sets the badge visibility itself, because a recycled row may still show
        // the badge of the tile it held before.
        switch(t.getmType())
        {
            case DISCOVER:
                notifBadgeTile.setVisibility(View.GONE);
                break;
            case SEARCHFILTERS:
                notifBadgeTile.setVisibility(View.GONE);
                break;
            case USERCONTENT:
                notifBadgeTile.setVisibility(View.GONE);
                break;
            case CONTACTSTEL:
                notifBadgeTile.setVisibility(View.GONE);
                break;
            case NOTIFICATIONS:
                // The count is kept as a string: any value other than exactly "0" shows the badge,
                // so "3" shows a badge of 3.
                String notifsCount = Hawk.get("stat_notifs", "0");

                if(!notifsCount.equals("0"))
                {
                    notifBadgeTile.setText(notifsCount);
                    notifBadgeTile.setVisibility(View.VISIBLE);
                }
                else
                {
                    notifBadgeTile.setVisibility(View.GONE);
                }

                break;
            case MESSAGES:
                String messagesCount = Hawk.get("stat_messages", "0");

                if(!messagesCount.equals("0"))
                {
                    notifBadgeTile.setText(messagesCount);
                    notifBadgeTile.setVisibility(View.VISIBLE);
                }
                else
                {
                    notifBadgeTile.setVisibility(View.GONE);
                }

                break;
            case CONTACTS:
                // Sent invitations and matches are parsed from strings and summed, so "2" and "3"
                // give a badge of 5; a non-numeric stored value makes Integer.valueOf throw
                // NumberFormatException.
                int nbContacts = Integer.valueOf(Hawk.get("stat_invit_sent", "0")) + Integer.valueOf(Hawk.get("stat_matchs", "0"));

                if(nbContacts > 0)
                {
                    notifBadgeTile.setText(String.valueOf(nbContacts));
                    notifBadgeTile.setVisibility(View.VISIBLE);
                }
                else
                    notifBadgeTile.setVisibility(View.GONE);

                break;
        }



        return newView;
    }

}
