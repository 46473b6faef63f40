/*
 * Declares static factories for the redaction, fun, wall and ad article lists; every one of them
 * returns null, so a caller must check for null before using the result.
 */
package app.fenvofen.ugc.content;

import app.fenvofen.ugc.model.UGCAd;
import app.fenvofen.ugc.model.UGCArticles;
import app.fenvofen.ugc.model.UGCWallArticles;

import java.util.ArrayList;
import java.util.List;

public class UGCListArticles {

    public static ArrayList<UGCArticles> createUGCRedactionArticlesList(int amountSubTypes) {

        return null;
    }

    public static List<UGCArticles> createUGCFunArticlesList() {

        return null;
    }

    public static List<UGCWallArticles> createUGCWallArticlesList() {

        return null;
    }

    public static List<UGCAd> createUGCAdsArticlesList() {

        return null;
    }

}
