/*
 * Holds one comment on a UGC post: Gson maps JSON keys such as comment_id, user_id, ugc_id,
 * counter_like and parent_id onto its public fields. The author's name, avatar and zipcode fields
 * carry no annotations, so Gson either uses their field names as keys or skips them, depending on
 * its configuration. The class is Serializable, and the displayed date is not stored but computed
 * from mDateComment through Helper.formatDateToLocal on each call.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.utils.Helper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UGCComment implements Serializable {

    //UGC data
    @Expose
    @SerializedName("comment_id")
    public int mID;

    @Expose
    @SerializedName("user_id")
    public int mAuthor;

    @Expose
    @SerializedName("ugc_id")
    public int mIDUGCPost;

    @Expose
    @SerializedName("content")
    public String mContent = "";

    @Expose
    @SerializedName("created")
    public String mDateComment;

    public String firstname;

    public String lastname;

    public String avatar_url;

    public String zipcode;
    /**
     * Written by setmFormatedDate but never read by getmFormatedDate, which recomputes from
     * mDateComment.
     */
    public String mFormatedDate;

    /**
     * An int, not a boolean, starting at 0 in the default constructor; getLiked and getIsLiked
     * both read it.
     */
    @Expose
    @SerializedName("liked")
    public int isLiked;

    @Expose
    @SerializedName("counter_like")
    public int nbLike;

    @Expose
    @SerializedName("counter_comment")
    public int nbSubComment;

    @Expose
    @SerializedName("parent_id")
    public int mParentId;

    @Expose
    @SerializedName("parent_username")
    public String mParentUserName;
    @Expose
    @SerializedName("parent_content")
    public String mParentContent;

    public UGCComment() {
        super();
        // Both ids start at 1 while the counters and mParentId start at 0; zipcode and
        // mFormatedDate are not assigned and stay null.
        mID = 1;
        mAuthor = 0;
        mIDUGCPost = 1;
        mContent = "";
        mDateComment = "";
        firstname = "";
        lastname = "";
        avatar_url = "";
        isLiked = 0;
        nbLike = 0;
        nbSubComment = 0;
        mParentId = 0;
        mParentUserName = "";
        mParentContent = "";
    }

    /**
     * Does not run the no-arg constructor, so firstname, lastname, avatar_url, zipcode and the
     * parent strings stay null and the counters 0; mContent's "" initializer runs first and is
     * then overwritten.
     */
    public UGCComment(int mID, int mAuthor, int mIDUGCPost, String mContent, String mDateComment) {
        this.mID = mID;
        this.mAuthor = mAuthor;
        this.mIDUGCPost = mIDUGCPost;
        this.mContent = mContent;
        this.mDateComment = mDateComment;
    }

    public int getmID() {
        return mID;
    }

    public void setmID(int mID) {
        this.mID = mID;
    }

    public int getmAuthor() {
        return mAuthor;
    }

    public void setmAuthor(int mAuthor) {
        this.mAuthor = mAuthor;
    }

    public int getmIDUGCPost() {
        return mIDUGCPost;
    }

    public void setmIDUGCPost(int mIDUGCPost) {
        this.mIDUGCPost = mIDUGCPost;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getmDateComment() {
        return mDateComment;
    }

    public void setmDateComment(String mDateComment) {
        this.mDateComment = mDateComment;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getmFormatedDate() {
        // Recomputed on every call from mDateComment, so a value stored with setmFormatedDate is
        // never returned here.
        return Helper.formatDateToLocal(getmDateComment());
    }

    public void setmFormatedDate(String mFormatedDate) {
        this.mFormatedDate = mFormatedDate;
    }

    /**
     * Alias of getIsLiked; both accessor pairs share isLiked, so setLiked(1) makes getIsLiked()
     * return 1.
     */
    public int getLiked() {
        return isLiked;
    }

    public void setLiked(int liked) {
        isLiked = liked;
    }

    public int getNbLike() {
        return nbLike;
    }

    public void setNbLike(int nbLike) {
        this.nbLike = nbLike;
    }

    public int getNbSubComment() {
        return nbSubComment;
    }

    public void setNbSubComment(int nbSubComment) {
        this.nbSubComment = nbSubComment;
    }

    public int getmParentId() {
        return mParentId;
    }

    public void setmParentId(int mParentId) {
        this.mParentId = mParentId;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public String getmParentUserName() {
        return mParentUserName;
    }

    public void setmParentUserName(String mParentUserName) {
        this.mParentUserName = mParentUserName;
    }

    public String getmParentContent() {
        return mParentContent;
    }

    public void setmParentContent(String mParentContent) {
        this.mParentContent = mParentContent;
    }
}
