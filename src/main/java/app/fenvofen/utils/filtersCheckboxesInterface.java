package app.fenvofen.utils;

import android.view.View;

/**
 * Interface permettant d'appeler OnClick lorsque tel ou tel case à coché est cliqué
 */
public interface filtersCheckboxesInterface {

    /**
     * Permet de détecter que l'une des cases a été cliquée
     */
    void onCheckboxClicked(View view);
}
