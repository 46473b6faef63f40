package app.fenvofen.utils;

import android.view.View;

/**
 * Interface appelé lors de la supression d'un filtre
 */
public interface filtersDeleteInterface {

    /**
     * Permet de supprimer le filtre lié à la vue
     */
    void deleteFilter(View view);
}
