package app.fenvofen.ugc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Counters of one post, as sent by ugc/posts/stats. mStat is "likes:comments:status", status 0
 * meaning the post was removed.
 */
public class UGCStat {

    @Expose
    @SerializedName(value = "id", alternate = {"mId"})
    private String mId = "";

    @Expose
    @SerializedName(value = "stat", alternate = {"mStat"})
    private String mStat = "";

    public String getmId() {
        return mId;
    }

    public String getmStat() {
        return mStat;
    }
}
