/*
 * Holds a parsed login response: a result and message, plus a nested set of profile fields that
 * default to empty strings. The default constructor creates a LoginResultSet, and that class's
 * no-arg constructor logs a Connection analytics event. Building a LoginResults therefore always
 * fires that event. toString joins the first and last names with a space.
 */
package app.fenvofen.utils;

import app.fenvofen.model.Child;

/**
 * Classe contenant le résultat de la connexion
 *
 */
public class LoginResults extends ApiRes {

    public String result;
    public String message;
    public LoginResultSet data;

    /**
     * The constructor
     */
    public LoginResults() {
        result = "";
        message = "";
        data = new LoginResultSet();
    }


    @Override
    public String toString() {
        // With the default fields this returns a single space.
        return data.firstname + " " + data.lastname;
    }

    public class LoginResultSet {

        public String firstname = "";
        public String lastname = "";
        public String id = "";
        public String stat_news = "";
        public String stat_matchs = "";
        public String stat_messages = "";
        public String perimeter = "";
        public String email = "";
        public String hash = "";
        public String avatar_url = "";
        public String country = "";
        public String address = "";
        public String street = "";
        public String zipcode = "";
        public String city = "";
        public String address_lat = "";
        public String address_lng = "";
        public String preferences = "";
        public String comments = "";
        public String place_ID = "";
        public String available = "";
        public String phone = "";
        /**
         * This is the only field with a non-empty default, "0".
         */
        public String signup_done = "0";
        public String cgu_accepted = "";
        /**
         * This stays null until it is assigned.
         */
        public Child[] childrens;
        public String str = "";


        public LoginResultSet() {
            // Logs event "Connection" with {Connection: "Connection"}; this requires the analytics
            // instance to be initialised first.
            FirebasePop.firebaseLog(FirebasePop.firebaseLogValues.LOG_CONNECT.getLogName(), FirebasePop.firebaseLogValues.LOG_CONNECT.getLogValue());

        }

        /**
         * This constructor logs no analytics event.
         */
        public LoginResultSet(String str) {
            this.str = str;
        }
    }
}
