/*
 * Extends ApiRes with result and message strings and a UGCLike array defaulting to empty.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.ApiRes;

public class UGCLikeResults extends ApiRes {
    public String result = "";
    public String message = "";
    public UGCLike[] data = new UGCLike[0];
}
