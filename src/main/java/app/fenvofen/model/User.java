/*
 * Holds a user, or a contact relation between two users. The relation keeps paired fields such as
 * user_id1/user_id2, favorite1/favorite2 and unseen1/unseen2, one side per user. The getters
 * compare the stored Hawk "user_id" with user_id1 to choose the correct side for the signed-in
 * user.
 */
package app.fenvofen.model;

import android.util.Log;

import app.fenvofen.PopApplication;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class User {

    public enum InvitType{             CONTACT, NONE, OWN_PROFILE, CHAT ,RECEIVED_NEW, RECEIVED_ACCEPTED, RECEIVED_REFUSED ,SENT_PENDING ,SENT_ACCEPTED,DELETED }

    public String email = "";//user1
    public String password = "";//user1
    public String firstname = "";//user1
    public String lastname = "";//user1
    public String avatar_url = "";//user1
    public String zipcode = "";//user1 cp
    public String contactId = "";//contact
    public String relation_id = "";//contact
    public String user_id1 = "";//contact
    public String user_id2 = "";//contact
    public String favorite1 = "";//contact
    public String favorite2 = "";//contact
    public String unseen1 = "";//contact
    public String unseen2 = "";//contact
    public String comments = "";//contact
    public Date dateCreated;
    public Date dateNotifSentUnread;
    public Child[] childrens = {};
    public String created = "";

    public boolean isFavorite;
    public boolean showNewMatch;
    public String notif_sent_unread = "";
    public String preferences;

    public InvitType invitType = InvitType.SENT_PENDING;


    public int state1;
    public int state2;

    /**
     * Returns the other person in the relation. For example, with Hawk user_id "12", user_id1 "12"
     * and user_id2 "40", the result is "40".
     */
    public String getUserId() {
        if (Hawk.get("user_id").equals(user_id1))
            return user_id2;
        else
            return user_id1;
    }

    /**
     * Reads the signed-in user's own flag: favorite1 when they are user_id1, favorite2 otherwise.
     * Only the exact string "1" counts as true.
     */
    public boolean isFavorite() {
        if (Hawk.get("user_id").equals(user_id1))
            return favorite1.equals("1");
        else
            return favorite2.equals("1");
    }

    /**
     * Uses the same side choice as isFavorite, applied to the unseen flags.
     */
    public boolean showNewMatch() {
        if (Hawk.get("user_id").equals(user_id1))
            return unseen1.equals("1");
        else
            return unseen2.equals("1");
    }

    /**
     * Parses created as UTC "yyyy-MM-dd HH:mm:ss" and shows it in the device zone with 24-hour
     * "HH". For example, 14:30 UTC on a UTC+2 device shows "16:30". A parse failure returns "".
     */
    public String getCreatedLabel() {
        SimpleDateFormat dfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", PopApplication.localisation);
        dfParse.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date tempDate = dfParse.parse(created);
            dfParse.setTimeZone(TimeZone.getDefault());//format local timezone
            tempDate = dfParse.parse(dfParse.format(tempDate));//reparse date to local format
            String temp = "Le " + new SimpleDateFormat("dd/MM/yyyy",PopApplication.localisation).format(tempDate);
            temp += " à " + new SimpleDateFormat("HH:mm",PopApplication.localisation).format(tempDate);
            return temp;
        }
        catch (Exception e)
        {
            Log.d("erreur",e.getMessage());
            return "";
        }
    }

    public void setInvitType(InvitType invitType) {
        this.invitType = invitType;
    }

    public InvitType getInvitType() {
        return invitType;
    }

    /**
     * Both SENT_PENDING and SENT_ACCEPTED count as sent. invitType starts as SENT_PENDING, so a
     * User whose type was never set counts as sent.
     */
    public boolean isInvitSent() {

        return (getInvitType() == InvitType.SENT_PENDING || getInvitType() == InvitType.SENT_ACCEPTED);
    }
}
