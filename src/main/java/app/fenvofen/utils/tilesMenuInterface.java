package app.fenvofen.utils;

import app.fenvofen.model.Tile;

/**
 * Interface utilisée pour faire réagir la home lorsque l'utilisateur touche une tile de la liste.
 */

public interface tilesMenuInterface {

    /**
     * Permet de savoir qu'un clic à été réalisé sur l'une des tiles du menu de la home
     */
    void clickOnTile(Tile.menuType menuType);
}
