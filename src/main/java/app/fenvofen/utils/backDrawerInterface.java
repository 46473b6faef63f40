package app.fenvofen.utils;

/**
 * Interface permettant de savoir que l'utilisateur à cliquer sur le bouton "back" du
 * menu déroulant (drawer)
 *
 */
public interface backDrawerInterface {
    /**
     * This takes no arguments, so the implementer alone decides what going back means.
     */
    void backDrawer();

}
