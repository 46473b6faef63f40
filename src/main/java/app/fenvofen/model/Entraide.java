/*
 * Holds one kind of mutual help: the ID used in stored filter strings, a display label, a drawable
 * id and a selection flag.
 */
package app.fenvofen.model;

public class Entraide {
    public String ID = "";
    public String label = "";
    public int image = 0;

    public boolean isSelected = false;

    public Entraide(String ID, String label, int image) {
        this.ID = ID;
        this.label = label;
        this.image = image;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
