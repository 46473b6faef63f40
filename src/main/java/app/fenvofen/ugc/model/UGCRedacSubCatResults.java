/*
 * Extends ApiRes with result and message strings and a UGCSubType array defaulting to empty.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.ApiRes;

public class UGCRedacSubCatResults extends ApiRes {
    public String result = "";
	public String message = "";
	public UGCSubType[] data = new UGCSubType[0];
}
