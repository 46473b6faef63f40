/*
 * Single-method callback contract that hands an int user id to its implementer.
 */
package app.fenvofen.ugc.interfaces;

public  interface UGCSubListAvatarClickInterface {
    public void itemAvatarUGCClicked(int userId);
}
