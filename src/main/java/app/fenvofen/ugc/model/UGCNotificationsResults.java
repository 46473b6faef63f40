/*
 * Extends ApiRes with result and message strings and a UGCNotification array defaulting to empty.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.ApiRes;

public class UGCNotificationsResults extends ApiRes {
    public String result = "";
	public String message = "";
	public UGCNotification[] data = new UGCNotification[0];
}
