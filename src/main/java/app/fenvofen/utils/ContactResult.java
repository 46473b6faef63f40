/*
 * The getContact reply, carrying one User in data.
 */
package app.fenvofen.utils;

import app.fenvofen.model.User;

public class ContactResult extends ApiRes {
    public String result = "";
    public String message = "";
    public User data;
}
