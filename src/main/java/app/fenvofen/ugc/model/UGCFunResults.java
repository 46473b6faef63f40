/*
 * Extends ApiRes with result and message strings and a UGCArticles array defaulting to empty.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.ApiRes;

public class UGCFunResults extends ApiRes {
    public String result = "";
	public String message = "";
	public UGCArticles[] data = new UGCArticles[0];
}
