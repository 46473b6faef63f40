package app.fenvofen.model;

import app.fenvofen.ugc.model.UGCArticles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * News item of the "news" list. The id, title, content and image come from the UGC article
 * model; the list adds a French title and a short description.
 */
public class Actu extends UGCArticles {

    @Expose
    @SerializedName("titre")
    public String mTitre;

    @Expose
    @SerializedName("desc")
    public String mDesc = "";

    public int getID() {
        return mID;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Falls back to title when the server sends no "titre".
     */
    public String getTitre() {
        return mTitre != null ? mTitre : mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getContent() {
        return mContent;
    }

    public String getImageUrl() {
        return mUrlImage;
    }
}
