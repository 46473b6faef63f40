/*
 * The getChats reply, whose data is a list of conversations; data starts as an empty array, so a
 * dropped payload yields zero chats instead of null.
 */
package app.fenvofen.utils;

import java.util.Date;

public class ChatResults extends ApiRes {
    public String result = "";
    public String message = "";
    public Chat[] data = new Chat[0];


    public String toString(){
        return result+message;
    }

    public class Chat implements Comparable<Chat>{
        public String avatar_url;
        public String firstname;
        public String zipcode;

        /**
         * Sorting with this orders chats by lastMessageDate, oldest first; both chats need a
         * non-null lastMessageDate, or Date.compareTo throws NullPointerException.
         */
        @Override
        public int compareTo(Chat chat) {
            return lastMessageDate.compareTo(chat.lastMessageDate);
        }

        // conversations
        public Date lastMessageDate;
        public Date relationCreateDate;

        public int contactId;
        public int badgeValue;

        public int user_id1;
        public int user_id2;
        public String relation_id;


        // messages
        public Date messageCreateDate;
        public int to_id;
        public Boolean isNew;
        public String content;

        // unread messages stats
        public int nb_unread1;
        public int nb_unread2;
        public Date lastSeenDate1;
        public Date lastSeenDate2;



        /**
         * These strings default to empty, while the Date fields above have no default and stay
         * null when the reply omits them.
         */
        public String messagecreate = "";
        public String relationcreate = "";

        public String last_seen1 = "";
        public String last_seen2 = "";
    }
}
