package app.fenvofen.utils;

import android.view.View;

/**
 * Interface utilisée pour cacher le clavier
 */
public interface hideKeyboard {

    /**
     * Permet de cacher le clavier si il est visualisé
     */
    void hideKeyboard(View view);
}
