/*
 * Records a like or comment by a user on a post. For a LIKE, the constructor also registers the
 * new object in PopApplication.linksIDs under a key formed from the action name and the post id. A
 * COMMENT is stored only on the object; registering it requires a separate call to addComment.
 */
package app.fenvofen.ugc.model;

import app.fenvofen.PopApplication;

public class UGCUserAction {

    //=============================================================
    // < Variables >
    //=============================================================

    public Enum mIDActionType;
    public int mIDUser;
    public int mIDPost;


    /**
     * For LIKE with idPost 42, the key is "like" + 42 = "like42". A later LIKE on the same post
     * uses the same key, and with Map.put it replaces the earlier entry. Any other type skips
     * registration.
     */
    public UGCUserAction(int idUser, int idPost, ActionType typeInvit) {
        mIDUser = idUser;
        mIDPost = idPost;
        // Both mIDActionType and actionType are set from typeInvit.
        mIDActionType = typeInvit;
        actionType = typeInvit;
        switch (typeInvit) {
            case LIKE:
                addLike(ActionType.LIKE.stringActionType + idPost, this);
                break;
            default:
                break;
        }
    }
    //=============================================================
    // < Get / Set >
    //=============================================================
    public int getmIDUser() {
        return mIDUser;
    }

    public void setmIDUser(int mIDUser) {
        this.mIDUser = mIDUser;
    }

    public int getmIDPost() {
        return mIDPost;
    }

    public void setmIDPost(int mIDPost) {
        this.mIDPost = mIDPost;
    }

    // = Variables Enum Action Type ===========================================
    public ActionType actionType;

    public void setInvitType(ActionType actionType) {
        this.actionType = actionType;
    }

    public ActionType getInvitType() {
        return this.actionType;
    }

    public void addLike(String idpost, UGCUserAction uc) {
        PopApplication.linksIDs.put(idpost, uc);
    }

    /**
     * Static, unlike addLike, so a caller can register a comment without building through the LIKE
     * path; the key is whatever string the caller passes.
     */
    public static void addComment(String idpost, UGCUserAction uc) {
        PopApplication.linksIDs.put(idpost, uc);
    }

    //================= ENUM ==================================================
    //Différents types d'action possibles chez l'utilisateur
    public enum ActionType {
        /**
         * The numeric id and the lower-case string are fixed per constant; the string becomes the
         * prefix of the linksIDs key.
         */
        LIKE(1, "like"),
        COMMENT(2, "comment");


        public int idActionType;
        private String stringActionType;

        ActionType(int t, String s) {
            this.idActionType = t;
            this.stringActionType = s;
        }
    }
}
