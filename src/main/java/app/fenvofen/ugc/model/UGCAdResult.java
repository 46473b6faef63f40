/*
 * Extends ApiRes with result and message strings and one UGCAd, never null by default.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.ApiRes;

public class UGCAdResult extends ApiRes {
    public String result = "";
	public String message = "";
    public UGCAd data = new UGCAd();
}
