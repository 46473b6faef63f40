package app.fenvofen.model;

/**
 * Profile card proposed on the home screen. The name, avatar, zip code, comment and preferences
 * come from User; the card adds the card owner's id and children.
 */
public class Card extends User {
    public int user_id;
    public Child[] childs = {};

    public Card() {
        // Entraides.getEntraidesFromString splits it, so it must not be null.
        preferences = "";
    }
}
