/*
 * The reply of both proposition calls, with data as a Card array.
 */
package app.fenvofen.utils;

import app.fenvofen.model.Card;

public class CardsResults extends ApiRes {
    public String result = "";
    public String message = "";
    public Card[] data;
}
