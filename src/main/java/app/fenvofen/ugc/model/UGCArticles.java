/*
 * Article variant of UGCSubType that adds a liked value, read by Gson from the JSON key liked and
 * appended after the superclass block in its Parcel form.
 */
package app.fenvofen.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.fenvofen.R;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UGCArticles extends UGCSubType {

    @Expose
    @SerializedName("liked")
    public int liked;

    public UGCArticles() {
        super();
        mID = mID;
        mUrlImage = mUrlImage;
        mIdImage = 1;
        mTitle = "";
        // mColor holds a color resource id, not a color value.
        mColor = R.color.transparentOrange;
        mContent = "";
        liked = 0;
    }

    public UGCArticles(int id, String urlImage, int idImage, String title, int color, String content) {
        // liked is not passed in, so it keeps Java's default of 0.
        super(id, urlImage, idImage, title, color, content);
    }

    public UGCArticles(Parcel in) {
        super(in);
        liked = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data first and liked last, matching UGCArticles(Parcel); both sides must
        // change together.
        super.writeToParcel(dest, flags);
        dest.writeInt(liked);
    }

    public static final Parcelable.Creator<UGCArticles> CREATOR = new Parcelable.Creator<UGCArticles>() {
        @Override
        public UGCArticles createFromParcel(Parcel in) {
            return new UGCArticles(in);
        }

        @Override
        public UGCArticles[] newArray(int size) {
            return new UGCArticles[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }
}
