package app.fenvofen.utils;

/**
 * Interface permettant d'appeler la fonction headerMenuClicked lorsque
 * le menu (header) es cliqué
 */
public interface filtersMenuInterface {

    /**
     * Permet de détecter que l'utilisateur à cliquer sur le menu principal (header)
     */
    void headerMenuClicked();

    /**
     * Permet de détecter que l'utilisateur à cliquer sur un des items
     * du menu
     */
    void itemMenuClicked(String menuTitle);
}
