/*
 * Builds the fixed list of six menu tiles. Each tile pairs a label read from the given context's
 * string resources with a drawable and a Tile.menuType.
 */
package app.fenvofen.content;

import android.content.Context;

import app.fenvofen.R;
import app.fenvofen.model.Tile;

import java.util.ArrayList;

public class menuTiles {


    /**
     * Returns a new list on each call. Indexes follow the add order below, with discover at 0 and
     * notifications at 5.
     */
    public static ArrayList<Tile> createMenuTiles(Context c) {
        ArrayList<Tile> menuTiles = new ArrayList<>();

        // Labels are resolved through c, so they follow that context's current resource
        // configuration.
        Tile tile1 = new Tile(c.getResources().getString(R.string.discover), R.drawable.menu_tile_decouvrir, Tile.menuType.DISCOVER);
        Tile tile2 = new Tile(c.getResources().getString(R.string.hint_search2), R.drawable.menu_tile_rechercher, Tile.menuType.SEARCHFILTERS);
        Tile tile3 = new Tile(c.getResources().getString(R.string.accueil), R.drawable.menu_tile_posts, Tile.menuType.USERCONTENT);
        Tile tile4 = new Tile(c.getResources().getString(R.string.messages2), R.drawable.menu_tile_messages, Tile.menuType.MESSAGES);
        Tile tile5 = new Tile(c.getResources().getString(R.string.contacts2), R.drawable.menu_tile_contacts, Tile.menuType.CONTACTS);
        Tile tile6 = new Tile(c.getResources().getString(R.string.notifications), R.drawable.menu_tile_notifications, Tile.menuType.NOTIFICATIONS);

        menuTiles.add(tile1);
        menuTiles.add(tile2);
        menuTiles.add(tile3);
        menuTiles.add(tile4);
        menuTiles.add(tile5);
        menuTiles.add(tile6);

        return menuTiles;
    }
}
