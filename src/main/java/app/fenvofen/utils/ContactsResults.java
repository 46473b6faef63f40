/*
 * The getContacts reply, carrying a User array in data.
 */
package app.fenvofen.utils;

import app.fenvofen.model.User;

public class ContactsResults extends ApiRes {
    public String result = "";
    public String message = "";
    public User[] data;
}
