package app.fenvofen.utils;

import android.view.View;

/**
 * Interface permettant d'appeler OnClick lorsque le bouton "Valider" est cliqué
 */
public interface filtersValidateInterface {

    /**
     * Permet de détecter que l'utilisateur à cliquer sur le bouton "Valider"
     */
    void onValidateFilterChoice(View view);

    /**
     * Permet de détecter que l'utilisateur à cliquer sur le bouton "Valider"
     */
    void onValidateFilterChoice(View view, int prise);
}
