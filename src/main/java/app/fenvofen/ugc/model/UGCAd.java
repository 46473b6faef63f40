/*
 * Models a classified ad as a UGCSubType that adds the seller's name, avatar and zipcode, a liked
 * value, a price and a category, and passes between Android components as a Parcelable. Gson
 * annotations map the five seller and liked fields to JSON keys, while price and category carry
 * none and so depend on how the Gson instance is configured. Parceling is symmetric: writeToParcel
 * and the Parcel constructor each hand the superclass its part first, and CREATOR rebuilds
 * instances through that constructor.
 */
package app.fenvofen.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.fenvofen.R;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Classified-ad post. Its Parcel layout is the superclass fields followed by avatar, first name,
 * last name, zipcode, liked, price and category, in that order.
 */
public class UGCAd extends UGCSubType {

    @Expose
    @SerializedName("avatar_url")
    private String mAvatarUrlImage;

    @Expose
    @SerializedName("firstname")
    private String mFirstname;

    @Expose
    @SerializedName("lastname")
    private String mLastname;

    @Expose
    @SerializedName("zipcode")
    private String mZipcode;

    @Expose
    @SerializedName("liked")
    private int liked;

    private int mPrice;

    private String mCategory;

    enum AdState{
        DRAFT,
        ONLINE,
        SELLED,
        DELETED
    }

    enum AdType{
        SELL,
        GIFT
    }

    public UGCAd() {
        super();
        mID = 0;
        mAvatarUrlImage = "";
        mIdImage = 1;
        mTitle = "";
        // R.color.darker_blue is a color resource id, not an ARGB value, so it must be resolved
        // through Resources before use as a color.
        mColor = R.color.darker_blue;
        mContent = "";
        mDate = "";
        mFirstname = "";
        mLastname = "";
        mZipcode = "";
        liked = 0;
        mPrice = 0;
        mCategory = "";
    }

    /**
     * The superclass receives these values, and UGCAd's own first name, zipcode, price and liked
     * are set from them too.
     */
    public UGCAd(int id, String urlImage, int idImage, String title, int color, String content, String date, String firstname, int userId, String zipcode, int price, int liked) {
        super(id, urlImage, idImage, title, color, content, date, firstname, userId, zipcode, price, liked);
        // Setters in this class update only these private copies, so after a later setmFirstname
        // the value passed to super may differ.
        mFirstname = firstname;
        mZipcode = zipcode;
        mPrice = price;
        this.liked = liked;
    }

    /**
     * Reads must match the order of writeToParcel exactly: super(in) first, then the four strings,
     * then liked, price and category.
     */
    public UGCAd(Parcel in) {
        super(in);
        // Parcel.readString returns null where null was written, so any of these strings may come
        // back null.
        mAvatarUrlImage = in.readString();
        mFirstname = in.readString();
        mLastname = in.readString();
        mZipcode = in.readString();
        liked = in.readInt();
        mPrice = in.readInt();
        mCategory = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means appending a write here and a read at the same position in
        // UGCAd(Parcel); a mismatch shifts every later value.
        super.writeToParcel(dest, flags);
        dest.writeString(mAvatarUrlImage);
        dest.writeString(mFirstname);
        dest.writeString(mLastname);
        dest.writeString(mZipcode);
        dest.writeInt(liked);
        dest.writeInt(mPrice);
        dest.writeString(mCategory);

    }

    /**
     * Android finds this public static field by the exact name CREATOR when unparceling a UGCAd,
     * so it must keep that name.
     */
    public static final Parcelable.Creator<UGCAd> CREATOR = new Parcelable.Creator<UGCAd>() {
        @Override
        public UGCAd createFromParcel(Parcel in) {
            return new UGCAd(in);
        }

        @Override
        public UGCAd[] newArray(int size) {
            // Slots start null; the caller fills them.
            return new UGCAd[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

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

    public int getmPrice() {
        return mPrice;
    }

    public void setmPrice(int mPrice) {
        this.mPrice = mPrice;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }
}
