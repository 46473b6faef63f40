/*
 * Holds one user-posted content item, filled from JSON by Gson through the @SerializedName keys
 * and passed between Android components as a Parcelable. Fields without annotations
 * (mFormatedDate, mIdImage, mColor, author_id, mName, mAddress) get no JSON key of their own and
 * keep their constructor values when Gson is built to honour @Expose. writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order, because a Parcel is read back by
 * position and not by name. Subclasses such as UGCWallArticles add their own fields after this
 * base sequence.
 */
package app.fenvofen.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.fenvofen.R;
import app.fenvofen.utils.Helper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UGCSubType implements Parcelable {

    //=============================================================
    // < Var >
    //=============================================================
    @Expose
    @SerializedName("id")
    public int mID;
    @Expose
    @SerializedName("image_url")
    public String mUrlImage;
    /**
     * Not written to the parcel; getmFormatedDate ignores it and computes its result from mDate.
     */
    public String mFormatedDate;
    public int mIdImage;
    @Expose
    @SerializedName("title")
    public String mTitle;
    /**
     * Holds a color resource id rather than an ARGB value; the no-arg constructor starts it at
     * R.color.orange.
     */
    public int mColor;
    @Expose
    @SerializedName("content")
    public String mContent;
    @Expose
    @SerializedName("content_url")
    public String mContentUrl;
    @Expose
    @SerializedName("counter_like")
    public int mNbLike;
    @Expose
    @SerializedName("counter_comment")
    public int mNbComment;
    @Expose
    @SerializedName("nb_childrens")
    public int mChildren;
    @Expose
    @SerializedName("label")
    public String mLabel;
    @Expose
    @SerializedName("id_label")
    public String mIdLabel;
    @Expose
    @SerializedName("imageUrl")
    public String mSubCatImgUrl;
    @Expose
    @SerializedName("order")
    public Integer mOrder;

    public int author_id;
    public String mName;
    public String mAddress;
    @Expose
    @SerializedName("created")
    public String mDate;


    //=============================================================
    // </ Var >
    //=============================================================


    //=============================================================
    // < Constructor >
    //=============================================================
    public UGCSubType() {
        // Gives every JSON-backed field a non-null default so callers can use a freshly built
        // instance before any data arrives. mChildren and mIdImage start at 1, not 0. mName,
        // mAddress, mDate and mFormatedDate are left null.
        mID = 0;
        mUrlImage = "";
        mIdImage = 1;
        mTitle = "";
        mColor = R.color.orange;
        mContent = "";
        mContentUrl = "";
        mNbLike = 0;
        mNbComment = 0;
        mChildren = 1;
        mLabel = "";
        mIdLabel = "";
        mSubCatImgUrl = "";
        mOrder = 0;
        author_id = 0;
    }

    /**
     * Only the six given fields are set; every other String stays null and every other int stays
     * 0, including mChildren, which the no-arg constructor would set to 1.
     */
    public UGCSubType(int id, String urlImage, int idImage, String title, int color, String content) {
        super();
        this.mID = id;
        this.mUrlImage = urlImage;
        this.mIdImage = idImage;
        this.mTitle = title;
        this.mColor = color;
        this.mContent = content;
    }


    /**
     * mContentUrl, mLabel, mIdLabel, mSubCatImgUrl and mOrder are not among the arguments, so they
     * stay null.
     */
    public UGCSubType(int id, String urlImage, int idImage, String title, int color, String content, String name, String address, int children, String date, int nbLike, int nbComment) {
        super();
        this.mID = id;
        this.mUrlImage = urlImage;
        this.mIdImage = idImage;
        this.mTitle = title;
        this.mColor = color;
        this.mContent = content;
        this.mName = name;
        this.mAddress = address;
        this.mChildren = children;
        this.mDate = date;
        this.mNbLike = nbLike;
        this.mNbComment = nbComment;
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

    public String getmUrlImage() {
        return mUrlImage;
    }

    public void setmUrlImage(String mUrlImage) {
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

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getmContentUrl() {
        return mContentUrl;
    }

    public void setmContentUrl(String mContentUrl) {
        this.mContentUrl = mContentUrl;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public int getmChildren() {
        return mChildren;
    }

    public void setmChildren(int mChildren) {
        this.mChildren = mChildren;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public int getmNbLike() {
        return mNbLike;
    }

    public void setmNbLike(int mNbLike) {
        this.mNbLike = mNbLike;
    }

    public int getmNbComment() {
        return mNbComment;
    }

    public void setmNbComment(int mNbComment) {
        this.mNbComment = mNbComment;
    }

    public String getmSubCatImgUrl() {
        return mSubCatImgUrl;
    }

    public void setmSubCatImgUrl(String mSubCatImgUrl) {
        this.mSubCatImgUrl = mSubCatImgUrl;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getmIdLabel() {
        return mIdLabel;
    }

    public void setmIdLabel(String mIdLabel) {
        this.mIdLabel = mIdLabel;
    }

    public Integer getmOrder() {
        return mOrder;
    }

    public void setmOrder(Integer mOrder) {
        this.mOrder = mOrder;
    }

    /**
     * Reformats mDate through Helper.formatDateToLocal on each call, so a later setmDate changes
     * the result; a value passed to setmFormatedDate has no effect here.
     */
    public String getmFormatedDate() {
        return Helper.formatDateToLocal(getmDate());
    }

    public void setmFormatedDate(String mFormatedDate) {
        this.mFormatedDate = mFormatedDate;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    //=============================================================
    // </ Get / Set >
    //=============================================================

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: seven base fields, then name, address, children, date, counters, label
        // pair, subcategory image and order. mFormatedDate and author_id are not written, so a
        // copy rebuilt from the parcel has them at their defaults.
        dest.writeInt(mID);
        dest.writeString(mUrlImage);
        dest.writeInt(mIdImage);
        dest.writeString(mTitle);
        dest.writeInt(mColor);
        dest.writeString(mContent);
        dest.writeString(mContentUrl);
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeInt(mChildren);
        dest.writeString(mDate);
        dest.writeInt(mNbLike);
        dest.writeInt(mNbComment);
        dest.writeString(mLabel);
        dest.writeString(mIdLabel);
        dest.writeString(mSubCatImgUrl);
        // A null mOrder is written as 0.
        dest.writeInt(mOrder != null ? mOrder : 0);
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances; UGCWallArticles declares
     * its own so that its extra fields are read too.
     */
    public static final Parcelable.Creator<UGCSubType>
            CREATOR


            = new Parcelable.Creator<UGCSubType>() {

        public UGCSubType createFromParcel(Parcel in) {
            return new UGCSubType(in);
        }

        public UGCSubType[] newArray(int size) {
            return new UGCSubType[size];
        }
    };

    /**
     * Protected so subclasses can read the base fields first and then their own. mOrder always
     * comes back as a non-null Integer: an item sent with a null order arrives with order 0.
     */
    protected UGCSubType(Parcel in) {
        mID = in.readInt();
        mUrlImage = in.readString();
        mIdImage = in.readInt();
        mTitle = in.readString();
        mColor = in.readInt();
        mContent = in.readString();
        mContentUrl = in.readString();
        mName = in.readString();
        mAddress = in.readString();
        mChildren = in.readInt();
        mDate = in.readString();
        mNbLike = in.readInt();
        mNbComment = in.readInt();
        mLabel = in.readString();
        mIdLabel = in.readString();
        mSubCatImgUrl = in.readString();
        mOrder = in.readInt();
    }

}
