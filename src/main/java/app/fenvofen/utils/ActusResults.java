/*
 * The getNews reply, whose data holds the news list as an Actu array.
 */
package app.fenvofen.utils;

import app.fenvofen.model.Actu;

public class ActusResults extends ApiRes  {
    public ActusResults() {
    }
    public String result = "";
    public String message = "";
    public Actu[] data;
}
