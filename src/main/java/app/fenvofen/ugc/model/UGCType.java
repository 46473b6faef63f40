/*
 * Holds the fixed description of a content type: ids, an image, a title, a color, a UGCTypeEnum
 * value and some content text. Unlike UGCSubType it is neither JSON-annotated nor Parcelable. All
 * seven values are supplied through the only constructor, and the getters and setters read and
 * replace them with no checks.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.ugc.content.UGCTypeEnum;

public class UGCType {

    //=============================================================
    // < Variables >
    //=============================================================
    protected int mID;
    /**
     * An int here, unlike the String URL in UGCSubType, so it holds a numeric value such as a
     * resource id.
     */
    protected int mUrlImage;
    protected int mIdImage;
    protected String mTitle;
    protected int mColor;
    protected UGCTypeEnum mTypeEnum;

    protected String mContent;
    //=============================================================
    // </ Variables >
    //=============================================================

    //=============================================================
    // < Constructor >
    //=============================================================
    public UGCType(int id, int urlImage, int idImage, String title, int color, UGCTypeEnum typeEnum, String content) {
        super();
        this.mID = id;
        this.mUrlImage = urlImage;
        this.mIdImage = idImage;
        this.mTitle = title;
        this.mColor = color;
        this.mTypeEnum = typeEnum;
        this.mContent = content;
    }
    //=============================================================
    // </ Constructor >
    //=============================================================


    //=============================================================
    // < Get / Set >
    //=============================================================
    public int getmID() {
        return mID;
    }

    public void setmID(int mID) {
        this.mID = mID;
    }

    public int getmUrlImage() {
        return mUrlImage;
    }

    public void setmUrlImage(int mUrlImage) {
        this.mUrlImage = mUrlImage;
    }

    public int getmIdImage() {
        return mIdImage;
    }

    public void setmIdImage(int mIdImage) {
        this.mIdImage = mIdImage;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getmColor() {
        return mColor;
    }

    public void setmColor(int mColor) {
        this.mColor = mColor;
    }

    /**
     * Returns mTypeEnum; despite its name it is the only accessor for the type enum, and
     * setmContentLayout is the only way to change it.
     */
    public UGCTypeEnum getmContentLayout() {
        return mTypeEnum;
    }

    public void setmContentLayout(UGCTypeEnum mTypeEnum) {
        this.mTypeEnum = mTypeEnum;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }
    //=============================================================
    // </ Get / Set >
    //=============================================================


}
