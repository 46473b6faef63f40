/*
 * Extends ApiRes with result and message strings and a UGCStat array defaulting to empty.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.ApiRes;

public class ApiResPostStatResult extends ApiRes {
    public String result = "";
    public String message = "";
    public UGCStat[] data = new UGCStat[0];
}
