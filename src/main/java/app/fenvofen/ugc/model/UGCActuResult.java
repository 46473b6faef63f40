/*
 * Extends ApiRes with result and message strings and one UGCArticles value, never null by default.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.ApiRes;

public class UGCActuResult extends ApiRes {
    public String result = "";
	public String message = "";
    public UGCArticles data = new UGCArticles();
}
