/*
 * Holds a user's id, first and last name and child count, all set together by the one constructor.
 * The getters and setters read and replace the fields without checks or conversion.
 */
package app.fenvofen.ugc.model;

public class UGCUser {

    //=============================================================
    // < Var >
    //=============================================================
    public int mID;
    /**
     * The empty-string defaults do not survive construction: the constructor assigns its arguments
     * as given, so passing null leaves these fields null.
     */
    public String mFirstname="";
    public String mLastname="";
    public int mNbChildren;
    //=============================================================
    // </ Var >
    //=============================================================


    //=============================================================
    // < Constructor >
    //=============================================================
    public UGCUser(int id, String firstname, String lastname, int nbchildren){
        super();
        this.mID =id;
        this.mFirstname =firstname;
        this.mLastname =lastname;
        this.mNbChildren = nbchildren;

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

    public int getmNbChildren() {
        return mNbChildren;
    }

    public void setmNbChildren(int mNbChildren) {
        this.mNbChildren = mNbChildren;
    }

    //=============================================================
    // </ Get / Set >
    //=============================================================


}
