/*
 * A reply holding only result and message; toString joins them with no separator.
 */
package app.fenvofen.utils;

public class ApiNoResult extends ApiRes {

    public ApiNoResult() {
    }

    public String result = "";
    public String message = "";

    public String toString(){
        return result+message;
    }
}
