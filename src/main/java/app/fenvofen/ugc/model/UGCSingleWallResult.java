/*
 * Extends ApiRes with result and message strings; unlike the sibling classes, data has no
 * initializer and stays null until assigned.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.ApiRes;

public class UGCSingleWallResult extends ApiRes {
    public String result = "";
    public String message = "";
    public UGCWallArticles data;
}
