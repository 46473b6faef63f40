/*
 * Extends the base content item with the author's avatar URL, names and zipcode, a liked flag and
 * an images string, as one wall entry. Gson fills these through the added @SerializedName keys.
 * Parceling writes the base fields through super.writeToParcel and then appends six more. The
 * Parcel constructor reads them back in the same order after super(in), so the two methods must
 * change together.
 */
package app.fenvofen.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.fenvofen.R;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UGCWallArticles extends UGCSubType {

    //=============================================================
    // < Constructor >
    //=============================================================
    public UGCWallArticles() {
        // Runs after the implicit UGCSubType() call, so base defaults apply first. It then
        // replaces mColor with R.color.darker_blue and mDate with an empty string, and gives the
        // subclass fields non-null values.
        mID = 0;
        mAvatarUrlImage = "";
        mIdImage = 1;
        mTitle = "";
        mColor = R.color.darker_blue;
        mContent = "";
        mDate = "";
        mFirstname = "";
        mLastname = "";
        mZipcode = "";
        liked = 0;
        images = "";
    }

    /**
     * Passes everything to the base constructor; avatar, names, zipcode and images stay null and
     * liked stays 0.
     */
    public UGCWallArticles(int id, String urlImage, int idImage, String title, int color, String content, String name, String address, int children, String date, int nbLike, int nbComment) {
        super(id, urlImage, idImage, title, color, content, name, address, children, date, nbLike, nbComment);
    }
    //=============================================================
    // </ Constructor >
    //=============================================================

    //=============================================================
    // < Get / Set >
    //=============================================================

    @Expose
    @SerializedName("avatar_url")
    public String mAvatarUrlImage;

    @Expose
    @SerializedName("firstname")
    public String mFirstname;
    @Expose
    @SerializedName("lastname")
    public String mLastname;
    @Expose
    @SerializedName("zipcode")
    public String mZipcode;


    /**
     * Filled from the JSON "liked" key as an int rather than a boolean; the default constructor
     * sets 0.
     */
    @Expose
    @SerializedName("liked")
    public
    int liked;

    /**
     * Has no JSON key and is reached through getPictures and setPictures.
     */
    public String images;

    public String getmAvatarUrlImage() {
        return mAvatarUrlImage;
    }

    public void setmAvatarUrlImage(String mAvatarUrlImage) {
        this.mAvatarUrlImage = mAvatarUrlImage;
    }

    public String getmFirstname() {
        return mFirstname;
    }

    public void setmFirstname(String mFirstname) {
        this.mFirstname = mFirstname;
    }

    public String getmLastname() {
        return mLastname;
    }

    public void setmLastname(String mLastname) {
        this.mLastname = mLastname;
    }

    public String getmZipcode() {
        return mZipcode;
    }

    public void setmZipcode(String mZipcode) {
        this.mZipcode = mZipcode;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public String getPictures() {
        return images;
    }

    public void setPictures(String pictures) {
        this.images = pictures;
    }


    //=============================================================
    // </ Get / Set >
    //=============================================================


    public static final Parcelable.Creator<UGCWallArticles>
            CREATOR


            = new Parcelable.Creator<UGCWallArticles>() {

        // Shadows the base CREATOR, so a parcel read as this class is rebuilt through the subclass
        // constructor and the extra fields are restored.
        public UGCWallArticles createFromParcel(Parcel in) {
            return new UGCWallArticles(in);
        }

        public UGCWallArticles[] newArray(int size) {
            return new UGCWallArticles[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * super(in) must run first, because the base fields come first in the parcel.
     */
    public UGCWallArticles(Parcel in) {
        super(in);
        mAvatarUrlImage = in.readString();
        mFirstname = in.readString();
        mLastname = in.readString();
        mZipcode = in.readString();
        liked = in.readInt();

        images = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The base fields must be written first to match the reading order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(mAvatarUrlImage);
        dest.writeString(mFirstname);
        dest.writeString(mLastname);
        dest.writeString(mZipcode);
        dest.writeInt(liked);
        dest.writeString(images);
    }
}
