package app.fenvofen.utils;

import app.fenvofen.model.Adresse;

/**
 * Classe contenant le résultat de la récupération
 * des écoles
 */
public class SchoolsResults extends ApiRes {

    public String result;
    public String message;
    /**
     * Unlike result and message, data gets no default and stays null until set.
     */
    public Adresse[] data;

    /**
     * The constructor
     */
    public SchoolsResults() {
        result = "";
        message = "";
    }
}
