/*
 * The getMessagesOfConv reply; data starts as an empty UserMessage array, so a dropped payload
 * reads as zero messages.
 */
package app.fenvofen.utils;

import app.fenvofen.model.UserMessage;

public class ChatMessagesResult extends ApiRes {

    public String result = "";
    public String message = "";
    public UserMessage[] data = new UserMessage[0];
}
