package app.fenvofen.utils;

/**
 * Interface définissant le fait que l'on supprime tous les filtres
 */
public interface filtersDeleteAllInterface {

    /**
     * Permet d'effacer tous les filtres
     */
    void deleteAllFilters();
}
