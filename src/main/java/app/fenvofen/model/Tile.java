/*
 * Holds one menu tile: a title, a drawable resource id and a menuType. Title and image have
 * setters, but the type is fixed by the constructor.
 */
package app.fenvofen.model;

public class Tile {
    private String mTitle;
    private int mIdImage;
    private menuType mType;
    public enum menuType{
        DISCOVER, USERCONTENT, REDACTION, NOTIFICATIONS, MESSAGES, CONTACTS, CONTACTSTEL, SEARCHFILTERS
    }

    public Tile(String mTitle, int mIdImage, menuType mType) {
        this.mTitle = mTitle;
        this.mIdImage = mIdImage;
        this.mType = mType;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getmIdImage() {
        return mIdImage;
    }

    public void setmIdImage(int mIdImage) {
        this.mIdImage = mIdImage;
    }

    public menuType getmType() {
        return mType;
    }

}
