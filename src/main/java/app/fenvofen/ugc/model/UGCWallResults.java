/*
 * A wall response: result and message strings plus the articles array, which is empty rather than
 * null by default.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.ApiRes;

public class UGCWallResults extends ApiRes {

    public String result = "";
    public String message = "";
    public UGCWallArticles[] data = {};
}
