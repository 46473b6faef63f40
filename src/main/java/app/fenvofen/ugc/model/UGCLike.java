/*
 * Records one like on a UGC item: Gson fills the liker's name, avatar, user id and creation time
 * from JSON. The item id, type and comment id carry no annotation, so they are set through setters
 * or by field name, depending on Gson's configuration. getmFormatedDate builds a display string
 * from mCreated.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.utils.Helper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UGCLike {

    //UGC data
    private int mUgcId = 1;

    /**
     * Typed as Enum<UGCTypeEnum> rather than UGCTypeEnum, so callers get back a plain Enum and
     * must cast it to reach UGCTypeEnum members. It starts as REDACTION.
     */
    private Enum<UGCTypeEnum> mUgcType = UGCTypeEnum.REDACTION;

    private int mCommentId = 0;

    //User Info
    @Expose
    @SerializedName("firstname")
    private String mFirstname = "";

    @Expose
    @SerializedName("lastname")
    private String mLastname = "";

    @Expose
    @SerializedName("avatar_url")
    private String mAvatarUrl = "";

    @Expose
    @SerializedName("user_id")
    private int mUserId = 1;

    @Expose
    @SerializedName("created")
    private String mCreated = "";

    public int getmUgcId() {
        return mUgcId;
    }

    public void setmUgcId(int mUgcId) {
        this.mUgcId = mUgcId;
    }

    public Enum<UGCTypeEnum> getmUgcType() {
        return mUgcType;
    }

    public void setmUgcType(Enum<UGCTypeEnum> mUgcType) {
        this.mUgcType = mUgcType;
    }

    public int getmCommentId() {
        return mCommentId;
    }

    public void setmCommentId(int mCommentId) {
        this.mCommentId = mCommentId;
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

    public String getmAvatarUrl() {
        return mAvatarUrl;
    }

    public void setmAvatarUrl(String mAvatarUrl) {
        this.mAvatarUrl = mAvatarUrl;
    }

    public int getmUserId() {
        return mUserId;
    }

    public void setmUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public String getmCreated() {
        return mCreated;
    }

    public void setmCreated(String mCreated) {
        this.mCreated = mCreated;
    }

    public String getmFormatedDate() {
        // Prefixes the literal "Le " to the helper output, so a helper result X yields "Le X".
        return "Le " + Helper.formatDateToLocal(getmCreated());
    }
}
