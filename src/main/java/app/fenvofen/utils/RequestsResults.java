package app.fenvofen.utils;

import app.fenvofen.model.User;

/**
 * Classe contenant le retour que l'on récupère lors d'une demande
 * de contact
 *
 */
public class RequestsResults extends ApiRes {

    public String result;
    public String message;
    /**
     * The constructor leaves data null, so callers must check it before reading sent or receive.
     */
    public RequestsData data;


    public class RequestsData {

        public User[] sent;
        public User[] receive;
        public String str;

        public RequestsData(String str) {
            this.str = str;
        }

        public RequestsData() {}

    }

    public RequestsResults(){
        result = "";
        message = "";
    }

}
