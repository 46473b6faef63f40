package app.fenvofen.model;

import app.fenvofen.utils.Helper;

/**
 * UserMessage.java
 *
 * Model class use to retrieve the information returned
 * by the API about the user's messages
 *
 */
public class UserMessage {
    public String from_id; //Message from: sender's ID
    public String to_id; //Message to: receiver's ID
    public String username; //User name
    public String content; //User message's content
    public String created; //Message creation date
    public String avatar_url; //Avatar URL use to display user's picture

    public boolean isOwnMessage = false; //Indicate if it's user conversation
    public boolean showPicture = true; //Indicate if the receiver's picture have to be shown or not.

    /**
     * Method use to retrieve and format the date correctly
     * and add to it the right text
     *
     * @return : The formated date as label
     */
    public String getLabelTimeAgo() {
        // The label is "Le " followed by whatever Helper.formatDateToLocal returns for the created
        // date string.
        return "Le " + Helper.formatDateToLocal(created);
    }
}
