package app.fenvofen.utils;

/**
 * Interface utilisée pour fermer le drawer
 */
public interface closeDrawerInterface {

    /**
     * Ferme le drawer
     */
    void closeDrawer(int positionUser);


}
