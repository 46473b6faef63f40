/*
 * Holds one notification about user content: Gson maps JSON keys such as author_id, ugc_id,
 * comment_id and notif_type onto protected fields. Those fields are open to subclasses and to
 * classes in this package. The class is Serializable, so instances can be written as a whole. The
 * display date is computed from mDatetime on each call to getmFormatedDate rather than stored.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.Helper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UGCNotification implements Serializable {

    @Expose
    @SerializedName("id")
    protected int mID;
    @Expose
    @SerializedName("author_id")
    protected int mUserID;
    @Expose
    @SerializedName("author_name")
    protected String mUserName;
    @Expose
    @SerializedName("author_avatar_url")
    protected String mUserAvatarUrl;
    @Expose
    @SerializedName("updated")
    protected String mDatetime;
    @Expose
    @SerializedName("status")
    protected int mStatus;
    @Expose
    @SerializedName("content")
    protected String mText;
    @Expose
    @SerializedName("ugc_id")
    protected int mUGCId;
    @Expose
    @SerializedName("comment_id")
    protected int mCommentId;
    @Expose
    @SerializedName("ugc_type")
    protected String mUgcType;
    @Expose
    @SerializedName("post_type")
    protected String mUgcPostType;
    /**
     * No annotation, and written only by setmFormatedDate; getmFormatedDate never reads it.
     */
    protected String mFormatedDate;
    @Expose
    @SerializedName("notif_type")
    protected String mNotifType = "";

    public UGCNotification(){
        // Ids default to 1 and strings to empty, so a notification built without JSON has no null
        // strings except mFormatedDate.
        mID = 1;
        mUserID = 1;
        mUserName = "";
        mUserAvatarUrl = "";
        mDatetime = "";
        mStatus = 0;
        mText = "";
        mUGCId = 1;
        mCommentId = 1;
        mUgcType = "";
        mUgcPostType = "";
        mNotifType = "";
    }

    public int getID() {
        return mID;
    }

    public void setID(int mID) {
        this.mID = mID;
    }

    public int getUserID() {
        return mUserID;
    }

    public void setUserID(int mUserID) {
        this.mUserID = mUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserAvatarUrl() {
        return mUserAvatarUrl;
    }

    public void setUserAvatarUrl(String mUserAvatarUrl) {
        this.mUserAvatarUrl = mUserAvatarUrl;
    }

    public String getDatetime() {
        return mDatetime;
    }

    public void setDatetime(String mDatetime) {
        this.mDatetime = mDatetime;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public int getUGCId() {
        return mUGCId;
    }

    public void setUGCId(int mUGCId) {
        this.mUGCId = mUGCId;
    }

    public int getCommentId() {
        return mCommentId;
    }

    public void setCommentId(int mCommentId) {
        this.mCommentId = mCommentId;
    }

    /**
     * mUgcType and mUgcPostType stay raw strings from the keys ugc_type and post_type and are not
     * converted to an enum.
     */
    public String getmUgcType() {
        return mUgcType;
    }

    public void setmUgcType(String mUgcType) {
        this.mUgcType = mUgcType;
    }

    public String getmNotifType() {
        return mNotifType;
    }

    public void setmNotifType(String mNotifType) {
        this.mNotifType = mNotifType;
    }

    public String getmUgcPostType() {
        return mUgcPostType;
    }

    public void setmUgcPostType(String mUgcPostType) {
        this.mUgcPostType = mUgcPostType;
    }

    public String getmFormatedDate() {
        // Recomputed on each call as "Le " plus Helper.formatDateToLocal of mDatetime, so a helper
        // result X yields "Le X".
        return "Le " + Helper.formatDateToLocal(getDatetime());
    }

    public void setmFormatedDate(String mFormatedDate) {
        this.mFormatedDate = mFormatedDate;
    }
}
