/*
 * Extends ApiRes with result and message strings and a UGCComment array defaulting to empty.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.ApiRes;

public class UGCCommentResults extends ApiRes {
    public String result = "";
    public String message = "";
    public UGCComment[] data = new UGCComment[0];
}
